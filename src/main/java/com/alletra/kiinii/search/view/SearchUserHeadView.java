/*
 * Header for user search results. It shows the first result as a full profile card (avatar, name,
 * intro, tags and follow button) and all results as a horizontal row of avatars with a count.
 * setData drives everything: it fills the avatar adapter and stores the first result as
 * selectedResult. setFollowState then syncs the follow button with that result and writes the flag
 * back to it. Follow taps go to the base listener with code 2 or 3 and the selected result. Avatar
 * taps, in the card or in the row, open that user's personal page by id.
 */
package com.alletra.kiinii.search.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.SearchResult;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;
import com.alletra.kiinii.search.adapter.SearchUserAvatarAdapter;

import java.util.List;

public class SearchUserHeadView extends BLinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RoundImageView avatarView;
    private TextView nameText;
    private TextView introText;
    private TextView tagText;
    private TextView followText;
    private LinearLayout followLayout;
    private ImageView followIcon;
    private LinearLayout usersLayout;
    private TextView countText;
    /**
     * Created in setupRecycler, and refilled with the full result list on each setData.
     */
    private SgkRecycleAdapter userAdapter;

    public SearchUserHeadView(Context context) {
        super(context);
    }

    /**
     * Set only by setData and null until then; both click branches check it before use.
     */
    private SearchResult selectedResult;

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The edge-margin dimension is handed to the item decoration to space the avatars in the
        // horizontal row.
        int margin = getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(margin));
        // The adapter starts with no data; rows arrive through refresh in setData.
        userAdapter = new SearchUserAvatarAdapter(getContext(), recyclerView, null);
        userAdapter.setOnItemListener(new SgkItemClickListener<SearchResult>() {
            @Override
            public void clickView(View v, int id, int code, SearchResult result) {
                // A tapped avatar in the row opens that user's page, and a null item is ignored.
                if (result != null) {
                    ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(result.getId()));
                }
            }
        });
        recyclerView.setAdapter(userAdapter);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.item_common_search_user_info);
        avatarView = (RoundImageView) findView(R.id.img_user_avatar);
        nameText = (TextView) findView(R.id.tv_search_user_name);
        introText = (TextView) findView(R.id.tv_search_user_intro);
        tagText = (TextView) findView(R.id.tv_search_user_tag);
        followText = (TextView) findView(R.id.tv_follow);
        followLayout = (LinearLayout) findView(R.id.ll_search_follow);
        followIcon = (ImageView) findView(R.id.img_follow);
        usersLayout = (LinearLayout) findView(R.id.ll_search_users);
        countText = (TextView) findView(R.id.tv_search_users_count);
        recyclerView = (RecyclerView) findView(R.id.recycle_search_users);

        // The related-users row is made visible explicitly in this header.
        usersLayout.setVisibility(VISIBLE);
        followLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        setupRecycler();
    }

    /**
     * True means the user is not yet followed, so the add-follow icon and follow text are shown;
     * false shows the followed state. Requires selectedResult to be set, since the flag is written
     * back to it. Writing it back means the next follow tap picks the code that matches what is on
     * screen.
     */
    public void setFollowState(boolean canFollow) {
        if (canFollow) {
            followIcon.setImageResource(R.mipmap.ic_add_follow_green);
            followText.setText(getContext().getString(R.string.search_follow_user));
            followText.setTextColor(getContext().getResources().getColor(R.color.personal_publish_user_name_text));
        } else {
            followIcon.setImageResource(R.mipmap.ic_had_follow);
            followText.setText(getContext().getString(R.string.search_followed_user));
            followText.setTextColor(getContext().getResources().getColor(R.color.common_content_text_black));
        }
        selectedResult.setCan_follow(canFollow);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_search_follow) {
            if (selectedResult != null) {
                // The code sent follows the current flag: 2 when the user can be followed, 3 when
                // already followed.
                if (selectedResult.isCan_follow()) {
                    onItemClickWithData(view, 2, selectedResult);
                } else {
                    onItemClickWithData(view, 3, selectedResult);
                }
            }
        } else if (viewId == avatarView.getId()) {
            if (selectedResult != null) {
                ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(selectedResult.getId()));
            }
        }
    }

    public void setData(List<SearchResult> results) {
        // A null or empty list is only logged, and the previous contents and selectedResult stay
        // as they were.
        if (CollectionUtils.isEmptyList(results)) {
            LogUtils.error("SearchUserHeadView", "List object is empty");
            return;
        }
        // The result count is formatted into a string resource, so 5 results puts the number 5
        // into that template.
        countText.setText(String.format(getContext().getString(R.string.search_item_type_relative_user_count), results.size()));
        userAdapter.refresh(results);
        recyclerView.setAdapter(userAdapter);
        // Only the first result fills the card. The avatar row was refreshed with the whole list,
        // so it includes this first result as well.
        SearchResult searchResult = results.get(0);
        selectedResult = searchResult;
        // This has to come after selectedResult is assigned, because setFollowState writes the
        // flag back into selectedResult.
        setFollowState(searchResult.isCan_follow());
        nameText.setText(StringUtils.nullToEmpty(searchResult.getUsername()));
        // The avatar URL is built from the user's id and avatar field, then center-cropped into
        // the round image view.
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(searchResult.getId()), searchResult
                .getAvatar()), avatarView);
        // A blank intro hides the line entirely rather than leaving an empty gap.
        if (StringUtils.isBlank(searchResult.getIntro())) {
            introText.setVisibility(GONE);
        } else {
            introText.setVisibility(VISIBLE);
            introText.setText(searchResult.getIntro());
        }
        if (CollectionUtils.isNotEmptyList(searchResult.getTags())) {
            StringBuilder stringBuilder = new StringBuilder();
            // Tags are joined with no separator, so ["a", "b"] is shown as "ab".
            for (String str : searchResult.getTags()) {
                stringBuilder.append(str);
            }
            tagText.setVisibility(VISIBLE);
            tagText.setText(stringBuilder.toString());
        } else {
            tagText.setVisibility(GONE);
        }
    }
}
