/*
 * Draws a VIP status bar by inflating view_vip_bar into itself and handling its own clicks.
 * updateVipStatus reads SessionManager and must be called by the owner, because the bar never
 * refreshes itself. A click opens VipDialog for a logged-in user and the login screen otherwise.
 */
package com.alletra.kiinii.personal.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.alletra.kiinii.R
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.util.SessionManager
import com.alletra.kiinii.personal.dialog.VipDialog
import android.widget.TextView

class VipBar(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {
    /**
     * These getters look up the child views on each access, so they depend on the inflate in init
     * having run.
     */
    private val vipStatusTv get() = findViewById<TextView>(R.id.vipStatusTv)
    private val deadlineTv get() = findViewById<TextView>(R.id.deadlineTv)
    init {
        LayoutInflater.from(context).inflate(R.layout.view_vip_bar, this)
        setOnClickListener(this)
    }

    fun updateVipStatus() {
        if (SessionManager.isVip()) {
            val status = SessionManager.getVipStatus()
            vipStatusTv.text = context.getString(R.string.tips_vip_right_now)
            deadlineTv.visibility = View.VISIBLE
            // status.end is put into the prefix_vip_deadline string with String.format.
            deadlineTv.text = String.format(context.getString(R.string.prefix_vip_deadline), status.end)
        } else {
            // GONE rather than INVISIBLE, so the hidden deadline takes no space in the layout.
            deadlineTv.visibility = View.GONE
            vipStatusTv.text = context.getString(R.string.tips_not_vip)
        }
    }

    override fun onClick(v: View?) {
        if (SessionManager.isLoggedIn()) {
            VipDialog(this.context).show()
        } else {
            ActivityRouter.openLoginByLoginType(context, true)
        }
    }
}
