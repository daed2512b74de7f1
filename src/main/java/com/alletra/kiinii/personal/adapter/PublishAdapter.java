/*
 * Shows a mixed feed of Publish items and picks a view class from each item's type string.
 * getItemViewType maps each of the eight known types to a code from 0 to 7. Null items and unknown
 * types get IGNORE_ITEM_VIEW_TYPE, which ListView does not recycle. getView stamps the current
 * user id on the item, reuses the recycled view only if it is already the needed class, and feeds
 * the item to any DataView. When clickable is set, it also gives each view one reusable click
 * listener that passes clicks to onClickView. showActions toggles the remove controls on most post
 * views.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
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

public class PublishAdapter extends SgkBaseAdapter<Publish> {

    /**
     * Stays -1 until setCurrentUserId receives a non-empty id. getView copies this value onto
     * every item it binds.
     */
    private int currentUserId = -1;

    /**
     * Sets whether post views show their remove control. The wishlist view and ads do not use it.
     */
    private boolean showActions;

    /**
     * Only when true does getView attach click listeners to DataView rows.
     */
    private boolean clickable;

    /**
     * Leaves showActions and clickable at their default of false.
     */
    public PublishAdapter(Context context, List<Publish> datas) {
        super(context, datas);
    }

    /**
     * Chains down to the five-argument constructor with showActions and clickable both false.
     */
    public PublishAdapter(Context context, List<Publish> datas, boolean needData) {
        this(context, datas, needData, false);
    }

    /**
     * showActions stays false here, and only clickable is passed on.
     */
    public PublishAdapter(Context context, List<Publish> datas, boolean needData, boolean clickable) {
        this(context, datas, needData, false, clickable);
    }

    public PublishAdapter(Context context, List<Publish> datas, boolean needData, boolean showActions, boolean clickable) {
        super(context, datas);
        this.showActions = showActions;
        this.clickable = clickable;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of recyclable codes returned by getItemViewType, which are 0
        // through 7. A higher code would fall outside the recycler's range.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        Publish publish = getItemAt(position);
        // publish might be null
        if (publish == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        // The codes do not follow the order of these checks; for example, "blog" gives 1 and "ad"
        // gives 7. The switch in getView uses the same numbers, so the two must change together.
        if ("creation".equals(publish.getType())) {
            return 0;
        } else if ("tutorial".equals(publish.getType())) {
            return 5;
        } else if ("wishlist".equals(publish.getType())) {
            return 4;
        } else if ("buzz".equals(publish.getType())) {
            return 2;
        } else if ("blog".equals(publish.getType())) {
            return 1;
        } else if ("link".equals(publish.getType())) {
            return 6;
        } else if ("topic".equals(publish.getType())) {
            return 3;
        } else if ("ad".equals(publish.getType())) {
            return 7;
        }
        // Any type string not listed here gets a view that is never recycled.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        Publish publish = getItemAt(position);
        if (publish != null) {
            // The id is set again on every bind, so items pick up the latest value from
            // setCurrentUserId.
            publish.setCurrentUserId(currentUserId);
        }
        switch (type) {
            // Each case keeps convertView only if it is already the right class and otherwise
            // builds a new one, then applies showActions.
            case 0:
                if (convertView == null) {
                    convertView = new CreationView(this.getContext());
                } else {
                    if (!(convertView instanceof CreationView)) {
                        convertView = new CreationView(this.getContext());
                    }
                }
                ((CreationView) convertView).setRemoveFromWishListVisible(showActions);
                break;
            case 1:
                if (convertView == null) {
                    convertView = new BlogView(this.getContext());
                } else {
                    if (!(convertView instanceof BlogView)) {
                        convertView = new BlogView(this.getContext());
                    }
                }
                ((BlogView) convertView).setRemoveFromWishListVisible(showActions);
                break;
            // One code, "buzz", covers two classes. An item with a blank cover photo gets a text
            // view, and any other gets a photo view, so a recycled view of the wrong one is
            // replaced. publish cannot be null here because null items never get code 2.
            case 2:
                if (convertView == null) {
                    if (StringUtils.isBlank(publish.getCover_photo())) {
                        convertView = new BroadcastTextView(this.getContext());
                        ((BroadcastTextView) convertView).setRemoveVisible(showActions);
                    } else {
                        convertView = new BroadcastPhotoView(this.getContext());
                        ((BroadcastPhotoView) convertView).setRemoveFromWishListVisible(showActions);
                    }
                } else {
                    if (StringUtils.isBlank(publish.getCover_photo())) {
                        if (!(convertView instanceof BroadcastTextView)) {
                            convertView = new BroadcastTextView(this.getContext());
                        }
                        ((BroadcastTextView) convertView).setRemoveVisible(showActions);
                    } else {
                        if (!(convertView instanceof BroadcastPhotoView)) {
                            convertView = new BroadcastPhotoView(this.getContext());
                        }
                        ((BroadcastPhotoView) convertView).setRemoveFromWishListVisible(showActions);
                    }
                }
                break;
            case 3:
                if (convertView == null) {
                    convertView = new TopicView(this.getContext());
                } else {
                    if (!(convertView instanceof TopicView)) {
                        convertView = new TopicView(this.getContext());
                    }
                }
                ((TopicView) convertView).setRemoveFromWishListVisible(showActions);
                break;
            // The wishlist view is the only post view that gets no showActions setting.
            case 4:
                if (convertView == null) {
                    convertView = new WishListView(this.getContext());
                } else {
                    if (!(convertView instanceof WishListView)) {
                        convertView = new WishListView(this.getContext());
                    }
                }
                break;
            case 5:
                if (convertView == null) {
                    convertView = new TutorialView(this.getContext());
                } else {
                    if (!(convertView instanceof TutorialView)) {
                        convertView = new TutorialView(this.getContext());
                    }
                }
                ((TutorialView) convertView).setRemoveFromWishListVisible(showActions);
                break;
            case 6:
                if (convertView == null) {
                    convertView = new LinkView(this.getContext());
                } else {
                    if (!(convertView instanceof LinkView)) {
                        convertView = new LinkView(this.getContext());
                    }
                }
                ((LinkView) convertView).setRemoveVisible(showActions);
                break;
            case 7:
                // publish is non-null, because code 7 is only returned for an existing item of
                // type "ad".
                View adView = publish.getAdView();
                if (convertView == null) {
                    convertView = new FrameLayout(this.getContext());
                    convertView.setBackgroundColor(Color.WHITE);
                } else {
                    if (!(convertView instanceof FrameLayout)) {
                        convertView = new FrameLayout(this.getContext());
                    }
                }
                // With no ad view, a recycled frame keeps whatever children it already had.
                if (adView != null) {
                    FrameLayout adLayout = (FrameLayout) convertView;
                    // The frame is emptied first, so it never holds two ads when it is reused for
                    // a different ad item.
                    adLayout.removeAllViews();
                    // detach the ad view from any previous container before re-adding it
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    adLayout.addView(adView);
                }
                break;
            // Null or unknown items get a new empty layout on each call, since their type is never
            // recycled.
            default:
                convertView = new LinearLayout(this.getContext());
        }
        // Only views that implement DataView receive the item, so the ad frame and the empty
        // layout do not.
        if (convertView instanceof DataView) {
            ((DataView) convertView).setData(publish);
        }
        // The listener lives in the view's plain tag slot, so each view gets one on its first
        // bind. Later binds only update its position and item.
        if (clickable && convertView instanceof DataView) {
            SgkItemClickListener<Publish> clickListener = (SgkItemClickListener<Publish>) convertView.getTag();
            if (clickListener == null) {
                clickListener = new SgkItemClickListener<Publish>() {

                    @Override
                    public void clickView(View v, int viewType, int pos, Publish data) {
                        // Passes the click to the adapter's onClickView with the view type,
                        // position and item that the listener reports.
                        onClickView(v, viewType, pos, data);
                    }
                };
                convertView.setTag(clickListener);
                ((DataView) convertView).setSgkOnClickListener(clickListener);
            }
            clickListener.setPos(position);
            clickListener.setData(publish);
        }
        return convertView;
    }

    /**
     * A null or empty id is ignored and the previous value is kept. A non-numeric id makes
     * Integer.valueOf throw NumberFormatException. For example, "42" becomes 42, and it only
     * affects rows bound afterwards, because nothing is refreshed here.
     */
    public void setCurrentUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.currentUserId = Integer.valueOf(userId);
    }

    /**
     * Takes effect on the next getView calls. The list is not refreshed here.
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

}
