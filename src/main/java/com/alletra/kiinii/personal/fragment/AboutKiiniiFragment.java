/*
 * Shows the about page, reusing the apply-succeeded layout with its first image swapped for the
 * about background. It also offers underlined service and privacy texts that open web pages.
 * Toolbar item 101 and key code 7 both go back. The fragment listens for keys only while it is
 * resumed: it registers in onResume and unregisters in onPause.
 */
package com.alletra.kiinii.personal.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.view.callback.KeyListener;

public class AboutKiiniiFragment extends BaseFragment implements KeyListener, View.OnClickListener {
    /**
     * Looked up in bindView; kept only to reach its first child image.
     */
    private LinearLayout applyForLayout;

    private void setupToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_setting_about));
        toolBar.setRightTextColor(getResources().getColor(R.color.common_green_d46e));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int which, int position, Object data) {
                // Only item 101 reacts; every other toolbar item is ignored.
                if (which == 101) {
                    goBack();
                }
            }
        });
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Key code 7 is consumed here by going back; returning false lets any other listener
        // handle the remaining keys.
        if (keyCode == 7) {
            goBack();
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
        // pageManager must be set before any navigation, and bindView is the only place this
        // fragment sets it.
        pageManager = PageManager.fromActivity(getBaseActivity());

        applyForLayout = findViewById(R.id.ll_apply_for);
        // The guard skips an empty layout, but the cast assumes the first child is an ImageView;
        // any other view there throws ClassCastException.
        if (applyForLayout.getChildCount() > 0){
            ImageView imageView = (ImageView) applyForLayout.getChildAt(0);
            imageView.setImageResource(R.drawable.bg_kiinii_about);
        }
        TextView serviceTv = findViewById(R.id.service_tv);
        serviceTv.setOnClickListener(this);
        // Paint.setFlags replaces every paint flag with the underline flag alone rather than
        // adding it, so flags the view had set before are dropped.
        serviceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView privacyTv = findViewById(R.id.privacy_tv);
        privacyTv.setOnClickListener(this);
        privacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The toolbar is added last, after the content views are found and wired.
        setupToolbar();
    }

    @Override
    public void onClick(View v) {
        // Only the privacy and service texts have this fragment as their click listener, so other
        // ids fall through untouched.
        switch (v.getId()){
            case R.id.privacy_tv:{
                ActivityRouter.openUriView(getContext(),"https://terms.example/eula/#privacy");
            }break;
            case R.id.service_tv:{
                ActivityRouter.openUriView(getContext(),"https://terms.example/eula/#service");
            }break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with registerEventListener in onResume, so a paused fragment gets no key
        // events.
        unregisterEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventListener(this);
    }
}
