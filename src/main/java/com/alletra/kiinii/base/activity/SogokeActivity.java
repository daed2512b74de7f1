/*
 * Wraps every page in a shared base layout with a toolbar: page content goes into the
 * base_container frame, and the whole base layout becomes the activity's content.
 */
package com.alletra.kiinii.base.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.CenterTitleToolBar;

public class SogokeActivity extends NewBaseActivity {
    @BindView(R.id.toolbar)
    protected CenterTitleToolBar toolbar;
    private FrameLayout container;
    protected View contentView;

    public void inflateContent() {
        super.setContentView(contentView);
        setupToolBar(toolbar);
    }

    @Override
    public void onContentChanged() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against decorView only for layout params, not attached; setContentView must
        // come after onCreate, since container is null before it.
        contentView = getLayoutInflater().inflate(R.layout.activity_normal_base, decorView, false);
        container = ButterKnife.findById(contentView, R.id.base_container);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, container, false));
    }

    @IdRes
    protected int getContainerId() {
        return R.id.base_container;
    }

    @Override
    public void setContentView(View view) {
        // Replaces any earlier page content.
        container.removeAllViews();
        container.addView(view);
        // super.setContentView triggers onContentChanged, binding toolbar before setupToolBar uses
        // it.
        inflateContent();
    }
}
