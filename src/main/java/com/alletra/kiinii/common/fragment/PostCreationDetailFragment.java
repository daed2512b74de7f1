/*
 * Displays one creation post through the commodity head, info, intro and detail views, with head
 * and info out of edit mode. loadData registers for events, attaches both presenters and requests
 * the creation by the id under "data". A status 35 success stores the PostDetail, hands it to all
 * four views and fills the bottom menu with the "creation" tag. Toolbar, intro and bottom menu
 * clicks go to listener classes that receive this fragment. Type 5 comment events raise the
 * comment count, and onDestroy detaches the presenters and unregisters.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.b.CommentCountEvent;
import com.alletra.kiinii.common.d.DetailRequester;
import com.alletra.kiinii.common.f.ActivityCallback;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.EventBusUtil;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.market.view.CommodityDetail;
import com.alletra.kiinii.market.view.CommodityHead;
import com.alletra.kiinii.market.view.CommodityInfo;
import com.alletra.kiinii.market.view.CommodityIntro;
import com.alletra.kiinii.personal.b.PublishActionPresenter;
import com.alletra.kiinii.personal.c.ActionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostCreationDetailFragment extends BaseFragment implements ActivityCallback, ActionCallback {
    private PostDetailBottomMenuView bottomMenu;
    private CommodityHead headView;
    private CommodityInfo infoView;
    private CommodityIntro introView;
    private CommodityDetail detailView;
    private SgkToolBar toolBar;
    private DetailRequester dataLoader;
    /**
     * Kept so that the follow cases in onFailed can adjust the author's can_follow flag.
     */
    PostDetail detail;
    PublishActionPresenter userLoader;

    @Override
    public void loadData(final Bundle param) {
        // Runs after initView, since both presenters are created there.
        EventBusUtil.register(this);
        dataLoader.attach();
        userLoader.attach();
        if (param != null) {
            String data = param.getString("data");
            dataLoader.loadCreationDetail(AccountUtil.getToken(), data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenters are detached without null checks, so initView must have created them.
        dataLoader.detach();
        userLoader.detach();
        EventBusUtil.unregister(this);
    }

    @Override
    public View createView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_post_creation_detail, viewGroup, false);
    }

    @Override
    public void initView(final View self, final Bundle savedInstanceState) {
        dataLoader = new DetailRequester(getContext().getApplicationContext(), this);
        userLoader = new PublishActionPresenter(getContext().getApplicationContext(), this);
        headView = (CommodityHead) findView(R.id.commodity_head);
        infoView = (CommodityInfo) findView(R.id.commodity_info);
        introView = (CommodityIntro) findView(R.id.commodity_intro);
        detailView = (CommodityDetail) findView(R.id.commodity_detail);
        bottomMenu = (PostDetailBottomMenuView) findView(R.id.bottom_menu);
        toolBar = (SgkToolBar) findView(R.id.tool_bar);
        navigator = FragmentNavigator.from(getActivity());
        // Both views are taken out of edit mode before any data arrives.
        infoView.setEditMode(false);
        headView.setEditMode(false);
        initListeners();
    }

    private void initListeners() {
        bottomMenu.setOnClickEvent(new PostCreationBottomMenuClickListener(this));
        introView.setOnClickEvent(new PostCreationIntroClickListener(this));
        toolBar.setRightImage(R.mipmap.menu_settings_black);
        toolBar.setTitle(getString(R.string.title_create_detail));
        toolBar.setOnClickEvent(new PostCreationToolBarClickListener(this));
    }

    @Override
    public void onFailed(int fromType) {
        String error = ErrorMessages.getMessage(getContext(), fromType, "PostCreationDetailFragment");

        switch (fromType) {
            case 2:
                showErrorView(true);
                break;
            // Status 9 sets can_follow to false and shows the intro as not followed; status 10
            // sets can_follow to true and shows it as followed.
            case 9:
                setLoading();
                if (detail != null && detail.getSogoker() != null) {
                    detail.getSogoker().setCan_follow(false);
                }
                introView.setFollowed(false);
                showToast(error);
                break;
            case 10:
                setLoading();
                if (detail != null && detail.getSogoker() != null) {
                    detail.getSogoker().setCan_follow(true);
                }
                introView.setFollowed(true);
                showToast(error);
                break;
            default:
                // Any other failure hides the error view and only toasts the message.
                setLoading();
                showErrorView(false);
                showToast(error);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int type = bundle.getInt("status");

        switch (type) {
            // Only status 35 is handled; each commodity view reads what it needs from the same
            // PostDetail.
            case 35:
                this.detail = (PostDetail) bundle.getSerializable("data");
                headView.setData(this.detail);
                infoView.setData(this.detail);
                introView.setData(this.detail);
                detailView.setData(this.detail);

                PostDetail.Post post = this.detail.getPost();
                // The bottom menu is filled only when the detail carries a post; without one it
                // keeps its previous state.
                if (post != null) {
                    bottomMenu.setPostInfo(post.getId(), post.getTitle(), "creation", getString(R.string.dialog_presented),
                            post.getCover_photo(), post.getFavorites_number(), post.getComments_number(), post.isCan_favour(), post.isCan_share());
                }
                break;
        }
    }

    /**
     * 收到评论事件后评论数加一
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(CommentCountEvent event) {
        // Other event types are ignored; MAIN delivery lets the view be updated on the UI thread.
        if (event.getType() == 5) {
            bottomMenu.increaseCommentCount(1);
        }
    }

    /**
     * Only hides the error view.
     */
    private void setLoading() {
        showErrorView(false);
    }
}
