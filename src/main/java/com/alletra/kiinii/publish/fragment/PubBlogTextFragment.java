/*
 * Collects the first step of a blog post: a title, a cover photo and a rich HTML body that can
 * hold images, videos and links. bindView finds the views and wires listeners, and prepare creates
 * the two controllers. In edit mode, prepare also requests the stored post, which comes back
 * through onHandleData as code 39, then 40 once parsed, and is rendered into the editor. Media
 * picks return through onActivityResult. The toolbar's next button runs checkInput and then passes
 * title, HTML, cover and the modify flag to PubBlogCompleteFragment through openPage(48). A global
 * layout listener compares visible window heights to hide the cover area while the soft keyboard
 * is up.
 */
package com.alletra.kiinii.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.activity.PermissionDelegateActivity;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.editor.InputLinkView;
import com.alletra.kiinii.publish.view.editor.RichEditText;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 上传文集页面
 */
public class PubBlogTextFragment extends BaseFragment implements View.OnClickListener, ItemDataHandler, ViewDataCallback, ComponentListener {

    /**
     * Used as the logging tag and passed to RespStatusHandler.getMessage when resolving prompt
     * texts.
     */
    private static final String tag = PubBlogTextFragment.class.getSimpleName();
    /**
     * Passed to Matisse forResult so onActivityResult can tell a cover-image pick from a video
     * pick.
     */
    private static int REQUEST_CODE_IMAGE = 1003;
    private static int REQUEST_CODE_VIDEO = 1004;
    private LinearLayout coverUploadLayout;
    /**
     * Hidden while the keyboard is judged to be showing and shown again when it is judged hidden.
     */
    private RelativeLayout coverRootLayout;
    private EditText titleInput;                     // 标题输入
    private ImageView coverImage;                    // 封面图片
    private RichEditText contentEditor;                   // 正文编辑器
    private RelativeLayout pickPhotoLayout;
    private RelativeLayout insertLinkLayout;
    private RelativeLayout pickVideoLayout;
    private ImageView coverBackground;
    /**
     * Both controllers get this fragment as callback, so their results arrive through onHandleData
     * and onPrompt.
     */
    private PublishController blogPresenter;
    private PostController videoPresenter;
    /**
     * Kept in a field so onDestroy can remove the same instance from the observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Height of the last visible window frame; zero means no layout pass has been measured yet.
     */
    private int lastWindowHeight;
    /**
     * Either the local path from the picker or the stored value copied from an existing post;
     * checkInput rejects a blank value.
     */
    private String coverPhoto;
    private InputLinkView inputLinkView;
    /**
     * Built lazily on the first link tap and reused for later taps.
     */
    private MaterialDialog linkDialog;
    /**
     * Filled only when fetched post data (code 39) arrives, and forwarded to the next page only
     * when non-null.
     */
    private PostDetail.Post post;
    /**
     * True only when the arguments carry modify=true; it is forwarded unchanged to the next page.
     */
    private boolean isModify = false;

    /**
     * Videos returned from the upload screen, in arrival order; a cover upload result (code 81) is
     * applied to the last entry.
     */
    private ArrayList<UploadVideoActivity.VideoInfo> videoInfos = new ArrayList<>();

    /**
     * 检查输入是否合法
     *
     * @return 结果
     */
    private boolean checkInput() {
        // Body, title and cover are checked in that order and only the first failure is prompted,
        // so an empty body reports 100079 even when the title is also empty.
        String editorText = contentEditor.getHtmlStr().trim();
        if (StringUtils.isBlank(editorText)) {
            onPrompt(100079);
            return false;
        }

        if (StringUtils.isBlank(ViewUtils.getTrimmedText(titleInput))) {
            onPrompt(100078);
            return false;
        }

        if (StringUtils.isBlank(coverPhoto)) {
            onPrompt(100129);
            return false;
        }

        return true;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        coverUploadLayout.setOnClickListener(this);
        coverBackground.setOnClickListener(this);
        pickPhotoLayout.setOnClickListener(this);
        pickVideoLayout.setOnClickListener(this);
        insertLinkLayout.setOnClickListener(this);
    }

    /**
     * 初始化文章正文内容编辑器
     */
    private void initContentEditor() {
        contentEditor.setHint(getString(R.string.common_main_body));
        contentEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
    }

