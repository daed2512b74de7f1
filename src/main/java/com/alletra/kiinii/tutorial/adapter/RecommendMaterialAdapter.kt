/*
 * Binds material items to RecyclerView rows in the same way as the answer list: rows are inflated
 * from item_recommend_material, clicks go to onClickView with code 111, and each bind shows a
 * cover image, the title and a formatted price. The image address is built from the item's
 * coverPhoto key together with the current user token from SessionManager.
 */
package com.alletra.kiinii.tutorial.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter
import com.alletra.kiinii.common.model.Material
import com.alletra.kiinii.common.util.GlideUtils
import com.alletra.kiinii.common.util.SessionManager
import com.alletra.kiinii.api.ImageApi

class RecommendMaterialAdapter(
        context: Context,
        view: RecyclerView,
        list: List<Material>?) : SgkRecycleAdapter<Material>(context, view, list) {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_material, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val data = getData(position);
        itemViewHolder.bindData(data)

        holder.itemView.setOnClickListener {
            onClickView(holder.itemView, 111, position, getData(position))
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: Material) {
            val context = itemView.context
            // The token is read from the session at each bind, so rows bound after the session
            // changes use the new token.
            val photoUrl = ImageApi.getPhotoUrlForKey(
                    data.coverPhoto,
                    SessionManager.getUserToken(context))
            // Center-crop loading fills imageIv and trims whatever overflows it.
            GlideUtils.loadCenterCrop(context,
                    photoUrl,
                    itemView.findViewById(R.id.imageIv))

            itemView.findViewById<TextView>(R.id.titleTv).text = data.title
            // The price is inserted through the format_price resource pattern.
            itemView.findViewById<TextView>(R.id.priceTv).text =
                    String.format(context.getString(R.string.format_price),
                            data.price)
        }

    }
}
