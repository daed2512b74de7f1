/*
 * Shows an order's refund progress as a title, a subtitle and a horizontal row of step views,
 * chosen by the withdraw status on the order. initAttrs builds the three children;
 * showRefundStatus drives a three-step track for statuses 1, 4 and 3, and showRefundProgress
 * drives a four-step track for statuses 2, 4, 5, 3 and 1. Each add* helper empties statusLayout
 * and refills it with equal-width SingleStatusView steps, giving a step a date from the order's
 * memo only when that timestamp is positive. The last status read is kept in withdrawStatus, which
 * onClick checks before it acts on a subtitle tap.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/**
 * Both show methods rebuild statusLayout from scratch and overwrite withdrawStatus, so the same
 * view can be switched to another order by calling one of them again. They depend on the fields
 * that initAttrs assigns, so initAttrs must already have run.
 */
public class RefundedStatusView extends BLinearLayout implements View.OnClickListener {
    /**
     * Assigned only in initAttrs. The show methods change the text and the subtitle's visibility
     * but do not replace these views.
     */
    private TextView titleView, subTitleView;
    /**
     * Holds the step row. Every add* helper starts with removeAllViews, so any child added here
     * from elsewhere is dropped on the next show call.
     */
    private LinearLayout statusLayout;
    /**
     * Captured in initAttrs. Each add* helper reads its widthPixels to size the steps, so step
     * widths follow those metrics and not this view's own measured width.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Last status read by either show method. It is stored even when no switch case matches. Only
     * onClick reads it, and only the value 1 lets a subtitle tap through. It starts at 0, so taps
     * before any show call do nothing.
     */
    private int withdrawStatus;

    public RefundedStatusView(Context context) {
        super(context);
    }

