/*
 * Builds a photo header in code: a full-size ViewPager of images, a close button at top left, a
 * share button at top right and a page counter at bottom right. setData stores the PostDetail,
 * turns its photos into pager pages and starts the counter at 1 of n. Swiping updates the counter,
 * tapping a photo opens a photo viewer at that photo's index, and close and share report codes 7
 * and 8 to the click listener.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ViewClickListener;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkPagerAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;

import java.util.ArrayList;
import java.util.List;

public class CommodityHead extends BRelativeLayout implements View.OnClickListener, DataView<PostDetail> {
    private ViewPager imagePager;
    private TextView pageIndicator;
    private ImageView closeButton;
    private ImageView shareButton;
    private SgkPagerAdapter pagerAdapter;

    private PostDetail postDetail;

    public CommodityHead(Context context) {
        super(context);
    }

    public CommodityHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Views are added in the order pager, close, share, counter; later children of a
        // RelativeLayout draw on top, so the buttons and counter sit above the images.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imagePager = new ViewPager(getContext());
        imagePager.setLayoutParams(params);
        addView(imagePager);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButton = new ImageView(getContext());
        // The close button gets padding instead of margins, which enlarges its touch area to the
        // corner while its icon keeps the same offset the share button gets from its margins.
        closeButton.setPadding(margin, margin, margin, margin);
        // Both buttons are given ids because onClick tells them apart by getId.
        closeButton.setId(ViewUtils.generateViewId());
        closeButton.setImageResource(R.mipmap.ic_round_to_left_arrow_black_bg);
        closeButton.setLayoutParams(params);
        addView(closeButton);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, margin, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        shareButton = new ImageView(getContext());
        shareButton.setId(ViewUtils.generateViewId() + 1);
        shareButton.setImageResource(R.mipmap.ic_round_share_black_bg);
        shareButton.setLayoutParams(params);
        addView(shareButton);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The bottom margin is twice the edge margin and the vertical padding is a quarter of it;
        // for example, 32 px gives a 64 px bottom margin and 8 px of padding.
        params.setMargins(0, 0, margin, margin * 2);
        pageIndicator = new TextView(getContext());
        pageIndicator.setLayoutParams(params);
        pageIndicator.setPadding(margin, margin / 4, margin, margin / 4);
        pageIndicator.setBackgroundResource(R.color.common_half_transparent);
        pageIndicator.setTextColor(getResources().getColor(R.color.common_white));
        addView(pageIndicator);

        setupPager();
        bindClickListeners();
    }

    private void setupPager() {
        // The adapter starts with no views; setImageSources supplies them later through setViews.
        pagerAdapter = new SgkPagerAdapter(getContext().getApplicationContext(), null, null);
        imagePager.setAdapter(pagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based, so selecting page index 2 of 5 photos shows "3/5". It
                // reads postDetail on each page change, so setData must have run before paging
                // starts.
                pageIndicator.setText((position + 1) + "/" + postDetail.getPost().getPhotos().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == closeButton.getId()) {
            // Close sends code 7 and share sends code 8, both with -1 and null as the other
            // arguments; with no listener set, the click is dropped.
            ViewClickListener listener = clickListener;
            if (listener != null) {
                listener.clickView(v, 7, -1, null);
            }
        } else if (id == shareButton.getId()) {
            ViewClickListener listener = clickListener;
            if (listener != null) {
                listener.clickView(v, 8, -1, null);
            }
        }
    }

    public void setButtonsVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(VISIBLE);
            shareButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
            shareButton.setVisibility(GONE);
        }
    }

    public void setImageSources(final List<Photo> photos) {
        // A null or empty photo list leaves the adapter's current pages untouched, so any earlier
        // post's images remain.
        if (CollectionUtils.isNotEmptyList(photos)) {
            List<View> views = new ArrayList<>();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int position = 0;
            for (Photo photo : photos) {
                // Copies the index for the click handler, because the anonymous class can only
                // capture a final value and position keeps changing.
                final int finalPosition = position;
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(params);
                // The URL combines the photo's suid with the current user token, so it depends on
                // the session token present when setData runs.
                String url = ImageApi.getPhotoUrlForKey(photo.getSuid(), SessionManager.getUserToken(getContext()));
                GlideUtils.loadCrossFade(getContext(), url, iv);
                views.add(iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostDetail.Post post = postDetail.getPost();
                        // Opens the viewer on the full list starting at the tapped index; the cast
                        // requires the list given to setImageSources to be an ArrayList at
                        // runtime.
                        ActivityRouter.openPhotoViewerWithPhotos(v.getContext(), (ArrayList<Photo>) photos, finalPosition, "creation",
                                post.getId(), post.getShareTitle(), post.getShareCover());
                    }
                });
                position++;
            }
            pagerAdapter.setViews(views);
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<PostDetail> listener) {
        super.setOnClickListener(listener);
    }

    @Override
    public void setData(PostDetail postDetail) {
        // A null argument is ignored and keeps the previous pages and counter.
        if (postDetail == null) {
            return;
        }
        this.postDetail = postDetail;
        PostDetail.Post post = postDetail.getPost();
        // The post must be non-null here, because getPost() is dereferenced directly.
        setImageSources(post.getPhotos());
        if (CollectionUtils.isNotEmptyList(postDetail.getPost().getPhotos())) {
            // The counter starts at one of n, so four photos show "1/4".
            pageIndicator.setText("1/" + post.getPhotos().size());
            pageIndicator.setVisibility(VISIBLE);
        } else {
            // A later call with photos makes the indicator visible again.
            pageIndicator.setVisibility(GONE);
        }
    }
}
