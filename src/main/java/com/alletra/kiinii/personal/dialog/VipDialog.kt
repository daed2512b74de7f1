/*
 * Bottom-anchored VIP purchase dialog. onCreate shapes the window and sets up the buy button. It
 * then asks the presenter for the VIP status and prices, and registers on the event bus. The
 * presenter replies through onHandleData and onPrompt. Those replies update vipPrice and the
 * cached status in SessionManager. refreshBuyButton then rebuilds the button from both values.
 * dismiss undoes the presenter and event bus setup.
 */
package com.alletra.kiinii.personal.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.alletra.kiinii.R
import com.alletra.kiinii.common.model.PayResult
import com.alletra.kiinii.common.model.VipPrice
import com.alletra.kiinii.common.model.VipPriceList
import com.alletra.kiinii.common.model.VipStatus
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.util.RespStatusHandler
import com.alletra.kiinii.common.util.EventBusUtils
import com.alletra.kiinii.common.util.StringUtils
import com.alletra.kiinii.common.util.ToastUtils
import com.alletra.kiinii.common.util.SessionManager
import com.alletra.kiinii.mvp.event.VipStatusChangedEvent
import com.alletra.kiinii.h.commodity.PersonalController
import com.alletra.kiinii.h.feedback.PostDisplayContract
import android.widget.TextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * VIP购买页
 */

class VipDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle), View.OnClickListener, PostDisplayContract {
    /**
     * These use !! on a fresh lookup each time, so touching them before setContentView throws.
     */
    private val buyBtn get() = findViewById<TextView>(R.id.buyBtn)!!
    private val closeBtn get() = findViewById<View>(R.id.closeBtn)!!

    /**
     * Given this dialog as its contract, so its results come back through onHandleData and
     * onPrompt.
     */
    private val payPresenter = PersonalController(context, this)
    /**
     * The first chart of the latest price list. While it is null, buying does nothing and the
     * button cannot be enabled.
     */
    private var vipPrice: VipPrice? = null

    /**
     * 获取周期标签
     */
    private fun getPeriodLabel(days: Int): String {
        // Example: 30 gives the month label, while any other count, such as 90, falls back to the
        // day label.
        return when (days) {
            7 -> context.getString(R.string.label_week)
            30 -> context.getString(R.string.label_month)
            365 -> context.getString(R.string.label_year)
            else -> context.getString(R.string.label_day)
        }
    }

    private fun handlePayResult(result: PayResult) {
        // Turns each outcome into a prompt code that onPrompt handles. Results outside these three
        // show nothing.
        when (result.result) {
            PayResult.Result.SUCCESS -> onPrompt(67)
            PayResult.Result.CANCEL -> onPrompt(68)
            PayResult.Result.FAIL -> onPrompt(100160)
            else -> {
            }
        }
    }

    private fun loadVipStatus() {
        // Skipped entirely when no one is logged in. Status is fetched only if none is cached, and
        // prices are always requested.
        if (SessionManager.isLoggedIn()) {
            val vipStatus = SessionManager.getVipStatus()
            if (vipStatus == null) {
                payPresenter.loadVipStatus()
            }
            payPresenter.loadVipPriceList()
        }
    }

    private fun initViews() {
        // Runs before any network reply, so the first text comes from the status already cached in
        // SessionManager.
        refreshBuyButton()
        buyBtn.setOnClickListener(this)
        closeBtn.setOnClickListener(this)
    }

    private fun buyVip() {
        if (!SessionManager.isLoggedIn()) {
            ActivityRouter.openLoginByLoginType(context, true)
            return
        }
        // Ordering only happens once a price chart has arrived.
        vipPrice?.let {
            payPresenter.createVipOrder(it.chartId)
        }
    }

    private fun refreshBuyButton() {
        val vipStatus = SessionManager.getVipStatus()
        // With no cached status the button keeps its layout state. An effective membership
        // disables it and shows the end date. A lapsed one enables it only once a price is known.
        if (vipStatus != null) {
            buyBtn.isEnabled = false
            if (vipStatus.effective) {
                // 当前已是会员
                val tips = context.getString(R.string.tips_vip_right_now)
                val durationPrefix = context.getString(R.string.prefix_vip_deadline)
                val deadLine = String.format(durationPrefix, vipStatus.end)
                buyBtn.text = tips + "，" + deadLine
            } else {
                vipPrice?.let {
                    // 订阅会员的价格和订阅周期
                    val btnFormat = context.getString(R.string.btn_vip_buy)
                    // The price's toString fills the format, and the period label follows. For
                    // example, a 365-day chart ends with the year label.
                    val btnPrompt = String.format(btnFormat, it.price.toString())
                    buyBtn.text = btnPrompt + getPeriodLabel(it.period)
                    buyBtn.isEnabled = true
                }
            }
        }
    }

    private fun showToast(message: String) {
        // Empty messages are skipped, so a code that maps to no message shows no toast.
        if (StringUtils.isNotEmpty(message)) {
            ToastUtils.show(context, message)
        }
    }

    override fun dismiss() {
        // Undoes what onCreate set up. Without unregistering, the bus would keep this dialog and
        // call back into it after it closes.
        payPresenter.onPause()
        EventBusUtils.unregister(this)
        super.dismiss()
    }

    override fun onClick(v: View?) {
        if (v == closeBtn) {
            dismiss()
        } else if (v == buyBtn) {
            buyVip()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Bottom gravity, zero decor padding and full width make the dialog span the bottom edge
        // of the screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.horizontalMargin = 0f
        }
        setContentView(R.layout.dialog_vip)
        initViews()
        loadVipStatus()
        EventBusUtils.register(this)
    }

    override fun onHandleData(what: Int, data: Any) {
        if (what == 82) {
            val vipPriceList = data as VipPriceList
            // An empty list leaves vipPrice and the button as they were. Only the first chart is
            // ever used.
            if (!vipPriceList.charts.isEmpty()) {
                vipPrice = vipPriceList.charts[0]
                refreshBuyButton()
            }
        } else if (what == 65) {
            handlePayResult(data as PayResult)
        } else if (what == 83) {
            val status = data as VipStatus
            // The status is cached before the refresh, because refreshBuyButton reads it from
            // SessionManager. The posted event also reaches this dialog's own subscriber, which
            // refreshes the button again.
            SessionManager.setVipStatus(context, status)
            refreshBuyButton()
            EventBusUtils.post(VipStatusChangedEvent())
        }
    }

    override fun onPrompt(code: Int) {
        val prompt = RespStatusHandler.getMessage(context, code, "VipDialog")
        when (code) {
            67 -> {
                showToast(prompt)
                // A success triggers a status reload. The reply arrives as what 83 and switches
                // the button to the member text.
                payPresenter.loadVipStatus()
            }
            else -> {
                showToast(prompt)
            }
        }
    }

    override fun onShowToast(msg: String) {
    }

    override fun onSucceed(jsonObject: Bundle) {
    }

    /**
     * Runs on the main thread because it changes the button. It is only called between register in
     * onCreate and unregister in dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverVipStatusChangedEvent(busEvent: VipStatusChangedEvent) {
        refreshBuyButton()
    }
}
