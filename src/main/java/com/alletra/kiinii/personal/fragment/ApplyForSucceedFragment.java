/*
 * Shows a commit-ok dialog as soon as the view is bound; any click on it dismisses it. Key code 7
 * closes the whole hosting activity instead of going back one page. The key listener is active
 * only between onResume and onPause.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.dialog.CommitOkDialog;
import com.alletra.kiinii.view.callback.KeyListener;

public class ApplyForSucceedFragment extends BaseFragment implements KeyListener {
    /**
     * Reassigned on each bindView, so the click listener always dismisses the most recent dialog.
     */
    private CommitOkDialog successDialog;

    private void showSuccessDialog() {
        // The cast assumes DialogUtils returns a CommitOkDialog.
        successDialog = (CommitOkDialog)DialogUtils.createCommitOkDialog(getContext());
        successDialog.show();
        // The listener is set after show; any click, whatever its which value, dismisses the
        // dialog.
        successDialog.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int which, int position, Object data) {
                successDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == 7) {
            // getContext is cast to Activity, so the host context must be an Activity.
            pageManager.closeActivity((Activity) getContext());
            return true;
        }
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_apply_for_succeed, container, false);
    }

    @Override
    public void prepare(Bundle bundle) {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());

        // The dialog opens each time the view is bound, with no check for an earlier one.
        showSuccessDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventListener(this);
    }
}
