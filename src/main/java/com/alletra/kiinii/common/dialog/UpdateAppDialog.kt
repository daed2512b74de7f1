/*
 * Shows the dialog_update_app layout with two buttons that share one click handler. The positive
 * button opens the app market page through ActivityRouter and then dismisses the dialog. The
 * negative button only dismisses it.
 */
package com.alletra.kiinii.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alletra.kiinii.R
import com.alletra.kiinii.common.util.ActivityRouter

class UpdateAppDialog(context: Context) : Dialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_app)
        findViewById<TextView>(R.id.positiveBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.negativeBtn).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The clicked view is matched by looking each button up again by id, so these ids must
        // match the ones wired in onCreate.
        if (v == findViewById<TextView>(R.id.positiveBtn)) {
            ActivityRouter.openAppMarketPage(context)
            dismiss()
        } else if (v == findViewById<TextView>(R.id.negativeBtn)) {
            dismiss()
        }
    }
}
