/*
 * Binds community entries to list rows whose height is fixed so that three rows and two dividers
 * fill two fifths of the screen height. The row height is computed once in the constructor and
 * applied to each newly inflated row. Each bind shows the name, clears the subtitle, and loads the
 * photo through Glide from a URL built from the photo key and the session token, or clears the
 * image when there is no key.
 */
package com.alletra.kiinii.tutorial.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 社区列表适配器。
 */
public class EcommunityAdapter extends SgkBaseAdapter<ECommunity> {

    /**
     * Shared by every row created by this adapter; recycled rows keep the params they were given
     * when inflated.
     */
    private AbsListView.LayoutParams itemParams;

    public EcommunityAdapter(Context context, List<ECommunity> items) {
        super(context, items);

        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
        int screenHeight = displayMetrics.heightPixels;
        // Division happens before multiplication, so the result is truncated: a 1920 px screen
        // gives 1920 / 5 = 384, then 768; 1921 px gives the same 768.
        int listHeight = screenHeight / 5 * 2;
        int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.tutorial_category_head_divider_height);
        // Three rows plus two dividers fill listHeight. With a 10 px divider, (768 - 20) / 3 = 249
        // px per row.
        itemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (listHeight - dividerHeight * 2) / 3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_discovery_ecommunity, parent, false);
            // Only newly inflated rows need this, because rows reused through the tag already
            // carry these params.
            convertView.setLayoutParams(itemParams);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_discovery_item_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_discovery_item_subtitle);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_discovery_item_bg);
            convertView.setTag(holder);
        } else {
            // The holder was stored in the tag when the row was first inflated, so the views are
            // not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        ECommunity item = getItemAt(position);
        // A null name is shown as empty text instead of being passed to setText.
        holder.titleView.setText(StringUtils.nullToEmpty(item.getName()));
        // The subtitle is always cleared, so a recycled row never keeps text from an earlier
        // entry.
        holder.subtitleView.setText("");
        if (StringUtils.isNotBlank(item.getPhoto())) {
            // The image URL is built from the photo key plus the current user token read from the
            // session.
            String photoUrl = ImageApi.getPhotoUrlForKey(item.getPhoto(),
                    SessionManager.getUserToken(getContext()));
            GlideUtils.loadCenterCrop(getContext(), photoUrl, holder.imageView);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous entry's photo.
            holder.imageView.setImageDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
    }
}
