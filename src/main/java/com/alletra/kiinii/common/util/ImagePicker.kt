/*
 * Lets a fragment pick one or more images through the Matisse gallery once
 * PermissionDelegateActivity reports the permission granted. requestPickPermission stores the
 * request code it launches with. onPickResult handles only results carrying that stored code and
 * passes the path list to ImagesCallback.
 */
package com.alletra.kiinii.common.util

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.alletra.kiinii.R
import com.alletra.kiinii.common.activity.PermissionDelegateActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

/**
 * 图片选择器
 */
object ImagePicker {
    /**
     * Shared by all calls, and each granted launch overwrites it, so only the latest launch's code
     * is recognised.
     */
    private var requestCode = 102

    @JvmStatic
    fun onPickResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?, resultCallback: ImagesCallback) {
        val activity = fragment.activity ?: return
        if (!ScreenUtils.isActivityValid(activity)) {
            return
        }
        if (requestCode == ImagePicker.requestCode) {
            // A non-OK result, such as a cancel, is ignored without a toast; an OK result with no
            // paths shows the failure toast.
            if (resultCode == Activity.RESULT_OK) {
                val list = Matisse.obtainPathResult(data)
                if (list != null && list.size > 0) {
                    resultCallback.onImagesPicked(list)
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.common_err_pick_photo_failed))
                }
            }
        }
    }

    @JvmStatic
    fun pickImage(fragment: Fragment, count: Int) {
        requestPickPermission(fragment, count, 102)
    }

    @JvmStatic
    fun requestPickPermission(fragment: Fragment, count: Int, requestCode: Int) {
        PermissionDelegateActivity.start(fragment.context, object : PermissionDelegateActivity.RequestCallBack {
            override fun onGranted() {
                // Set inside onGranted, just before launching, so onPickResult matches the code of
                // this launch.
                ImagePicker.requestCode = requestCode
                Matisse.from(fragment)
                        .choose(MimeType.ofImage()).showSingleMediaType(true).maxSelectable(count)
                        .thumbnailScale(0.85f).imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(requestCode) //onActivityResult requestcode
            }
        })
    }

    interface ImagesCallback {
        fun onImagesPicked(images: MutableList<String>)
    }
}
