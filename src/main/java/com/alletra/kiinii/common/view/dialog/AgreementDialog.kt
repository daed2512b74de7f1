/*
 * Non-cancelable privacy agreement dialog. onCreate fills the title, the message and two buttons,
 * whose clicks only invoke negativeCallback or positiveCallback, so dismissing the dialog is up to
 * the caller. show widens the window to 85% of the screen, and the message embeds the privacy stub
 * text as a link that opens the privacy page.
 */
package com.alletra.kiinii.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alletra.kiinii.R
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.util.DensityUtil

class AgreementDialog(context: Context) : Dialog(context) {
    /**
     * Either callback may be null, in which case its button does nothing.
     */
    var negativeCallback: (() -> Void?)? = null
    var positiveCallback: (() -> Void?)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(R.drawable.material_dialog_window)
        // Back presses and outside touches cannot close the dialog, so the user has to pick a
        // button.
        setCancelable(false)
        setContentView(R.layout.dialog_agreement)
        findViewById<TextView>(R.id.title).setText(R.string.title_dialog_privacy)
        setupPrivacyText()
        findViewById<Button>(R.id.btn_n).setText(R.string.negative_btn_dialog_privacy)
        findViewById<Button>(R.id.btn_n).setOnClickListener {
            negativeCallback?.invoke()
        }

        findViewById<Button>(R.id.btn_p).setText(R.string.positive_btn_dialog_privacy)
        findViewById<Button>(R.id.btn_p).setOnClickListener {
            positiveCallback?.invoke()
        }
    }

    override fun show() {
        // Width is applied after super.show(), once the window is up; a 1080 px wide screen gives
        // (1080 * 0.85).toInt() = 918 px.
        super.show()
        adjustWidth()
    }

    private fun adjustWidth() {
        val window = window
        if (window != null) {
            val attributes = window.attributes
            attributes.width = (DensityUtil.getScreenWidth(context) * 0.85).toInt()
            window.attributes = attributes
        }
    }

    private fun setupPrivacyText() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ActivityRouter.openUriView(context, "https://app.example/eula/#privacy")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
                ds.isUnderlineText = false
            }
        }
        val stubPrivacy = context.getString(R.string.stub_privacy)
        // The stub string fills both format slots, but indexOf finds only its first occurrence, so
        // only that first copy becomes the link.
        val message: String = String.format(context.getString(R.string.msg_dialog_privacy), stubPrivacy, stubPrivacy)
        val markupAt = message.indexOf(stubPrivacy)
        val textStyleSpan = SpannableStringBuilder()
        textStyleSpan.append(message)
        textStyleSpan.setSpan(clickableSpan, markupAt, markupAt + stubPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textView = findViewById<TextView>(R.id.message)
        // A transparent highlight hides the press background on the link, and LinkMovementMethod
        // is what lets the span receive clicks.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(textStyleSpan)
    }
}
