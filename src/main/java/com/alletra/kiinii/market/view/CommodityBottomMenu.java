/*
 * Builds the bottom action bar of a commodity screen from a layout, with chat, wishlist, shopping
 * and add-to-cart controls plus a cart count badge. initAttrs inflates the layout, finds the
 * views, positions the badge and routes each control's clicks to onClick. onClick maps each
 * control to a numeric action code and passes it on through onItemClick. setShoppingCartCount and
 * getShoppingCartCount write and read the badge text.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.RadioButtonView;

public class CommodityBottomMenu extends BLinearLayout implements View.OnClickListener {
    private TextView shoppingCartCountView;
    private RadioButtonView chatButton;
    private RadioButtonView wishlistButton;
    private RadioButtonView shoppingButton;
    private TextView addShoppingButton; //加入购物车按钮

    public CommodityBottomMenu(Context context) {
        super(context);
    }

    public CommodityBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_market_commodity_bottom_menu);
        addShoppingButton = (TextView) findView(R.id.tv_market_commodity_add_shopping);
        shoppingCartCountView = (TextView) findView(R.id.tv_market_shopping_cart_count);
        chatButton = (RadioButtonView) findView(R.id.rdbtn_market_commodity_chat);
        wishlistButton = (RadioButtonView) findView(R.id.rdbtn_market_commodity_wishlist);
        shoppingButton = (RadioButtonView) findView(R.id.rdbtn_market_commodity_shopping);
        int screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;
        // The badge's right margin is one twenty-fifth of the screen width with integer division;
        // for example, 1080 px gives 1080 / 5 / 5 = 43 px.
        int cartRightMargin = screenWidth / 5 / 5;
        // The cast requires the badge's parent in the inflated layout to be a RelativeLayout,
        // otherwise it throws ClassCastException; setMargins then edits the params object the view
        // already holds.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shoppingCartCountView.getLayoutParams();
        params.setMargins(0, DensityUtil.dp2px(context, 4.0F), cartRightMargin, 0);
        addShoppingButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        shoppingButton.setOnClickListener(this);
        wishlistButton.setOnClickListener(this);
    }

    /**
     * Parses the badge text, so it throws NumberFormatException when the text is empty or not
     * numeric; a hidden badge keeps its last text, so after setShoppingCartCount(0) this still
     * returns the earlier number.
     */
    public int getShoppingCartCount() {
        return Integer.parseInt(shoppingCartCountView.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        // Action codes passed on: add to cart 9, chat 6, wishlist 10, shopping 11. A view whose id
        // matches none of these sends nothing.
        int id = v.getId();
        if (id == addShoppingButton.getId()) {
            onItemClick(v, 9);
        } else if (id == chatButton.getId()) {
            onItemClick(v, 6);
        } else if (id == wishlistButton.getId()) {
            onItemClick(v, 10);
        } else if (id == shoppingButton.getId()) {
            onItemClick(v, 11);
        }
    }

    /**
     * Zero or a negative count hides the badge without clearing its text; any positive count shows
     * it, so 3 displays "3".
     */
    public void setShoppingCartCount(int count) {
        if (count <= 0) {
            shoppingCartCountView.setVisibility(GONE);
        } else {
            shoppingCartCountView.setVisibility(VISIBLE);
            shoppingCartCountView.setText(String.valueOf(count));
        }
    }
}
