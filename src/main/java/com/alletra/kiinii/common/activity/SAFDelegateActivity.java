/*
 * Opens the system create-document picker from a short-lived activity and hands the chosen Uri to
 * a callback held in a static field. start stores the callback and launches this activity with the
 * file name. onCreate fires the picker once, and onActivityResult delivers the Uri, clears the
 * callback and closes.
 */
package com.alletra.kiinii.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class SAFDelegateActivity extends Activity {

    public interface RequestCallBack {
        void onCreated(Uri uri);
    }

    /**
     * One callback is shared across all uses, so calling start again before a result arrives
     * replaces the earlier callback.
     */
    private static RequestCallBack mFinishCallback;

    private static final int REQUEST_CREATE_FILE_CODE = 30110;
    private static String EXT_FILE_NAME = "EXT_FILE_NAME";

    public static void start(Context context, String fileName, RequestCallBack callback) {
        mFinishCallback = callback;
        Intent intent = new Intent(context, SAFDelegateActivity.class);
        // Needed because start may be called with a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXT_FILE_NAME, fileName);
        context.startActivity(intent);
    }

    public void createFile(String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type together with EXTRA_MIME_TYPES limits the picker to images,
        // application files and audio.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/*", "audio/*"});
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, REQUEST_CREATE_FILE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == REQUEST_CREATE_FILE_CODE) {
            Uri uri = null;
            // The callback runs only on RESULT_OK with a non-null Uri. A cancel just closes
            // without notifying.
            if (resultCode == RESULT_OK && resultData != null) {
                uri = resultData.getData();
                if (uri != null) {
                    if (mFinishCallback != null) {
                        mFinishCallback.onCreated(uri);
                    }
                }
            }
            // Cleared and finished for any result of this request, so each callback is called at
            // most once.
            mFinishCallback = null;
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so the picker is not launched a second time.
        if (savedInstanceState == null) {
            String fileName = getIntent().getStringExtra(EXT_FILE_NAME);
            createFile(fileName);
        }
    }


}
