/*
 * Base activity that binds annotated view fields whenever content is set, keeps the window's decor
 * view for subclasses, and offers toolbar setup, fragment adding and a loading dialog.
 */
package com.alletra.kiinii.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.CenterTitleToolBar;
import com.alletra.kiinii.common.util.DialogUtils;

public class NewBaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;
    protected ViewGroup decorView;

    @Override
    public void onContentChanged() {
        // Called by the framework after each setContentView, so bound fields are filled as soon as
        // content exists.
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        decorView = (ViewGroup) getWindow().getDecorView();
    }

    public void setupToolBar(Toolbar toolBar) {
        setSupportActionBar(toolBar);
        // A CenterTitleToolBar keeps its own look; any other toolbar gets the up arrow and a white
        // left-arrow icon. Every toolbar's navigation click finishes the activity.
        if (toolBar instanceof CenterTitleToolBar == false) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolBar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_to_left_arrow_white));
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void addFragment(Fragment fragment) {
        // The fragment's class name is its tag; allowing state loss means the add is not rejected
        // after state is saved, but it may be lost on restore.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * loading dialog progress
     */
    public void showLoading(boolean show) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        if (show && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            if (!show && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

}
