/*
 * Binds question-answer items to RecyclerView rows: getViewHolder inflates a row, onBindViewHolder
 * fills in its title and a formatted comment count, and each row forwards clicks through
 * onClickView with code 111.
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
import com.alletra.kiinii.common.model.QuestionAnswer

class RecommendAnswerAdapter(
        context: Context?,
        recyclerView: RecyclerView?,
        list: List<QuestionAnswer>?) : SgkRecycleAdapter<QuestionAnswer>(context, recyclerView, list) {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_answer, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val data = getData(position);
        itemViewHolder.bindData(data)

        // The position is the one from this bind, but the item is fetched again when the click
        // happens; each bind replaces the previous listener.
        holder.itemView.setOnClickListener {
            onClickView(holder.itemView, 111, position, getData(position))
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: QuestionAnswer) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.titleTv).text = data.title
            // The count goes through the label_discussion resource pattern, so its wording and
            // placement come from resources.
            itemView.findViewById<TextView>(R.id.discussionTv).text =
                    String.format(context.getString(R.string.label_discussion),
                            data.commentsNumber)
        }

    }
}
