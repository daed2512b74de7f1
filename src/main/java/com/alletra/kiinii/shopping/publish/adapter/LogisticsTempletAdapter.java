/*
 * Shows shipping templates as selectable rows plus a footer. Each item row is a SelectItemView of
 * fixed height showing the template name and its selected flag; a tap tells the optional listener
 * and posts an ExpressTemplateItem event built with code 24 and that template through
 * EventBusUtils. The adapter only reports the tap; it does not change any template's selected
 * flag.
 */
package com.alletra.kiinii.shopping.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.shop.template.ExpressTemplateItem;
import com.alletra.kiinii.personal.view.SelectItemView;

import java.util.List;

public class LogisticsTempletAdapter extends SgkRecycleAdapter<ShopExpressTemplate> {

    /**
     * Optional; while it is null, a tap only posts the event.
     */
    private OnTemplateSelectListener listener;
    private Context context;

    public LogisticsTempletAdapter(Context mContext, RecyclerView mRecyclerView
            , List<ShopExpressTemplate> mData) {
        super(mContext, mRecyclerView, mData);
        this.context = mContext;
    }

    public void setListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // View types other than item and footer get a null holder.
        if (viewType == TYPE_ITEM) {
            SelectItemView view = new SelectItemView(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , getContext().getResources().getDimensionPixelSize(R.dimen.select_item_height));
            view.setLayoutParams(params);
            vh = new SgkViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            vh = new SgkViewHolder(getFooterView());
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            final ShopExpressTemplate template = getData(position);
            // A null template skips binding, so the row gets no new text, check state or click
            // listener in this pass.
            if (template != null) {
                SelectItemView itemView = (SelectItemView) holder.itemView;
                itemView.setText(template.getName());
                itemView.setChecked(template.isSelect());

                // The listener is replaced on each bind, so a recycled row reports the template
                // from its latest bind with a non-null template.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTemplateSelected(template);
                        }
                        // The listener runs before the event is posted, and both receive the same
                        // template instance.
                        ExpressTemplateItem pubGoodsEvent = new ExpressTemplateItem(24);
                        pubGoodsEvent.setTemplate(template);
                        EventBusUtils.post(pubGoodsEvent);
                    }
                });
            }
        }
    }

    public interface OnTemplateSelectListener {
        void onTemplateSelected(ShopExpressTemplate template);
    }

}
