/*
 * Draws a toolbar with exit, notice and chat tabs. It reports taps to the inherited
 * ViewClickListener with codes 300, 100 and 200 and highlights the chosen tab. selectTab gives the
 * underline and green text to the notice tab for type 100 and to the chat tab for any other value.
 * The tab highlight changes on tap only while a listener is set, because onClick returns early
 * without one.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.b.callback.ViewClickListener;

public class MsgToolBar extends BaseToolBar implements View.OnClickListener {

    private RelativeLayout exitLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout chatLayout;
    private View noticeLine, chatLine;
    private TextView noticeText, chatText;

    public MsgToolBar(Context context) {
        super(context);
    }

    private void dispatchClick(View view, int clickCode) {
        // Reads the field into a local before the null check. Every toolbar event carries position
        // -1 and null data.
        ViewClickListener listener = this.clickListener;
        if (listener != null) {
            listener.clickView(view, clickCode, -1, null);
        }
    }

    /**
     * Left empty, so animated show or hide requests have no effect on this toolbar.
     */
    @Override
    public void showAnimated(boolean show) {
    }

    private void bindClickListeners() {
        exitLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_message_toolbar);
        ImageView exit = (ImageView) findView(R.id.img_toolbar_exit);
        noticeLayout = (RelativeLayout) findView(R.id.rl_toolbar_notice);
        chatLayout = (RelativeLayout) findView(R.id.rl_toolbar_chat);
        exitLayout = (RelativeLayout) findView(R.id.rl_toolbar_exit);

        noticeLine = findView(R.id.view_toolbar_line_notice);
        chatLine = findView(R.id.view_toolbar_line_chat);
        noticeText = (TextView) findView(R.id.tv_toolbar_notice);
        chatText = (TextView) findView(R.id.tv_toolbar_chat);

        bindClickListeners();
    }

    public void selectTab(int type) {
        // Any type other than 100 selects the chat tab, including 300.
        if (type == 100) {
            chatLine.setVisibility(GONE);
            noticeLine.setVisibility(VISIBLE);
            noticeText.setTextColor(getResources().getColor(R.color.green_light3));
            chatText.setTextColor(getResources().getColor(R.color.common_white));
        } else {
            chatLine.setVisibility(VISIBLE);
            noticeLine.setVisibility(GONE);
            noticeText.setTextColor(getResources().getColor(R.color.common_white));
            chatText.setTextColor(getResources().getColor(R.color.green_light3));
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }

        int id = view.getId();
        // Matches on the fixed layout ids rather than on the stored view fields.
        if (id == R.id.rl_toolbar_exit) {
            dispatchClick(view, 300);
        } else if (id == R.id.rl_toolbar_notice) {
            // The listener is notified before the tab highlight changes.
            dispatchClick(view, 100);
            selectTab(100);
        } else if (id == R.id.rl_toolbar_chat) {
            dispatchClick(view, 200);
            selectTab(200);
        }
    }

    public MsgToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
