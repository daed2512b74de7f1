/*
 * Runs the first page of publishing a tutorial, where the user enters a title, picks a cover that
 * may be a photo or a video, and writes a rich-text body with inline images and videos. Media
 * picks come back through onActivityResult. Chosen videos are passed to an upload screen, and when
 * a video's cover is a local file it is uploaded through tutorialPresenter. The returned URL,
 * received in onHandleData, is matched to the cover or the body video according to uploadType. In
 * edit mode prepare loads the existing post either straight from the API or through the presenter,
 * and both paths fill the title, cover and body. The forward toolbar action validates the input
 * and passes everything to the category page.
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
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.activity.PermissionDelegateActivity;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.publish.badge.VideoFileChecker;
import com.alletra.kiinii.video.api.VideoApiHolder;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.editor.RichEditText;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PubTutorialTextFragment extends BaseFragment implements View.OnClickListener, ItemDataHandler, ViewDataCallback, ComponentListener {

    private static final String TAG = PubTutorialTextFragment.class.getSimpleName();

    /**
     * Request codes given to Matisse; onActivityResult uses them to tell a cover pick from a
     * body-video pick.
     */
    private static int REQUEST_PICK_PHOTO = 4003;

    private static int REQUEST_PICK_VIDEO = 4004;

    /**
     * Last measured height of the visible window area.
     */
    private int lastVisibleHeight;

    /**
     * Edit mode flag, read in prepare and forwarded under "modify".
     */
    private boolean modify = false;
    /**
     * Post type, read only in edit mode; 114 selects loadTutorial over the presenter's fetch.
     */
    private int type;
    /**
     * Video used as the cover, or null while the cover is a still image; forwarded as
     * "video_cover_info".
     */
    private UploadVideoActivity.VideoInfo videoInfo;
    /**
     * Post being edited, filled by either load path and forwarded as "data" only when set.
     */
    private PostDetail.Post tutorial;
    /**
     * Cover location: a local path right after a pick, or the stored value from a loaded post;
     * validateInput and the body's text watcher both require it.
     */
    private String coverPath;

    private EditText titleEdit;
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private RichEditText contentEdit;
    private View playIcon;

    private RelativeLayout pickVideoLayout;
    private RelativeLayout pickPhotoLayout;
    private RelativeLayout insertLinkLayout;

    //add cover_photo
    private RelativeLayout coverRootLayout;
    private ImageView coverBgImage;
    private TextView uploadPromptView;

    private PublishController postPresenter;

    private PostController tutorialPresenter;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * What the last picked video is used for:
     * 0: none
     * 1: video picked as cover
     * 2: video inserted into the content
     */
    private int uploadType = 0;

    /**
     * Videos inserted into the body, in the order they were returned; an uploaded cover URL is
     * always given to the last entry.
     */
    private ArrayList<UploadVideoActivity.VideoInfo> videoInfos = new ArrayList<>();

    /**
     * Checks the body, then the title, then the cover, and stops at the first blank one, so each
     * attempt shows at most one prompt.
     */
    private boolean validateInput(){
        if (StringUtils.isBlank(contentEdit.getHtmlStr().trim())){
            onPrompt(100079);//content is empty
            return false;
        }
        if (StringUtils.isBlank(ViewUtils.getTrimmedText(titleEdit))){
            onPrompt(100078);
            return false;
        }
        if (StringUtils.isBlank(coverPath)){
            onPrompt(100129);
            return false;
        }
        return true;
    }

    /**
     * Fetches the post directly and fills the form; unlike the presenter path, it also rebuilds
     * videoInfo from the stored video and cover and shows the play icon.
     */
    private void loadTutorial(String postId){
        showLoading(true);
        VideoApiHolder.getInstance().getTutorialPost(postId)
                .compose(RxHelper.unwrapResponse())
                .compose(RxHelper.applySchedulers())
                .subscribe(new Action1<PostDetail>() {
                    @Override
                    public void call(PostDetail postDetail) {
                        if (postDetail != null){
                            tutorial = postDetail.getTutorial();
                            if (tutorial != null){
                                titleEdit.setText(tutorial.getTitle());
                                coverPath = tutorial.getCover_photo();
                                videoInfo = new UploadVideoActivity.VideoInfo(tutorial.getVideo(),"",coverPath);
                                GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(coverPath), coverImage);
                                playIcon.setVisibility(View.VISIBLE);
                                tutorialPresenter.parseHtml(tutorial.getDescription());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                    }
                });
    }

    private void bindClickListeners(){
        // Both cover views share one branch in onClick and open the same all-media picker.
        coverLayout.setOnClickListener(this);
        coverBgImage.setOnClickListener(this);
        pickPhotoLayout.setOnClickListener(this);
        insertLinkLayout.setOnClickListener(this);
        pickVideoLayout.setOnClickListener(this);
    }

    private void setupContentEditor(){
        contentEdit.setHint(getString(R.string.common_main_body));
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing into the body before a cover is chosen wipes the whole body and asks for
                // a cover, so a cover must exist before any content can be written.
                if (TextUtils.isEmpty(coverPath)) {
                    s.delete(0, s.length());
                    ToastUtils.show(R.string.label_please_select_cover);
                }
            }
        });

    }

    private void setupTitleWatcher(){
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change while the title is 48 characters or longer, so each
                // keystroke past that length prompts again.
                if (s!= null && s.length() >= 48){
                    onPrompt(100136);//title too long
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void  setupToolbar(){
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(this.getString(R.string.common_publish_tutorial));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object data) {
                // viewId 101 goes back; 81 forwards only when validateInput passes, so a failed
                // check keeps the user on this page.
                if (viewId == 101){
                    goBack();
                }else if (viewId == 81){
                    if (validateInput()){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", ViewUtils.getTrimmedText(titleEdit));
                        bundle.putString("text", contentEdit.getHtmlStr());
                        bundle.putString("photo",coverPath);
                        bundle.putBoolean("modify",modify);
                        // Stored even when videoInfo is null, which is the case whenever the cover
                        // is a photo.
                        bundle.putParcelable("video_cover_info", videoInfo);
                        if (tutorial != null){
                            bundle.putSerializable("data",tutorial);
                        }
                        navigateTo(73, bundle);
                     }
                }
            }
        });
    }

    /**
     * Shows the video's cover with the play badge and hides pickVideoLayout, so adding a body
     * video is not offered while the cover is a video.
     */
    private void showVideoCover(){
        GlideUtils.loadCrossFade(getContext(),videoInfo.getCoverImage(),coverImage);
        playIcon.setVisibility(View.VISIBLE);
        pickVideoLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the cover area while the soft keyboard is hidden and hides it while
     * the keyboard is up, judged from changes of the visible window height.
     * @param view
     */
    public void registerKeyboardListener(View view){
        if (view == null){
            return;
        }

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getRootView().getWindowVisibleDisplayFrame(rect);
                int visibleAreaHeight = rect.height();
                // The first layout pass only records a baseline height; visibility is not changed
                // then.
                if (lastVisibleHeight == 0){
                    lastVisibleHeight = visibleAreaHeight;
                    return;
                }
                if(lastVisibleHeight == visibleAreaHeight){
                    //visible height unchanged, nothing to do
                    return;
                }

                //the visible area did not shrink much, so the keyboard is not up
                boolean isKeyboardHidden = (double)visibleAreaHeight / lastVisibleHeight > 0.7;
                // Example: a drop from 2000 to 1200 px gives 0.6, so the cover area is hidden;
                // going back from 1200 to 2000 gives about 1.67 and shows it. A drop from 2000 to
                // 1500 gives 0.75 and still counts as hidden keyboard.
                if (isKeyboardHidden) {
                    coverRootLayout.setVisibility(View.VISIBLE);
                } else {
                    coverRootLayout.setVisibility(View.GONE);
                }

                // Each ratio is taken against the previous height, not the first baseline, so
                // repeated small changes are each judged alone.
                lastVisibleHeight = visibleAreaHeight;
            }
        };
        // The listener goes on the observer of the view passed in; prepare passes the root view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_blog_text, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        titleEdit = (EditText) findViewById(R.id.edit_input_title);
        coverLayout = (LinearLayout) findViewById(R.id.ll_upload_cover);
        coverImage = (ImageView) findViewById(R.id.img_create_blog_cover);
        contentEdit = (RichEditText) findViewById(R.id.edit_text);

        findViewById(R.id.view_placeholder);
        coverRootLayout = (RelativeLayout) findViewById(R.id.ll_cover_root);
        pickVideoLayout = (RelativeLayout) findViewById(R.id.rl_pick_video);
        pickPhotoLayout = (RelativeLayout) findViewById(R.id.rl_pick_photo);
        insertLinkLayout = (RelativeLayout) findViewById(R.id.rl_insert_link);
        insertLinkLayout.setVisibility(View.GONE);

        //add cover_photo
        coverBgImage = (ImageView) findViewById(R.id.img_cover_bg);
        uploadPromptView = (TextView) findViewById(R.id.tv_upload_image_prompt);
        uploadPromptView.setText(getString(R.string.common_upload_photo_or_video));
        GlideUtils.loadCenterCrop(getContext(), R.mipmap.bg_upload_cover, coverBgImage);

        // pageManager is set here; the toolbar's forward action navigates through it.
        pageManager = PageManager.fromActivity(getBaseActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int insetsBottom = ScreenUtils.getBottomInset(getContext());

        playIcon = findViewById(R.id.img_video_play_icon);
        bindClickListeners();

        setupToolbar();
        setupContentEditor();
        // This hint replaces the one setupContentEditor set just before.
        contentEdit.setHint(getContext().getString(R.string.publish_tutorial_content_hint));
        setupTitleWatcher();
        // Registered here and unregistered in onDestroy.
        registerEventListener(this);
    }

    @Override
    public void prepare(Bundle bundle) {

        // Both presenters are created and started each time prepare runs, and each takes this
        // fragment as its callback.
        postPresenter = new PublishController(getContext().getApplicationContext(), this);
        tutorialPresenter = new PostController(getContext().getApplicationContext(), this);
        postPresenter.onResume();
        tutorialPresenter.onStart();
        // Keyboard tracking starts here, after bindView has found coverRootLayout.
        registerKeyboardListener(getRootView());

        if (BundleUtils.isNotEmpty(bundle)){
            modify = bundle.getBoolean("modify");
            if (modify){
                type = bundle.getInt("type");
                Serializable data = bundle.getSerializable("data");
                String postId = null;
                // postId comes from the raw id of a Publish or the id of a PostDetail.Post; any
                // other value leaves it null, and it is still passed on.
                if (data instanceof Publish){
                    postId = ((Publish) data).getRaw_id();
                }else if(data instanceof PostDetail.Post){
                    postId =  ((PostDetail.Post)data).getId();
                }
                // Type 114 loads through loadTutorial; every other type goes through the
                // presenter's fetch.
                if (type == 114){
                    loadTutorial(postId);
                }else {
                    tutorialPresenter.fetchPostInfo(postId);
                }
            }
        }

    }

    public void pickImagesWithPermission(){
        PermissionDelegateActivity.start(getContext(), new PermissionDelegateActivity.RequestCallBack() {
            @Override
            public void onGranted() {
                // The picker opens only inside onGranted. It accepts any media type and at most
                // one item, so the cover can be either a photo or a video.
                Matisse
                        .from(PubTutorialTextFragment.this)
                        .choose(MimeType.ofAll())
                        .countable(true)
                        .maxSelectable(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(REQUEST_PICK_PHOTO);
            }
        });
    }

    public void launchImagePicker(){
        // Body images go through ImagePicker, whose result is handled by the callback at the end
        // of onActivityResult.
        ImagePicker.pickImage(this, 9);
    }

    public void pickVideoWithPermission(){
        PermissionDelegateActivity.start(getContext(), new PermissionDelegateActivity.RequestCallBack() {
            @Override
            public void onGranted() {
                // Only videos, one at most; the chosen video is inserted into the body rather than
                // used as the cover.
                Matisse
                        .from(PubTutorialTextFragment.this)
                        .choose(MimeType.ofVideo())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(REQUEST_PICK_VIDEO);
            }
        });
    }

    public void navigateTo(int pageId, Bundle bundle) {
        switch (pageId){
            case 73:
                // Page 73 opens the category page with the bundle built by the toolbar.
                pageManager.navigateTo(PubTutorialCategoryFragment.class,bundle,2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK skip every branch here, but the ImagePicker callback below is
        // still called for each result.
        if (resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_PICK_PHOTO){
                List<String> result = Matisse.obtainPathResult(data);
                // coverPath takes the picked path at once, even for a video, so validateInput
                // passes before any upload finishes.
                if (result.size() > 0) {
                    coverPath = result.get(0);
                    if (VideoFileChecker.isVideoFile(coverPath)) {
                        uploadType = 1;
                       // uploadType 1 marks the next video result as belonging to the cover.
                       ActivityRouter.openUploadVideo(getActivity(),coverPath,true);
                    } else {
                        GlideUtils.loadCrossFade(getContext(),coverPath,coverImage);
                        // A photo cover drops any earlier video cover and shows pickVideoLayout
                        // again.
                        videoInfo = null;
                        playIcon.setVisibility(View.GONE);
                        pickVideoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }else if (requestCode == 1002){

                if(uploadType == 1){
                    videoInfo = data.getParcelableExtra("EXTRA_VIDEO_DATA");
                    if(videoInfo != null){

                        String cover = videoInfo.getCoverImage();

                        // A cover image that exists as a local file is uploaded through the
                        // presenter while loading shows; otherwise the cover is shown at once.
                        if(ImageUtils.isFileExists(cover)){
                            ArrayList<String> v = new ArrayList<>();
                            v.add(videoInfo.getCoverImage());
                            tutorialPresenter.uploadImages(v);
                            showLoading(true);
                        }else{
                            showVideoCover();
                        }
                    }

                }else if (uploadType == 2){
                    UploadVideoActivity.VideoInfo info = data.getParcelableExtra("EXTRA_VIDEO_DATA");
                    if (info != null ){
                        // The info is listed before its cover upload starts, so the URL handler
                        // can find it as the last entry.
                        videoInfos.add(info);
                        if(ImageUtils.isFileExists(info.getCoverImage())){
                            ArrayList<String> v = new ArrayList<>();
                            v.add(info.getCoverImage());
                            tutorialPresenter.uploadImages(v);
                            showLoading(true);
                        }else{
                            contentEdit.insertVideo(getContext(),info);
                        }
                    }
                }
            }else if (requestCode == REQUEST_PICK_VIDEO){
                List<String> result = Matisse.obtainPathResult(data);
                if (result.size() > 0) {
                    String videoFile = result.get(0);
                    // uploadType 2 marks the next video result as a body video.
                    uploadType = 2;
                    ActivityRouter.openUploadVideo(getActivity(),videoFile,true);
                }
            }
        }

        // images picked for the content
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> images) {
                // The first image is inserted with line breaks and the rest plainly after it;
                // three picks give one insertImageWithLineBreaks call and two insertImage calls.
                for (int i = 0; i < images.size(); i ++) {
                    if(i==0){
                        contentEdit.insertImageWithLineBreaks(getContext(),images.get(i),true,true);
                    }else {
                        contentEdit.insertImage(getContext(),images.get(i),true);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both cover views open the all-media picker; pickPhotoLayout adds body images and
        // pickVideoLayout adds a body video.
        if (id == coverLayout.getId() || id == coverBgImage.getId()) {
            pickImagesWithPermission();
        } else if (id == pickPhotoLayout.getId()) {
            launchImagePicker();
        } else if(id == pickVideoLayout.getId()){
            pickVideoWithPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenters are null if prepare never ran, hence the checks.
        if (postPresenter != null){
            postPresenter.onDestroy();
        }
        if (tutorialPresenter != null){
            tutorialPresenter.onStop();
        }

        // The listener is removed from the window's observer, which holds it once the root view
        // is attached, so it stops firing after this fragment is destroyed.
        if(globalLayoutListener!=null){
            Activity activity = getActivity();
            if(activity!=null){
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }

        unregisterEventListener(this);
    }

    @Override
    public void onHandleData(int actionId, Object data) {
        switch (actionId){
            case 43:
                // Fills the title, cover and body from a fetched post; unlike loadTutorial it
                // reads getPost() and leaves videoInfo and the play icon unchanged.
                PostDetail postDetail = (PostDetail) data;

                if (postDetail != null) {
                    tutorial = postDetail.getPost();

                    if(tutorial!=null)
                    {
                        titleEdit.setText(tutorial.getTitle());
                        coverPath = tutorial.getCover_photo();
                        tutorialPresenter.parseHtml(tutorial.getDescription());
                        GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(coverPath), coverImage);
                    }
                }

                break;

            case 40:
                // Renders a list of parsed post elements into the body editor through
                // postPresenter.
                postPresenter.renderPostElements(contentEdit, (List) data);
                break;


            case 81:
                // Only the first URL is used; an empty or missing list changes nothing.
                List<String> urls = (List<String>) data;
                if(!CollectionUtils.isEmptyList(urls)){
                    String url = urls.get(0);
                    if(uploadType == 1){
                        //video cover
                        if (!TextUtils.isEmpty(url)) {
                            // Replaces the local cover path with the uploaded URL before showing
                            // the cover; an empty URL leaves the cover unshown.
                            videoInfo.setCoverImage(url);
                            showVideoCover();
                        }
                    }else  if(uploadType == 2){
                        // The URL always goes to the most recently added body video; an empty URL
                        // still overwrites its cover but the video is not inserted.
                        UploadVideoActivity.VideoInfo info = videoInfos.get(videoInfos.size() - 1);
                        info.setCoverImage(url);
                        if (!TextUtils.isEmpty(url)) {
                            contentEdit.insertVideo(getContext(),info);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(getContext(),code,TAG);
        // Code 2 turns the loading indicator on instead of showing a message; any other code hides
        // loading and shows the mapped message as a toast.
        if(code != 2){
            hideLoading();
            showToast(msg);
        }else{
            showLoading(true);
        }

    }

    /**
     * The remaining ItemDataHandler callbacks are empty, so success bundles, toast requests and
     * item data have no effect here.
     */
    @Override
    public void onSucceed(Bundle data) {

    }

    public void hideLoading(){
        showLoading(false);
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onItemData(int actionId, Object data) {

    }
}
