/*
 * Shows a post's photos as a swipeable carousel with a page counter laid over the bottom-right
 * corner. initAttrs builds the ViewPager and the counter in code and sets up the adapter and page
 * listener. setData stores the PostDetail, turns its photos into ImageViews for the adapter and
 * resets the counter to "1/n". As pages change, the listener rewrites the counter from that stored
 * PostDetail, so the counter and the pages depend on the same stored item.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkPagerAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkHeadView extends BRelativeLayout implements View.OnClickListener, DataView<PostDetail> {

    private ViewPager viewPager;
    private TextView pageIndicator;
    /**
     * Created once in setupPager; setImageSources replaces its page views for each non-empty photo
     * list.
     */
    private SgkPagerAdapter pagerAdapter;
    private PostDetail postDetail;


    /**
     * Attaches the adapter and a listener that rewrites the counter on page selection. The
     * position is zero-based, so selecting position 2 of 5 photos shows "3/5".
     */
    private void setupPager() {
        pagerAdapter = new SgkPagerAdapter<>(getContext().getApplicationContext(), null, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (postDetail != null && postDetail.getPost() != null) {
                    List<Photo> photos = postDetail.getPost().getPhotos();
                    if (photos != null) {
                        pageIndicator.setText(position + 1 + "/" + photos.size());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public LinkHeadView(Context context) {
        super(context);
    }

    public LinkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The pager fills the view, and the counter is added after it so it draws on top, pinned
        // to the bottom-right. With a 16px edge margin, the counter sits 16px from the right and
        // 32px from the bottom and has 4px of vertical padding.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager = new ViewPager(getContext());
        viewPager.setLayoutParams(params);
        addView(viewPager);

        int marginEdge = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        indicatorParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        indicatorParams.setMargins(0, 0, marginEdge, marginEdge * 2);
        pageIndicator = new TextView(getContext());
        pageIndicator.setLayoutParams(indicatorParams);
        pageIndicator.setPadding(marginEdge, marginEdge / 4, marginEdge, marginEdge / 4);
        pageIndicator.setBackgroundResource(R.color.common_half_transparent);
        pageIndicator.setTextColor(getResources().getColor(R.color.common_white));
        addView(pageIndicator);

        setupPager();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Makes one center-cropped ImageView per photo, loaded from the photo's suid URL, and hands
     * the list to the adapter. A null or empty list changes nothing, so the earlier pages stay.
     */
    public void setImageSources(List<Photo> photos) {
        if (CollectionUtils.isNotEmptyList(photos)) {
            List<View> views = new ArrayList<>();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            for (final Photo photo : photos) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(photo.getSuid()), imageView);
                views.add(imageView);
            }
            pagerAdapter.setViews(views);
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<PostDetail> sgkOnClickListener) {
        super.setOnClickListener(sgkOnClickListener);
    }

    @Override
    public void setData(PostDetail data) {
        if (data == null) {
            return;
        }
        // The item is stored first because the page listener reads it. A post with no photos hides
        // the counter, while a post with photos resets it to "1/n".
        this.postDetail = data;
        PostDetail.Post post = data.getPost();
        if (post != null) {
            setImageSources(post.getPhotos());
            if (CollectionUtils.isNotEmptyList(post.getPhotos())) {
                pageIndicator.setText("1/" + post.getPhotos().size());
                pageIndicator.setVisibility(VISIBLE);
            } else {
                pageIndicator.setVisibility(GONE);
            }
        }
    }
}
