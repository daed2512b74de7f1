/*
 * Renders a refund progress header for an Order: a centred title, an optional subtitle and a
 * horizontal row of SingleStatusView steps. Callers pass an order to setStatus, or to
 * setStatusWithNeedGoods when goods are returned. Each setter reads the withdraw status, records
 * it in refundStatus, rebuilds the step row through one of the add...Steps helpers, and sets the
 * title and subtitle for that status. Every helper empties the row first and gives each step an
 * equal share of the screen width minus both edge margins. Step dates come from the order's memo
 * timestamps, and only positive ones are used. The recorded status later decides whether a tap on
 * the subtitle reaches onItemClick.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/**
 * Vertical header whose three children are added once in initAttrs in a fixed order: title,
 * subtitle, then the step row. The status setters never add or remove these children. They only
 * change the children's text and visibility and replace the contents of the step row.
 */
public class ShopRefundedStatusView extends BLinearLayout implements View.OnClickListener {

    /**
     * Captured once in initAttrs. Its widthPixels is the basis for every step width, so steps are
     * sized from the screen width and not from this view's measured width.
     */
    private DisplayMetrics displayMetrics;
    private TextView titleView;
    /**
     * Holds the step views. Each add...Steps helper empties it before adding its own steps, so
     * only one sequence is ever shown at a time.
     */
    private LinearLayout statusContainer;
    /**
     * Last withdraw status seen by either setter, recorded even when the switch takes no branch.
     * onClick reads it. It starts at 0, so taps do nothing until a setter has run with a non-null
     * withdraw.
     */
    private int refundStatus;
    /**
     * Clickable line under the title. Its view id is generated in initAttrs, so onClick can tell
     * it apart by id.
     */
    private TextView subTitleView;

    public ShopRefundedStatusView(Context context) {
        super(context);
    }

