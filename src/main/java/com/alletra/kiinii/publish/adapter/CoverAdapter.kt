/*
 * Supplies cover-choice cells for a list view: getView reuses a cell whose tag already holds a
 * ViewHolder, or else creates a holder and stores it as the tag, and then binds the CoverInfo at
 * that position. The holder loads the cover image and shows or hides a selection marker, so the
 * selected state is redrawn on every bind.
 */
package com.alletra.kiinii.publish.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkHeaderFooterAdapter
import com.alletra.kiinii.common.util.GlideUtils
import com.alletra.kiinii.video.model.CoverInfo

class CoverAdapter(context: Context,mList:List<CoverInfo>?):SgkHeaderFooterAdapter<CoverInfo>(context,mList){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder:ViewHolder

        // A recycled view that has no tag is treated like no view at all and is replaced by a
        // fresh holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = convertView.getTag() as ViewHolder
        } else {
            holder = ViewHolder(context)
            convertView = holder.getRootView()
            convertView.setTag(holder)
        }

        holder.bindCover(getItemAt(position))
        return convertView
    }

    class ViewHolder(context: Context){

        private val context: Context
        private var rootView: View
        private var coverImg: ImageView
        private var selectedView: View

        init {
            this.context = context
            rootView = LayoutInflater.from(context).inflate(R.layout.view_select_cover,null)
            coverImg = rootView.findViewById<View>(R.id.coverImg) as ImageView
            selectedView = rootView.findViewById<View>(R.id.selectedView) as View
        }

        fun getRootView(): View{
            return rootView
        }

        fun bindCover(coverInfo: CoverInfo){
            GlideUtils.loadCrossFade(context,coverInfo.url,coverImg)
            // Both branches set the visibility, so a reused cell never keeps the marker from a
            // previous item.
            if (coverInfo.isSelected) selectedView.visibility = View.VISIBLE else selectedView.visibility = View.GONE
        }

    }

}
