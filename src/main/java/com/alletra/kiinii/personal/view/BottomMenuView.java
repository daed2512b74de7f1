/*
 * Bottom bar with a chat area and a publish area that forwards each tap to a single
 * BottomMenuClickListener. initAttrs inflates the layout and attaches the click handlers. Each
 * handler checks the callback on every tap, so taps made before setClickCallBack, or after it is
 * set to null, do nothing.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class BottomMenuView extends BRelativeLayout {
    private RelativeLayout chatLayout;
    private RelativeLayout publishLayout;
    private BottomMenuClickListener clickCallBack;

    /**
     * Receives the tapped view: onChatClick for the chat area and onPublishClick for the publish
     * area.
     */
    public interface BottomMenuClickListener {
        public void onChatClick(View view);

        public void onPublishClick(View view);
    }

    public BottomMenuView(Context context) {
        super(context);
    }


    @Override
    public void initAttrs(Context context, AttributeSet attrs, int style) {
        inflateLayout(R.layout.view_personal_common_bottom_menu);
        chatLayout = (RelativeLayout) findView(R.id.rl_personal_bottom_chat);
        publishLayout = (RelativeLayout) findView(R.id.rl_personal_bottom_publish);

        chatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onChatClick(v);
                }
            }
        });

        publishLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onPublishClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier callback, because only one listener is held.
     */
    public void setClickCallBack(BottomMenuClickListener clickCallBack) {
        this.clickCallBack = clickCallBack;
    }
}
