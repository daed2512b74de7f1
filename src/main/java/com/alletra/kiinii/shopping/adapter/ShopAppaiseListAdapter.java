/*
 * Shows order appraisals as inflated rows: a rating icon and text, the creation time, and the
 * title and cover photo of the first item in the appraised order. getViewHolder inflates the row
 * layout, or wraps the footer view for the footer type. onBindViewHolder maps the rating to an
 * icon and fills the rest from the appraisal and its order. The only constructor passes null
 * context, recycler view and list to the base adapter, so row views take their context from the
 * parent or the item view.
 */
package com.alletra.kiinii.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

/**评价列表
 */

public class ShopAppaiseListAdapter extends SgkRecycleAdapter<OrderAppraise> {


    /**
     * Protected, so only subclasses or classes in this package can create it. Every base-adapter
     * argument is null.
     */
    protected ShopAppaiseListAdapter(){
        super(null,null,null);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        AppaiseItemHolder holder = null;
        if (viewType==TYPE_ITEM) {
            // Inflating with a null root ignores the layout's own root params, so RecyclerView
            // params are set right after.
            View view = View.inflate(parent.getContext(), R.layout.item_shopping_appraise_list, null);
            int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            // A top margin of the shared divider height leaves a gap above each row, which serves
            // as the divider between rows.
            params.setMargins(0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0);
            view.setLayoutParams(params);
            holder = new AppaiseItemHolder(view);
        } else if (viewType==TYPE_FOOTER){
            holder = new AppaiseItemHolder(getFooterView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==TYPE_ITEM){
            OrderAppraise data = getData(position);
            AppaiseItemHolder itemHolder = (AppaiseItemHolder) holder;
            // A rating of -15, 0 or 15 picks the bad, normal or nice icon. Any other value matches
            // no case and leaves the icon and content text as the recycled row had them.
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
                    // text rather than an empty line. For example, content "  " gets the default.
                    if (StringUtils.isBlank(data.getContent())){
                        itemHolder.typeIcon.setImageResource(R.mipmap.ic_appraise_default);
                        itemHolder.contentText.setText(itemHolder.itemView.getContext().getString(R.string.buy_appraise_default_nice));
                    } else {
                        itemHolder.typeIcon.setImageResource(R.mipmap.ic_appraise_nice_checked);
                        itemHolder.contentText.setText(StringUtils.nullToEmpty(data.getContent()));
                    }
                    break;
            }
            // The time is set on every bind, whatever the rating.
            itemHolder.timeText.setText(DateUtils.formatTimestampSafe(data.getCreated_at()));
            Order order = data.getOrder();
            // If the order is null or has no usable first item, the goods name and image are left
            // untouched.
            if (order!=null){
                List<Order.Item> items = order.getItems();
                if (!CollectionUtils.isEmptyList(items)){
                    // Only the first order item is shown, even when the order holds several.
                    Order.Item item = items.get(0);
                    if (item!=null&& item.getCreation()!=null){
                        itemHolder.goodsNameText.setText(StringUtils.nullToEmpty(item.getCreation().getTitle()));
                        GlideUtils.loadCenterCrop(itemHolder.itemView.getContext(), ImageApi.getPhotoUrl(item.getCreation().getCover_photo()),itemHolder.goodsImage);
                    }
                }
            }
        }
    }

    /**
     * Looks up the five row views by id once, so binds don't search the view tree. The footer
     * holder runs the same lookups against the footer view.
     */
    private static class AppaiseItemHolder extends SgkViewHolder {
        ImageView typeIcon;
        TextView timeText;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView contentText;
        public AppaiseItemHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_appraise_type);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_appraise_goods);
            contentText = (TextView) itemView.findViewById(R.id.tv_appraise_content);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_appraise_goods_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_appraise_time);
        }

    }
}
