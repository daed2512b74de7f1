/*
 * Shows the contents of a zip or rar archive as a folder list the user can browse. initData reads
 * the archive path and title from the launching intent and picks an extractor by file extension,
 * and extraction runs on a worker thread into a new folder under the app's files directory. When
 * it ends, refreshData lists that root on the UI thread. mTargetFile holds the extraction root and
 * mCurrentFile the folder on screen: tapping a folder descends, tapping a file opens it, back
 * climbs toward the root, and the root is deleted when the activity is destroyed.
 */
package com.alletra.kiinii.common.activity.compressFileBrowse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.util.FileOpenUtils;
import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowseActivity extends BaseActivity {

    public static final String TAG = "FileBrowseActivity";
    private SgkToolBar mSgkToolBar;
    private RecyclerView mRecyclerView;
    private SgkRecycleAdapter<File> mAdapter;
    private File mCurrentFile;
    private File mTargetFile;

    @Override
    public int initLayout(Bundle args) {
        return R.layout.activity_file_brower;
    }

    private void initToolBar() {
        mSgkToolBar = new SgkToolBar(this);
        addToolBar(mSgkToolBar);
        mSgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object data) {
                switch (type) {
                    // back button of the toolbar
                    case 101:
                        onBackPressed();
                        break;
                }
            }
        });
    }

    @Override
    public void initComp(Bundle b) {

        initToolBar();

        mRecyclerView = (RecyclerView) findViewById(R.id.file_brower_recyclerview);
        // Starts with a null data list; refreshData fills it once extraction finishes.
        mAdapter = new FileBrowerAdapter(this, mRecyclerView, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width)));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemListener(new SgkItemClickListener<File>() {
            @Override
            public void clickView(View v, int type, int pos, File data) {
                // Folders open in place by becoming the current folder; any other entry is handed
                // to FileOpenUtils.
                if(data.isDirectory()){
                    refreshData(data);
                }else {
                    FileOpenUtils.openFile(FileBrowseActivity.this, data);
                }
            }
        });
    }

    public void switchPage(int fragmentId, Bundle data) {

    }

    @Override
    public void initData(Intent intent) {

        // data carries the archive path; a missing or empty title falls back to the title_viewer
        // string. mSgkToolBar is created in initComp, so this relies on initComp having run first.
        String data = intent.getStringExtra("data");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mSgkToolBar.setTitle(title);
        } else {
            mSgkToolBar.setTitle(getString(R.string.title_viewer));
        }

        decompression(data);
    }

    private void decompression(String path) {
        // The loading indicator stays up until refreshData or the zip error path hides it; for an
        // unsupported type the screen closes with it still set.
        showLoading(true);
        String fileExtension = FileUtils.getFileExtension(path);
        // endsWith is applied to whatever FileUtils.getFileExtension returns, so "zip" picks
        // unzip, "rar" picks unRar, and anything else shows a toast and closes the screen.
        if (fileExtension.endsWith("zip")) {
            unzip(path);
        } else if (fileExtension.endsWith("rar")) {
            unRar(path);
        } else {
            ToastUtils.show(getString(R.string.warming_no_support_format));
            finish();
        }
    }

    private String getTempDirPath() {
        String absolutePath = SogokeApp.getInstance().getFilesDir().getAbsolutePath();
        // Each call names a new subfolder of unzipTemp after the current time in milliseconds, so
        // separate extractions get separate folders unless they start in the same millisecond.
        return absolutePath + "/unzipTemp/" + System.currentTimeMillis();
    }

    private void unzip(final String filePath) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String dirFullPath = getTempDirPath();
                // Set on the worker thread before extraction starts; onBackPressed compares
                // against this root and onDestroy deletes it.
                mTargetFile = new File(dirFullPath);
                try {
                    FileUtils.unzipFile(new File(filePath), mTargetFile, new FileUtils.DecompressListener() {
                        @Override
                        public void decompressing(String curFileNmae) {
                        }

                        @Override
                        public void decompressingPercent(int percent) {
                        }

                        @Override
                        public void decompressDone() {
                            // refreshData posts its view work with runOnUiThread, so it can be
                            // called from this callback's thread.
                            refreshData(mTargetFile);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failure handling touches views and finishes the activity, so it is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                            ToastUtils.show(getString(R.string.warming_no_support_format));
                            finish();
                        }
                    });
                }
            }
        }).start();
    }



    private void unRar(final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dirFullPath = getTempDirPath();
                mTargetFile = new File(dirFullPath);
                FileUtils.unrarFile(filePath, dirFullPath, new FileUtils.ArchiveListener() {
                    @Override
                    public void onStartArchiver() {
                    }

                    @Override
                    public void onProgressArchiver(int archivePercent, int totalProgressPercent) {

                    }

                    @Override
                    public void onEndArchiver() {
                        refreshData(mTargetFile);
                    }
                });
            }
        }).start();
    }

    private void refreshData(File file) {
        // mCurrentFile is assigned on the calling thread before the UI runnable reads it, so back
        // navigation sees the new folder at once.
        mCurrentFile = file;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.clear();
                // A null folder, one whose list() returns null, or an empty one leaves the list
                // cleared, and the loading indicator is still hidden below.
                if(mCurrentFile != null && mCurrentFile.list() != null && mCurrentFile.list().length > 0){
                    List<File> list = new ArrayList<>(mCurrentFile.list().length);
                    list.addAll(Arrays.<File>asList(mCurrentFile.listFiles()));
                    mAdapter.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                showLoading(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Paths are compared as absolute strings. Below the root, back shows the parent folder; at
        // the root, it leaves the screen. Before an extraction has finished, back also leaves
        // the screen.
        if(mCurrentFile != null && mTargetFile != null
                && !TextUtils.equals(mCurrentFile.getAbsolutePath(), mTargetFile.getAbsolutePath())){
            // Example: with root R and current folder R/docs, back shows R; a second back leaves
            // the screen.
            refreshData(mCurrentFile.getParentFile());
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mTargetFile != null && mTargetFile.exists()){
            deleteRecursively(mTargetFile);
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles() returns null for a plain file or unreadable folder, which ends the
        // recursion; children go first because File.delete() fails on a non-empty folder, and its
        // result is not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
