/*
 * A row view that shows one artist's avatar, name, intro, category and the cover of the first
 * creation, and passes taps on its follow and contact buttons to an item click listener. initAttrs
 * inflates the layout, finds the child views and makes this view the click handler of both
 * buttons. setData fills the views from an Artist. The stored SgkItemClickListener supplies its
 * own getPos and getData, and they are sent back with each tap.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;
import com.alletra.kiinii.view.callback.DataView;

/**
 * 设计师没有创作View
 */
public class DesignerNoCreationView extends BRelativeLayout implements View.OnClickListener, DataView<Artist> {
    private RoundImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private TextView categoryView;
    private ImageView coverView;
    private ImageView followButton;
    private ImageView contactButton;
    private TutorialHotTagView tagView;

    /**
     * Null until setSgkOnClickListener is called; taps before that are dropped.
     */
    private SgkItemClickListener<Artist> clickListener;

    public DesignerNoCreationView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.include_no_creation_designer_view);

        avatarView = (RoundImageView) findView(R.id.iv_avatar);
        nameView = (TextView) findView(R.id.tv_username);
        introView = (TextView) findView(R.id.tv_introduction);
        categoryView = (TextView) findView(R.id.tv_category);
        coverView = (ImageView) this.findViewById(R.id.iv_cover);
        followButton = (ImageView) findView(R.id.iv_follow);
        contactButton = (ImageView) findView(R.id.iv_contact);
        tagView = (TutorialHotTagView) findView(R.id.tutorial_tag);

        initListener();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        followButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    @Override
    public void setData(Artist artist) {
        // A null artist changes nothing. The avatar and cover load only when their data exists, so
        // otherwise those views keep whatever they showed before.
        if (artist != null) {
            if (StringUtils.isNotEmpty(artist.getAvatar())) {
                // The avatar string goes through Integer.parseInt, so a non-numeric value throws
                // NumberFormatException.
                GlideUtils.loadCrossFade(getContext(), ImageApi.getAvatarUrl(String.valueOf(artist.getId()),
                        Integer.parseInt(artist.getAvatar())), avatarView);
            }
            nameView.setText(StringUtils.nullToEmpty(artist.getUsername()));
            introView.setText(StringUtils.nullToEmpty(artist.getIntro()));
            // Only the first creation is used; its cover key and the user token form the photo
            // URL.
            if (CollectionUtils.isNotEmptyList(artist.getCreations())) {
                Creation creation = artist.getCreations().get(0);
                GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrlForKey(creation.getCover_photo(), SessionManager.getUserToken()), coverView);
            }
            categoryView.setText(StringUtils.nullToEmpty(artist.getArt_category()));
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Artist> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The follow button reports item state 6 and the contact button item state 2. Both pass
        // the position and data held by the listener, not by this view.
        if (id == R.id.iv_follow) {
            if (clickListener != null)
                clickListener.clickView(v, 6, clickListener.getPos(),
                        clickListener.getData());

        } else if (id == R.id.iv_contact) {
            if (clickListener != null)
                clickListener.clickView(v, 2, clickListener.getPos(),
                        clickListener.getData());

        }
    }

    /**
     * True shows the tag; false uses GONE, so the tag also gives up its layout space.
     */
    public void setTagVisible(boolean isFirst) {
        tagView.setVisibility(isFirst ? VISIBLE : GONE);
    }
}