    /**
     * 监视title文字变化长度
     */
    private void addTitleWatcher() {
        // The watcher does not truncate: once the text reaches 48 characters, every further change
        // prompts 100136 again.
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() >= 48) {
                    onPrompt(100136);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results go through these branches, but the ImagePicker call after them
        // runs for every result.
        if (resultCode == Activity.RESULT_OK) {
            // Reads a VideoInfo parcelable stored under EXTRA_VIDEO_DATA.
            if (requestCode == 1002) {
                UploadVideoActivity.VideoInfo info = data.getParcelableExtra("EXTRA_VIDEO_DATA");
                if (info != null) {
                    // Added before any upload starts, so the code 81 handler finds it as the last
                    // element.
                    videoInfos.add(info);
                    // A cover given as a network URL goes to uploadImages first, and insertion
                    // waits for code 81; any other cover is inserted into the editor right away.
                    if (ImageUtils.isNetworkUrl(info.getCoverImage())) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(info.getCoverImage());
                        videoPresenter.uploadImages(paths);
                        showLoading(true);
                    } else {
                        contentEditor.insertVideo(getContext(), info);
                    }
                }
            } else if (requestCode == REQUEST_CODE_IMAGE) {
                // Only the first path is used, matching maxSelectable(1) in pickCoverImage.
                List<String> imagePaths = Matisse.obtainPathResult(data);
                if (imagePaths.size() > 0) {
                    coverPhoto = imagePaths.get(0);
                    GlideUtils.loadCrossFade(getContext(), coverPhoto, coverImage);
                }
            } else if (requestCode == REQUEST_CODE_VIDEO) {
                List<String> videoPaths = Matisse.obtainPathResult(data);
                if (videoPaths.size() > 0) {
                    String path = videoPaths.get(0);
                    // The picked video path is handed to the upload-video screen.
                    ActivityRouter.openUploadVideo(getActivity(), path, true);
                }
            }
        }

