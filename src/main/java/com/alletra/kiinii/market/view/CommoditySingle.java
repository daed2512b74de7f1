/*
 * Shows a post's HTML description in a web view above a list of the post's photos. The web view is
 * the list's header, so the description and photos scroll as one list. setData fills the web view
 * only when the post has HTML, then hands the photos and the post to PhotoGridAdapter.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.base.view.SWebView;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.listview.ListViewInScrollView;
import com.alletra.kiinii.market.adapter.PhotoGridAdapter;
import com.alletra.kiinii.view.callback.DataView;

/**
 * 商品详情页面内容
 *
 */
public class CommoditySingle extends BLinearLayout implements DataView<PostDetail.Post> {

    private ListView listView;
    /**
     * Created in initAttrs before initList, because initList adds it as the list header.
     */
    private SWebView webView;
    private PhotoGridAdapter adapter;

    public CommoditySingle(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.common_white);
        getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        webView = new SWebView(getContext());

        initList();
    }

    private void initList() {
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView = new ListViewInScrollView(getContext());
        listView.setLayoutParams(listParams);
        addView(listView);

        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_transparent)));
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // Photo rows are separated by a transparent gap one screen-edge margin high.
        listView.setDividerHeight(margin);
        // Bottom padding equal to common_radio_group_height leaves that much space below the last
        // photo.
        listView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_radio_group_height));

        // A transparent selector means tapping a row shows no highlight.
        listView.setSelector(new ColorDrawable(getResources().getColor(R.color.common_transparent)));
        // The header is added before setAdapter, which some Android versions require.
        listView.addHeaderView(webView);

        adapter = new PhotoGridAdapter(getContext(), null);
        listView.setAdapter(adapter);
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<PostDetail.Post> listener) {
        super.setOnClickListener(listener);
    }

    @Override
    public void setData(PostDetail.Post data) {
        if (data == null) {
            // Logged and ignored; the previous content stays on screen.
            LogUtils.error("CommoditySingleView", "CreationDetail.Creation is null");
            return;
        }

        // A blank description leaves the web view's earlier content in place.
        if (StringUtils.isNotBlank(data.getHtml_description())) {
            webView.setData(data.getHtml_description());
        }

        adapter.refreshDataListNotify(data.getPhotos());
        adapter.setPost(data);
    }
}
