/*
 * Builds the tutorial header, a set of entry items that each open a screen through ActivityRouter.
 * initAttrs inflates the layout and binds the clicks. Four items always navigate, while the
 * recommended item does nothing until setRecommendVideo has stored a publish; after that it opens
 * that publish's post page by raw_id.
 */
package com.alletra.kiinii.tutorial.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.alletra.kiinii.R
import com.alletra.kiinii.base.view.BRelativeLayout
import com.alletra.kiinii.common.model.Publish
import com.alletra.kiinii.common.util.ActivityRouter

class TutorialHeaderView(context: Context) : BRelativeLayout(context) {
    /**
     * These are resolved by findViewById at every read, so they depend on inflateLayout having
     * run.
     */
    private val recommendTutorialItem get() = findViewById<View>(R.id.recommendTutorialItem)
    private val imgTextTutorialItem get() = findViewById<View>(R.id.imgTextTutorialItem)
    private val videoTutorialItem get() = findViewById<View>(R.id.videoTutorialItem)
    private val answerItem get() = findViewById<View>(R.id.answerItem)
    private val toolsItem get() = findViewById<View>(R.id.toolsItem)

    /**
     * This is read at click time, so the most recent value passed to setRecommendVideo is the one
     * opened.
     */
    private var recommendVideo:Publish? = null

    override fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        inflateLayout(R.layout.view_tutorial_header)

        recommendTutorialItem.setOnClickListener (object : OnClickListener {
            override fun onClick(v: View?) {
                // The value is copied to a local so the null check can smart-cast it; a mutable
                // property cannot be smart-cast.
                val publish = recommendVideo
                if (null != publish) {
                    // The qualifier makes this use the view's own context rather than the
                    // initAttrs parameter named context.
                    ActivityRouter.openPostPage(this@TutorialHeaderView.context, 98, publish.raw_id)
                }
            }
        })

        imgTextTutorialItem.setOnClickListener (object : OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.openPlainTutorials(this@TutorialHeaderView.context)
            }
        })

        videoTutorialItem.setOnClickListener (object : OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.openVideoTutorials(this@TutorialHeaderView.context)
            }
        })

        answerItem.setOnClickListener (object : OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.openQuestions(this@TutorialHeaderView.context)
            }
        })

        toolsItem.setOnClickListener (object : OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.openMaterials(this@TutorialHeaderView.context)
            }
        })
    }

    fun setRecommendVideo(data: Publish) {
        this.recommendVideo = data
    }
}
