/*
 * Binds a list of ShopExpressTemplate records to a RecyclerView, with one ShopExpressTemplateView
 * per template plus a footer row that comes from the base adapter. getViewHolder builds the item
 * views. onBindViewHolder fills each view with the template's name and method extras. It also
 * routes the view's clicks through a listener that is cached on the view and retargeted on every
 * bind.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.shopping.view.ShopExpressTemplateView;

import java.util.List;

/**
 * 运费模板列表
 */

public class ShopExpressTemplateAdapter extends SgkRecycleAdapter<ShopExpressTemplate> {

    public ShopExpressTemplateAdapter(Context context, RecyclerView recyclerView, List<ShopExpressTemplate> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        SgkViewHolder sgkViewHolder = null;
        if (viewType == TYPE_ITEM) {
            ShopExpressTemplateView templateView = new ShopExpressTemplateView(getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A top margin of one divider height separates consecutive template cards. It is set
            // once here, at creation, because recycled views keep their layout params.
            layoutParams.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0);
            templateView.setLayoutParams(layoutParams);
            sgkViewHolder = new SgkViewHolder(templateView);
        } else if (viewType == TYPE_FOOTER) {
            sgkViewHolder = new SgkViewHolder(getFooterView());
        }
        return sgkViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            // getData may return null; in that case nothing is bound, so a recycled view keeps its
            // last text and its listener keeps the old position and data.
            ShopExpressTemplate template = getData(position);
            if (template != null) {
                ShopExpressTemplateView templateView = (ShopExpressTemplateView) holder.itemView;
                templateView.setTemplateName(template.getName());
                templateView.setExpressMethod(template.getMethod_extras());
                //单击事件触发
                SgkItemClickListener listener = (SgkItemClickListener) holder.itemView.getTag();
                // The listener is created once per view and stored as its tag. Later binds of the
                // recycled view reuse it and only update pos and data below, so a click reports
                // the template currently shown.
                if (listener == null) {
                    listener = new SgkItemClickListener<ShopExpressTemplate>() {
                        @Override
                        public void clickView(View view, int type, int pos, ShopExpressTemplate item) {
                            onClickView(view, type, pos, item);
                        }
                    };
                    holder.itemView.setTag(listener);
                    ((ShopExpressTemplateView)holder.itemView).setOnClickEvent(listener);
                }
                listener.setPos(position);
                listener.setData(template);
            }
        }
    }

}
