/*
 * Picks a row view for each search result by its publish type. getItemViewType maps the type
 * string to a code from 0 to 7. getView reuses convertView only if it is already the matching view
 * class, and otherwise builds a new one. It then hands the item to DataView.setData. User rows
 * (code 7) also get a click listener that forwards to the adapter's itemClickListener, and
 * getViewTypeCount reports 8 so the ListView recycles views per code.
 */
package com.alletra.kiinii.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.SearchResult;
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
import com.alletra.kiinii.search.view.SearchUsersView;

import java.util.List;

/**
 * 搜索结果列表的适配器
 */
public class SearchResultAdapter extends SgkBaseAdapter<SearchResult> {

    public SearchResultAdapter(Context context, List<SearchResult> list) {
        super(context, list);
    }

    /**
     * creation 0, blog 1, buzz 2, topic 3, wishlist 4, tutorial 5, link 6; any other type string,
     * or a null item, falls through to 7, the user row. For example "topic" gives 3, which getView
     * turns into a TopicView.
     */
    @Override
    public int getItemViewType(int position) {
        Publish publish = getItemAt(position);
        if (null != publish) {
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
            }
        }
        // 用户
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case keeps convertView only when it is already the class that case needs, and
        // builds a new view otherwise.
        int type = getItemViewType(position);
        switch (type) {

            case 0:
                if (null == convertView) {
                    convertView = new CreationView(getContext());
                } else if (!(convertView instanceof CreationView)) {
                    convertView = new CreationView(getContext());
                }
                break;

            case 1:
                if (null == convertView) {
                    convertView = new BlogView(getContext());
                } else if (!(convertView instanceof BlogView)) {
                    convertView = new BlogView(getContext());
                }
                break;

            // Buzz items share code 2 but use two views: a blank cover photo gives
            // BroadcastTextView, otherwise BroadcastPhotoView. A recycled view of this code can
            // therefore be the wrong one of the two, hence the extra instanceof checks.
            case 2:
                if (null == convertView) {
                    if (StringUtils.isBlank(getItemAt(position).getCover_photo())) {
                        convertView = new BroadcastTextView(getContext());
                    } else {
                        convertView = new BroadcastPhotoView(getContext());
                    }
                } else {
                    if (StringUtils.isBlank(getItemAt(position).getCover_photo())) {
                        if (!(convertView instanceof BroadcastTextView)) {
                            convertView = new BroadcastTextView(getContext());
                        }
                    } else if (!(convertView instanceof BroadcastPhotoView)) {
                        convertView = new BroadcastPhotoView(getContext());
                    }
                }
                break;

            case 3:
                if (null == convertView) {
                    convertView = new TopicView(getContext());
                } else if (!(convertView instanceof TopicView)) {
                    convertView = new TopicView(getContext());
                }
                break;

            case 4:
                if (null == convertView) {
                    convertView = new WishListView(getContext());
                } else if (!(convertView instanceof WishListView)) {
                    convertView = new WishListView(getContext());
                }
                break;

            case 5:
                if (null == convertView) {
                    convertView = new TutorialView(getContext());
                } else if (!(convertView instanceof TutorialView)) {
                    convertView = new TutorialView(getContext());
                }
                break;

            case 6:
                if (null == convertView) {
                    convertView = new LinkView(getContext());
                } else if (!(convertView instanceof LinkView)) {
                    convertView = new LinkView(getContext());
                }
                break;

            case 7:
                if (null == convertView) {
                    convertView = new SearchUsersView(getContext());
                } else if (!(convertView instanceof SearchUsersView)) {
                    convertView = new SearchUsersView(getContext());
                }

                // The listener is kept in the view's tag, so each user view builds it once and
                // reuses it after recycling.
                SgkItemClickListener itemClickListener = (SgkItemClickListener) convertView.getTag();
                if (null == itemClickListener) {
                    itemClickListener = new SgkItemClickListener<SearchResult>() {

                        @Override
                        public void clickView(View v, int type, int pos, SearchResult t) {
                            // Read at click time, so an itemClickListener assigned after the row was
                            // built still receives the click.
                            if (null != SearchResultAdapter.this.itemClickListener) {
                                SearchResultAdapter.this.itemClickListener.clickView(v, type, pos, t);
                            }
                        }
                    };
                    convertView.setTag(itemClickListener);
                }
                // Position and item are reset on every call, so a recycled user row reports its
                // current result when tapped.
                itemClickListener.setPos(position);
                itemClickListener.setData(getItemAt(position));

                ((DataView) convertView).setSgkOnClickListener(itemClickListener);
                break;

            default:
                break;
        }
        // Binding runs after the switch, so every row type, buzz included, gets the item at this
        // position.
        if (convertView instanceof DataView) {
            ((DataView) convertView).setData(getItemAt(position));
        }
        return convertView;
    }

    /**
     * Must match the codes 0 to 7 above, because ListView expects each view type to be less than
     * this count.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }
}