        // Photos picked through pickPhotos come back here; pickType 0 inserts each image with line
        // breaks around it, and any other value inserts it inline.
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> paths) {
                showLoading(false);
                for (String path : paths) {
                    if (pickType == 0) {
                        contentEditor.insertImageWithLineBreaks(getContext(), path, true, true);
                    } else {
                        contentEditor.insertImage(getContext(), path, true);
                    }
                }
            }
        });
    }

    @Override
    public void prepare(Bundle args) {
        // The controllers are built on the application context rather than the fragment's context.
        blogPresenter = new PublishController(getContext().getApplicationContext(), this);
        videoPresenter = new PostController(getContext().getApplicationContext(), this);
        // These start calls pair with blogPresenter.onDestroy and videoPresenter.onStop in
        // onDestroy.
        blogPresenter.onResume();
        videoPresenter.onStart();
        // In edit mode the data may be a Publish or a PostDetail.Post. Either way, the summary is
        // fetched by id while cover and title are filled at once, and the body arrives later
        // through codes 39 and 40.
        if (BundleUtils.isNotEmpty(args)) {
            isModify = args.getBoolean("modify");
            if (isModify) {
                Serializable data = args.getSerializable("data");
                if (data instanceof Publish) {
                    Publish publish = (Publish) args.getSerializable("data");
                    if (publish != null) {
                        videoPresenter.fetchPostSummary(publish.getRaw_id());
                        coverPhoto = publish.getCover_photo();
                        // coverPhoto keeps the stored value, while the image view loads the URL
                        // built from it by ImageApi.getPhotoUrl.
                        GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(publish.getCover_photo()), coverImage);
                        titleInput.setText(publish.getTitle());
                    }
                } else if (data instanceof PostDetail.Post) {
                    // This local post shadows the field, which stays null until code 39 delivers
                    // the fetched post.
                    PostDetail.Post post = (PostDetail.Post) args.getSerializable("data");
                    if (post != null) {
                        videoPresenter.fetchPostSummary(post.getId());
                        coverPhoto = post.getCover_photo();
                        GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(post.getCover_photo()), coverImage);
                        titleInput.setText(post.getTitle());
                    }
                }
            }
        }
        // Returns silently when there is no root view, so no keyboard tracking happens in that
        // case.
        addLayoutListener(getRootView());
    }

    /**
     * 初始化标题工具条
     */
    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_publish_blog));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int clickItemId, int action, Object data) {
                // Item 101 goes back; item 81 advances only after checkInput passes.
                if (clickItemId == 101) {
                    goBack();
                } else if (clickItemId == 81) {
                    if (checkInput()) {
                        // The draft travels under the keys title, text, photo and modify, and data
                        // is added only when a post has been fetched.
                        Bundle args = new Bundle();
                        args.putString("title", ViewUtils.getTrimmedText(titleInput));
                        args.putString("text", contentEditor.getHtmlStr());
                        args.putString("photo", coverPhoto);
                        args.putBoolean("modify", isModify);
                        if (post != null) {
                            args.putSerializable("data", post);
                        }
                        openPage(48, args);
                    }
                }
            }
        });
    }

    public void addLayoutListener(final View main) {
        if (main == null) {
            return;
        }

        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible display frame shrinks while the soft keyboard covers part of the
                // window, so its height works as a keyboard signal.
                Rect r = new Rect();
                getRootView().getWindowVisibleDisplayFrame(r);
                int screenHeight = r.height();
                // The first layout pass only records a baseline height.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = screenHeight;
                    return;
                }

                // If the height is unchanged, the layout pass was not caused by the keyboard, so
                // visibility is left alone.
                if (lastWindowHeight == screenHeight) {
                    return;
                }
                // The keyboard counts as hidden when the new height exceeds 70% of the previous
                // one. For example, 1000 after 1800 gives 0.56, so the keyboard is shown and the
                // cover is hidden; 1800 after 1000 gives 1.8, so the cover is shown again.
                boolean isKeyboardHidden = (double) screenHeight / (double) lastWindowHeight > 0.7d;
                if (isKeyboardHidden) {
                    // 键盘收起
                    coverRootLayout.setVisibility(View.VISIBLE);
                } else {

                    // 键盘弹起
                    coverRootLayout.setVisibility(View.GONE);
                }

                // Each comparison is made against the previous state rather than a fixed full
                // height.
                lastWindowHeight = screenHeight;
            }
        };

        //注册开始
        main.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    public void onSucceed(Bundle result) {

    }

    @Override
    public void onItemData(int operation, Object data) {

    }

    @Override
    public void onHandleData(int dataType, Object data) {
        // Fetched post data is passed on for HTML parsing, and the post is kept for the next page.
        if (dataType == 39) { // 获取文集数据接口返回
            PostDetail detail = (PostDetail) data;
            videoPresenter.parseHtmlPost(detail.getPost());
            post = detail.getPost();
        } else if (dataType == 40) { // 解析了文集数据返回
            // The parsed nodes are rendered into the rich editor.
            List nodes = (List) data;
            blogPresenter.renderPostElements(contentEditor, nodes);
        } else if (dataType == 81) { // 视频封面图片上传成功之后的返回
            // The first uploaded path becomes the cover of the most recently added video, which is
            // inserted only if that path is non-empty.
            List<String> paths = (List<String>) data;
            if (!CollectionUtils.isEmptyList(paths)) {
                String path = paths.get(0);
                UploadVideoActivity.VideoInfo info = videoInfos.get(videoInfos.size() - 1);
                info.setCoverImage(path);
                if (!TextUtils.isEmpty(path)) {
                    contentEditor.insertVideo(getContext(), info);
                }
            }
        }
    }

    @Override
    public void onPrompt(int statusCode) {
        String message = RespStatusHandler.getMessage(getContext(), statusCode, tag);

        // Status 2 only shows the loading indicator; any other code hides it and toasts the
        // message resolved for that code.
        switch (statusCode) {
            case 2:
                showLoading(true);
                break;
            default:
                hideLoading();
                showToast(message);
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    public void hideLoading() {
        showLoading(false);
    }

    /**
     * Read by the ImagePicker callback in onActivityResult to choose how each picked image is
     * inserted.
     */
    private int pickType = 0;

    /**
     * 选择一张图片(封面照片)
     */
    public void pickCoverImage() {
        // The picker opens only from the permission-granted callback.
        PermissionDelegateActivity.start(getContext(), new PermissionDelegateActivity.RequestCallBack() {
            @Override
            public void onGranted() {
                Matisse.from(PubBlogTextFragment.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(REQUEST_CODE_IMAGE);
            }
        });
    }

    /**
     * 选择照片
     */
    public void pickPhotos() {
        pickType = 0;
        // Allows up to nine images per pick.
        ImagePicker.pickImage(this, 9);
    }

    /**
     * 选择视频
     */
    public void pickVideo() {
        PermissionDelegateActivity.start(getContext(), new PermissionDelegateActivity.RequestCallBack() {
            @Override
            public void onGranted() {
                Matisse.from(PubBlogTextFragment.this)
                        .choose(MimeType.ofVideo())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(REQUEST_CODE_VIDEO);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views are matched by comparing ids with those of the bound views.
        int viewId = view.getId();

        if (viewId == coverUploadLayout.getId() || viewId == coverBackground.getId()) { // 点击封面背景, 选择封面照片
            pickCoverImage();
        } else if (viewId == pickPhotoLayout.getId()) { // 点击图片
            pickPhotos();
        } else if (viewId == insertLinkLayout.getId()) { // 插入链接
            if (linkDialog == null) {
                linkDialog = DialogUtils.createViewDialog(getContext(), inputLinkView, getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = inputLinkView.getLink();
                        // An entry without a URL prompts 100132 and leaves the dialog open so the
                        // entry can be corrected.
                        if (!StringUtils.containsUrl(link)) {
                            onPrompt(100132);
                            return;
                        }
                        contentEditor.insertLink(getContext(), inputLinkView.getLinkName(), inputLinkView.getLink(), false);
                        linkDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linkDialog.dismiss();
                    }
                });
            }
            linkDialog.show();
        } else if (viewId == pickVideoLayout.getId()) { // 选择视频
            pickVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controllers are assigned only in prepare, so they are null if prepare never ran.
        if (blogPresenter != null) {
            blogPresenter.onDestroy();
        }

        if (videoPresenter != null) {
            videoPresenter.onStop();
        }

        // This removes the listener from the window's observer, which holds it once the root view
        // is attached; the root view is detached by now.
        if (keyboardListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registerEventListener at the end of bindView.
        unregisterEventListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root, Bundle savedState) {
        // Inflated without attaching to the container.
        return inflater.inflate(R.layout.fragment_publish_pub_blog_text, root, false);
    }

    @Override
    public void bindView(View contentView, Bundle savedState) {
        // All views must be found before bindClickListeners, initToolbar, initContentEditor and
        // addTitleWatcher below, which dereference them.
        coverUploadLayout = (LinearLayout) findViewById(R.id.ll_upload_cover);
        titleInput = (EditText) findViewById(R.id.edit_input_title);
        coverImage = (ImageView) findViewById(R.id.img_create_blog_cover);
        contentEditor = (RichEditText) findViewById(R.id.edit_text);
        findViewById(R.id.view_placeholder);
        coverRootLayout = (RelativeLayout) findViewById(R.id.ll_cover_root);
        pickPhotoLayout = (RelativeLayout) findViewById(R.id.rl_pick_photo);
        pickVideoLayout = (RelativeLayout) findViewById(R.id.rl_pick_video);
        insertLinkLayout = (RelativeLayout) findViewById(R.id.rl_insert_link);
        coverBackground = (ImageView) findViewById(R.id.img_cover_bg);
        inputLinkView = new InputLinkView(getContext());
        inputLinkView.setTitle(getString(R.string.common_add_link));
        GlideUtils.loadCenterCrop(getContext(), R.mipmap.bg_upload_cover, coverBackground);

        // openPage depends on this value; if it is null, openPage logs an error and does nothing.
        pageManager = PageManager.fromActivity(getBaseActivity());

        ScreenUtils.init(getContext());
        bindClickListeners();
        initToolbar();
        initContentEditor();
        addTitleWatcher();

        // Registered last, once every view and listener is set up.
        registerEventListener(this);
    }

    public void openPage(int router, Bundle args) {
        if (pageManager == null) {
            LogUtils.error(tag, "PageManager object is null");
            return;
        }

        // Only route 48 is handled; any other value is ignored without logging.
        switch (router) {
            case 48:
                pageManager.navigateTo(PubBlogCompleteFragment.class, args, 2);
                break;
        }
    }
}