    public RefundedStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefundedStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        // Thirty dp in pixels. It pads the top and bottom of this view and is reused at 68 as the
        // gap above the step row.
        int padding = DensityUtil.dp2px(context, 30f);
        setPadding(0, padding, 0, padding);
        // Read once here for the step-width math in the add* helpers.
        displayMetrics = ScreenUtils.getDisplayMetrics(context);
        // screenEdge is the side inset that the add* helpers also subtract twice from the screen
        // width, keeping the step row aligned with the subtitle's side margins.
        int screenEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int moreMargin = getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);
        titleView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, false);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLP);
        // Full width with centered gravity, so a title of any length stays centered over the step
        // row.
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView);
        subTitleView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LinearLayout.LayoutParams subTitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins of screenEdge keep a long subtitle clear of the screen edges while it stays
        // centered.
        subTitleLP.setMargins(screenEdge, screenEdge, screenEdge, 0);
        subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        subTitleView.setLayoutParams(subTitleLP);
        subTitleView.setId(ViewUtils.generateViewId());
        addView(subTitleView);
        // A plain LinearLayout that stays empty until a show method calls one of the add* helpers.
        statusLayout = new LinearLayout(context);
        subTitleLP.setMargins(screenEdge, moreMargin, screenEdge, 0);
        LinearLayout.LayoutParams statusLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a top margin, so the row spans the full width of this view and the steps set their
        // own widths.
        statusLP.setMargins(0, padding, 0, 0);
        statusLayout.setLayoutParams(statusLP);
        statusLayout.setOrientation(HORIZONTAL);
        // The steps together take the screen width less two screenEdge margins. When this view
        // spans the screen, centering leaves about one margin of space on each side, matching the
        // subtitle above.
        statusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(statusLayout);
        // Called last, after subTitleView has been assigned; registering earlier would use a null
        // field.
        bindClickListener();
    }

    private void bindClickListener() {
        // This view is the only click target wired here, which is why onClick compares against the
        // subtitle's id alone.
        subTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id comparison works only because subTitleView was given a generated id in initAttrs.
        // Clicks go on only while the last shown withdraw status is 1, where the subtitle is shown.
        if (view.getId() == subTitleView.getId()) {
            if (withdrawStatus == 1) {
                onItemClick(view, 60);
            }
        }
    }

    /**
     * Only the text changes, not visibility. A later showRefundStatus with status 1, or
     * showRefundProgress with status 2 or 1, overwrites text set here. Status 4 in either method
     * keeps it.
     */
    public void setSubTitle(String title) {
        subTitleView.setText(StringUtils.nullToEmpty(title));
    }

    /**
     * Three-step track. A null order or a null withdraw returns before anything changes,
     * withdrawStatus included. Any status other than 1, 4 or 3 updates withdrawStatus but leaves
     * the title, subtitle and steps as they were. goodsStatus is not read.
     */
    public void showRefundStatus(int goodsStatus, Order order) {
        if (order == null) {
            return;
        }
        Order.WithDraw withDraw = order.getWithdraw();
        if (withDraw == null) {
            return;
        }
        // Stored before the switch so that onClick sees the current value even when no case
        // matches.
        withdrawStatus = withDraw.getStatus();
        switch (withdrawStatus) {
            // Status 1 builds the three-step waiting track and replaces the subtitle text. Because
            // withdrawStatus is now 1, taps on the subtitle reach onItemClick.
            case 1:
                addWaitingSellerStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_waiting_for_seller_handle_apply_for));
                subTitleView.setVisibility(VISIBLE);
                subTitleView.setText(getResources().getString(R.string.buy_order_seven_days_automatically_handle_apply_for));
                break;
            // Status 4 shows the subtitle but keeps the text it already had, so a caller who wants
            // specific text sets it with setSubTitle.
            case 4:
                addSucceededStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_refund_amount_succeed));
                subTitleView.setVisibility(VISIBLE);
                break;
            // Status 3 hides the subtitle, and withdrawStatus 3 would block the click in any case.
            case 3:
                addRejectedStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_refund_amount_failed));
                subTitleView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Four-step track for refunds that include returning goods. Unlike showRefundStatus, order is
     * dereferenced without a check, so callers must pass a non-null order. A null withdraw returns
     * with nothing changed. Statuses outside 1 to 5 update only withdrawStatus.
     */
    public void showRefundProgress(int goodsStatus, Order order) {
        Order.WithDraw withDraw = order.getWithdraw();
        if (withDraw == null) {
            return;
        }
        // Set before the switch as in showRefundStatus. Here too, status 1 makes subtitle taps
        // reach onItemClick.
        withdrawStatus = withDraw.getStatus();
        switch (withdrawStatus) {
            // Status 2 uses the same pending track as status 1 below. Only the title and the
            // subtitle text and color differ.
            case 2:
                addPendingStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_waiting_for_buyer_return_goods_title));
                subTitleView.setVisibility(VISIBLE);
                SpannableString title = new SpannableString(getResources().getString(R.string.buy_order_return_goods_in_fifteen));
                // The span runs from 0 to the string's length, so the whole subtitle is drawn in
                // red.
                title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red_7d7d)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subTitleView.setText(title);
                break;
            // Status 4 shows every step of the received track with its own memo date, and it keeps
            // the existing subtitle text.
            case 4:
                addReceivedStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_seller_has_been_receiving_goods));
                subTitleView.setVisibility(VISIBLE);
                break;
            // Status 5 hides the subtitle. Its track marks the first three steps with status 0 and
            // the last with status 1.
            case 5:
                addSucceededWithReturnStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_has_been_confirm_to_refund));
                subTitleView.setVisibility(GONE);
                break;
            // Status 3 hides the subtitle and uses the track whose last two steps carry status 2
            // and red text.
            case 3:
                addRejectedWithGoodsStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_refund_amount_and_goods_failed));
                subTitleView.setVisibility(View.GONE);
                break;
            // Status 1 shares the pending track with status 2 but colors only the end of its
            // subtitle.
            case 1:
                addPendingStatus(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_waiting_for_seller_handle_apply_for));
                subTitleView.setVisibility(View.VISIBLE);
                SpannableString title2 = new SpannableString(getResources().getString(R.string.buy_order_seven_days_handle_apply_for));
                // Only the last four characters turn blue. For a 20-character string the span
                // covers 16 to 20. The resource must have at least four characters, because a
                // negative start makes setSpan throw.
                title2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_dark_blue_6b95)), title2.length() - 4, title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subTitleView.setText(title2);
                break;
        }
    }

    /**
     * 等待商家处理（申请售后）
     */
    private void addWaitingSellerStatus(Context context, Order order) {
        // Cleared first so that repeated show calls replace the steps instead of appending to
        // them. Each of the seven add* helpers starts this way.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // The screen width less both edge margins, split into three. For example, 1080 px and a 45
        // px margin give (1080 - 90) / 3 = 330 px per step; integer division drops any remainder.
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 3;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        // A single LayoutParams object is shared by all three steps. Changing it for one step
        // would change the width of every step.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        // The first step hides its left connector and the last hides its right one (197), so lines
        // appear only between steps.
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        // Every level is checked before use: order, then memo, then the timestamp.
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                // A time of zero or less leaves the step without a date, so a missing request time
                // shows no date instead of a formatted epoch.
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_order_handled_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        // The connector from step 2 to step 3 is gray on both sides; the matching left line is set
        // at 199.
        singleStatusView2.setRightLineColor(R.color.common_gray_a9a9);
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView3.setLayoutParams(layoutParams);
        singleStatusView3.setShowRightLine(GONE);
        // The first two steps get status 0 and this last one gets status 1. That is the only
        // difference in state between them shown here.
        singleStatusView3.setStatus(1);
        singleStatusView3.setLeftLineColor(R.color.common_gray_a9a9);
        statusLayout.addView(singleStatusView3);
    }

    /**
     * 待处理
     */
    private void addPendingStatus(Context context, Order order) {
        // The same clearing as above, needed because this track has four steps and would otherwise
        // stack on the old ones.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // Divided by four instead of three. With the same 1080 px and 45 px margin, 990 / 4 gives
        // 247 px, and the lost half pixel per step stays as spare space that centering spreads.
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 4;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        // Again one LayoutParams for all four steps.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        // From step 2 onward, the connectors on this track are gray: step 2's right line, both of
        // step 3's lines, and step 4's left line.
        singleStatusView2.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long approveTime = memo.getWithdraw_approved_time();
                long requestTime = memo.getWithdraw_request_time();
                // The approved time is preferred. Without it, the step falls back to the request
                // time, so step 2 can show the same date as step 1.
                if (approveTime > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(approveTime), "yyyy-MM-dd"));
                } else if (requestTime > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(requestTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods_for_seller));
        singleStatusView3.setLayoutParams(layoutParams);
        // Steps 3 and 4 get status 1 and carry no date, unlike the first two steps.
        singleStatusView3.setStatus(1);
        singleStatusView3.setRightLineColor(R.color.common_gray_a9a9);
        singleStatusView3.setLeftLineColor(R.color.common_gray_a9a9);
        statusLayout.addView(singleStatusView3);
        SingleStatusView singleStatusView4 = new SingleStatusView(context);
        singleStatusView4.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView4.setLayoutParams(layoutParams);
        singleStatusView4.setShowRightLine(GONE);
        singleStatusView4.setStatus(1);
        singleStatusView4.setLeftLineColor(R.color.common_gray_a9a9);
        statusLayout.addView(singleStatusView4);
    }

    /**
     * 已收货
     */
    private void addReceivedStatus(Context context, Order order) {
        // All four steps on this track get status 0, and no connector color is set.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // The same four-way split as addPendingStatus.
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 4;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Unlike addPendingStatus, there is no fallback to the request time here. A
                // missing approved time leaves step 2 undated.
                long approveTime = memo.getWithdraw_approved_time();
                if (approveTime > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(approveTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods_for_seller));
        singleStatusView3.setLayoutParams(layoutParams);
        singleStatusView3.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Step 3 takes its date from withdraw_time; zero or less leaves it blank.
                long buyerReturnTime = memo.getWithdraw_time();
                if (buyerReturnTime > 0) {
                    singleStatusView3.setStatusTime(DateUtils.formatTimestamp(String.valueOf(buyerReturnTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView3);
        SingleStatusView singleStatusView4 = new SingleStatusView(context);
        singleStatusView4.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView4.setLayoutParams(layoutParams);
        singleStatusView4.setShowRightLine(GONE);
        singleStatusView4.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // The last step is dated from received_withdraw_time, so each of the four steps
                // reads a different memo field.
                long receiveTime = memo.getReceived_withdraw_time();
                if (receiveTime > 0) {
                    singleStatusView4.setStatusTime(DateUtils.formatTimestamp(String.valueOf(receiveTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView4);
    }

    /**
     * 审核通过
     */
    private void addSucceededStatus(Context context, Order order) {
        // The three-step track with all steps at status 0 and no connector color set.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 3;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_order_handled_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Step 2 reads the request time, the same field as step 1, so both steps show the
                // same date when it is set.
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView3.setLayoutParams(layoutParams);
        singleStatusView3.setShowRightLine(GONE);
        singleStatusView3.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // The final step takes the approved time, which may be later than the request
                // dates above.
                long time = memo.getWithdraw_approved_time();
                if (time > 0) {
                    singleStatusView3.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView3);
    }

    /**
     * 已拒绝
     */
    private void addRejectedStatus(Context context, Order order) {
        // The three-step track where the final step carries status 2 and red text.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 3;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_order_handled_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        // Only step 2's right line and step 3's left line are gray.
        singleStatusView2.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView3.setLayoutParams(layoutParams);
        singleStatusView3.setShowRightLine(GONE);
        // Status 2 with red status text marks this last step apart from the status 0 steps before
        // it.
        singleStatusView3.setStatus(2);
        singleStatusView3.setLeftLineColor(R.color.common_gray_a9a9);
        singleStatusView3.setStatusTextColor(R.color.common_red_7d7d);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Dated from the rejected time, not from the request or approved time.
                long time = memo.getWithdraw_rejected_time();
                if (time > 0) {
                    singleStatusView3.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView3);
    }

    /**
     * 已拒绝（退款退货）
     */
    private void addRejectedWithGoodsStatus(Context context, Order order) {
        // The four-step track where steps 3 and 4 both carry status 2 and red text.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 4;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        singleStatusView2.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long rejectedTime = memo.getWithdraw_rejected_time();
                long requestTime = memo.getWithdraw_request_time();
                // The rejected time is preferred, falling back to the request time. If both are
                // set, step 2 shows the same date as steps 3 and 4.
                if (rejectedTime > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(rejectedTime), "yyyy-MM-dd"));
                } else if (requestTime > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(requestTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods_for_seller));
        singleStatusView3.setLayoutParams(layoutParams);
        // From here to the end of the row the steps carry status 2 with red text, and the
        // connectors from step 2 onward are gray.
        singleStatusView3.setStatus(2);
        singleStatusView3.setRightLineColor(R.color.common_gray_a9a9);
        singleStatusView3.setLeftLineColor(R.color.common_gray_a9a9);
        singleStatusView3.setStatusTextColor(R.color.common_red_7d7d);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long rejectedTime = memo.getWithdraw_rejected_time();
                if (rejectedTime > 0) {
                    singleStatusView3.setStatusTime(DateUtils.formatTimestamp(String.valueOf(rejectedTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView3);
        SingleStatusView singleStatusView4 = new SingleStatusView(context);
        singleStatusView4.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView4.setLayoutParams(layoutParams);
        singleStatusView4.setShowRightLine(GONE);
        singleStatusView4.setStatus(2);
        singleStatusView4.setLeftLineColor(R.color.common_gray_a9a9);
        singleStatusView4.setStatusTextColor(R.color.common_red_7d7d);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Step 4 repeats step 3's rejected time, so both rejected steps show one date.
                long rejectedTime = memo.getWithdraw_rejected_time();
                if (rejectedTime > 0) {
                    singleStatusView4.setStatusTime(DateUtils.formatTimestamp(String.valueOf(rejectedTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView4);
    }

    /**
     * 审核成功并且寄回
     */
    private void addSucceededWithReturnStatus(Context context, Order order) {
        // The four-step track where the first three steps carry status 0 and the last carries
        // status 1.
        statusLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int singleStatusWidth = (displayMetrics.widthPixels - padding * 2) / 4;
        SingleStatusView singleStatusView1 = new SingleStatusView(context);
        singleStatusView1.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleStatusWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        singleStatusView1.setLayoutParams(layoutParams);
        singleStatusView1.setShowLeftLine(GONE);
        singleStatusView1.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                long time = memo.getWithdraw_request_time();
                if (time > 0) {
                    singleStatusView1.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView1);
        SingleStatusView singleStatusView2 = new SingleStatusView(context);
        singleStatusView2.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle_by_seller));
        singleStatusView2.setLayoutParams(layoutParams);
        singleStatusView2.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Only the approved time is used for step 2, with no fallback.
                long time = memo.getWithdraw_approved_time();
                if (time > 0) {
                    singleStatusView2.setStatusTime(DateUtils.formatTimestamp(String.valueOf(time), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView2);
        SingleStatusView singleStatusView3 = new SingleStatusView(context);
        singleStatusView3.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods_for_seller));
        singleStatusView3.setLayoutParams(layoutParams);
        singleStatusView3.setStatus(0);
        // Gray is set only on step 3's right line and step 4's left line, the connector into the
        // final step.
        singleStatusView3.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Step 3 is dated from withdraw_time when that time is positive.
                long returnTime = memo.getWithdraw_time();
                if (returnTime > 0) {
                    singleStatusView3.setStatusTime(DateUtils.formatTimestamp(String.valueOf(returnTime), "yyyy-MM-dd"));
                }
            }
        }
        statusLayout.addView(singleStatusView3);
        SingleStatusView singleStatusView4 = new SingleStatusView(context);
        singleStatusView4.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        singleStatusView4.setLayoutParams(layoutParams);
        singleStatusView4.setShowRightLine(GONE);
        // The final step gets status 1 and no date, so this track ends on a step that carries no
        // time.
        singleStatusView4.setStatus(1);
        singleStatusView4.setLeftLineColor(R.color.common_gray_a9a9);
        statusLayout.addView(singleStatusView4);
    }
}
