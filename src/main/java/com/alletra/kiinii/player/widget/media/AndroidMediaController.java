/*
 * Extends the phone media controller so that an action bar, given either as a support `ActionBar`
 * or as a plain View, appears and disappears together with the playback controls. `show`, `hide`
 * and `resetControls` first run the parent behaviour, then update whichever action bar form has
 * been set; either form may be null and is then skipped.
 */
package com.alletra.kiinii.player.widget.media;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;

import java.util.ArrayList;

public class AndroidMediaController extends PhoneWindowMediaController implements MediaControl {
    private ActionBar actionBar;
    private View actionBarView;
    private ArrayList<View> hiddenViews = new ArrayList<>();

    private void initView(Context context) {


    }

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        initView(context);
    }

    public AndroidMediaController(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void hide() {
        super.hide();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (actionBarView != null) {
            actionBarView.setVisibility(View.GONE);
        }
        for (View v : hiddenViews) {
            v.setVisibility(View.GONE);
        }
        hiddenViews.clear();
    }

    @Override
    public void resetControls() {
        super.resetControls();
        if (actionBar != null) {
            actionBar.show();
        }
        if (actionBarView != null) {
            actionBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the `ActionBar` overload, a non-null View is made visible at once, whatever the
     * controls' current state.
     */
    public void setSupportActionBar(@Nullable View actionBar) {
        this.actionBarView = actionBar;
        if (actionBar != null) {
            this.actionBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        if (actionBar != null) {

            actionBar.show();
        }
        if (actionBarView != null) {
            actionBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches the new `ActionBar` to the controls' visibility at the moment it is set; null just
     * clears the field.
     */
    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        this.actionBar = actionBar;
        if (actionBar == null) {
            return;
        }
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

}
