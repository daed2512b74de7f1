/*
 * Shows a tutorial post. initView finds the section views and builds a DetailRequester and a
 * PublishActionPresenter with this fragment as their callback; initData then attaches both and
 * asks for the tutorial detail using the object id from the "data" extra. The result arrives in
 * onResponse, which keeps the PostDetail in detail and hands each part of the post to its own
 * section view, hiding sections whose list or tip is empty. onFlag drives the loading indicator
 * and toasts, and for two flags it rewrites the author's can_follow value and the follow button.
 * The fragment stays registered on EventBus from initData until onDestroy, so comment-count events
 * can raise the bottom menu's count.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.request.DetailRequester;
import com.alletra.kiinii.common.callback.ActivityCallback;
import com.alletra.kiinii.common.event.CommentCountEvent;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.EventBusHelper;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.ScreenUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.post.PostAuthorInfoView;
import com.alletra.kiinii.common.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.common.view.post.PostTutorialAttachView;
import com.alletra.kiinii.common.view.post.PostTutorialHeadView;
import com.alletra.kiinii.common.view.post.PostTutorialOutlineView;
import com.alletra.kiinii.common.view.post.PostTutorialStepView;
import com.alletra.kiinii.common.view.post.PostTutorialTipView;
import com.alletra.kiinii.common.view.post.PostTutorialToolView;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.callback.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子教程详情
 */
public class PostTutorialDetailFragment extends BaseFragment implements ActivityCallback, ActionCallback {

    /**
     * Its height is fixed in initLayout at two thirds of the screen width.
     */
    private PostTutorialHeadView headView;
    private PostTutorialOutlineView outlineView;
    private PostTutorialToolView toolsView;
    /**
     * Uses the same view type as toolsView; the two are told apart only by the title tag that
     * bindMaterials sets.
     */
    private PostTutorialToolView materialsView;
    private PostTutorialStepView stepView;
    private PostTutorialAttachView attachView;
    private PostTutorialTipView tipView;
    private PostAuthorInfoView authorInfoView;
    private PostDetailBottomMenuView bottomMenuView;

    private DetailRequester detailRequester;
    /**
     * Created in initView with this fragment as its callback, attached in initData and detached in
     * onDestroy.
     */
    PublishActionPresenter userRequester;

    /**
     * Stays null until a status-35 response arrives, so onFlag checks it before touching the
     * author.
     */
    PostDetail detail;

