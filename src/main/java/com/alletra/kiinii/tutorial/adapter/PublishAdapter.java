/*
 * Turns Publish posts into list rows by mapping each post's type string to a view code and each
 * code to a view class. getItemViewType chooses the code; a "buzz" post becomes a text-only view
 * when its cover photo is blank and a photo view otherwise. getView reuses convertView only when
 * it is already of the needed class, otherwise creates one, and then passes the whole Publish to
 * any view that implements DataView. Posts of unknown type get a fresh empty View.
 */
package com.alletra.kiinii.tutorial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.publish.view.post.BlogView;
import com.alletra.kiinii.publish.view.post.BroadcastPhotoView;
import com.alletra.kiinii.publish.view.post.BroadcastTextView;
import com.alletra.kiinii.publish.view.post.CreationView;
import com.alletra.kiinii.publish.view.post.LinkView;
import com.alletra.kiinii.publish.view.post.TopicView;
import com.alletra.kiinii.publish.view.post.TutorialView;
import com.alletra.kiinii.publish.view.post.WishListView;

import java.util.List;

public class PublishAdapter extends SgkBaseAdapter<Publish> {

    public PublishAdapter(Context context, List<Publish> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Switching on a String throws NullPointerException when the value is null, so every item
        // needs a non-null type.
        Publish publish = getItemAt(position);
        switch (publish.getType()) {
            case "creation":
                return 0;

            case "tutorial":
                return 1;

            case "wishlist":
                return 2;

            case "buzz":
                // For example, a buzz post with a blank cover_photo returns 12 and is drawn as
                // BroadcastTextView; one with a cover returns 3 and is drawn as
                // BroadcastPhotoView.
                if (StringUtils.isBlank(publish.getCover_photo())) {
                    return 12;
                } else {
                    return 3;
                }

            case "blog":
                return 4;

            case "link":
                return 5;

            case "topic":
                return 6;

            default:
                // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE. For such rows, getView returns
                // a new empty view.
                return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case uses the same pattern: a recycled view of another post class is replaced,
        // because it cannot show this post's layout.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = new CreationView(getContext());
                } else {
                    if (!(convertView instanceof CreationView)) {
                        convertView = new CreationView(getContext());
                    }
                }
                break;

            case 1:
                if (convertView == null) {
                    convertView = new TutorialView(getContext());
                } else {
                    if (!(convertView instanceof TutorialView)) {
                        convertView = new TutorialView(getContext());
                    }
                }
                break;

            case 2:
                if (convertView == null) {
                    convertView = new WishListView(getContext());
                } else {
                    if (!(convertView instanceof WishListView)) {
                        convertView = new WishListView(getContext());
                    }
                }
                break;

            case 3:
                if (convertView == null) {
                    convertView = new BroadcastPhotoView(getContext());
                } else {
                    if (!(convertView instanceof BroadcastPhotoView)) {
                        convertView = new BroadcastPhotoView(getContext());
                    }
                }
                break;

            case 4:
                if (convertView == null) {
                    convertView = new BlogView(getContext());
                } else {
                    if (!(convertView instanceof BlogView)) {
                        convertView = new BlogView(getContext());
                    }
                }
                break;

            case 5:
                if (convertView == null) {
                    convertView = new LinkView(getContext());
                } else {
                    if (!(convertView instanceof LinkView)) {
                        convertView = new LinkView(getContext());
                    }
                }
                break;


            case 6:
                if (convertView == null) {
                    convertView = new TopicView(getContext());
                } else {
                    if (!(convertView instanceof TopicView)) {
                        convertView = new TopicView(getContext());
                    }
                }
                break;

            // Code 12 is the text-only buzz row chosen in getItemViewType.
            case 12:
                if (convertView == null) {
                    convertView = new BroadcastTextView(getContext());
                } else {
                    if (!(convertView instanceof BroadcastTextView)) {
                        convertView = new BroadcastTextView(getContext());
                    }
                }
                break;

            default:
                // Unknown types never reuse convertView; a new bare View is created on every call.
                convertView = new View(getContext());
                break;
        }

        // Binding happens after the view is chosen, so both reused and new views receive the
        // current post; the bare View for unknown types is left unbound.
        if (convertView instanceof DataView) {
            ((DataView) convertView).setData(getItemAt(position));
        }
        return convertView;
    }
}
