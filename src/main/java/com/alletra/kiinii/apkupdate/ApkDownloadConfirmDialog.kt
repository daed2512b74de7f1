/*
 * Confirmation dialog that fetches app details from a URL and shows them before the user decides
 * on an APK download. onCreate sets the layout and the owner activity, wires both buttons, turns
 * infoUrl into an API URL and starts an ApkInfoTask. When the task finishes, the progress view is
 * swapped for the filled-in content, or the dialog closes if nothing came back. Either button runs
 * its callback and then closes the dialog.
 */
package com.alletra.kiinii.apkupdate

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.alletra.kiinii.R
import com.alletra.kiinii.ad.apkupdate.apkinfo.ApkInfoApi
import com.alletra.kiinii.ad.apkupdate.apkinfo.ApkInfoTask
import com.alletra.kiinii.common.util.ScreenUtils
import com.alletra.kiinii.common.util.GlideUtils
import android.widget.ImageView
import android.widget.TextView

class ApkDownloadConfirmDialog(private val activity: Activity, private val infoUrl: String, private val positiveClickListener: (() -> Unit), private val negativeClickListener: (() -> Unit)) : Dialog(activity), View.OnClickListener {
    /**
     * These getters call findViewById on every access, so they work only after setContentView in
     * onCreate.
     */
    private val contentView get() = findViewById<View>(R.id.contentView)
    private val progressBar get() = findViewById<View>(R.id.progressBar)
    private val appIconIv get() = findViewById<ImageView>(R.id.appIconIv)
    private val appNameTv get() = findViewById<TextView>(R.id.appNameTv)
    private val appVersionTv get() = findViewById<TextView>(R.id.appVersionTv)
    private val appCompanyTv get() = findViewById<TextView>(R.id.appCompanyTv)
    private val positiveBtn get() = findViewById<View>(R.id.positiveBtn)
    private val negativeBtn get() = findViewById<View>(R.id.negativeBtn)
    private fun loadApkInfo(url: String) {
        object : ApkInfoTask() {
            override fun onPostExecute(result: String?) {
                // The result can arrive after the owning activity is gone, and updating views then
                // must be skipped.
                if (!ScreenUtils.isActivityValid(ownerActivity)) {
                    return
                }
                // A null or empty fetch result closes the dialog instead of leaving the spinner
                // up.
                if (result.isNullOrEmpty()) {
                    dismiss()
                    return
                }
                contentView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                val apkInfo = ApkInfoApi.parseApkInfo(result)
                GlideUtils.loadCrossFade(context, apkInfo.iconUrl, appIconIv)
                appNameTv.text = apkInfo.name
                // The version is put into a format string resource; the same is done for the
                // author below.
                appVersionTv.text = ownerActivity!!.getString(R.string.label_gdt_version).format(apkInfo.version)
                appCompanyTv.text = ownerActivity!!.getString(R.string.label_gdt_dev_author).format(apkInfo.author)
            }
        }.execute(url)
    }

    override fun onClick(v: View?) {
        // The clicked view is compared by identity against the two buttons; any other view is
        // ignored.
        when (v) {
            positiveBtn -> {
                positiveClickListener()
                dismiss()
            }
            negativeBtn -> {
                negativeClickListener()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download_apk_confirm)
        // ownerActivity must be set before loadApkInfo, because onPostExecute checks it and
        // dereferences it with !!.
        ownerActivity = activity
        positiveBtn.setOnClickListener(this)
        negativeBtn.setOnClickListener(this)

        val apiUrl = ApkInfoApi.getApiUrl(infoUrl)
        loadApkInfo(apiUrl)
    }

}
