/*
 * Shows notice messages, picking one of four row views from each message's notice_type string.
 * getItemViewType maps each known type string to a code; "commented" and "mentioned" share 5, and
 * anything unrecognised gets -1. getView uses that code to create or reuse a NoticeMsgExpressView,
 * NoticeMsgFollowView, NoticeShoppingView or NoticeMsgCommentView. It then casts whichever it
 * chose to LoginView to set the time divider, background colour and data.
 */
package com.alletra.kiinii.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.complain.view.LoginView;
import com.alletra.kiinii.message.view.NoticeMsgCommentView;
import com.alletra.kiinii.message.view.NoticeMsgExpressView;
import com.alletra.kiinii.message.view.NoticeMsgFollowView;
import com.alletra.kiinii.message.view.NoticeShoppingView;

import java.util.List;

public class NoticeMsgAdapter extends SgkBaseAdapter<NoticeMsg> {
    public NoticeMsgAdapter(Context context, List<NoticeMsg> list) {
        super(context, list);
    }

    /**
     * getView groups these codes: 9 is the express view; 1, 2, 3, 4, 6 and 7 are the follow view;
     * 8 and 10 to 18 are the shopping view; everything else, including 5 and -1, is the comment
     * view.
     */
    @Override
    public int getItemViewType(int position) {
        NoticeMsg msg = getItemAt(position);
        // Each comparison calls equals on the constant, so a null notice_type matches nothing and
        // yields -1 instead of throwing.
        String type = msg.getNotice_type();
        if ("followed".equals(type)) {
            return 1;
        } else if ("coupled".equals(type)) {
            return 2;
        } else if ("shared".equals(type)) {
            return 3;
        } else if ("favoured".equals(type)) {
            return 4;
        } else if ("commented".equals(type)
                || "mentioned".equals(type)) {
            return 5;
        } else if ("shop_apply-reject".equals(type)) {
            return 6;
        } else if ("shop_apply-pass".equals(type)) {
            return 7;
        } else if ("shop_to-receive-goods".equals(type)) {
            return 8;
        } else if ("shop_to-receive-goods-7d".equals(type)) {
            return 9;
        } else if ("shop_to-send-goods".equals(type)) {
            return 10;
        } else if ("shop_order_received".equals(type)) {
            return 11;
        } else if ("shop_order-withdraw-completed".equals(type)) {
            return 12;
        } else if ("shop_order-withdraw-rejected".equals(type)) {
            return 13;
        } else if ("shop_order-withdraw-approved".equals(type)) {
            return 14;
        } else if ("shop_to-pay-order-overdue".equals(type)) {
            return 15;
        } else if ("shop_order-done-by-default".equals(type)) {
            return 16;
        } else if ("shop_order-withdraw-request".equals(type)) {
            return 17;
        }else if ("shop_order-reviewed".equals(type)) {
            return 18;
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        View theView;
        int viewType = getItemViewType(position);
        if (view == null) {
            // Only the follow and comment views receive the row position. The express view
            // receives neither position nor click listener, here or in the reuse branch.
            if (viewType == 9) {
                theView = new NoticeMsgExpressView(getContext());
            } else if (viewType == 1 || viewType == 3 || viewType == 2 || viewType == 4 || viewType == 6 || viewType == 7) {
                theView = new NoticeMsgFollowView(getContext());
                ((NoticeMsgFollowView) theView).setPosition(position);
                ((NoticeMsgFollowView) theView).setSgkOnClickListener(itemClickListener);

            } else if (viewType == 10 || viewType == 11 || viewType == 12 || viewType == 13 || viewType == 14 || viewType == 15 || viewType == 8 || viewType == 16 || viewType == 17 || viewType == 18) {
                theView = new NoticeShoppingView(getContext());
                ((NoticeShoppingView) theView).setSgkOnClickListener(itemClickListener);
            }  else {
                NoticeMsgCommentView noticeMsgCommentView = new NoticeMsgCommentView(getContext());
                theView = noticeMsgCommentView;
                noticeMsgCommentView.setSgkOnClickListener(itemClickListener);
                noticeMsgCommentView.setPosition(position);
            }
        } else {
            // A recycled view may have been built for another type, so the reuse branches check
            // its class and create a fresh view when it does not match.
            if (viewType == 9) {
                if (!(view instanceof NoticeMsgExpressView)) {
                    theView = new NoticeMsgExpressView(getContext());
                } else {
                    theView = view;
                }
            } else if (viewType == 1 || viewType == 3 || viewType == 2 || viewType == 4 || viewType == 6 || viewType == 7) {
                if (!(view instanceof NoticeMsgFollowView)) {
                    theView = new NoticeMsgFollowView(getContext());
                } else {
                    theView = view;
                }
                ((NoticeMsgFollowView) theView).setPosition(position);
                ((NoticeMsgFollowView) theView).setSgkOnClickListener(itemClickListener);
            } else if (viewType == 10 || viewType == 11 || viewType == 12 || viewType == 13 || viewType == 14 || viewType == 15 || viewType == 8 || viewType == 16 || viewType == 17 || viewType == 18) {
                // This branch builds a new NoticeShoppingView whether or not the recycled view
                // already is one.
                theView = new NoticeShoppingView(getContext());
                ((NoticeShoppingView) theView).setSgkOnClickListener(itemClickListener);
            } else {
                if (!(view instanceof NoticeMsgCommentView)) {
                    theView = new NoticeMsgCommentView(getContext());
                } else {
                    theView = view;
                }
                ((NoticeMsgCommentView) theView).setSgkOnClickListener(itemClickListener);
                ((NoticeMsgCommentView) theView).setPosition(position);
            }
        }
        NoticeMsg msg = getItemAt(position);
        // When getItemAt returns null for the previous index, the else branch below always shows
        // the divider.
        NoticeMsg beforeMsg = getItemAt(position - 1);
        if (beforeMsg != null) {
            // A divider appears only where before_time changes from the previous row. For example,
            // three consecutive messages sharing one before_time get a single divider, above the
            // first. Only the previous value goes through nullToEmpty.
            if (!msg.getBefore_time().equals(StringUtils
                    .nullToEmpty(beforeMsg.getBefore_time()))) {
                ((LoginView) theView).showTimeDivider(msg.getBefore_time());
            } else {
                ((LoginView) theView).hideTimeDivider();
            }
        } else {
            ((LoginView) theView).showTimeDivider(msg.getBefore_time());
        }
        // Both branches set the background, checked rows white and unchecked rows the notice
        // colour, so a recycled row never keeps the other state.
        if (msg.is_checked()) {
            ((LoginView) theView).setBackgroundBG(R.color.common_white);
        } else {
            ((LoginView) theView).setBackgroundBG(R.color.message_notice_bg);
        }
        ((LoginView) theView).setData(msg);
        return theView;
    }
}
