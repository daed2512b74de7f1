/*
 * Displays one buzz post. loadData registers for events, attaches both presenters and asks
 * DetailRequester for the post whose id arrives under "data". A status 35 success stores the
 * PostDetail and binds it to the header text views, an HTML body rendered in a WebView, the author
 * card and the bottom menu. Failures show the error view or a toast, and failures 9 and 10 put the
 * author's follow state back. Comment events of type 5 raise the comment count, and onDestroy
 * detaches the presenters, destroys the WebView and unregisters.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.b.CommentCountEvent;
import com.alletra.kiinii.common.a.ImageUrls;
import com.alletra.kiinii.common.d.DetailRequester;
import com.alletra.kiinii.common.f.ActivityCallback;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.EventBusUtil;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.HtmlUtil;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.post.PostAuthorInfoView;
import com.alletra.kiinii.common.view.post.PostDetailBottomMenuView;
import com.alletra.kiinii.personal.b.PublishActionPresenter;
import com.alletra.kiinii.personal.c.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostBuzzDetailFragment extends BaseFragment implements ActivityCallback, ActionCallback {
    private PostDetailBottomMenuView bottomMenu;
    private PostAuthorInfoView authorInfo;
    WebView contentWebView;
    private TextView creatorView;
    private TextView hiddenView;
    private TextView timeView;
    private TextView placeholderView;
    private DetailRequester dataLoader;
    /**
     * Kept after loading so that the follow cases in onFailed can update the author's can_follow
     * flag.
     */
    PostDetail detail;
    PublishActionPresenter userLoader;

    @Override
    public void loadData(final Bundle param) {
        EventBusUtil.register(this);
        userLoader.attach();
        dataLoader.attach();
        if (param != null) {
            // The type is only logged. The request depends on the id string alone, and an empty or
            // missing id sends no request.
            int type = param.getInt("type");
            String data = param.getString("data");
            Logger.d("PostBuzzDetailFragment", "pageType:" + type + ",typeId:" + data);

            if (StringUtils.isNotEmpty(data)) {
                loadPost(data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume and pause to the WebView, so its page pauses and resumes
        // along with the screen.
        contentWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        contentWebView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initView has created these objects.
        if (userLoader != null) {
            userLoader.detach();
        }
        if (dataLoader != null) {
            dataLoader.detach();
        }
        if (contentWebView != null) {
            contentWebView.destroy();
        }
        EventBusUtil.unregister(this);
    }

    @Override
    public View createView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_post_buzz_detail, viewGroup, false);
    }

    @Override
    public void initView(final View self, final Bundle savedInstanceState) {
        dataLoader = new DetailRequester(getContext().getApplicationContext(), this);
        userLoader = new PublishActionPresenter(getContext().getApplicationContext(), this);
        navigator = FragmentNavigator.from(getActivity());
        creatorView = (TextView) findView(R.id.posted_by);
        hiddenView = (TextView) findView(R.id.hidden);
        timeView = (TextView) findView(R.id.post_time);
        placeholderView = (TextView) findView(R.id.post_place);
        authorInfo = (PostAuthorInfoView) findView(R.id.author_info);
        contentWebView = (WebView) findView(R.id.post_content);
        bottomMenu = (PostDetailBottomMenuView) findView(R.id.bottom_menu);
        // The place and hidden labels start gone and only the post time is shown; nothing in this
        // class shows them later.
        placeholderView.setVisibility(View.GONE);
        hiddenView.setVisibility(View.GONE);
        timeView.setVisibility(View.VISIBLE);
        initListeners();
        initWebView();
    }

    private void initWebView() {
        // JavaScript is enabled for the loaded HTML, the single-column layout fits content to the
        // view's width, and all scrollbars are hidden.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentWebView.setVerticalScrollBarEnabled(false);
        contentWebView.setVerticalScrollbarOverlay(false);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.setHorizontalScrollbarOverlay(false);

        contentWebView.setWebViewClient(new PostBuzzWebViewClient(this));
        contentWebView.setOnKeyListener(new PostBuzzWebKeyListener(this));
    }

    private void initListeners() {
        authorInfo.setOnClickEvent(new PostBuzzAuthorClickListener(this));
        bottomMenu.setOnClickEvent(new PostBuzzBottomMenuClickListener(this));
    }

    @Override
    public void onFailed(int fromType) {
        String error = ErrorMessages.getMessage(getContext(), fromType, "PostBuzzDetailFragment");

        switch (fromType) {
            case 2:
                showErrorView(true);
                break;
            // Status 9 resets can_follow to true and shows the card as not followed, the same pair
            // bindSogoker produces because it sets followed to !can_follow; status 10 sets the
            // opposite pair.
            case 9:
                setLoading();
                if (detail != null && detail.getSogoker() != null) {
                    detail.getSogoker().setCan_follow(true);
                }
                authorInfo.setFollowed(false);
                showToast(error);
                break;
            case 10:
                setLoading();
                if (detail != null && detail.getSogoker() != null) {
                    detail.getSogoker().setCan_follow(false);
                }
                authorInfo.setFollowed(true);
                showToast(error);
                break;
            default:
                setLoading();
                showToast(error);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int type = bundle.getInt("status");
        Logger.d("PostBuzzDetailFragment", "bundle()#status:" + type);

        switch (type) {
            // Only status 35 is handled; other statuses are ignored.
            case 35:
                detail = (PostDetail) bundle.getSerializable("data");
                bindDetail(detail);
                break;
        }
    }

    private void bindDetail(PostDetail data) {
        bindPost(data.getPost());
        bindSogoker(data.getSogoker());
    }

    private void bindPost(PostDetail.Post data) {
        if (data != null) {
            if (StringUtils.isNotEmpty(data.getCreator_username())) {
                // The span colors the first N characters, N being the length of the user name, so
                // it covers the name only if the posted_by string starts with it. For example, a
                // 5-letter name colors characters 0 to 4.
                String posted = String.format(getString(R.string.posted_by), data.getCreator_username());
                SpannableString ss = new SpannableString(posted);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.user_name_highlight)),
                        0, data.getCreator_username().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                creatorView.setTextColor(getResources().getColor(R.color.user_name_normal));
                creatorView.setText(ss);
            }

            // created_at must be a numeric string, since Long.parseLong throws otherwise. Zero or
            // fewer days shows today, 1 to 7 fills the days-ago string (3 gives 3), and 8 or more
            // shows the formatted date and time.
            int day = DateUtils.getDaysBefore(Long.parseLong(data.getCreated_at()));
            if (day <= 0) {
                timeView.setText(getResources().getString(R.string.create_at_today));
            } else if (day <= 7 && day > 0) {
                timeView.setText(String.format(getResources().getString(R.string.create_at_days_ago),
                    DateUtils.getDaysBefore(Long.parseLong(data.getCreated_at()))));
            } else {
                timeView.setText(String.format(getResources().getString(R.string.create_at_date),
                    DateUtils.format(data.getCreated_at(), "yyyy-MM-dd HH:mm")));
            }

            String content = buildContentHtml(data);
            // Below API 19 the HTML goes through loadData. From 19 on, loadDataWithBaseURL gives
            // the page a base URL against which relative links resolve.
            if (Build.VERSION.SDK_INT < 19) {
                contentWebView.loadData(content, "text/html;charset=UTF-8", null);
            } else {
                contentWebView.loadDataWithBaseURL("http://www.webapp.example", content, "text/html;charset=UTF-8", null, null);
            }
            // Passes "buzz" as the type tag, along with the post's id, title, cover, counts and
            // can_favour and can_share flags.
            bottomMenu.setPostInfo(data.getId(), data.getTitle(), "buzz", getString(R.string.dialog_presented),
                    data.getCover_photo(), data.getFavorites_number(), data.getComments_number(), data.isCan_favour(), data.isCan_share());
        }
    }

    /**
     * Builds the body in a fixed order: formatted text, then a video tag for link_url, then one
     * full-width img per photo. Each missing part is skipped, and with none present the result is
     * an empty string.
     */
    private String buildContentHtml(PostDetail.Post data) {
        StringBuilder html = new StringBuilder();

        if (StringUtils.isNotEmpty(data.getText())) {
            html.append(HtmlUtil.formatText(data.getText()));
        }

        String videoUrl = data.getLink_url();
        if (StringUtils.isNotEmpty(videoUrl)) {
            html.append("<video src='" + TextUtils.htmlEncode(videoUrl) + "' style=\"margin-top:15px\" width='100%' height='auto' style=\"margin-top:15px\"/>");
        }

        if (ListUtils.isNotEmpty(data.getPhotos())) {
            for (Photo photo : data.getPhotos()) {
                // Photo URLs are built from the photo's suid and the current account token, and
                // every URL is HTML-encoded so that a quote inside it cannot end the attribute.
                String photoUrl = ImageUrls.getPhotoUrl(photo.getSuid(), AccountUtil.getToken());
                html.append("<img src='" + TextUtils.htmlEncode(photoUrl) + "' width='100%' height='auto' style=\"margin-top:15px\"/>");
            }
        }

        return html.toString();
    }

    private void bindSogoker(Sogoker data) {
        if (data != null) {
            authorInfo.loadAvatar(String.valueOf(data.getId()), data.getAvatar());
            authorInfo.setUserName(data.getUsername());
            authorInfo.setIntroduce(data.getIntro());
            // The card shows followed when the author can no longer be followed.
            authorInfo.setFollowed(!data.isCan_follow());
            if (ListUtils.isNotEmpty(data.getCreations())) {
                // Photos of all creations are flattened into one list in creation order; with no
                // creations the card's photos are left unset.
                List<String> allPhotos = new ArrayList<>();
                for (Creation creation : data.getCreations()) {
                    allPhotos.addAll(creation.getPhotos());
                }
                authorInfo.setCreationPhoto(allPhotos);
            }
        }
    }

    /** 获取帖子详情 */
    private void loadPost(String data) {
        dataLoader.loadBuzzDetail(AccountUtil.getToken(), data);
    }

    /**
     * 收到评论事件后评论数加一
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(CommentCountEvent event) {
        // Other event types are ignored; MAIN delivery lets the view be updated directly.
        if (event.getType() == 5) {
            bottomMenu.increaseCommentCount(1);
        }
    }

    /**
     * Only hides the error view; it shows no loading indicator.
     */
    private void setLoading() {
        showErrorView(false);
    }
}
