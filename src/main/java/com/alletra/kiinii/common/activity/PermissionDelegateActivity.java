/*
 * Asks for WRITE_EXTERNAL_STORAGE for any context and reports a grant through RequestCallBack.
 * start calls the callback at once when the permission is already held. Otherwise it parks the
 * callback in a static field and launches this activity, which requests the permission in
 * onCreate. On the result it calls the callback only on a grant, then clears the field and
 * finishes, so a denial produces no call.
 */
package com.alletra.kiinii.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 代理权限授权
 */

public class PermissionDelegateActivity extends Activity {
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 20110;
    /**
     * Holds one pending callback; a second start before the result arrives replaces the first.
     */
    private static RequestCallBack mFinishCallback;

    public static void start(Context context, RequestCallBack finishCallback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (finishCallback != null) {
                finishCallback.onGranted();
            }
        } else {
            mFinishCallback = finishCallback;
            Intent intent = new Intent(context, PermissionDelegateActivity.class);
            // NEW_TASK is needed because context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_EXTERNAL_STORAGE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            // grantResults is empty when the request is interrupted, and that is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mFinishCallback != null) {
                    mFinishCallback.onGranted();
                }
            }
            mFinishCallback = null;
            finish();
        }
    }

    public interface RequestCallBack {
        void onGranted();
    }
}
