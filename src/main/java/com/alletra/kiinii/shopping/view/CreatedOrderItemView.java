/*
 * Renders one order as a vertical card: a goods block with seller and status text, a count and
 * total row, an express block, an optional buyer message, the buyer and order details, and a bar
 * with up to two action buttons. The caller fills it through the setters and calls updateStatus,
 * which stores the status code, picks the status text and decides which buttons show and with
 * which labels. Clicks on the goods block, the express block and both buttons all end in
 * onItemClick with an integer tag. For the buttons that tag is chosen from the stored status, so
 * the labels set by updateButtons and the tags sent by dispatchButtonClick have to agree. Every
 * child view is created in initAttrs, and every setter uses those views, so initAttrs has to have
 * run before any setter is called.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建订单的视图项目<br/>
 * 创建订单的布局如下:
 * <ol>
 * <li>{@link OrderGoods}: 需要购买的商品信息</li>
 * </ol>
 */
public class CreatedOrderItemView extends BLinearLayout implements OnClickListener {
    /**
     * Log tag; only setGoods uses it, when it is handed an empty list.
     */
    private static final String TAG = CreatedOrderItemView.class.getSimpleName();

    /**
     * Top block that shows the seller name, the avatar, the status text and the goods rows. Its
     * own clicks are passed to onItemClick with whatever tag it reports.
     */
    private OrderGoods goodsView;
    private TextView goodsCountText;
    private TextView totalPriceText;
    /**
     * Express block. updateStatus hides it on every call, so a caller that wants it shown must
     * call setExpressVisible after updateStatus, not before.
     */
    private OrderExpressView expressView;

    /**
     * Divider above the message text. setMessage always gives it the same visibility as
     * messageText.
     */
    private View messageDivider;
    private TextView messageText;

    private TextView buyerNameText;
    private TextView buyerAddressText;
    private TextView orderTimeText;
    private TextView serialNumText;

    /**
     * Divider above the button bar. Every branch of updateButtons gives it the same visibility as
     * buttonLayout.
     */
    private View buttonDivider;
    private LinearLayout buttonLayout;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Last code passed to updateStatus; onClick reads it to pick a button's tag. It is 0 until
     * updateStatus runs, so a click before that is handled as status 0.
     */
    private int status;

    /**
     * {@inheritDoc}
     *
     * @param context
     */
    public CreatedOrderItemView(Context context) {
        super(context);
    }

