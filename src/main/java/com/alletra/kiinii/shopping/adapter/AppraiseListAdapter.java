/*
 * Binds a list of order appraisals into rows showing a rating icon, the appraisal text, its
 * creation time, and the first ordered item's name and cover image. getViewHolder inflates a row
 * with a divider-height top margin for items, or wraps the shared footer view. onBindViewHolder
 * fills item rows from the OrderAppraise at that position and loads the cover through Glide from
 * the photo URL that ImageApi builds.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.OrderAppraise;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class AppraiseListAdapter extends SgkRecycleAdapter<OrderAppraise>{

    public AppraiseListAdapter(Context context, RecyclerView recyclerView, List<OrderAppraise> list) {
        super(context, recyclerView, list);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Only item and footer types get a holder; any other view type returns null.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            View v = View.inflate(getContext(), R.layout.item_shopping_appraise_list, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin equal to the divider height leaves a gap above each row that acts as
            // the separator.
            lp.setMargins(0,getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height),0,0);
            v.setLayoutParams(lp);
            holder = new AppraiseViewHolder(v);
        }else if(viewType == TYPE_FOOTER){
            holder = new AppraiseViewHolder(getFooterView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_ITEM){
            OrderAppraise orderAppraise = getData(position);
            AppraiseViewHolder appraiseViewHolder = (AppraiseViewHolder) holder;
            // Only ratings 15, 0 and -15 set the icon and text. For 15, blank content shows a
            // default icon and a stock text instead of an empty line; for example, content of "  "
            // gives the default pair. Any other rating changes neither view, so a recycled row
            // keeps what it showed before.
            switch (orderAppraise.getRating()){
                case 15:
                    if(StringUtils.isBlank(orderAppraise.getContent())){
                        appraiseViewHolder.typeImage.setImageResource(R.mipmap.ic_appraise_default);
                        appraiseViewHolder.contentText.setText(getContext().getString(R.string.buy_appraise_default_nice));

                    }else{
                        appraiseViewHolder.typeImage.setImageResource(R.mipmap.ic_appraise_nice_checked);
                        appraiseViewHolder.contentText.setText(StringUtils.nullToEmpty(orderAppraise.getContent()));
                    }
                    break;
                case 0:
                    appraiseViewHolder.typeImage.setImageResource(R.mipmap.ic_appraise_normal_checked);
                    appraiseViewHolder.contentText.setText(StringUtils.nullToEmpty(orderAppraise.getContent()));

                    break;
                case -15:
                    appraiseViewHolder.typeImage.setImageResource(R.mipmap.ic_appraise_bad_checked);
                    appraiseViewHolder.contentText.setText(StringUtils.nullToEmpty(orderAppraise.getContent()));

                    break;
            }

            appraiseViewHolder.timeText.setText(DateUtils.formatTimestampSafe(orderAppraise.getCreated_at()));

            Order order = orderAppraise.getOrder();

            // Goods name and image come from the first order item only. With no order, no items,
            // or no creation, these views are left empty.
            appraiseViewHolder.goodsNameText.setText("");
            // Resetting both views first matters because holders are recycled. Without it, a row
            // whose order has no usable first item would show the previous row's goods.
            appraiseViewHolder.goodsImage.setImageDrawable(null);
            if(order != null){
                List<Order.Item> items = order.getItems();
                if(CollectionUtils.isEmptyList(items) == false){
                    // Items after the first are ignored. A null first item, or one without a
                    // creation, leaves the cleared views.
                    Order.Item item = items.get(0);

                    if(item != null && item.getCreation() != null){
                        appraiseViewHolder.goodsNameText.setText(StringUtils.nullToEmpty(item.getCreation().getTitle()));
                        GlideUtils.loadCenterCrop(getContext(),
                                        ImageApi.getPhotoUrl(item.getCreation().getCover_photo()),appraiseViewHolder.goodsImage);
                    }
                }
            }

        }
    }


    private static class AppraiseViewHolder extends SgkRecycleAdapter.SgkViewHolder{
        public ImageView typeImage,goodsImage;
        public TextView contentText,goodsNameText,timeText;

        public AppraiseViewHolder(View itemView) {
            super(itemView);
            // Each lookup runs once per holder, so binding needs no repeated findViewById calls.
            // For the footer holder these fields are never read by onBindViewHolder.
            typeImage = (ImageView)itemView.findViewById(R.id.img_appraise_type);
            goodsImage = (ImageView)itemView.findViewById(R.id.img_appraise_goods);
            contentText = (TextView)itemView.findViewById(R.id.tv_appraise_content);
            goodsNameText = (TextView)itemView.findViewById(R.id.tv_appraise_goods_name);
            timeText = (TextView)itemView.findViewById(R.id.tv_appraise_time);
        }
    }
}
