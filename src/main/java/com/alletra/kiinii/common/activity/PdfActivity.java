/*
 * Shows a local PDF file in a PDFView. initComp sets up the toolbar and finds the view. initData
 * relies on both: it takes the path from the data extra and the title from the title extra, and
 * falls back to title_viewer when the title is empty.
 */
package com.alletra.kiinii.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.io.File;

public class PdfActivity extends BaseActivity {
    private SgkToolBar mSgkToolBar;
    private PDFView mPDFView;

    private void initToolBar() {
        mSgkToolBar = new SgkToolBar(this);
        addToolBar(mSgkToolBar);
        mSgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int index, int type, Object obj) {
                switch (index) {
                    case 101:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        initToolBar();
        mPDFView = (PDFView) findViewById(R.id.pdfView);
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
        File file = new File(filePath);
        // A path with no file behind it shows the file_not_found toast and leaves the view empty.
        if (file.exists()) {
            // Swipe is enabled on the configurator before load is called, which starts rendering
            // the file.
            PDFView.Configurator configurator = mPDFView.fromFile(file);
            configurator.enableSwipe(true);
            configurator.load();
        } else {
            ToastUtils.show(R.string.file_not_found);
        }
    }

    @Override
    public int initLayout(Bundle bundle) {
        return R.layout.activity_pdf_viewer;
    }

    public void switchPage(int page, Bundle bundle) {

    }
}
