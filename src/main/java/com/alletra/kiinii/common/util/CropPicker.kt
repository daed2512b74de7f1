/*
 * Lets a fragment pick one image and crop it to a square. pickAndCrop asks for permission through
 * PermissionDelegateActivity, then opens the Matisse gallery with request code 101. The fragment
 * must forward its onActivityResult to onCropResult. That method first turns the picked path into
 * a UCrop request, and on the cropper's own result it hands the output Uri to CropCallback.
 */
package com.alletra.kiinii.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.alletra.kiinii.R
import com.alletra.kiinii.common.activity.PermissionDelegateActivity
import com.alletra.kiinii.config.AppConfig
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import java.io.File

/**
 * 图片选择裁剪
 */
object CropPicker {
    @JvmStatic
    fun onCropResult(fragment: Fragment, requestCode: Int, resultCode: Int, data: Intent?, resultCallback: CropCallback) {
        // Returns silently when the fragment is detached or its activity is no longer valid, so no
        // toast or crop starts on a dead screen.
        val activity = fragment.activity ?: return
        if (!ScreenUtils.isActivityValid(activity)) {
            return
        }

        // Any non-OK result code, including a cancel from the gallery or the cropper, shows the
        // pick-failed toast.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                val paths: List<String> = Matisse.obtainPathResult(data)
                if (paths.size > 0) {
                    var filePath = paths[0]
                    if (!TextUtils.isEmpty(filePath)) {
                        val file = File(filePath)
                        val sourceUri = Uri.fromFile(file)
                        val outCroppedDir = AppConfig.CropPaths.tempCropDir
                        if (!outCroppedDir.exists()) {
                            outCroppedDir.mkdir()
                        }
                        // The millisecond prefix keeps repeated crops of the same file from
                        // overwriting each other, e.g. photo.jpg becomes 1234photo.jpg.
                        val croppedFileName = System.currentTimeMillis().toString() + file.name
                        val croppedFile = File(outCroppedDir, croppedFileName)
                        val destinationUri = Uri.fromFile(croppedFile)
                        val ucrop = UCrop.of(sourceUri, destinationUri)
                        ucrop.withAspectRatio(1f, 1f)
                        // Output is square and at most 200 by 200 pixels. Starting through the
                        // fragment sends the result back to its onActivityResult with
                        // UCrop.REQUEST_CROP.
                        ucrop.withMaxResultSize(200, 200)
                        ucrop.start(activity, fragment)
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
                val resultUri = UCrop.getOutput(data)
                if (resultUri != null) {
                    resultCallback.onCropped(resultUri)
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.common_err_pick_photo_failed))
                }
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.common_err_pick_photo_failed))
        }
    }

    @JvmStatic
    fun pickAndCrop(fragment: Fragment) {
        PermissionDelegateActivity.start(fragment.context, object : PermissionDelegateActivity.RequestCallBack {
            override fun onGranted() {
                Matisse.from(fragment)
                        .choose(MimeType.ofImage()).showSingleMediaType(true).maxSelectable(1)
                        .thumbnailScale(0.85f).imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(101)
            }
        })
    }

    interface CropCallback {
        fun onCropped(uri: Uri)
    }
}
