/*
 * Runs the account unregistration screen. prepare creates a PersonalController and resumes it
 * right away, and onDestroy pauses it. The unregister button asks the controller to unregister,
 * and the outcome comes back through onPrompt. Message ID 2 shows the loading indicator, and
 * 1000180 clears the session, shows a success toast and goes to the main page. Any other ID hides
 * the loading indicator and shows a message. The back-home button takes the same exit path without
 * clearing the session.
 */
package com.alletra.kiinii.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.base.fragment.BaseFragment
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.util.PageManager
import com.alletra.kiinii.common.util.RespStatusHandler
import com.alletra.kiinii.common.util.SessionManager
import com.alletra.kiinii.common.util.StringUtils
import com.alletra.kiinii.common.view.toolbar.SgkToolBar
import com.alletra.kiinii.h.commodity.PersonalController
import com.alletra.kiinii.h.feedback.PostDisplayContract

class UnregisterFragment : BaseFragment(), View.OnClickListener, PostDisplayContract {
    /**
     * These getters call findViewById on every access and use view!!, so they throw until the
     * fragment's view exists.
     */
    private val btnBackHome get() = view!!.findViewById<View>(R.id.btnBackHome)
    private val btnUnregister get() = view!!.findViewById<View>(R.id.btnUnregister)
    private var presenter: PersonalController? = null

    override fun prepare(savedInstanceState: Bundle?) {
        val controller = PersonalController(context, this)
        // This resume call is paired with the onPause in onDestroy, so the controller stays active
        // for the fragment's whole life.
        controller.onResume()
        this.presenter = controller
    }

    private fun logout() {
        // pageManager is assigned in bindView, so logout depends on bindView having run first.
        pageManager.closeActivity(activity)
        ActivityRouter.openSgkMain(context!!, null)
    }

    private fun initToolBar() {
        val toolBar = SgkToolBar(context)
        toolBar.setOnClickEvent(object : SgkItemClickListener<Any>() {
            override fun clickView(v: View?, viewID: Int, pos: Int, data: Any?) {
                if (viewID == 101)
                    goBack()
            }
        })

        addToolBar(toolBar)

        toolBar.setTitle(getString(R.string.personal_setting_unregister))
    }

    private fun bindClickListeners() {
        btnBackHome.setOnClickListener(this)
        btnUnregister.setOnClickListener(this)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_personal_unregister, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are bound here rather than in prepare because the button getters need the
        // fragment's view.
        bindClickListeners()
    }

    override fun bindView(view: View?, savedInstanceState: Bundle?) {
        pageManager = PageManager.fromActivity(baseActivity)

        initToolBar()
    }

    override fun onClick(view: View) {
        // The comparison works because findViewById returns the same view instance that received
        // the click.
        when (view) {
            btnBackHome -> logout()
            btnUnregister -> presenter?.unregisterPush()
        }
    }

    private fun onUnregisterSuccess() {
        // The session is cleared before navigating to the main page. If the fragment is detached,
        // context is null and this step is skipped.
        context?.let { SessionManager.logout(it.applicationContext) }
        showLoading(false)
        showToast(getString(R.string.unregister_success))
        logout()
    }

    override fun onDestroy() {
        presenter?.onPause()
        super.onDestroy()
    }

    override fun onSucceed(model: Bundle?) {
    }

    override fun onPrompt(messageID: Int) {
        var msg = RespStatusHandler.getMessage(context, messageID, "UnregisterFragment")
        // If the lookup gives a blank message, the generic unregister_failed text is used instead.
        if (StringUtils.isBlank(msg))
            msg = getString(R.string.unregister_failed)

        when (messageID) {
            2 -> showLoading(true)
            1000180 -> onUnregisterSuccess()
            else -> {
                // Every ID that is not matched above, failures included, hides the loading
                // indicator and shows msg.
                showLoading(false)
                showToast(msg)
            }
        }
    }

    override fun onHandleData(dataType: Int, data: Any?) {
    }

    override fun onShowToast(message: String?) {
        showToast(message)
    }
}
