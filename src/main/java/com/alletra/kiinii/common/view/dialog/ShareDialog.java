/*
 * Shows a dialog of share targets and reports which one the user picked. initDialog inflates the
 * layout, finds seven target image views and a close layout, and sends all their clicks to one
 * handler. onClick sends each target's fixed code to the inherited onItemClick with a null view,
 * then dismisses the dialog. The close layout only dismisses.
 */
package com.alletra.kiinii.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseDialog;

/**
 * 分享
 */

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = ShareDialog.class.getSimpleName();

    private ImageView wechatView;
    private ImageView wechatMomentView;
    private ImageView weiboView;
    private ImageView qzoneView;
    private ImageView facebookView;
    private ImageView twitterView;
    private ImageView pinView;
    private RelativeLayout closeLayout;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_common_dialog_share, null);
        // This must run before the close layout lookup below, because that lookup goes through the
        // dialog's own findViewById rather than through v, and only finds the view once the
        // content is set.
        setContentView(v);

        wechatView = (ImageView) v.findViewById(R.id.img_share_wechat);
        wechatMomentView = (ImageView) v.findViewById(R.id.img_share_wechat_moment);
        weiboView = (ImageView) v.findViewById(R.id.img_share_weibo);
        qzoneView = (ImageView) v.findViewById(R.id.img_share_qzone);
        facebookView = (ImageView) v.findViewById(R.id.img_share_facebook);
        twitterView = (ImageView) v.findViewById(R.id.img_share_twitter);
        pinView = (ImageView) v.findViewById(R.id.img_share_pin);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close_dialog);

        wechatView.setOnClickListener(this);
        wechatMomentView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        pinView.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with each field's id, in order, so if two
        // views shared an id the earlier branch would win. For example, a click on the pin image
        // fails the first six checks and sends code 35.
        int id = v.getId();
        if (id == wechatView.getId()) {
            // The view argument is always null, so a listener can only tell the targets apart by
            // the code.
            onItemClick(null, 29);
            dismiss();
        } else if (id == wechatMomentView.getId()) {
            onItemClick(null, 36);
            dismiss();
        } else if (id == weiboView.getId()) {
            onItemClick(null, 30);
            dismiss();
        } else if (id == qzoneView.getId()) {
            onItemClick(null, 32);
            dismiss();
        } else if (id == facebookView.getId()) {
            onItemClick(null, 33);
            dismiss();
        } else if (id == twitterView.getId()) {
            onItemClick(null, 34);
            dismiss();
        } else if (id == pinView.getId()) {
            onItemClick(null, 35);
            dismiss();
        } else if (id == closeLayout.getId()) {
            // Closing passes no code to onItemClick, so listeners hear nothing when the user only
            // dismisses.
            dismiss();
        }
    }
}
