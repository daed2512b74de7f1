/*
 * Binds a list of ECommunity items to fixed-height list rows, each showing the item's name and a
 * cover image. The constructor computes one row height, and every newly inflated row gets it.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag. It then sets the
 * title, clears the subtitle, and either loads the cover from the item's photo key or clears it.
 */
package com.alletra.kiinii.tutorial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SessionManager;

import java.util.List;

public class CommunityAdapter extends SgkBaseAdapter<ECommunity> {

    private AbsListView.LayoutParams itemLayoutParams;

    public CommunityAdapter(Context context, List<ECommunity> data) {
        super(context, data);
        // Integer division runs left to right, so the fifth is taken before doubling. For example,
        // a 1920px screen with a 10px divider gives (1920/5*2 - 20)/3 = (768 - 20)/3 = 249px per
        // row.
        int itemHeight = (ScreenUtils.getDisplayMetrics(getContext()).heightPixels / 5 * 2
                - context.getResources().getDimensionPixelSize(R.dimen.tutorial_category_head_divider_height) * 2) / 3;
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                itemHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discovery_ecommunity, parent, false);
            // The height is applied only when a row is inflated; recycled rows keep the params
            // they were given here.
            convertView.setLayoutParams(itemLayoutParams);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_discovery_item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_discovery_item_subtitle);
            holder.coverView = (ImageView) convertView.findViewById(R.id.img_discovery_item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ECommunity ec = this.getItemAt(position);

        holder.titleView.setText(StringUtils.nullToEmpty(ec.getName()));
        // The subtitle is reset on every bind, so a recycled row never keeps text from the item it
        // showed before.
        holder.subtitleView.setText("");
        if (StringUtils.isNotEmpty(ec.getPhoto())) {
            // The image URL is built from the item's photo key together with the current user
            // token.
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(ec.getPhoto(), SessionManager.getUserToken(getContext())), holder.coverView);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous item's cover
            // while this item has no photo.
            holder.coverView.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView coverView;
    }
}
