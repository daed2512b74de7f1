/*
 * Renders one Artist as a card with an avatar, name, intro and category tag. The card's background
 * is the cover of the first creation, and a horizontal strip shows that creation's photos.
 * initAttrs inflates the layout, looks up the views, builds the photo strip and wires the chat and
 * follow buttons, and setData then fills everything from an Artist. Taps on chat and follow go to
 * the SgkItemClickListener set through setSgkOnClickListener, with action codes 6 and 2. The
 * position and data passed along come from the listener itself, not from this view.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;
import com.alletra.kiinii.discovery.adapter.CreationImageAdapter;
import com.alletra.kiinii.view.callback.DataView;

/**
 * 发现页设计师作品视图
 */

public class DesignerCreationView extends BRelativeLayout implements DataView, View.OnClickListener {

    private RoundImageView avatarImage;
    private TextView interviewTitleText;
    private TextView introText;
    private TextView tagText;
    private ImageView backgroundImage;
    private ImageView chatButton;
    private ImageView followButton;

    private RecyclerView creationsRecycler;
    /**
     * Holds the row position and data reported with each click. While it is null, chat and follow
     * taps do nothing.
     */
    private SgkItemClickListener<Artist> itemClickListener;

    /**
     * Holds the photo keys of the first creation. setData replaces its contents each time it is
     * called.
     */
    private SgkRecycleAdapter<String> imageAdapter;

    public DesignerCreationView(Context context) {
        super(context);
    }

    private void bindClickListeners() {
        chatButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    private void initRecycler() {
        creationsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Leaves a 2dp gap between photos in the horizontal strip.
        creationsRecycler.addItemDecoration(new HorizontalItemDecoration(DensityUtil.dp2px(getContext(), 2.0F)));
        // Created with no data. setData fills it through refreshNotify.
        imageAdapter = new CreationImageAdapter(getContext(), creationsRecycler, null);
        creationsRecycler.setAdapter(imageAdapter);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.item_discovery_designer_creation);
        avatarImage = (RoundImageView) findView(R.id.img_designer_avatar);
        interviewTitleText = (TextView) findView(R.id.tv_designer_interview_title);
        introText = (TextView) findView(R.id.tv_designer_intro);
        tagText = (TextView) findView(R.id.tv_designer_tag);
        backgroundImage = (ImageView) findViewById(R.id.img_designed_bg);
        chatButton = (ImageView) findView(R.id.img_discovery_chat);
        followButton = (ImageView) findView(R.id.img_discovery_follow);
        creationsRecycler = (RecyclerView) findView(R.id.recycle_discovery_creations);
        // Must come after creationsRecycler is looked up, because initRecycler sets its layout
        // manager and adapter.
        initRecycler();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_discovery_chat:
                if (itemClickListener != null) {
                    // Action code 6 means chat. The position and data come from the listener's own
                    // getPos and getData.
                    itemClickListener.clickView(v, 6, itemClickListener.getPos(), itemClickListener.getData());
                }
                break;
            case R.id.img_discovery_follow:
                if (itemClickListener != null) {
                    // Action code 2 means follow, with the same position and data as the chat tap.
                    itemClickListener.clickView(v, 2, itemClickListener.getPos(), itemClickListener.getData());
                }
                break;
        }
    }

    @Override
    public void setData(Object data) {
        // A non-Artist value throws ClassCastException. A null value reaches setData(Artist) and
        // is ignored there.
        setData((Artist) data);
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(Artist artist) {
        // A null artist leaves the card showing whatever it showed before.
        if (artist == null) {
            return;
        }
        // The avatar string is parsed as an integer avatar version, so a non-numeric value throws
        // NumberFormatException. When it is blank, the avatar view keeps its previous image.
        if (StringUtils.isNotBlank(artist.getAvatar()))
            GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(artist.getId()), Integer.parseInt(artist.getAvatar())), avatarImage);
        interviewTitleText.setText(StringUtils.nullToEmpty(artist.getUsername()));
        introText.setText(StringUtils.nullToEmpty(artist.getIntro()));
        // Only the first creation is used, both for the background and for the photo strip. With
        // no creations, both are cleared.
        if (CollectionUtils.isNotEmptyList(artist.getCreations())) {
            Creation creation = artist.getCreations().get(0);
            // The cover photo URL is built from the creation's cover key and the current user
            // token.
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(creation.getCover_photo(), SessionManager.getUserToken(getContext())), backgroundImage);
        } else {
            backgroundImage.setImageDrawable(null);
        }
        tagText.setText(StringUtils.nullToEmpty(artist.getArt_category()));
        if (CollectionUtils.isNotEmptyList(artist.getCreations())) {
            imageAdapter.refreshNotify(artist.getCreations().get(0).getPhotos());
        } else {
            imageAdapter.refreshNotify(new ArrayList<String>());
        }
        // When can_follow is true the follow icon is shown, otherwise the already-followed icon.
        if (artist.isCan_follow()) {
            followButton.setImageResource(R.mipmap.ic_follow_user);
        } else {
            followButton.setImageResource(R.mipmap.ic_followed_user);
        }
    }
}
