/*
 * Builds an author panel entirely in code. A row holds a round avatar, the author's name and a
 * follow button, and below it come a divider, an introduction text and a horizontal strip of
 * creation photos sized so three fit across the screen. Callers fill it through loadAvatar,
 * setUserName, setIntroduce, setCreationPhoto and setFollowed; apart from the avatar key, the view
 * keeps no user data of its own. Tapping the avatar opens that key's user page once loadAvatar has
 * set it. Tapping follow is passed to the inherited item click listener, which leaves the follow
 * action to the host.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.adapter.HorizontalImageAdapter;
import com.alletra.kiinii.common.api.AvatarUrlBuilder;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.ScreenUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;

import java.util.List;

/**
 * 内容作者信息视图，包括创作者的头像、名字、简介及相关创作
 */
public class PostAuthorInfoView extends BLinearLayout implements View.OnClickListener {

    private RoundedImageView avatarImage;

    private TextView userNameText;

    private TextView introduceText;

    private RecyclerView photoList;

    private SgkRecycleAdapter<String> photoAdapter;

    private Button followButton;

    /**
     * Set by loadAvatar and read by the avatar click handler. While it is null or empty, an avatar
     * tap does nothing.
     */
    String avatarKey;

    public PostAuthorInfoView(Context context) {
        super(context);
    }

    public PostAuthorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostAuthorInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Children are added in this order, so the vertical layout shows the info row, divider,
        // introduction and photo strip from top to bottom.
        setOrientation(VERTICAL);
        setBackgroundResource(2131492917);
        // This one padding size is reused for the row padding, the divider and text margins, the
        // name's left margin and the photo strip's side padding.
        int padding = getResources().getDimensionPixelSize(2131230816);
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getContext());

        // 创建顶部信息区域
        LinearLayout infoRow = new LinearLayout(getContext());
        infoRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setPadding(padding, padding, padding, padding);
        infoRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(infoRow);

        avatarImage = new RoundedImageView(getContext());
        int avatarWidth = getResources().getDimensionPixelSize(2131230827);
        LayoutParams avatarImageParam = new LayoutParams(avatarWidth, avatarWidth);
        avatarImage.setOval(true);
        avatarImage.setLayoutParams(avatarImageParam);
        infoRow.addView(avatarImage);
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(avatarKey)) {
                    Navigator.toUserPage(getContext(), avatarKey);
                }
            }
        });

        LayoutParams userNameTextParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The name is the only weighted child in the row, so it takes the room between the
        // fixed-size avatar and the fixed-size follow button. This keeps the button at the right
        // end.
        userNameTextParam.weight = 100;
        userNameTextParam.setMargins(padding, 0, 0, 0);
        userNameText = new TextView(getContext());
        userNameText.setLayoutParams(userNameTextParam);
        userNameText.setTextColor(getResources().getColor(2131492913));
        infoRow.addView(userNameText);

        followButton = new Button(getContext(), null, 2131296464);
        LayoutParams followButtonParam = new LayoutParams(getResources().getDimensionPixelSize(2131230924), getResources().getDimensionPixelSize(2131230923));
        followButton.setLayoutParams(followButtonParam);
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        followButton.setGravity(Gravity.CENTER);
        infoRow.addView(followButton);

        View divider = new View(getContext());
        int dividerHeight = getResources().getDimensionPixelSize(2131230805);
        LayoutParams dividerParam = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        dividerParam.setMargins(padding, 0, padding, 0);
        divider.setLayoutParams(dividerParam);
        divider.setBackgroundResource(2131492905);
        addView(divider);

        introduceText = new TextView(getContext());
        LayoutParams introduceTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        introduceTextParam.setMargins(padding, padding, padding, padding);
        introduceText.setTextColor(getResources().getColor(2131492907));
        introduceText.setLayoutParams(introduceTextParam);
        addView(introduceText);

        int creationItemSpace = getResources().getDimensionPixelSize(2131230810);
        LayoutParams photoListParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        photoListParam.setMargins(0, padding, 0, padding * 2);
        photoList = new RecyclerView(getContext());
        photoList.setLayoutParams(photoListParam);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);
        // The decoration receives the same gap that is used below to work out each photo's size.
        photoList.addItemDecoration(new HorizontalItemDecoration(creationItemSpace));
        photoList.setPadding(padding, 0, padding, 0);
        // The adapter starts with no items. Its width and height are set to one square size: the
        // screen width minus four gaps, divided by three. For example, a 1080-pixel screen with a
        // 12-pixel gap gives (1080 - 48) / 3 = 344 pixels.
        photoAdapter = new HorizontalImageAdapter(getContext(), photoList, null);
        // 一屏显示三张图片
        int creationPhotoSize = (dm.widthPixels - creationItemSpace * 4) / 3;
        ((HorizontalImageAdapter) photoAdapter).setItemWidth(creationPhotoSize);
        ((HorizontalImageAdapter) photoAdapter).setItemHeight(creationPhotoSize);
        // The adapter is attached only after its item size has been set.
        photoList.setAdapter(photoAdapter);
        addView(photoList);

        bindClickListeners();
    }

    private void bindClickListeners() {
        followButton.setOnClickListener(this);
    }

    /**
     * Each branch sets the text, text colour and background together. Calling this again fully
     * replaces the previous followed or not-followed look.
     */
    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            followButton.setText(getContext().getString(2131099902));
            followButton.setTextColor(getResources().getColor(2131492990));
            followButton.setBackgroundResource(2130837602);
        } else {
            followButton.setTextColor(getResources().getColor(2131492989));
            followButton.setText(getContext().getString(2131099903));
            followButton.setBackgroundResource(2130837603);
        }
    }

    /**
     * The key is stored before loading, so the avatar tap works while the image is still loading.
     * The address combines the key, the version and the login token.
     */
    public void loadAvatar(String key, int version) {
        avatarKey = key;
        ImageLoader.load(getContext(), AvatarUrlBuilder.build(key, version, AccountUtil.getToken()), avatarImage);
    }

    /**
     * Null is shown as empty text.
     */
    public void setUserName(String userName) {
        userNameText.setText(StringUtils.nullToEmpty(userName));
    }

    public void setIntroduce(String introduce) {
        introduceText.setText(StringUtils.nullToEmpty(introduce));
    }

    /**
     * Replaces the strip's photos through the adapter.
     */
    public void setCreationPhoto(List<String> photos) {
        photoAdapter.updateItems(photos);
    }

    @Override
    public void onClick(View v) {
        // Only the follow button is routed here. It is forwarded with the fixed arguments 2 and -1
        // and no data, and is dropped when no item click listener has been set.
        if (v.getId() == followButton.getId()) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, 2, -1, null);
        }
    }
}
