/*
 * Maps each discovery list item to a row view and fills it. getItemViewType takes the type number
 * from the item itself, and getView uses it to choose the view class. A recycled convertView is
 * kept only when it already has that class; otherwise a new view is built. Type 4 picks one of
 * three broadcast layouts from the item's Publish data, and any other unlisted type builds a
 * recommended-designer row using the navManager set earlier. After the choice, any view that
 * implements ItemHolder receives the item's data.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.callback.ItemHolder;
import com.alletra.kiinii.view.callback.NavigationView;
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

import java.util.List;

/**
 * 发现列表适配器
 */
public class DiscoveryGeneralAdapter extends SgkBaseAdapter<GeneralModel> {
    /**
     * Handed to every recommended-designer row built in the default branch, so call setNavManager
     * before those rows are drawn.
     */
    private NavigationView navManager;

    public DiscoveryGeneralAdapter(Context context, List<GeneralModel> data) {
        super(context, data);
    }

    public void setNavManager(NavigationView navManager) {
        this.navManager = navManager;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires this value to lie between 0 and getViewTypeCount() - 1, so model types
        // must stay within 0 to 7 for row recycling to work.
        return getItemAt(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // Eight slots cover types 0 to 7; type 0, like any type not named in getView's switch,
        // goes to the default designer branch.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        GeneralModel model = getItemAt(position);
        // Each named case keeps convertView only if it is already the class that type needs. For
        // example, a recycled TutorialView arriving for type 1 is dropped and a new CreationView
        // is built.
        switch (viewType) {
            case 1:        //作品
                if (view == null) {
                    view = new CreationView(getContext());
                } else if (!(view instanceof CreationView)) {
                    view = new CreationView(getContext());
                }
                break;
            case 2:        //教程
                if (view == null) {
                    view = new TutorialView(getContext());
                } else if (!(view instanceof TutorialView)) {
                    view = new TutorialView(getContext());
                }
                break;
            case 3:        //心愿单
                if (view == null) {
                    view = new WishListView(getContext());
                } else if (!(view instanceof WishListView)) {
                    view = new WishListView(getContext());
                }
                break;
            case 4:            //广播
                // The cast assumes type-4 items carry a Publish; any other data class throws
                // ClassCastException here.
                Publish data = (Publish) model.getData();
                if (data != null) {
                    if (view == null) {
                        // The link test comes first, so a link URL accepted by isYoukuLink selects
                        // the video layout even when a cover photo exists. Only after that does an
                        // empty cover photo select text; otherwise the photo layout is used. For
                        // example, a link that does not match plus cover "a.jpg" gives
                        // BroadcastPhotoView.
                        if (data.getLink() != null
                                && StringUtils.isYoukuLink(data.getLink().getUrl())) { //视频
                            view = new BroadcastVideo(getContext());
                        } else if (StringUtils.isEmpty(data.getCover_photo())) {      //文本
                            view = new BroadcastTextView(getContext());
                        } else {                                                      //图片
                            view = new BroadcastPhotoView(getContext());
                        }
                    } else {
                        // Applies the same three-way test to a recycled view and keeps it only if
                        // its class matches the chosen layout.
                        if (data.getLink() != null
                                && StringUtils.isYoukuLink(data.getLink().getUrl())) {
                            if (!(view instanceof BroadcastVideo)) {
                                view = new BroadcastVideo(getContext());
                            }
                        } else if (StringUtils.isEmpty(data.getCover_photo())) {
                            if (!(view instanceof BroadcastTextView)) {
                                view = new BroadcastTextView(getContext());
                            }
                        } else {
                            if (!(view instanceof BroadcastPhotoView)) {
                                view = new BroadcastPhotoView(getContext());
                            }
                        }
                    }
                } else if (view == null) {
                    view = new View(getContext());
                }
                break;
            case 5:            //日记
                if (view == null) {
                    view = new BlogView(getContext());
                } else if (!(view instanceof BlogView)) {
                    view = new BlogView(getContext());
                }
                break;
            case 6:           //链接
                if (view == null) {
                    view = new LinkView(getContext());
                } else if (!(view instanceof LinkView)) {
                    view = new LinkView(getContext());
                }
                break;
            case 7:           //主题
                if (view == null) {
                    view = new TopicView(getContext());
                } else if (!(view instanceof TopicView)) {
                    view = new TopicView(getContext());
                }
                break;
            default:                                //默认的为推荐设计师
                // This branch never reuses convertView, so a new designer row is built on every
                // call. Its data is cast to a raw List.
                view = new RecommendDesignerItemView(getContext());
                if (model != null) {
                    ((RecommendDesignerItemView) view).setData((List) model.getData());
                    ((RecommendDesignerItemView) view).setNavManager(navManager);
                    // This value is read by key, separately from getData(), and becomes the page
                    // only when it is an Integer; any other value or null leaves the page unset.
                    Object page = model.get("data");
                    if (page != null && page instanceof Integer) {
                        ((RecommendDesignerItemView) view).setPage((Integer) page);
                    }
                }
                break;
        }
        // Runs after every branch, including views created just above, so the chosen view is
        // filled from the same item at this position.
        if (view instanceof ItemHolder) {
            ((ItemHolder) view).setData(this.getItemAt(position).getData());
        }
        return view;
    }
}
