/*
 * Builds a horizontally scrolling strip of question answers with a button for more. init inflates
 * the layout, sets up the list with a divider and an adapter, and wires the item and button clicks
 * to ActivityRouter. setAnswers later feeds data to the adapter.
 */
package com.alletra.kiinii.tutorial.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.common.model.QuestionAnswer
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration
import com.alletra.kiinii.tutorial.adapter.RecommendAnswerAdapter

class RecommendAnswerView(context: Context): FrameLayout(context) {
    /**
     * These are looked up with findViewById on every access, so they only resolve after the layout
     * is inflated in init.
     */
    private val answerRecyclerView get() = findViewById<RecyclerView>(R.id.answerRecyclerView)
    private val moreBtn get() = findViewById<View>(R.id.moreBtn)

    private lateinit var answerAdapter: RecommendAnswerAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_recommend_answer, this)
        answerRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        answerRecyclerView.addItemDecoration(
            HorizontalItemDecoration(
                resources.getDimensionPixelSize(R.dimen.common_listview_divider_height)))
        answerAdapter = RecommendAnswerAdapter(context, answerRecyclerView, null)
        answerRecyclerView.adapter = answerAdapter

        answerAdapter.setOnItemListener(object : SgkItemClickListener<QuestionAnswer>() {
            override fun clickView(view: View?, position: Int, viewType: Int, answer: QuestionAnswer?) {

                // A null answer yields the string "null" here, since toString on a nullable value
                // does not throw.
                ActivityRouter.openPostPage(context, 22, (answer?.rawId).toString())
            }
        })

        moreBtn.setOnClickListener( object : OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.openQuestions(context)
            }
        })

    }

    /**
     * This can be called once construction finishes, because init has already assigned the
     * lateinit answerAdapter by then.
     */
    fun setAnswers(dataList: List<QuestionAnswer>) {
        answerAdapter.refreshNotify(dataList)
    }
}
