/*
 * Shows a 404 or 500 error page chosen by the "type" int argument, under a toolbar whose back
 * action calls goBack. A home button closes the hosting activity through PageManager. For 404, a
 * one-second Handler countdown closes the page when it reaches zero. Views come from a lazily
 * built id-to-view map that is emptied in onDestroyView, and onDestroy posts a DefaultController
 * on the default EventBus.
 */
package com.alletra.kiinii.common.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.base.fragment.BaseFragment
import com.alletra.kiinii.common.activity.ErrorActivity
import com.alletra.kiinii.event.DefaultController
import com.alletra.kiinii.common.util.PageManager
import com.alletra.kiinii.common.view.toolbar.SgkToolBar
import org.greenrobot.eventbus.EventBus

class ErrorFragment : BaseFragment() {
    /**
     * Seconds left before the 404 page closes itself. It is never reset, so a recreated view shows
     * and resumes from the remaining value.
     */
    private var countdown = 3
    /**
     * Created only in startCountdown, so it exists only for 404 pages.
     */
    private lateinit var countdownHandler : Handler
    /**
     * Built on the first getCachedView call; entries may be null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_error, viewGroup, false)
    }

    override fun onDestroy() {
        EventBus.getDefault().post(DefaultController())
        // Bundle.getInt returns 0 when the key is absent, so null here only means there are no
        // arguments at all.
        val type = arguments?.getInt("type")
        if (type != null && type == ErrorActivity.TYPE_404) {
            // Drops any pending tick so backHome cannot run after the fragment is destroyed.
            countdownHandler.removeMessages(0)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A type matching neither constant leaves the layout's own texts and starts no countdown.
        val type = arguments?.getInt("type")
        if (type != null && type == ErrorActivity.TYPE_404) {
            (getCachedView(R.id.errorCodeTv) as TextView).text = getString(R.string.code_404)
            (getCachedView(R.id.errorWordingTv) as TextView).text = String.format(getString(R.string.wording_404), countdown)
            startCountdown()
        } else if (type != null && type == ErrorActivity.TYPE_500) {
            (getCachedView(R.id.errorCodeTv) as TextView).text = getString(R.string.code_500)
            (getCachedView(R.id.errorWordingTv) as TextView).text = getString(R.string.wording_500)
        }
        // The home button is wired for every type.
        val imageView: ImageView = getCachedView(R.id.homeBtn) as ImageView
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               backHome()
            }
        })
    }

    override fun prepare(args: Bundle?) {
    }

    /**
     * 在这里进行控件调用相关的初始化
     */
    override fun bindView(view: View?, args: Bundle?) {
        // backHome calls pageManager with ?., so if this is null, pressing home does nothing.
        pageManager = PageManager.fromActivity(baseActivity)
        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = SgkToolBar(context)
        addToolBar(toolbar)
        toolbar.setTitle(getString(R.string.title_error))
        toolbar.setOnClickEvent(object : SgkItemClickListener<Any>() {
            override fun clickView(v: View, which: Int, index: Int, bean: Any?) {
                // Any value other than 101 is ignored.
                when (which) {
                    // toolbar back action
                    101 -> goBack()
                }
            }
        })
    }

    /**
     * This ticks once a second, decrementing countdown and then showing it. Starting from 3, the
     * text shows 3 at once, then 2, 1 and 0 at seconds one to three. At 0 backHome runs and no
     * further message is sent.
     */
    private fun startCountdown() {
        // The handler uses the looper of the thread that runs onViewCreated, so ticks can update
        // views directly.
        countdownHandler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                (getCachedView(R.id.errorWordingTv) as TextView).text = String.format(getString(R.string.wording_404), --countdown)
                // Checking <= 0 rather than == 0 also stops the loop if countdown was already at
                // or below zero.
                if (countdown <= 0) {
                    backHome()
                } else {
                    countdownHandler.sendEmptyMessageDelayed(0, 1000)
                }
                // Returning true marks the message as handled.
                return true
            }
        })
        // The first tick comes one second after the initial value is shown.
        countdownHandler.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * 关闭错误页，回到其下的首页
     */
    private fun backHome() {
        // Closes the activity that hosts this fragment.
        pageManager?.closeActivity(activity)
    }

    private fun clearViewCache() {
        // Drops views from the destroyed hierarchy so they are not returned for a new view.
        viewCache?.let { it.clear() }
    }

    private fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that was not found is looked up again. With no
        // fragment view, null is returned and nothing is cached. Callers cast the result with as,
        // which throws on null, so they must run while the view exists.
        var view: View? = viewCache!!.get(id)
        if (view == null && getView() != null) {
            view = getView()!!.findViewById<View?>(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown needs the view, so its pending tick is removed here; onViewCreated starts
        // it again when the view is recreated.
        if (::countdownHandler.isInitialized) {
            countdownHandler.removeMessages(0)
        }
        clearViewCache()
    }
}
