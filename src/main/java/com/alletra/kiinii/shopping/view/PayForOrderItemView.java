/*
 * Builds one order block: a goods list with the seller's name and avatar, a shipping-method row, a
 * message box and a PayForOrderSummaryView with the totals. setData(ShoppingCart) keeps the cart,
 * sums its items into the cart's own total count and price, and fills the summary. Later edits to
 * the message box are written into that same cart object. setExpressMode decides whether the
 * shipping row responds to taps, which are reported through onItemClick with code 50, and
 * setExpressMethod sets the text shown on the right of that row.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Seller;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

public class PayForOrderItemView extends BLinearLayout implements View.OnClickListener, TextWatcher {

    private static final String TAG = PayForOrderItemView.class.getSimpleName();
    private OrderGoods goodsView;
    private RelativeLayout expressRow;
    private TextView expressMethodView;
    private ImageView arrowView;
    private EditText messageView;
    private PayForOrderSummaryView summaryView;
    /**
     * Set only by setData and read by afterTextChanged. It stays null until then, so message edits
     * made earlier are not stored anywhere.
     */
    private ShoppingCart cart;
    private TextView transportLabelView;

    public PayForOrderItemView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        goodsView = new OrderGoods(context);
        LayoutParams goodsViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        goodsView.setLayoutParams(goodsViewParams);
        addView(goodsView);
        // divide line
        addView(ViewFactory.createDividerLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), 0, 0));
        // express row
        expressRow = new RelativeLayout(context);
        // The generated id is what onClick compares against; without it the row's taps would not
        // be recognised.
        expressRow.setId(ViewUtils.generateViewId());
        LayoutParams expressRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        expressRow.setLayoutParams(expressRowParams);
        expressRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(expressRow);
        // divide line
        addView(ViewFactory.createDividerLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), 0, 0));

        // express title text
        transportLabelView = new TextView(context);
        RelativeLayout.LayoutParams expressTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expressTitleParams.setMargins(margin, margin, 0, margin);
        transportLabelView.setText(getResources().getString(R.string.buy_express_transport_method));
        transportLabelView.setTextColor(getResources().getColor(R.color.common_black));
        transportLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        transportLabelView.setLayoutParams(expressTitleParams);
        expressRow.addView(transportLabelView);

        // This right-aligned, vertically centred group holds the method text and the arrow, and
        // sits opposite the label on the left of the same row.
        LinearLayout expressMethodRow = new LinearLayout(context);
        RelativeLayout.LayoutParams expressMethodRowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expressMethodRowParams.setMargins(0, 0, margin, 0);
        expressMethodRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        expressMethodRowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        expressMethodRow.setLayoutParams(expressMethodRowParams);
        expressMethodRow.setOrientation(HORIZONTAL);
        expressMethodRow.setGravity(Gravity.CENTER_VERTICAL);
        expressRow.addView(expressMethodRow);

        // express method text
        expressMethodView = new TextView(context);
        expressMethodView.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        expressMethodView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        expressMethodView.setId(ViewUtils.generateViewId());
        expressMethodRow.addView(expressMethodView);
        // goto next page arrow
        arrowView = new ImageView(context);
        arrowView.setId(ViewUtils.generateViewId());
        arrowView.setImageResource(R.mipmap.ic_to_down_arrow_gray);
        arrowView.setId(ViewUtils.generateViewId());
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.setMargins(margin, 0, 0, 0);
        arrowView.setLayoutParams(arrowParams);
        expressMethodRow.addView(arrowView);

        // Making the row focusable in touch mode lets the row itself hold focus, not only the
        // EditText inside it.
        LinearLayout messageRow = new LinearLayout(context);
        LayoutParams messageRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageRow.setLayoutParams(messageRowParams);
        messageRow.setOrientation(VERTICAL);
        messageRow.setFocusable(true);
        messageRow.setFocusableInTouchMode(true);
        addView(messageRow);

        TextView tvLeaveMsg = new TextView(context);
        LayoutParams leaveMsgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        leaveMsgParams.setMargins(margin, margin, 0, 0);
        tvLeaveMsg.setLayoutParams(leaveMsgParams);
        tvLeaveMsg.setText(getResources().getString(R.string.buy_message_board));
        tvLeaveMsg.setTextColor(getResources().getColor(R.color.common_black));
        tvLeaveMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageRow.addView(tvLeaveMsg);
        messageView = new EditText(context);
        messageView.setBackgroundResource(R.color.common_gray_efef);
        LayoutParams msgBoardParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.shopping_message_board_height));
        msgBoardParams.setMargins(margin, margin / 2, margin, margin);
        messageView.setLayoutParams(msgBoardParams);
        int px10 = DensityUtil.dp2px(context, 10.0F);
        messageView.setPadding(px10, px10, px10, px10);
        messageView.setHintTextColor(getResources().getColor(R.color.common_gray_a9a9));
        messageView.setHint(getResources().getString(R.string.buy_message_board_hint_text));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        messageView.setTextColor(getResources().getColor(R.color.common_black));
        // Input is capped at 1024 characters; LengthFilter cuts longer typed or pasted text down
        // to that length.
        messageView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        messageView.setGravity(Gravity.START);
        // Registers this view as the watcher, so afterTextChanged copies each edit into the cart.
        messageView.addTextChangedListener(this);
        messageRow.addView(messageView);
        addView(ViewFactory.createDividerLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), 0, 0));
        summaryView = new PayForOrderSummaryView(context);
        addView(summaryView);
        bindListeners();
    }

    private void bindListeners() {
        expressRow.setOnClickListener(this);
    }

    /**
     * Trimmed the same way as the value stored into the cart, so both give the same text for the
     * same input.
     */
    public String getMessage() {
        return messageView.getText().toString().trim();
    }

    /**
     * Acts only while the transport label is visible, which is after setExpressMode(1); in the
     * seller-pays mode the label is INVISIBLE and taps are ignored. It passes this whole item
     * view, not the tapped row, with code 50.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == expressRow.getId()) {
            if (transportLabelView.getVisibility() == VISIBLE) {
                onItemClick(this, 50);
            }
        }
    }

    /**
     * 设置商品数据
     *
     * @param cart 购物车中的所有商品
     */
    public void setData(ShoppingCart cart) {
        // A null cart is logged and ignored, so the previous cart reference and the current
        // display stay as they were.
        if (cart == null) {
            Log.e(TAG, "ShoppingCart object is null");
            return;
        }
        this.cart = cart;
        Seller seller = cart.getSeller();
        if (seller != null) {
            goodsView.setUserName(seller.getUsername());
            goodsView.loadSellerAvatar(seller.getId(), seller.getAvatar());
        }
        // The cart's totals are zeroed before summing. With a null or empty item list, the cart
        // ends with count 0 and price 0, while the goods list and the summary keep what they
        // showed before.
        double total_price = 0.0d;
        cart.setTotal_price(total_price);
        int total_count = 0;
        cart.setTotal_count(total_count);
        List<ShoppingCart.Item> items = cart.getItems();
        if (!CollectionUtils.isEmptyList(items)) {
            goodsView.setGoods(items);
            // Example: items priced 10.0 × 2 and 5.5 × 1 give a count of 3 and a goods total of
            // 25.5. With an express price of 8.0, the cart total and the pay total become 33.5,
            // while the goods-total line still shows 25.5.
            for (int i = 0; i < items.size(); i++) {
                ShoppingCart.Item item = items.get(i);
                total_count += item.getAmount();
                total_price += item.getProduct_price() * item.getAmount();
            }
            summaryView.setGoodsTotalPrice(total_price);
            // 在原商品价格的基础上附加上运费
            total_price += cart.getExpress_price();
            cart.setTotal_count(total_count);
            cart.setTotal_price(total_price);
            summaryView.setGoodsCount(total_count);
            summaryView.setPayTotalPrice(total_price);
            summaryView.setExpressPrice(cart.getExpress_price());
        }
    }

    public void setExpressMethod(String method) {
        expressMethodView.setText(method);
    }

    /**
     * 设置快递费支付方式
     *
     * @param type 1 时可选择运输方式，其他值时运费由卖家支付
     */
    public void setExpressMode(int type) {
        if (type == 1) {
            arrowView.setVisibility(VISIBLE);
            transportLabelView.setVisibility(VISIBLE);
            expressMethodView.setText(getContext().getString(R.string.common_please_check_item));
        } else {
            arrowView.setVisibility(GONE);
            transportLabelView.setVisibility(INVISIBLE);
            expressMethodView.setText(getContext().getString(R.string.buy_express_fee_pay_for_by_seller));
        }
    }

    /**
     * These two callbacks are required by TextWatcher but do nothing; only afterTextChanged has
     * work to do.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Does nothing until setData has supplied a cart. It reads the EditText's current text
        // rather than s, and trims it the same way getMessage does.
        if (cart != null)
            cart.setMessage(messageView.getText().toString().trim());
    }
}