    public ShopRefundedStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopRefundedStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the fixed child hierarchy. The fields it assigns are dereferenced by every other
     * method here, so it must have run before setStatus, setStatusWithNeedGoods, setSubTitle or
     * onClick is used.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_white);

        // 30dp in pixels, used both as the top and bottom padding of this view and as the gap
        // above the step row.
        int edge = DensityUtil.dp2px(context, 30F);
        setPadding(0, edge, 0, edge);
        displayMetrics = ScreenUtils.getDisplayMetrics(context);

        // Two screen-edge sizes: the normal margin insets the subtitle, and the larger one is
        // applied to the subtitle's layout params below.
        int marginEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int moreMarginEdge = getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);

        titleView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, false);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLayoutParams);
        // The title spans the full width and centres its text horizontally, so a long status title
        // wraps centred.
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView);

        subTitleView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the subtitle one edge margin below the title, inset by that margin on both sides.
        subTitleLayoutParams.setMargins(marginEdge, marginEdge, marginEdge, 0);
        subTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        subTitleView.setLayoutParams(subTitleLayoutParams);

        // onClick matches the tapped view against this generated id, so the subtitle needs an id
        // before its listener is attached.
        subTitleView.setId(ViewUtils.generateViewId());
        addView(subTitleView);

        statusContainer = new LinearLayout(context);
        subTitleLayoutParams.setMargins(marginEdge, moreMarginEdge, marginEdge, 0);
        LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The step row spans the full width and sits 30dp below the subtitle. Its children are
        // centred as a group, so the unused width is split between both sides: the two edge
        // margins plus any remainder from the integer width division.
        statusLayoutParams.setMargins(0, edge, 0, 0);
        statusContainer.setLayoutParams(statusLayoutParams);
        statusContainer.setOrientation(LinearLayout.HORIZONTAL);
        statusContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(statusContainer);

        // Runs last, after subTitleView has been created and given its id.
        initClickListener();


    }

    /**
     * Only the subtitle is given this listener, so the title and the step views never reach
     * onClick through this class.
     */
    private void initClickListener() {
        subTitleView.setOnClickListener(this);
    }


    /**
     * 等待买家退货
     */
    private void addWaitingBuyerReturnSteps(Context context, Order order) {
        // Four-step sequence used for statuses 1 and 2 of setStatusWithNeedGoods. The first two
        // steps get status 0 and carry dates, and the last two get status 1 with no date.
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        // Four equal shares, truncated by integer division. On a 1080px screen with a 45px margin:
        // (1080 - 90) / 4 = 247px per step, which leaves 2px over.
        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 4;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        // This one LayoutParams instance is set on all four steps, so a later change to it would
        // resize every step together.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        // The first step hides its left line and the last step hides its right line, so connectors
        // appear only between neighbouring steps.
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // A date is shown only for a positive timestamp. A null memo or a zero time leaves
                // the step undated. The value is handed to DateUtils.formatTimestamp as a string
                // with the day-level pattern yyyy-MM-dd.
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        secondView.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Prefers the approval time and falls back to the request time, so this step still
                // shows a date before an approval time exists.
                if (memo.getWithdraw_approved_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_approved_time()), "yyyy-MM-dd"));
                } else if (memo.getWithdraw_request_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods));
        thirdView.setLayoutParams(param);
        // The two later steps take status 1 and carry no date. Their connector lines use the same
        // gray a9a9 colour as the second step's right line.
        thirdView.setStatus(1);
        thirdView.setRightLineColor(R.color.common_gray_a9a9);
        thirdView.setLeftLineColor(R.color.common_gray_a9a9);
        statusContainer.addView(thirdView);


        SingleStatusView fourthView = new SingleStatusView(context);
        fourthView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        fourthView.setLayoutParams(param);
        fourthView.setShowRightLine(View.GONE);
        fourthView.setStatus(1);
        fourthView.setLeftLineColor(R.color.common_gray_a9a9);
        statusContainer.addView(fourthView);


    }

    /**
     * 卖家已确认退款
     */
    private void addConfirmRefundSteps(Context context, Order order) {
        // Used for status 5 of setStatusWithNeedGoods. The first three steps take status 0 and are
        // dated by the request, approval and withdraw times. Only the last step is at status 1.
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 4;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Unlike the waiting-return sequence, there is no fallback to the request time
                // here. With no positive approval time the step stays undated.
                if (memo.getWithdraw_approved_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_approved_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods));
        thirdView.setLayoutParams(param);
        thirdView.setStatus(0);
        thirdView.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // The third step's date comes from getWithdraw_time. Besides this helper, only
                // addReceivingGoodsSteps reads that field.
                if (memo.getWithdraw_time() > 0) {
                    thirdView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(thirdView);


        SingleStatusView fourthView = new SingleStatusView(context);
        fourthView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        fourthView.setLayoutParams(param);
        fourthView.setShowRightLine(View.GONE);
        fourthView.setStatus(1);
        fourthView.setLeftLineColor(R.color.common_gray_a9a9);
        // The result step has no date in this sequence. Only its left connector is coloured gray.
        statusContainer.addView(fourthView);

    }


    /**
     * 拒绝申请
     */
    private void addApplyRejectedSteps(Context context, Order order) {
        // Three-step sequence for status 3 of setStatus. The result step gets status 2 and red
        // text, and is dated by the rejection time.
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        // Three shares instead of four. With the same 1080px screen and 45px margin, (1080 - 90) /
        // 3 = 330px each and nothing is left over.
        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 3;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        secondView.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // The handling step is dated by the request time here, not by an approval or
                // rejection time.
                if (memo.getWithdraw_request_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        thirdView.setLayoutParams(param);
        thirdView.setShowRightLine(View.GONE);
        thirdView.setStatus(2);
        thirdView.setLeftLineColor(R.color.common_gray_a9a9);
        // Red text on the rejected result. addGoodsRejectedSteps applies the same colour to both
        // of its status-2 steps.
        thirdView.setStatusTextColor(R.color.common_red_7d7d);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_rejected_time() > 0) {
                    thirdView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_rejected_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(thirdView);

    }

    @Override
    public void onClick(View v) {

        // Clicks act only when the last recorded withdraw status is 1, where the subtitle is
        // shown. Every other status ignores the click.
        if (v.getId() == subTitleView.getId()) {
            // refundStatus holds whichever setter ran last. Status 1 from setStatus shows the
            // plain subtitle text and status 1 from setStatusWithNeedGoods shows the partly
            // coloured text, and both let the tap through to onItemClick.
            if (refundStatus == 1) {
                onItemClick(v, 60);
            }
        }
    }


    /**
     * 设置状态
     *
     */
    public void setStatus(Order order) {
        // Entry point for orders without a goods return. A null order or a null withdraw returns
        // early, leaving the view and refundStatus unchanged.
        if (order == null) {
            return;
        }
        Order.WithDraw withDraw = order.getWithdraw();
        if (withDraw == null) {
            return;
        }
        int status = withDraw.getStatus();
        // Recorded before the switch. An unhandled status, such as 2 or 5 here, still changes what
        // onClick sees, while the title, subtitle and steps keep their previous contents.
        refundStatus = status;
        switch (status) {
            case 1:
                addWaitingSellerSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_waiting_for_seller_handle_apply_for));

                subTitleView.setVisibility(View.VISIBLE);
                // Status 1 is the only status in this setter for which onClick forwards subtitle
                // taps.
                subTitleView.setText(getResources().getString(R.string.buy_order_seven_days_automatically_handle_apply_for));
                break;
            case 3:
                addApplyRejectedSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_refund_amount_failed));
                // A rejected application hides the subtitle entirely, so taps on it cannot occur.
                subTitleView.setVisibility(View.GONE);
                break;
            case 4:
                addRefundSucceededSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_refund_amount_succeed));
                // Status 4 makes the subtitle visible without setting its text. It shows whatever
                // an earlier setter call or setSubTitle left there, or nothing if no text was ever
                // set.
                subTitleView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 设置状态
     */
    public void setStatusWithNeedGoods(Order order) {
        // Same flow as setStatus for orders where goods are returned, covering statuses 1 to 5. A
        // null order or withdraw returns before anything changes.
        if (order == null) {
            return;
        }
        Order.WithDraw withDraw = order.getWithdraw();
        if (withDraw == null) {
            return;
        }
        int status = withDraw.getStatus();
        refundStatus = status;
        switch (status) {
            case 1:
                addWaitingBuyerReturnSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_waiting_for_seller_handle_apply_for));

                subTitleView.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(getResources().getString(R.string.buy_order_seven_days_handle_apply_for));
                // Colours the last four characters of the localized text. For a 20-character
                // string the span covers indices 16 to 20. The string must be at least four
                // characters long, or the start index would be negative.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_dark_blue_6b95)), spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subTitleView.setText(spannableString);
                break;
            case 2:
                // Statuses 1 and 2 share the same step sequence and differ only in their title and
                // subtitle.
                addWaitingBuyerReturnSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_waiting_for_buyer_return_goods_title_for_seller));

                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(getResources().getString(R.string.buy_order_return_goods_in_fifteen_for_seller));
                break;
            case 3:
                // Status 3 builds the four-step rejected sequence and hides the subtitle, as the
                // rejected case in setStatus does.
                addGoodsRejectedSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_refund_amount_and_goods_failed_for_seller));
                subTitleView.setVisibility(View.GONE);
                break;
            case 4:
                addReceivingGoodsSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_seller_has_been_receiving_goods_for_seller));
                // As in setStatus, status 4 shows the subtitle with whatever text it already held.
                subTitleView.setVisibility(View.VISIBLE);
                break;
            case 5:
                addConfirmRefundSteps(getContext(), order);
                titleView.setText(getResources().getString(R.string.buy_order_has_been_confirm_to_refund_for_seller));
                subTitleView.setVisibility(View.VISIBLE);
                // Status 5 reuses status 2's subtitle string but builds the confirmed-refund steps
                // instead of the waiting-return steps.
                subTitleView.setText(getResources().getString(R.string.buy_order_return_goods_in_fifteen_for_seller));
                break;
            default:
                break;
        }
    }

    /**
     * 卖家已收到退货
     */
    private void addReceivingGoodsSteps(Context context, Order order) {
        // Used for status 4 of setStatusWithNeedGoods. All four steps take status 0 and none sets
        // custom line colours. Each step is dated from its own memo field.
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 4;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_approved_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_approved_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods));
        thirdView.setLayoutParams(param);
        thirdView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // Same withdraw time that addConfirmRefundSteps shows on its third step.
                if (memo.getWithdraw_time() > 0) {
                    thirdView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(thirdView);


        SingleStatusView fourthView = new SingleStatusView(context);
        fourthView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        fourthView.setLayoutParams(param);
        fourthView.setShowRightLine(View.GONE);
        fourthView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // The last step's date comes from getReceived_withdraw_time, which is read only in
                // this sequence.
                if (memo.getReceived_withdraw_time() > 0) {
                    fourthView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getReceived_withdraw_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(fourthView);


    }

    /**
     * 买家要求退款，待卖家处理步骤
     */
    private void addWaitingSellerSteps(Context context, Order order) {
        // Three-step sequence for status 1 of setStatus. Only the first step carries a date, and
        // the result step is at status 1.
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 3;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        // The second step's gray right line pairs with the result step's gray left line, so the
        // connector between them is gray on both halves.
        secondView.setRightLineColor(R.color.common_gray_a9a9);
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        thirdView.setLayoutParams(param);
        thirdView.setShowRightLine(View.GONE);
        thirdView.setStatus(1);
        thirdView.setLeftLineColor(R.color.common_gray_a9a9);
        statusContainer.addView(thirdView);

    }

    /**
     * Four-step sequence for status 3 of setStatusWithNeedGoods. The return-goods step and the
     * result step both get status 2 and red text, and both are dated by the rejection time.
     */
    private void addGoodsRejectedSteps(Context context, Order order) {
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 4;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        secondView.setRightLineColor(R.color.common_gray_a9a9);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                // The rejection time takes precedence over the request time for the handling step.
                // With neither one positive, the step is undated.
                if (memo.getWithdraw_rejected_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_rejected_time()), "yyyy-MM-dd"));
                } else if (memo.getWithdraw_request_time() > 0) {
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_return_goods));
        thirdView.setLayoutParams(param);
        thirdView.setStatus(2);
        thirdView.setRightLineColor(R.color.common_gray_a9a9);
        thirdView.setLeftLineColor(R.color.common_gray_a9a9);
        // Red text matches the result step below, so both status-2 steps read the same.
        thirdView.setStatusTextColor(R.color.common_red_7d7d);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_rejected_time() > 0) {
                    thirdView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_rejected_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(thirdView);


        SingleStatusView fourthView = new SingleStatusView(context);
        fourthView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        fourthView.setLayoutParams(param);
        fourthView.setShowRightLine(View.GONE);
        fourthView.setStatus(2);
        fourthView.setLeftLineColor(R.color.common_gray_a9a9);
        fourthView.setStatusTextColor(R.color.common_red_7d7d);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_rejected_time() > 0) {
                    fourthView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_rejected_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(fourthView);


    }

    /**
     * 设置其他提示
     */
    public void setSubTitle(String subTitle) {
        // Replaces only the text and leaves visibility alone, so nothing appears while a rejected
        // status keeps the subtitle gone. A null argument is passed through
        // StringUtils.nullToEmpty first.
        subTitleView.setText(StringUtils.nullToEmpty(subTitle));
    }


    /**
     * 退款成功
     */
    private void addRefundSucceededSteps(Context context, Order order) {
        // Three-step sequence for status 4 of setStatus. All steps are at status 0 and none sets
        // custom line colours.
        statusContainer.removeAllViews();

        int paddingEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        int singleWidth = (displayMetrics.widthPixels - paddingEdge * 2) / 3;

        SingleStatusView firstView = new SingleStatusView(context);
        firstView.setStatusText(getResources().getString(R.string.buy_order_refund_status_buyer_apply_for));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstView.setLayoutParams(param);
        firstView.setShowLeftLine(View.GONE);
        firstView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    firstView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(firstView);


        SingleStatusView secondView = new SingleStatusView(context);
        secondView.setStatusText(getResources().getString(R.string.buy_order_refund_status_waiting_for_handle));
        secondView.setLayoutParams(param);
        secondView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_request_time() > 0) {
                    // The handling step is dated by the request time, while the result step below
                    // uses the approval time.
                    secondView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_request_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(secondView);


        SingleStatusView thirdView = new SingleStatusView(context);
        thirdView.setStatusText(getResources().getString(R.string.buy_order_refund_status_apply_for_result));
        thirdView.setLayoutParams(param);
        thirdView.setShowRightLine(View.GONE);
        thirdView.setStatus(0);
        if (order != null) {
            Order.Memo memo = order.getMemo();
            if (memo != null) {
                if (memo.getWithdraw_approved_time() > 0) {
                    thirdView.setStatusTime(DateUtils.formatTimestamp(String.valueOf(memo.getWithdraw_approved_time()), "yyyy-MM-dd"));
                }
            }
        }
        statusContainer.addView(thirdView);


    }
}
