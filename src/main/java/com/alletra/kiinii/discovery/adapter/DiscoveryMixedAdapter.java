/*
 * Shows a list of mixed discovery items, choosing one post view per item from the model's integer
 * type code. Each branch of getView reuses the recycled convertView only when it is already the
 * class that branch builds, and creates a new one otherwise. Type 3 also looks inside its Publish
 * data to pick a video, text or photo broadcast view. Type 8 places a View carried in the model
 * into a white FrameLayout. Every other code builds a new designer row that gets the list data,
 * the navigation handler from setNavManager and an optional page. Views implementing DataView are
 * then bound to the item's payload.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.GeneralModel;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.discovery.view.RecommendDesignerItemView;
import com.alletra.kiinii.publish.view.post.BlogView;
import com.alletra.kiinii.publish.view.post.BroadcastPhotoView;
import com.alletra.kiinii.publish.view.post.BroadcastTextView;
import com.alletra.kiinii.publish.view.post.BroadcastVideo;
import com.alletra.kiinii.publish.view.post.CreationView;
import com.alletra.kiinii.publish.view.post.LinkView;
import com.alletra.kiinii.publish.view.post.TopicView;
import com.alletra.kiinii.publish.view.post.TutorialView;
import com.alletra.kiinii.publish.view.post.WishListView;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.view.callback.NavigationView;

import java.util.List;

/**
 * 混合类型的适配器
 */
public class DiscoveryMixedAdapter extends SgkBaseAdapter<GeneralModel> {

    /**
     * Navigation handler passed to each designer row that the default branch creates; it stays
     * null until setNavManager is called, and rows built before that call keep null.
     */
    private NavigationView navManager;

    public DiscoveryMixedAdapter(Context context, List<GeneralModel> data) {
        super(context, data);
    }

    @Override
    public int getViewTypeCount() {
        // Android's Adapter contract expects getItemViewType to return values from 0 to 8 to match
        // this count, so model type codes must stay in that range.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        GeneralModel model = getItemAt(position);
        // The model's own type code is returned without mapping, so the item at this position must
        // not be null.
        return model.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        GeneralModel model = getItemAt(position);
        View retView = null;

        // The list may hand back any recycled view from the same type slot, so each branch checks
        // the class of convertView before reusing it and builds a fresh view when the class
        // differs.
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
            case 3:
                // Type 3 shares one view-type slot among three broadcast view classes, so its data
                // must be a Publish or null.
                Publish buzz = (Publish) model.getData();
                if (null != buzz){
                    if (null == convertView) {
                        // The order of tests decides the view: a link whose URL
                        // StringUtils.isYoukuLink accepts wins first, then a blank cover photo
                        // gives the text view, and anything else gives the photo view. For
                        // example, a buzz with both a Youku link and a cover photo gets
                        // BroadcastVideo.
                        if (buzz.getLink() != null && StringUtils.isYoukuLink(buzz.getLink().getUrl())) {
                            retView = new BroadcastVideo(getContext());
                        } else if (StringUtils.isBlank(buzz.getCover_photo())) {
                            retView = new BroadcastTextView(getContext());
                        } else {
                            retView = new BroadcastPhotoView(getContext());
                        }
                    }else {
                        // A recycled type-3 view may be any of the three broadcast classes, so the
                        // same test order is repeated and convertView is kept only when its class
                        // matches the one chosen.
                        if (buzz.getLink() != null && StringUtils.isYoukuLink(buzz.getLink().getUrl())) {
                            if (!(convertView instanceof BroadcastVideo)) {
                                retView = new BroadcastVideo(getContext());
                            } else {
                                retView = convertView;
                            }
                        } else if (StringUtils.isBlank(buzz.getCover_photo())) {
                            if (!(convertView instanceof BroadcastTextView)) {
                                retView = new BroadcastTextView(getContext());
                            } else {
                                retView = convertView;
                            }
                        } else {
                            if (!(convertView instanceof BroadcastPhotoView)) {
                                retView = new BroadcastPhotoView(getContext());
                            } else {
                                retView = convertView;
                            }
                        }
                    }
                } else {
                    // With no Publish data, an empty view is shown.
                    retView = new View(getContext());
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
            case 8:
                // Type 8 carries a ready-made View as its data rather than a model to bind.
                View view = (View) model.getData();
                if (null == convertView) {
                    retView = new FrameLayout(getContext());
                    // 0xffffffff is opaque white in Android's ARGB colour format.
                    retView.setBackgroundColor(0xffffffff);
                }else if (!(convertView instanceof FrameLayout)) {
                        retView = new FrameLayout(getContext());
                        retView.setBackgroundColor(0xffffffff);
                }else {
                    retView = convertView;
                }
                if (view != null) {
                    FrameLayout layout = (FrameLayout) retView;
                    // Emptying the container makes a reused FrameLayout hold only this item's
                    // view.
                    layout.removeAllViews();
                    // 先从原父容器中移除，才能加入新的容器
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    // Android refuses to add a child that already has a parent, so the detach
                    // above must come first. It empties the old parent completely, so any other
                    // children of that parent are dropped as well.
                    layout.addView(view);
                }
                break;
            default:
                // Any other code, including 7, always gets a new designer row; convertView is
                // never reused in this branch.
                RecommendDesignerItemView designerView = new RecommendDesignerItemView(getContext());
                retView = designerView;
                if (model != null) {
                    // The payload is cast to a raw List, and the page number is applied only when
                    // the model's "data" entry is an Integer.
                    designerView.setData((List) model.getData());
                    designerView.setNavManager(this.navManager);
                    Object page = model.get("data");
                    if (page != null && page instanceof Integer) {
                        designerView.setPage((Integer) page);
                    }
                }
                break;
        }

        // DataView views receive the model's payload from getData(), not the GeneralModel itself.
        // The blank View made for a missing Publish is a plain View, so it is never bound.
        if (retView instanceof DataView) {
            ((DataView) retView).setData(getItemAt(position).getData());
        }

        return retView;
    }

    public void setNavManager(NavigationView nav) {
        this.navManager = nav;
    }
}
