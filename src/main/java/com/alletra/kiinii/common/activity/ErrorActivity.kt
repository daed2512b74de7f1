/*
 * Shows an error screen by hosting ErrorFragment inside a layout made of a toolbar and a frame.
 * initLayout supplies the layout. initComp builds the PageManager on that frame and pushes the
 * frame below the status bar. initData then passes the intent's "data" bundle to switchPage, which
 * relies on mPageManager already being set by initComp.
 */
package com.alletra.kiinii.common.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alletra.kiinii.R
import com.alletra.kiinii.base.activity.BaseActivity
import com.alletra.kiinii.common.fragment.ErrorFragment
import com.alletra.kiinii.common.util.PageManager
import com.alletra.kiinii.common.util.ScreenUtils

/**
 * 错误页面
 */
class ErrorActivity : BaseActivity() {

    companion object {
        const val TYPE_404 = 0;
        const val TYPE_500 = 1;
    }

    private fun initStatusBarColor() {
        val tb = findViewById<Toolbar>(R.id.tp_toolbar)
        tb.title = ""
        setSupportActionBar(tb)
        val fl = findViewById<FrameLayout>(R.id.frame_general_toolbar);
        val statusBarHeight = ScreenUtils.getStatusBarHeight(applicationContext)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // The top margin equals the status bar height, so the frame starts below the status bar.
        // The frame's previous layout params are replaced with MATCH_PARENT in both directions.
        lp.setMargins(0, statusBarHeight, 0, 0)
        fl.layoutParams = lp
    }

    override fun initComp(savedInstanceState: Bundle?) {
        mPageManager = PageManager(this, R.id.frame_general_toolbar)
        initStatusBarColor()
    }

    override fun initData(intent: Intent?) {
        // The page always opens as TYPE_404. A null intent or a missing "data" extra passes null
        // on to the fragment.
        switchPage(TYPE_404, intent?.getBundleExtra("data"))
    }

    fun switchPage(type: Int, data: Bundle?) {
        mPageManager.navigateTo(ErrorFragment::class.java, data, 3)
    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_common_general_toolbar_fragment;
    }
}