    /**
     * 根据状态和索引派遣点击事件的函数
     * 
     * @param v
     * @param i 0: 左按钮, 其它: 右按钮
     * @param status 订单状态
     */
    private void dispatchButtonClick(View v, int i, int status) {
        // The tag sent to onItemClick depends on both the button and the status. Each pair must
        // stay in step with the label that updateButtons gives that button for the same status, or
        // a button would trigger an action that differs from its text. On the right button,
        // statuses with no case send nothing; on the left, they send the view-status tag.
        if (i == 0) {
            // Left tags by status: 0 gives 51, 1 gives 54, 2 or 3 gives 56, and 100, 103 and
            // anything else give 57. For example, status 1 labels the left button with the refund
            // text, and a click sends 54.
            switch (status) {
                case 0:
                    onItemClick(v, 51);
                    break;
                case 1:
                    onItemClick(v, 54);
                    break;
                case 2:
                case 3:
                    onItemClick(v, 56);
                    break;
                case 100:
                case 103:
                    onItemClick(v, 57);
                    break;
                default:
                    onItemClick(v, 57);
                    break;
            }
        } else {
            // Right tags by status: 0 gives 52 (go to pay), 2 gives 55 (receiving), 3 gives 53
            // (appraise) and 100 gives 58 (cancel application). Status 1 and 103 hide the right
            // button in updateButtons, so they have no case here.
            switch (status) {
                case 0:
                    onItemClick(v, 52);
                    break;
                case 2:
                    onItemClick(v, 55);
                    break;
                case 3:
                    onItemClick(v, 53);
                    break;
                case 100:
                    onItemClick(v, 58);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wires the three click sources and is called last in initAttrs, because goodsView and both
     * buttons must already exist. The goods block passes its own tag through unchanged. Both
     * buttons go to onClick, which turns them into tags that depend on the status.
     */
    private void setListeners() {
        goodsView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int tag, int position, Object data) {
                onItemClick(v, tag);
            }
        });
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * 根据订单状态更新底部按钮
     * 
     * @param status 订单状态
     * @param order 订单
     */
    private void updateButtons(int status, Order order) {
        // Each listed case sets the visibility of the bar, the divider and the buttons it uses, so
        // a later call with another status overwrites what an earlier call showed. For example,
        // status 2 shows both buttons (refund or return on the left, receiving on the right), and
        // a later status 1 hides the right one again. The 1000–1003 cases only hide the bar, which
        // hides both buttons with it.
        switch (status) {
            case 0:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(getContext().getString(R.string.buy_btn_cancel_order));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(getContext().getString(R.string.buy_btn_go_to_pay));
                break;

            case 1:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(getContext().getString(R.string.buy_btn_refund));
                rightButton.setVisibility(View.GONE);
                break;
            case 2:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(getContext().getString(R.string.buy_btn_refund_or_return));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(getContext().getString(R.string.buy_btn_receiving));
                break;
            case 3:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(getContext().getString(R.string.buy_btn_appraise));
                break;
            case 100:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(getContext().getString(R.string.buy_btn_cancel_apply_for));
                break;
            case 103:
                buttonLayout.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
                rightButton.setVisibility(View.GONE);
                break;
            case 1000:
            case 1001:
            case 1002:
            case 1003:
                buttonDivider.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                break;
            // An unlisted status hides the bar first. The bar reopens with a single view-status
            // button on the left only when the order has a withdraw record whose status is 2, 3 or
            // 5. A null order, a null withdraw or any other withdraw status leaves the bar hidden.
            // A left click in this state sends 57 through the default branch of
            // dispatchButtonClick.
            default:
                buttonDivider.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                // 判断是不是已经申请了退款
                if (null != order) {
                    Order.WithDraw withdraw = order.getWithdraw();
                    if (null != withdraw) {
                        switch (withdraw.getStatus()) {
                            case 3:
                                buttonLayout.setVisibility(View.VISIBLE);
                                buttonDivider.setVisibility(View.VISIBLE);
                                leftButton.setVisibility(View.VISIBLE);
                                leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
                                rightButton.setVisibility(View.GONE);
                                break;
                            case 2:
                            case 5:
                                buttonLayout.setVisibility(View.VISIBLE);
                                buttonDivider.setVisibility(View.VISIBLE);
                                leftButton.setVisibility(View.VISIBLE);
                                leftButton.setText(getContext().getString(R.string.buy_btn_view_status));
                                rightButton.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 订单的状态文字
     * 
     * @param text
     */
    private void setOrderTextStatus(String text) {
        // The status text is written into the goods block, because the card has no separate view
        // for it.
        goodsView.setOrderStatus(text);
    }

    /**
     * Builds the whole card, top to bottom: goods block, bold divider, count and total row,
     * express block, message divider and text, bold divider, info column, button divider and
     * button bar. The order of the addView calls is the order on screen, so moving a call moves
     * that row. Listeners are attached at the end, once every view they reference exists.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        int bgColor = R.color.common_white;
        setBackgroundResource(bgColor);
        Resources res = getResources();
        // Screen-edge margin, reused for the side margins, for padding and, halved, for the gaps
        // between info lines.
        int margin = res.getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // 置顶部的卖家信息
        goodsView = new OrderGoods(context);
        LayoutParams goodsViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        goodsView.setLayoutParams(goodsViewParams);
        goodsView.setExtraInfo(View.VISIBLE);
        addView(goodsView);
        // 在订单信息之间的分割线
        int boldLineHeight = res.getDimensionPixelSize(R.dimen.common_divide_bold_line_width);
        addView(ViewFactory.createDividerLineWithMargin(context, boldLineHeight, 0, 0));
        // 布局: 商品数量 + 总金额
        RelativeLayout countPriceLayout = new RelativeLayout(context);
        // Fixed-height row of 46dp, converted to pixels. It holds the goods count on the left and
        // the total on the right.
        LayoutParams countPriceLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 46f));
        countPriceLayoutParams.setMargins(margin, 0, margin, 0);
        countPriceLayout.setLayoutParams(countPriceLayoutParams);
        addView(countPriceLayout);
        // 商品数量
        goodsCountText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        RelativeLayout.LayoutParams goodsCountTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Both texts are centred vertically. Only the total gets ALIGN_PARENT_RIGHT, so the count
        // stays at the left edge by RelativeLayout's default placement.
        goodsCountTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        goodsCountText.setLayoutParams(goodsCountTextParams);
        countPriceLayout.addView(goodsCountText);
        // 总金额
        totalPriceText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        RelativeLayout.LayoutParams totalPriceTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        totalPriceTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        totalPriceTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        totalPriceText.setLayoutParams(totalPriceTextParams);
        countPriceLayout.addView(totalPriceText);
        // 快递信息
        expressView = new OrderExpressView(context);
        expressView.setExpressExtraInfoColor(R.color.common_gray_4a4a);
        LayoutParams expressViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        expressView.setLayoutParams(expressViewParams);
        // Whatever tag the express block reports, the card forwards a fixed 59, so every click
        // inside that block means the same action.
        expressView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int tag, int position, Object data) {
                onItemClick(v, 59);
            }
        });
        addView(expressView);
        // 在“留言板”上面的分割线
        messageDivider = ViewFactory.createDividerLineWithMargin(context, boldLineHeight, 0, 0);
        addView(messageDivider);
        // 留言板
        messageText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        // Placeholder label; setMessage either replaces it with the formatted message or hides the
        // view.
        messageText.setText(res.getString(R.string.buy_message_board));
        LayoutParams messageTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        messageText.setPadding(margin, margin, margin, margin);
        messageText.setLayoutParams(messageTextParams);
        messageText.setGravity(Gravity.CENTER_VERTICAL);
        addView(messageText);
        // 在“留言板”下面的分割线
        addView(ViewFactory.createDividerLineWithMargin(context, boldLineHeight, 0, 0));
        // 买家信息/下单时间/订单编号
        LinearLayout infoLayout = new LinearLayout(context);
        LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        infoLayoutParams.setMargins(margin, margin, margin, margin);
        infoLayout.setOrientation(VERTICAL);
        infoLayout.setLayoutParams(infoLayoutParams);
        addView(infoLayout);
        // 买家名称
        buyerNameText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams buyerNameTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        buyerNameText.setLayoutParams(buyerNameTextParams);
        // Shows the raw format pattern until setBuyerName replaces it with the formatted name.
        buyerNameText.setText(res.getString(R.string.buy_order_receiver_format));
        infoLayout.addView(buyerNameText);
        // 买家地址
        buyerAddressText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams buyerAddressTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Half the margin is used as the gap above each info line. Integer division applies, so a
        // 15px margin gives a 7px gap.
        buyerAddressTextParams.setMargins(0, margin / 2, 0, 0);
        buyerAddressText.setLayoutParams(buyerAddressTextParams);
        infoLayout.addView(buyerAddressText);
        // 下单时间
        orderTimeText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LayoutParams orderTimeTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        orderTimeTextParams.setMargins(0, margin / 2, 0, 0);
        orderTimeText.setLayoutParams(orderTimeTextParams);
        infoLayout.addView(orderTimeText);
        // 订单编号
        serialNumText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LayoutParams serialNumTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        serialNumTextParams.setMargins(0, margin / 2, 0, 0);
        serialNumText.setLayoutParams(serialNumTextParams);
        infoLayout.addView(serialNumText);
        // 在“订单编号”和“下单时间”下面的分割线
        buttonDivider = ViewFactory.createDividerLineWithMargin(context, boldLineHeight, 0, 0);
        addView(buttonDivider);
        // 底部按钮布局
        buttonLayout = new LinearLayout(context);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(margin, margin, margin, margin);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        // Right gravity packs the visible buttons against the right edge. When only one button is
        // visible, it sits at the right edge whichever one it is.
        buttonLayout.setGravity(Gravity.RIGHT);
        addView(buttonLayout);
        // 左按钮
        leftButton = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        LayoutParams leftButtonParams = new LayoutParams(
                res.getDimensionPixelSize(R.dimen.shopping_status_button_width),
                res.getDimensionPixelSize(R.dimen.shopping_status_button_height));
        leftButton.setLayoutParams(leftButtonParams);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setBackgroundResource(R.drawable.btn_order_gray);
        buttonLayout.addView(leftButton);
        // 右按钮
        rightButton = ViewFactory.createTextView(context, R.color.common_white, 14, true);
        LayoutParams rightButtonParams = new LayoutParams(
                res.getDimensionPixelSize(R.dimen.shopping_status_button_width),
                res.getDimensionPixelSize(R.dimen.shopping_status_button_height));
        int leftMargin = res.getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // Only the right button gets a left margin, which spaces the pair. It reads the same
        // dimension as margin.
        rightButtonParams.setMargins(leftMargin, 0, 0, 0);
        rightButton.setLayoutParams(rightButtonParams);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setBackgroundResource(R.drawable.btn_order_green);
        buttonLayout.addView(rightButton);
        setListeners();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and it tells them apart by view id. Any other id is
        // ignored. The status used is the one from the most recent updateStatus call.
        int id = v.getId();
        if (id == leftButton.getId()) {
            dispatchButtonClick(v, 0, status);
        } else if (id == rightButton.getId()) {
            dispatchButtonClick(v, 1, status);
        }
    }

    /**
     * 设置是否显示信息
     * 
     * @param show
     */
    public void setExpressShowDetail(boolean show) {
        // Shows or hides the extra info and the update time together. The visibility of the whole
        // express block is separate and is set by setExpressVisible.
        expressView.setExpressExtraInfoVisible(show);
        expressView.setExpressUpdateTimeVisible(show);
    }

    /**
     * 设置卖家信息
     * 
     * @param shopName 卖家名称
     * @param userId 卖家用户ID
     * @param avatarVersion 卖家头像版本
     */
    public void setShopInfo(String shopName, String userId, int avatarVersion) {
        goodsView.setUserName(shopName);
        goodsView.loadSellerAvatar(userId, avatarVersion);
    }

    /**
     * 设置买家地址
     * 
     * @param buyerAddress
     */
    public void setBuyerAddress(String buyerAddress) {
        buyerAddressText.setText(String.format(getResources().getString(
                R.string.buy_order_receiver_address_format), buyerAddress));
    }

    /**
     * 设置买家名称
     * 
     * @param buyerName
     */
    public void setBuyerName(String buyerName) {
        buyerNameText.setText(String.format(getResources().getString(
                R.string.buy_order_receiver_format), buyerName));
    }

    /**
     * 设置快递公司
     * 
     * @param company
     */
    public void setExpressCompany(String company) {
        expressView.setExpressCompany(StringUtils.nullToEmpty(company));
    }

    /**
     * 设置快递的额外信息
     * 
     * @param info
     */
    public void setExpressExtraInfo(String info) {
        // Unlike the other express setters, a null here returns early and leaves the previous
        // extra info in place. Non-null text is trimmed before it is passed on.
        if (null == info) {
            return;
        }
        expressView.setExpressExtraInfo(info.trim());
    }

    /**
     * 设置快递的序列号
     * 
     * @param serialNum
     */
    public void setExpressSerialNum(String serialNum) {
        expressView.setExpressSerialNum(StringUtils.nullToEmpty(serialNum));
    }

    /**
     * 设置快递的更新时间
     * 
     * @param updateTime
     */
    public void setExpressUpdateTime(String updateTime) {
        expressView.setExpressUpdateTime(StringUtils.nullToEmpty(updateTime));
    }

    /**
     * 设置快递是否可见
     * 
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
     */
    public void setExpressVisible(int visibility) {
        // Takes a View visibility constant as is. updateStatus sets GONE on each call, so to show
        // the block, call this after updateStatus.
        expressView.setVisibility(visibility);
    }

    /**
     * 设置商品
     * 
     * @param goodsApiList
     */
    public void setGoods(List<Order.Item> goodsApiList) {
        // Converts each order item into the cart item type that goodsView renders. Null entries
        // are skipped. An item whose creation is null is still added, with only the price and
        // amount set. For example, [A, null, B] gives two rows. An empty list is logged and the
        // method returns, so the goods shown earlier stay on screen.
        if (CollectionUtils.isEmptyList(goodsApiList)) {
            Log.e(TAG, "setGoods()# list is empty");
            return;
        }
        List<ShoppingCart.Item> goodsList = new ArrayList<ShoppingCart.Item>();
        for (int i = 0; i < goodsApiList.size(); i++) {
            Order.Item apiGoods = goodsApiList.get(i);
            if (null == apiGoods) {
                continue;
            }
            ShoppingCart.Item goods = new ShoppingCart.Item();
            goods.setProduct_price(apiGoods.getPrice());
            goods.setAmount(apiGoods.getAmount());
            Order.Creation orderProduct = apiGoods.getCreation();
            if (null != orderProduct) {
                goods.setProduct_creation_title(orderProduct.getTitle());
                goods.setProduct_creation_cover_photo_suid(orderProduct.getCover_photo());
                goods.setProduct_creation_id(orderProduct.getId());
            }
            goodsList.add(goods);
        }
        goodsView.setGoods(goodsList);
    }

    /**
     * 设置付款的商品数量
     * 
     * @param count 商品数量
     */
    public void setGoodsCount(int count) {
        // The count comes from the argument only; it is not computed from the list given to
        // setGoods.
        goodsCountText.setText(String.format(getResources().getString(
                R.string.buy_order_goods_count_format), count));
    }

    /**
     * 设置留言板
     * 
     * @param message
     */
    public void setMessage(String message) {
        // A blank message hides the divider above it and the text, and leaves the bold divider
        // below in place. Otherwise both are shown and the message is inserted into the format
        // resource.
        if (StringUtils.isBlank(message)) {
            messageDivider.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        } else {
            messageDivider.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(String.format(getResources().getString(
                    R.string.buy_message_board_fmt), message));
        }
    }

    /**
     * 设置订单的流水号
     * 
     * @param orderSerialNum
     */
    public void setOrderSerialNum(String orderSerialNum) {
        serialNumText.setText(String.format(getResources().getString(
                R.string.buy_order_trade_serial_num_format), orderSerialNum));
    }

    /**
     * 设置订单的下单时间
     * 
     * @param orderTradeTime
     */
    public void setOrderTime(String orderTradeTime) {
        orderTimeText.setText(String.format(getResources().getString(
                R.string.buy_order_trade_time_format), orderTradeTime));
    }

    /**
     * 更新状态
     * 
     * @param status 状态码
     * @param order 订单
     */
    public void updateStatus(int status, Order order) {
        // Stores the status before anything else, so that onClick dispatches from the same code
        // the buttons were labelled for. It then sets the buttons, hides the express block and
        // picks the status text. Codes 0–3, 100, 103 and 1000–1003 each have a fixed text.
        this.status = status;
        updateButtons(status, order);
        setExpressVisible(View.GONE);
        switch (status) {
            case 0:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_created));
                break;
            case 1:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_pay_for));
                break;
            case 2:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_shipment));
                break;
            case 3:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_receiving));
                break;
            case 100:
                setOrderTextStatus(getContext().getString(R.string.buy_order_in_refunding));
                break;
            case 103:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_refunded));
                break;
            case 1000:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_appraise));
                break;
            case 1001:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_finished_default));
                break;
            case 1002:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_close));
                break;
            case 1003:
                setOrderTextStatus(getContext().getString(R.string.buy_order_has_been_cancel));
                break;
            // For an unlisted code, the text follows the withdraw status: 2, 5 and 3 each have a
            // text, the same three values for which updateButtons shows the view-status button.
            // With a null order, a null withdraw or any other withdraw status, setOrderTextStatus
            // is not called, so the previous status text stays.
            default:
                // 根据退款状态显示: 同意退款, 已经驳回, 确认退款
                if (null != order) {
                    Order.WithDraw withdraw = order.getWithdraw();
                    if (null != withdraw) {
                        switch (withdraw.getStatus()) {
                            case 2:
                                setOrderTextStatus(getContext().getString(
                                        R.string.buy_order_agree_to_refund));
                                break;
                            case 5:
                                setOrderTextStatus(getContext().getString(
                                        R.string.buy_order_has_been_confirm_to_refund));
                                break;
                            case 3:
                                setOrderTextStatus(getContext().getString(
                                        R.string.buy_order_has_been_reject_to_refund));
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置付款的总价
     * 
     * @param totalPrice 总价
     * @param expressFee 邮费
     * @param expressPaymentMethod 是不是需要传递邮费
     */
    public void setTotalPrice(double totalPrice, double expressFee, int expressPaymentMethod) {
        // Payment method 0 shows the total and the express fee; any other value shows the total
        // only. Amounts go through String.valueOf(double), so 12.5 and 10 appear as "12.5" and
        // "10.0" and are not rounded to two decimals.
        if (expressPaymentMethod == 0) {
            totalPriceText.setText(String.format(getContext()
                    .getString(R.string.buy_order_goods_total_price_and_express_fee_format),
                    String.valueOf(totalPrice), String.valueOf(expressFee)));
        } else {
            totalPriceText.setText(String.format(getContext()
                    .getString(R.string.buy_order_goods_total_price_format),
                    String.valueOf(totalPrice)));
        }
    }
}
