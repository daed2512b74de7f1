/*
 * Shows one seller's part of an order: the seller's avatar and name, an order status, an
 * extra-info area, a chat icon and a list of goods rows. initAttrs inflates
 * view_shopping_order_cart_item and caches the child views, and the setters then fill them, with
 * setGoods rebuilding the goods list from ShoppingCart.Item data. Taps on the chat icon go to
 * onItemClick with code 6.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 单个商家店铺
 */
public class OrderGoods extends BLinearLayout implements View.OnClickListener {
    private LinearLayout goodsContainer;
    private RoundedImageView sellerAvatar;
    private TextView userName;
    private RelativeLayout extraInfoLayout;
    private ImageView chatIcon;
    private TextView orderStatus;

    public OrderGoods(Context context) {
        super(context);
    }

    private void bindListeners() {
        chatIcon.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before the findView lookups, and the lookups before bindListeners,
        // or chatIcon would still be null when its listener is set.
        inflateLayout(R.layout.view_shopping_order_cart_item);

        goodsContainer = (LinearLayout) findView(R.id.ll_shopping_cart_goods);
        sellerAvatar = (RoundedImageView) findView(R.id.img_shopping_seller_avatar);
        userName = (TextView) findView(R.id.tv_shopping_cart_user_name);
        extraInfoLayout = (RelativeLayout) findView(R.id.rl_extra_info);
        chatIcon = (ImageView) findView(R.id.img_message_chat);
        orderStatus = (TextView) findView(R.id.tv_order_status);

        bindListeners();
    }

    /**
     * 加载卖家头像
     */
    public void loadSellerAvatar(String userId, int avatarVersion) {
        // The avatar URL is built from the user id and the avatar version.
        String avatarUrl = ImageApi.getAvatarUrl(userId, avatarVersion);
        GlideUtils.loadCrossFade(getContext(), avatarUrl, sellerAvatar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == chatIcon.getId()) {
            onItemClick(v, 6);
        }
    }

    /**
     * 设置额外信息布局的可见性
     *
     * @param visibility 取值 {@link View#VISIBLE} 显示, {@link View#GONE} 隐藏
     */
    public void setExtraInfo(int visibility) {
        // The value goes straight to setVisibility, so INVISIBLE is accepted too and keeps the
        // area's space while hiding it.
        extraInfoLayout.setVisibility(visibility);
    }

    /**
     * 显示订单商品列表
     */
    public void setGoods(List<ShoppingCart.Item> items) {
        // Old rows are cleared first so a repeated call replaces the list instead of appending;
        // when the list fails CollectionUtils.isNotEmptyList the container simply stays empty.
        goodsContainer.removeAllViews();

        if (CollectionUtils.isNotEmptyList(items)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int top = getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height);
            // Every row is given this same params object, so each gets the same top gap of
            // common_listview_divider_height.
            params.setMargins(0, top, 0, 0);

            for (int i = 0; i < items.size(); i++) {
                ShoppingCart.Item item = items.get(i);
                // Null entries are skipped, so three items with a null in the middle produce two
                // rows.
                if (item != null) {
                    ShoppingGoodsItem goods = new ShoppingGoodsItem(getContext());
                    goods.setLayoutParams(params);
                    goods.setPreview(item.getProduct_creation_cover_photo_suid());
                    // The price is shown as String.valueOf of the product price, with no currency
                    // formatting here.
                    goods.setPrice(String.valueOf(item.getProduct_price()));
                    goods.setGoodsName(item.getProduct_creation_title());
                    goods.setCount(item.getAmount());
                    goods.setGoodsId(item.getProduct_creation_id());
                    // The selection checkbox and count controls of each ShoppingGoodsItem are
                    // hidden with GONE in this order display.
                    goods.setCheckedBoxVisible(GONE);
                    goods.setGoodsCountVisible(GONE);

                    goodsContainer.addView(goods);
                }
            }
        }
    }

    /**
     * 设置订单订单状态
     */
    public void setOrderStatus(String status) {
        // A null status becomes an empty string, so the label is cleared rather than keeping
        // earlier text.
        orderStatus.setText(StringUtils.nullToEmpty(status));
    }

    /**
     * 设置卖家昵称
     */
    public void setUserName(String name) {
        userName.setText(StringUtils.nullToEmpty(name));
    }
}
