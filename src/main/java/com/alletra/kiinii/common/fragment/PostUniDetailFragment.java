/*
 * Shows a blog or topic post whose body is HTML rendered in a WebView. initData reads the object
 * id from the "data" extra and the page type from "type"; for a non-empty id it stores the type in
 * pageType, and loadDetail picks the blog request for 21 or the topic request for 22. onResponse
 * keeps the PostDetail, and bindDetail fills the header texts, the WebView, the bottom menu, the
 * author card and the latest comments, mapping pageType again to the "blog" or "topic" label those
 * views receive. onFlag shows or hides loading, shows toasts and updates the author's follow
 * state. While the fragment is registered on EventBus, from initData until onDestroy,
 * comment-count events raise the bottom menu's count.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.event.CommentCountEvent;
import com.alletra.kiinii.common.request.DetailRequester;
import com.alletra.kiinii.common.callback.ActivityCallback;
import com.alletra.kiinii.common.model.Comments;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.EventBusHelper;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.HtmlUtil;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.post.PostAuthorInfoView;
import com.alletra.kiinii.common.view.post.PostCommentView;
import com.alletra.kiinii.common.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.callback.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostUniDetailFragment extends BaseFragment implements ActivityCallback, ActionCallback {

    private TextView titleView;
    private TextView authorView;
    private TextView timeView;
    private PostAuthorInfoView authorInfoView;
    private PostCommentView commentView;
    PostDetailBottomMenuView bottomMenuView;
    WebView webView;

    private DetailRequester detailRequester;
    PublishActionPresenter userRequester;
    PostDetail detail;
    /**
     * Stays 0 when the id is empty, and in that case no request is sent.
     */
    private int pageType;

    /**
     * The requesters come from initView and must exist by now. A missing or empty id leaves the
     * screen unloaded.
     */
    @Override
    public void initData(Bundle extras) {
        EventBusHelper.register(this);
        userRequester.attach();
        detailRequester.attach();

        if (null != extras) {
            String typeId = extras.getString("data");
            int type = extras.getInt("type");
            Logger.debug("PostUniDetailFragment", "pageType:" + type + ",typeId:" + typeId);
            if (StringUtils.isNotEmpty(typeId)) {
                pageType = type;
                loadDetail(type, typeId);
            }
        }
    }

    /**
     * The WebView is resumed and paused with the fragment, and it is destroyed in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != userRequester)  userRequester.detach();
        if (null != detailRequester) detailRequester.detach();
        // Destroying the WebView here releases its resources, since it cannot be used after the
        // fragment is gone.
        if (null != webView) webView.destroy();

        EventBusHelper.unregister(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_uni_detail, container, false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        detailRequester = new DetailRequester(getContext().getApplicationContext(), this);
        userRequester = new PublishActionPresenter(getContext().getApplicationContext(), this);
        navigator = FragmentNavigator.from(getActivity());
        titleView = findView(R.id.tv_post_uni_title);
        authorView = findView(R.id.tv_post_uni_author);
        timeView = findView(R.id.tv_post_uni_time);
        authorInfoView = findView(R.id.fr_uni_author_view);
        commentView = findView(R.id.fr_uni_comment_view);
        webView = findView(R.id.wb_post_uni_web);
        bottomMenuView = findView(R.id.fr_tutorial_menu_view);

        initListeners();
        initWebView();
    }

    /**
     * The client and key listener are set before any content loads, and JavaScript is enabled for
     * the post HTML.
     */
    private void initWebView() {
        webView.setWebViewClient(new UniWebViewClient(this));
        webView.setOnKeyListener(new UniWebKeyListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // Network images are blocked from loading at first, while the text renders without them.
        webView.getSettings().setBlockNetworkImage(true);
        // UniWebLoadTask is posted to run on the WebView's thread after a 200 ms delay.
        webView.postDelayed(new UniWebLoadTask(this), 200);
    }

    private void initListeners() {
        authorInfoView.setOnClickEvent(new UniAuthorClickListener(this));
        bottomMenuView.setOnClickEvent(new UniMenuClickListener(this));
        commentView.setOnClickEvent(new UniCommentClickListener(this));
    }

    /**
     * Flag 2 shows the loader; all other flags hide it and show the resolved message. Flags 9 and
     * 10 also set the author's can_follow to false or true and update the follow button to match,
     * even when no detail has arrived yet.
     */
    @Override
    public void onFlag(int flag) {
        String errMsg = ErrorMessages.getMessage(getContext(), flag, "PostUniDetailFragment");
        switch (flag) {
            case 2:
                showLoading(true);
                break;
            case 9:
                hideLoading();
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
        int status = bundle.getInt("status");
        Logger.debug("PostUniDetailFragment", "bundle()#status:" + status);
        // Only status 35 carries a detail; any other status is logged and ignored.
        switch (status) {
            case 35:
                detail = (PostDetail) bundle.getSerializable("data");
                bindDetail(detail);
                break;
            default:
                break;
        }
    }

    /**
     * Binds in a fixed order: post, then author, then comments.
     */
    private void bindDetail(PostDetail detail) {
        bindPost(detail.getPost());
        bindSogoker(detail.getSogoker());
        bindComments(detail);
    }

    /**
     * Does nothing for a null post. created_at must be a numeric string, or Long.parseLong throws.
     */
    private void bindPost(PostDetail.Post post) {
        if (null != post) {
            titleView.setText(StringUtils.emptyIfNull(post.getTitle()));
            authorView.setText(StringUtils.emptyIfNull(post.getCreator_username()));
            int days = DateUtils.daysBefore(Long.parseLong(post.getCreated_at()));
            // A post from today, or one dated in the future, shows the post_wish_time text. One
            // from 3 days ago shows post_about_days filled with 3. Anything older than 7 days
            // shows the full date in yyyy-MM-dd HH:mm format.
            if (days <= 0) {
                timeView.setText(getResources().getString(R.string.post_wish_time));
            } else if (days <= 7 && days > 0) {
                timeView.setText(String.format(getResources().getString(R.string.post_about_days),
                        DateUtils.daysBefore(Long.parseLong(post.getCreated_at()))));
            } else {
                timeView.setText(String.format(getResources().getString(R.string.post_about_date),
                        DateUtils.format(post.getCreated_at(), "yyyy-MM-dd HH:mm")));
            }
            // The HTML is normalized, then adjusted, then wrapped before loading. The null base
            // URL means relative links in it are not resolved against any site.
            if (StringUtils.isNotEmpty(post.getHtml())) {
                String html = HtmlUtil.adjust(HtmlUtil.normalize(post.getHtml()));
                webView.loadDataWithBaseURL(null, HtmlUtil.wrap(html), "text/html", "UTF-8", null);
            }
            String type = "";
            // Any pageType other than 21 or 22 is logged, and the menu then gets an empty type
            // string.
            switch (pageType) {
                case 21:
                    type = "blog";
                    break;
                case 22:
                    type = "topic";
                    break;
                default:
                    Logger.error("PostUniDetailFragment", "refreshView()# can not match DataType");
                    break;
            }
            // The bottom menu receives the post's id, title, type label, cover, favorite and
            // comment counts, and its favour and share permissions.
            bottomMenuView.setPostInfo(post.getId(), post.getTitle(), type, getString(R.string
                    .post_detail_title), post.getCover_photo(), post.getFavorites_number(), post
                    .getComments_number(), post.isCan_favour(), post.isCan_share());
        }
    }

    /**
     * Does nothing for a null author. Photos from all creations are joined in order into one list,
     * and setCreationPhoto is skipped when there are no creations.
     */
    private void bindSogoker(Sogoker sogoker) {
        if (null != sogoker) {
            authorInfoView.loadAvatar(String.valueOf(sogoker.getId()), sogoker.getAvatar());
            authorInfoView.setUserName(sogoker.getUsername());
            authorInfoView.setIntroduce(sogoker.getIntro());
            authorInfoView.setFollowed(sogoker.isCan_follow());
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
     * Any other type sends no request, so no response will arrive either.
     */
    private void loadDetail(int type, String objectId) {
        switch (type) {
            case 21:
                detailRequester.loadBlogDetail(AccountUtil.getToken(), objectId);
                break;
            case 22:
                detailRequester.loadTopicDetail(AccountUtil.getToken(), objectId);
                break;
            default:
                break;
        }
    }
    /**
     * Expects the detail to carry a post, which it reads without a check. Here an unmatched
     * pageType leaves the type label null, not empty.
     */
    public void bindComments(PostDetail detail) {
        PostDetail.Post post = detail.getPost();
        Comments comments = detail.getComments();
        String type = null;
        switch (pageType) {
            case 21:
                type = "blog";
                break;
            case 22:
                type = "topic";
                break;
            default:
                break;
        }
        // Shows the latest comments only when some exist, and hides the comment view otherwise.
        if (null != comments && ListUtils.isNotEmpty(comments.getItems())) {
            commentView.setLatestComment(comments.getItems());
        } else {
            commentView.setVisibility(View.GONE);
        }
        // The dialog data is set whether or not the comment view was hidden.
        commentView.showCommentDialog(post.getTitle(), post.getFavorites_number(),type,post.getId());
    }

    /**
     * Runs on the main thread. Each type-5 event adds one to the bottom menu's comment count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(CommentCountEvent event) {
        if (5 == event.getType()) bottomMenuView.increaseCommentCount(1);
    }

    private void hideLoading() {
        showLoading(false);
    }
}
