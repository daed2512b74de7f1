/*
 * Shows discovery posts grouped by post type, treating every ECommunity item as a Publish.
 * getItemViewType turns the Publish type string into an integer code and splits "buzz" posts into
 * a text code (12) or a photo code (3) by whether the cover photo is blank. getView builds or
 * reuses the matching post view for that code and then binds the whole item to views that
 * implement DataView. Strings that match no case get code -1 and fall to the default branch.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.publish.view.post.BlogView;
import com.alletra.kiinii.publish.view.post.BroadcastPhotoView;
import com.alletra.kiinii.publish.view.post.BroadcastTextView;
import com.alletra.kiinii.publish.view.post.CreationView;
import com.alletra.kiinii.publish.view.post.LinkView;
import com.alletra.kiinii.publish.view.post.TopicView;
import com.alletra.kiinii.publish.view.post.TutorialView;
import com.alletra.kiinii.publish.view.post.WishListView;
import com.alletra.kiinii.view.callback.DataView;

import java.util.List;

/**
 * 发现-按帖子类型显示的适配器
 */
public class DiscoveryTypeAdapter extends SgkBaseAdapter<ECommunity> {



    public DiscoveryTypeAdapter(Context context, List<ECommunity> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        ECommunity data = getItemAt(position);
        // Every item must be a Publish, because another ECommunity subtype fails this cast. A null
        // type string makes the string switch below throw.
        Publish publish = (Publish) data;
        int type = -1;
        switch (publish.getType()) {
            case "creation":
                type = 0;
                break;
            case "tutorial":
                type = 1;
                break;
            case "wishlist":
                type = 2;
                break;
            case "buzz":
                // A buzz whose cover photo StringUtils.isBlank accepts gets code 12 and becomes a
                // BroadcastTextView below; any other buzz gets 3 and becomes a BroadcastPhotoView.
                if (StringUtils.isBlank(publish.getCover_photo())) {
                    type = 12;
                } else {
                    type = 3;
                }
                break;
            case "blog":
                type = 4;
                break;
            case "link":
                type = 5;
                break;
            case "topic":
                type = 6;
                break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View retView = null;
        // The same reuse rule holds in every branch: convertView is kept only when it already has
        // the class that the code needs, otherwise a new view is built.
        switch (type) {
            case 0:
                if (null == convertView) {
                    retView = new CreationView(getContext());
                } else if (!(convertView instanceof CreationView)) {
                    retView = new CreationView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            case 1:
                if (null == convertView) {
                    retView = new TutorialView(getContext());
                } else if (!(convertView instanceof TutorialView)) {
                    retView = new TutorialView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            case 2:
                if (null == convertView) {
                    retView = new WishListView(getContext());
                } else if (!(convertView instanceof WishListView)) {
                    retView = new WishListView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            // Code 12 is the text-only buzz chosen in getItemViewType.
            case 12:
                if (null == convertView) {
                    retView = new BroadcastTextView(getContext());
                } else if (!(convertView instanceof BroadcastTextView)) {
                    retView = new BroadcastTextView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            case 3:
                if (null == convertView) {
                    retView = new BroadcastPhotoView(getContext());
                } else if (!(convertView instanceof BroadcastPhotoView)) {
                    retView = new BroadcastPhotoView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            case 4:
                if (null == convertView) {
                    retView = new BlogView(getContext());
                } else if (!(convertView instanceof BlogView)) {
                    retView = new BlogView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            case 5:
                if (null == convertView) {
                    retView = new LinkView(getContext());
                } else if (!(convertView instanceof LinkView)) {
                    retView = new LinkView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            case 6:
                if (null == convertView) {
                    retView = new TopicView(getContext());
                } else if (!(convertView instanceof TopicView)) {
                    retView = new TopicView(getContext());
                } else {
                    retView = convertView;
                }
                break;
            // Type -1 and any unlisted value hand back convertView as it is, or a blank View when
            // there is none. The DataView check below may still bind it.
            default:
                retView = null == convertView ? new View(getContext()) : convertView;
                break;
        }
        // The whole ECommunity item is bound here, not a payload pulled out of it.
        if (retView instanceof DataView) {
            ((DataView) retView).setData(getItemAt(position));
        }
        return retView;
    }
}
