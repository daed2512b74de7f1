/*
 * Lists the appraisals a shop received, one inflated row each. A row holds the rating icon and
 * text, the creation time, the first ordered item's shortened title and its price, and the
 * appraising owner's name and avatar. getViewHolder builds the row or footer holder by view type,
 * using the context given to the constructor. onBindViewHolder fills the row, clearing the goods
 * and price text first so a recycled row does not keep an earlier order's values.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.model.Owner;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

/** 评价记录列表
 */

public class ShopAppraiseListAdapter extends SgkRecycleAdapter<OrderAppraise> {


    public ShopAppraiseListAdapter(Context context, RecyclerView recyclerView, List<OrderAppraise> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        AppraiseShopHolder holder = null;
        if (viewType==TYPE_ITEM) {
            // The row layout is inflated with the adapter's own context rather than the parent's.
            View view = View.inflate(getContext(), R.layout.item_shopping_shop_appraise_list, null);
            int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            // A top margin of the divider height separates consecutive rows.
            params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0);
            view.setLayoutParams(params);
            holder = new AppraiseShopHolder(view);
        } else if (viewType==TYPE_FOOTER){
            holder = new AppraiseShopHolder(getFooterView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==TYPE_ITEM){
            OrderAppraise data = getData(position);
            AppraiseShopHolder itemHolder = (AppraiseShopHolder) holder;
            // Ratings -15, 0 and 15 choose the bad, normal and nice icons. Other values leave the
            // icon and text from the row's last bind.
            switch (data.getRating()){
                case -15:
                    itemHolder.typeIcon.setImageResource(R.mipmap.ic_appraise_bad_checked);
                    itemHolder.contentText.setText(StringUtils.nullToEmpty(data.getContent()));
                    break;
                case 0:
                    itemHolder.typeIcon.setImageResource(R.mipmap.ic_appraise_normal_checked);
                    itemHolder.contentText.setText(StringUtils.nullToEmpty(data.getContent()));
                    break;
                case 15:
                    // A nice rating with blank content shows the default icon and a stock praise
                    // text.
                    if (StringUtils.isBlank(data.getContent())){
                        itemHolder.typeIcon.setImageResource(R.mipmap.ic_appraise_default);
                        itemHolder.contentText.setText(getContext().getString(R.string.buy_appraise_default_nice));
                    } else {
                        itemHolder.typeIcon.setImageResource(R.mipmap.ic_appraise_nice_checked);
                        itemHolder.contentText.setText(StringUtils.nullToEmpty(data.getContent()));
                    }
                    break;
            }
            itemHolder.timeText.setText(DateUtils.formatTimestampSafe(data.getCreated_at()));
            Order order = data.getOrder();
            // Both texts are cleared before the order checks, so a row with no order or no usable
            // first item shows them empty.
            itemHolder.goodsText.setText("");
            itemHolder.priceText.setText("");
            if (order!=null){
                List<Order.Item> items = order.getItems();
                if (!CollectionUtils.isEmptyList(items)){
                    // Only the first order item is used. A null item or creation leaves goods text
                    // and price empty.
                    Order.Item item = items.get(0);
                    if (item!=null&& item.getCreation()!=null){
                        // Titles longer than 14 characters become their first 14 characters plus
                        // "...". For example, a 20-character title becomes 17 characters. The
                        // shortened title is written back into the model, and a later bind
                        // shortens the 17-character title again to the same string.
                        if (!TextUtils.isEmpty(item.getCreation().getTitle())&&item.getCreation().getTitle().length()>14){
                            item.getCreation().setTitle(item.getCreation().getTitle().substring(0,14).concat("..."));
                        }
                        // The title, possibly shortened, is placed into a format string resource.
                        itemHolder.goodsText.setText(String.format(getContext().getString(R.string.buy_shop_appraise_goods_name_fmt),item.getCreation().getTitle()));
                        // The price is turned into text with String.valueOf before it goes into
                        // the currency format.
                        itemHolder.priceText.setText(String.format(getContext().getString(R.string.common_rmb_price_str),String.valueOf(item.getPrice())));
                    }
                }
            }
            // The owner's username fills goodsNameText and the owner's avatar fills goodsImage. A
            // null owner leaves both as the recycled row had them.
            Owner owner = data.getOwner();
            if (owner!=null){
                itemHolder.goodsNameText.setText(StringUtils.nullToEmpty(owner.getUsername()));
                // The avatar URL is built from both the owner id and the avatar value.
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(owner.getId(),owner.getAvatar()),itemHolder.goodsImage);
            }
        }
    }

    /**
     * Caches the seven row views found by id. For the footer holder the same lookups run against
     * the footer view.
     */
    private static class AppraiseShopHolder extends SgkViewHolder {
        ImageView typeIcon;
        TextView timeText;
        RoundedImageView goodsImage;
        TextView goodsNameText;
        TextView contentText;
        TextView priceText;
        TextView goodsText;
        public AppraiseShopHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_appraise_type);
            goodsImage = (RoundedImageView) itemView.findViewById(R.id.img_appraise_goods);
            goodsText = (TextView) itemView.findViewById(R.id.tv_appraise_goods);
            priceText = (TextView) itemView.findViewById(R.id.tv_appraise_price);
            contentText = (TextView) itemView.findViewById(R.id.tv_appraise_content);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_appraise_goods_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_appraise_time);
        }

    }

}