    /**
     * Uses the requesters built in initView, so initView must run first. Without extras nothing is
     * requested and the views keep their empty state.
     */
    @Override
    public void initData(Bundle extras) {
        EventBusHelper.register(this);
        detailRequester.attach();
        userRequester.attach();

        if (null != extras) {
            String objectId = extras.getString("data");
            Logger.debug("PostTutorialDetailFragment", "object id:" + objectId);
            // The request carries the current account token; its result comes back later through
            // onResponse or onFlag.
            detailRequester.loadTutorialDetail(AccountUtil.getToken(), objectId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The outline view is resumed and paused together with the fragment, and it is released in
        // onDestroy.
        outlineView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        outlineView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every field is null-checked, so teardown still works if the view was never set up.
        if (null != detailRequester) detailRequester.detach();
        if (null != userRequester)   userRequester.detach();

        if (null != outlineView) {
            outlineView.release();
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_tutorial_detail, container, false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Both requesters hold the application context rather than the activity, and they report
        // back to this fragment.
        detailRequester = new DetailRequester(getContext().getApplicationContext(), this);
        userRequester = new PublishActionPresenter(getContext().getApplicationContext(), this);
        headView = findView(R.id.fr_tutorial_head_view);
        outlineView = findView(R.id.fr_tutorial_outline_view);
        toolsView = findView(R.id.fr_tutorial_tools_view);
        materialsView = findView(R.id.fr_tutorial_materials_view);
        stepView = findView(R.id.fr_tutorial_step_view);
        attachView = findView(R.id.fr_tutorial_attach_view);
        tipView = findView(R.id.fr_tutorial_tip_view);
        authorInfoView = findView(R.id.fr_tutorial_author_view);
        bottomMenuView = findView(R.id.fr_tutorial_menu_view);
        navigator = FragmentNavigator.from(getActivity());

        initLayout();
        initListeners();
    }

    /**
     * Integer division happens before the multiplication, so a 1080-pixel-wide screen gives 1080 /
     * 3 * 2 = 720, and 1081 pixels gives the same 720.
     */
    private void initLayout() {
        DisplayMetrics dm = ScreenUtil.getDisplayMetrics(getContext());
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dm.widthPixels / 3 * 2);
        headView.setLayoutParams(headParams);
    }

    private void initListeners() {
        bottomMenuView.setOnClickEvent(new TutorialMenuClickListener(this));
        authorInfoView.setOnClickEvent(new TutorialAuthorClickListener(this));
    }

    /**
     * Every flag first resolves its toast text. Flag 2 only shows the loader, while all other
     * flags hide it and show the text. Flags 9 and 10 also set can_follow to false or true and
     * mirror that value on the author view.
     */
    @Override
    public void onFlag(int flag) {
        String errMsg = ErrorMessages.getMessage(getContext(), flag, "PostTutorialDetailFragment");
        switch (flag) {
            case 2:
                showLoading(true);
                break;
            case 9:
                hideLoading();
                // The follow button changes even when no detail has been loaded yet; only the
                // model update is skipped.
                if (detail != null && detail.getSogoker() != null) {
                    detail.getSogoker().setCan_follow(false);
                }
                authorInfoView.setFollowed(false);
                showToast(errMsg);
                break;
            case 10:
                hideLoading();
                if (detail != null && detail.getSogoker() != null) {
                    detail.getSogoker().setCan_follow(true);
                }
                authorInfoView.setFollowed(true);
                showToast(errMsg);
                break;
            default:
                hideLoading();
                showToast(errMsg);
                break;
        }
    }

    @Override
    public void onResponse(Bundle bundle) {
        // Only status 35 is handled, and every other status is ignored.
        switch (bundle.getInt("status")) {

            case 35:
                // The response is expected to hold a PostDetail under "data". If it has no post,
                // every section except the head view keeps its previous state.
                detail = (PostDetail) bundle.getSerializable("data");
                PostDetail.Post post = detail.getPost();
                if (null != post) {
                    bottomMenuView.setPostInfo(post.getId(), post.getTitle(), "tutorial", getString(R.string
                            .post_detail_title), post.getCover_photo(), post.getFavorites_number(),
                            post.getComments_number(), post.isCan_favour(), post.isCan_share());
                    outlineView.setData(post.getDescription(), post.getCreator_username());
                    bindTools(post);
                    bindMaterials(post);
                    bindSteps(post);
                    bindAttachments(post);
                    bindTips(post);
                    bindAuthor(detail);
                }

                // The head view gets the whole detail even when the post part is null.
                headView.setData(detail);
                break;
            default:
                break;
        }
    }

    private void bindTools(PostDetail.Post post) {
        // An empty or null tool list hides the section, but the list is still passed to the view.
        if (ListUtils.isEmpty(post.getTools())) toolsView.setVisibility(View.GONE);
        toolsView.setData(post.getTools());
    }

    private void bindMaterials(PostDetail.Post post) {
        if (ListUtils.isEmpty(post.getMaterials())) materialsView.setVisibility(View.GONE);
        materialsView.setData(post.getMaterials());
        // The title tag is set after the data, and only for materials, so toolsView keeps whatever
        // tag its layout gives it.
        materialsView.setTitleTag(getString(R.string.post_materials));
    }

    private void bindSteps(PostDetail.Post post) {
        if (ListUtils.isEmpty(post.getSteps())) stepView.setVisibility(View.GONE);
        stepView.setData(post.getSteps());
    }

    private void bindAttachments(PostDetail.Post post) {
        if (ListUtils.isEmpty(post.getAttachments())) attachView.setVisibility(View.GONE);
        attachView.setData(post.getAttachments());
    }

    private void bindTips(PostDetail.Post post) {
        // Hidden when the tip is empty by StringUtils' rule; the tip text is still handed to the
        // view.
        if (StringUtils.isEmpty(post.getTip())) tipView.setVisibility(View.GONE);
        tipView.setData(post.getTip());
    }

    /**
     * Fills the author card from the detail's Sogoker, and nothing happens when it is null. All
     * creations' photos are joined in order: creations holding 3 and 2 photos give one 5-item
     * list.
     */
    private void bindAuthor(PostDetail detail) {
        Sogoker sogoker = detail.getSogoker();
        if (null != sogoker) {
            authorInfoView.loadAvatar(String.valueOf(sogoker.getId()), sogoker.getAvatar());
            authorInfoView.setUserName(sogoker.getUsername());
            authorInfoView.setIntroduce(sogoker.getIntro());
            authorInfoView.setFollowed(sogoker.isCan_follow());
            // When there are no creations, setCreationPhoto is not called at all.
            if (ListUtils.isNotEmpty(sogoker.getCreations())) {
                List<String> photoList = new ArrayList<>();
                for (Creation creation : sogoker.getCreations()) {
                    photoList.addAll(creation.getPhotos());
                }
                authorInfoView.setCreationPhoto(photoList);
            }
        }
    }

    /**
     * Runs on the main thread. Only events of type 5 raise the bottom menu's comment count, by
     * exactly one per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(CommentCountEvent event) {
        if (5 == event.getType()) bottomMenuView.increaseCommentCount(1);
    }

    /**
     * Counterpart to showLoading(true) in onFlag's flag-2 case.
     */
    private void hideLoading() {
        showLoading(false);
    }
}
