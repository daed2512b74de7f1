/*
 * Displays a local office document inside a TbsReaderView from the X5 SDK. initComp builds the
 * toolbar and adds the reader view to the layout at full size. initData then reads the file path
 * from the data extra and the title from the title extra and opens the file, so it depends on
 * initComp having created both views. The reader is stopped in onDestroy.
 */
package com.alletra.kiinii.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.util.FileUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.tencent.smtt.sdk.TbsReaderView;

public class OfficeViewerActivity extends BaseActivity {
    private SgkToolBar mSgkToolBar;
    private TbsReaderView mTbsReaderView;

    private void initToolBar() {
        mSgkToolBar = new SgkToolBar(this);
        addToolBar(mSgkToolBar);
        mSgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int index, int type, Object obj) {
                // Index 101 closes the viewer; other indexes are ignored.
                switch (index) {
                    case 101:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * The reader gets the file path and a TbsReaderTemp directory under the app cache dir.
     * openFile runs only when preOpen accepts the file's extension; otherwise the screen stays
     * empty and no message is shown.
     */
    private void show(String filePath) {
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        localBundle.putString("tempPath", getCacheDir().getAbsolutePath() + "/" + "TbsReaderTemp");
        boolean result = mTbsReaderView.preOpen(FileUtils.getFileExtension(filePath), false);
        if (result) {
            mTbsReaderView.openFile(localBundle);
        }
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        initToolBar();
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_office_viewer);
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object o, Object o1) {
                LogUtils.debug("onCallBackAction", "onCallBackAction:" + actionType);
            }
        });
        layout.addView(mTbsReaderView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData(Intent intent) {
        String filePath = intent.getStringExtra("data");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mSgkToolBar.setTitle(title);
        } else {
            mSgkToolBar.setTitle(getString(R.string.title_viewer));
        }
        show(filePath);
    }

    @Override
    public int initLayout(Bundle bundle) {
        return R.layout.activity_office_viewer;
    }

    public void switchPage(int page, Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initComp has created the reader.
        if (mTbsReaderView != null)
            mTbsReaderView.onStop();
    }
}
