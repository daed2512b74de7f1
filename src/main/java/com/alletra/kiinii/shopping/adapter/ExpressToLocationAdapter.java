/*
 * Lists shipping destinations, each drawn by an ExpressToLocationView that receives the whole
 * ExpressToLocation plus its forbidden flag. Clicks inside that view are forwarded to the base
 * adapter's onClickView through one listener per row.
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
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.shopping.view.ExpressToLocationView;

import java.util.List;

public class ExpressToLocationAdapter extends SgkRecycleAdapter<ExpressToLocation> {
    public ExpressToLocationAdapter(Context context, RecyclerView recyclerView, List<ExpressToLocation> list) {
        super(context, recyclerView, list);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Only item rows get a holder; any other view type yields null.
        SgkViewHolder vh = null;

        if (viewType == TYPE_ITEM) {
            int lineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height);

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // A top margin of one divider height separates consecutive destination rows.
            lp.setMargins(0,lineHeight,0,0);
            LinearLayout ll = new ExpressToLocationView(getContext());
            ll.setLayoutParams(lp);
            vh = new SgkViewHolder(ll);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_ITEM) {

            ExpressToLocation expressToLocation = getData(position);

            // A null entry returns before the listener is touched, so the row keeps its previous
            // contents and click data.
            if(expressToLocation == null){
                return;
            }

            ((ExpressToLocationView)holder.itemView).setExpressLocation(expressToLocation);

            ((ExpressToLocationView)holder.itemView).setForbidden(expressToLocation.isForbidden());
            // The listener is created once per view, stored in the tag and passed to the view's
            // setOnClickEvent; data and position are refreshed on each bind. Unlike the city list,
            // no type is set here.
            SgkItemClickListener listener = (SgkItemClickListener)holder.itemView.getTag();

            if(listener == null){
                listener = new SgkItemClickListener<ExpressToLocation>(){
                    @Override
                    public void clickView(View content, int type, int pos, ExpressToLocation data) {
                        onClickView(content,type,pos,data);
                    }
                };

                holder.itemView.setTag(listener);
                ((ExpressToLocationView)holder.itemView).setOnClickEvent(listener);
            }

            listener.setData(expressToLocation);
            listener.setPos(position);
        }

    }
}
