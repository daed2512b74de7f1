/*
 * Renders Menu entries as MenuButtonView items built in code, with icon size and title margin
 * taken from market dimensions. Clicks go through one SgkItemClickListener stored in each view's
 * tag and are passed on to mSgkOnClickListener, together with the menu and its position.
 */
package com.alletra.kiinii.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Menu;
import com.alletra.kiinii.common.view.MenuButtonView;

import java.util.List;

public class HeadMenuAdapter extends SgkRecycleAdapter<Menu> {

    public HeadMenuAdapter(Context context, RecyclerView recyclerView, List<Menu> data) {
        super(context, recyclerView, data);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int
            viewType) {
        MenuButtonView view = new MenuButtonView(getContext());
        // One dimension serves as both width and height, so icons are square.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.market_head_menu_image_size);
        view.setIconSize(size, size);
        view.setTitleMargins(0, getContext().getResources().getDimensionPixelSize(R
                .dimen.market_head_menu_title_margin_top), 0, 0);
        return new HeadMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows of view type 100 are filled in; rows of other types stay as created.
        if (getItemViewType(position) == 100) {
            if (holder.itemView != null) {
                if (holder.itemView != null && holder.itemView instanceof MenuButtonView) {
                    Menu menu = getData(position);
                    ((MenuButtonView) holder.itemView).setTitle(menu.getName());
                    ((MenuButtonView) holder.itemView).setImageResId(menu.getResId());
                    // The listener is cached in the view's tag. It is created once per view and
                    // reused on every rebind, so a recycled view never gains a second listener.
                    SgkItemClickListener<Menu> itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
                    if (itemClickListener == null) {
                        itemClickListener = new SgkItemClickListener<Menu>() {

                            @Override
                            public void clickView(View v, int pos, int type, Menu data) {
                                // mSgkOnClickListener is read at click time, so it may be set
                                // after rows are bound. While it is null, clicks are ignored.
                                if (mSgkOnClickListener != null) {
                                    mSgkOnClickListener.clickView(v, pos, type, data);
                                }
                            }
                        };
                        holder.itemView.setTag(itemClickListener);
                        holder.itemView.setOnClickListener(itemClickListener);
                    }
                    // Data and position are refreshed on every bind, so a recycled view reports
                    // the item it now shows.
                    itemClickListener.setData(menu);
                    itemClickListener.setPos(position);
                }

            }

        }
    }

    private static class HeadMenuViewHolder extends RecyclerView.ViewHolder {
        public HeadMenuViewHolder(View itemView) {
            super(itemView);
        }
    }
}
