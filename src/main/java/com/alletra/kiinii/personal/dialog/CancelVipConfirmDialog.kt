/*
 * Shows the subscription-cancel confirm layout in a dialog that uses the base dialog style. Both
 * buttons route to this dialog's onClick, which closes the dialog.
 */
package com.alletra.kiinii.personal.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.alletra.kiinii.R

/**
 * 取消订阅确认Dialog
 */

class CancelVipConfirmDialog(context: Context)
    : Dialog(context, R.style.BaseDialogStyle), View.OnClickListener {
    /**
     * Looked up on every access. They only find the views after onCreate has set the content view.
     */
    private val negativeBtn get() = findViewById<View>(R.id.negativeBtn)
    private val positiveBtn get() = findViewById<View>(R.id.positiveBtn)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel_vip_confirm)
        negativeBtn.setOnClickListener(this)
        positiveBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == negativeBtn) {
            dismiss()
        } else if (v == positiveBtn) {
            dismiss()
        }
    }
}
