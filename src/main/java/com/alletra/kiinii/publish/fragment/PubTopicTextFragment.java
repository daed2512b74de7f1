/*
 * First step of publishing a topic: it collects a title and a rich-text body with inline photos,
 * links and videos, then passes them in a bundle to PubTopicCompleteFragment. A PublishController
 * renders element lists into the editor, and a PostController fetches a post for editing, parses
 * its HTML and uploads local video covers. In edit mode prepare fetches the post, and onHandleData
 * then receives the detail (41), an element list rendered into the editor (40) and an image list
 * (81) whose first entry becomes the newest video's cover. Picked media comes back through
 * onActivityResult: images go straight into the editor, while videos pass through an upload screen
 * first.
 */
package com.alletra.kiinii.publish.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.common.activity.PermissionDelegateActivity;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.editor.InputLinkView;
import com.alletra.kiinii.publish.view.editor.RichEditText;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PubTopicTextFragment extends BaseFragment implements ItemDataHandler, View.OnClickListener,ViewDataCallback,ComponentListener {
    private static final String TAG = PubTopicTextFragment.class.getSimpleName();
    /**
     * Request code for the video picker, kept apart from 1002, which marks the upload screen's
     * result.
     */
    private static int REQUEST_CODE_PICK_VIDEO = 3004;
    private EditText titleInput;
    private RichEditText richEditor;
    private RelativeLayout coverRoot;
    private RelativeLayout pickPhotoView;
    private RelativeLayout insertLinkView;
    private RelativeLayout pickVideoView;
    private MaterialDialog linkDialog;
    private InputLinkView linkInputView;
    private PublishController textPresenter;
    private PostController videoPresenter;
    /**
     * Read from the "modify" argument and forwarded unchanged to the next page.
     */
    private boolean isModify = false;
    /**
     * Set from the fetched detail and forwarded so the next page can resubmit with its id.
     */
    private PostDetail.Post post;
    /**
     * Every video returned by the upload screen is appended; a cover result from action 81 is
     * applied to the last entry, so one cover upload is expected in flight at a time.
     */
    private ArrayList<UploadVideoActivity.VideoInfo> selectedVideos = new ArrayList<>();
    /**
     * Removed from the root view's tree observer in onDestroy when it is set.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set to 0 by pickPhotos; 0 inserts picked images with line breaks around them, any other
     * value inserts them plainly.
     */
    private int editMode = 0;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_blog_text, container, false);
    }

    /**
     * The body is checked before the title, so with both empty only the body prompt shows. The
     * body counts as empty when its HTML string is blank.
     */
    private boolean validateInput() {
        if (StringUtils.isBlank(richEditor.getHtmlStr())) {
            onPrompt(100079);
            return false;
        } else if (StringUtils.isBlank(ViewUtils.getTrimmedText(titleInput))) {
            onPrompt(100078);
            return false;
        }
        return true;
    }

    private void setClickListeners() {
        pickPhotoView.setOnClickListener(this);
        insertLinkView.setOnClickListener(this);
        pickVideoView.setOnClickListener(this);
    }

    private void setupEditor() {
        richEditor.setHint(getString(R.string.common_main_body));
        richEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Once the title reaches 48 characters (24 * 2) a prompt is shown on every change while it
     * stays that long; the text itself is not cut.
     */
    private void setupTitleWatcher() {
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.debug(TAG, "text:" + charSequence + ",count:" + i2);
                if (charSequence != null && charSequence.length() >= 24 * 2) {
                    onPrompt(100136);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The next-step bundle uses the keys PubTopicCompleteFragment reads: "title", "text", "modify"
     * and, only when a post was loaded, "data".
     */
    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_publish_topic));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int action, int pos, Object data) {
                // 101: back, 81: next step
                if (action == 101) {
                    goBack();
                } else if (action == 81) {
                    if (validateInput()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", ViewUtils.getTrimmedText(titleInput));
                        bundle.putString("text", richEditor.getHtmlStr());
                        bundle.putBoolean("modify", isModify);
                        if (post != null) {
                            bundle.putSerializable("data", post);
                        }
                        openNextPage(50, bundle);
                    }
                }
            }
        });
    }

    public void hideProgress() {
        showLoading(false);
    }

    /**
     * Allows up to 9 images per pick.
     */
    public void pickPhotos() {
        ImagePicker.pickImage(PubTopicTextFragment.this, 9);
        editMode = 0;
    }

    /**
     * The picker opens only after the permission delegate reports access granted; it offers videos
     * only, allows one selection and answers with REQUEST_CODE_PICK_VIDEO.
     */
    public void pickVideo() {
        PermissionDelegateActivity.start(getContext(), new PermissionDelegateActivity.RequestCallBack() {
            @Override
            public void onGranted() {
                com.zhihu.matisse.SelectionCreator creator = com.zhihu.matisse.Matisse.from(PubTopicTextFragment.this)
                        .choose(MimeType.ofVideo());
                creator.showSingleMediaType(true);
                creator.countable(true);
                creator.maxSelectable(1);
                creator.thumbnailScale(0.85f);
                creator.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
                creator.forResult(REQUEST_CODE_PICK_VIDEO);
            }
        });
    }

    /**
     * Logs and does nothing when pageManager is null; it is set in bindView. Only action 50
     * navigates.
     */
    public void openNextPage(int action, Bundle data) {
        if (pageManager == null) {
            LogUtils.error(TAG, "PageManager object is null");
            return;
        }
        if (action == 50) {
            pageManager.navigateTo(PubTopicCompleteFragment.class, data, 2);
        }
    }

    /**
     * Request 1002 returns a VideoInfo from the upload screen, and the picker code returns file
     * paths of which only the first is used, opened in the upload screen. ImagePicker.onPickResult
     * is called for every result, outside the RESULT_OK check, so request matching for photos is
     * left to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                UploadVideoActivity.VideoInfo info = data.getParcelableExtra("EXTRA_VIDEO_DATA");
                if (info != null) {
                    selectedVideos.add(info);
                    // A local cover is uploaded first and the video is inserted later, when action
                    // 81 brings back the image; a cover that is already a network URL is inserted
                    // at once.
                    if (!ImageUtils.isNetworkUrl(info.getCoverImage())) {
                        ArrayList<String> temps = new ArrayList<String>();
                        temps.add(info.getCoverImage());
                        videoPresenter.uploadImages(temps);
                        showLoading(true);
                    } else {
                        richEditor.insertVideo(getContext(), info);
                    }

                }

            } else if (requestCode == REQUEST_CODE_PICK_VIDEO) {
                List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                if (paths.size() > 0) {
                    String path = paths.get(0);
                    ActivityRouter.openUploadVideo(getActivity(), path, true);
                }
            }
        }
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {

            @Override
            public void onImagesPicked(List<String> images) {
                // Loading is hidden here, and each picked image is inserted in turn in the order
                // given.
                showLoading(false);
                for (String image : images) {
                    if (editMode == 0) {
                        richEditor.insertImageWithLineBreaks(getContext(), image, true, true);
                    } else {
                        richEditor.insertImage(getContext(), image, true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == pickPhotoView.getId()) {
            pickPhotos();
        } else if (id == insertLinkView.getId()) {
            // The link dialog is built once and reused; its confirm button closes it only when the
            // entered link contains a URL, and otherwise keeps it open and shows a prompt.
            if (linkDialog == null) {
                linkDialog = DialogUtils.createViewDialog(getContext(), linkInputView, getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String link = linkInputView.getLink();
                                if (StringUtils.containsUrl(link)) {
                                    richEditor.insertLink(getContext(),
                                            linkInputView.getLinkName(), linkInputView.getLink(), false);
                                    linkDialog.dismiss();
                                } else {
                                    onPrompt(100132);
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                linkDialog.dismiss();
                            }
                        }
                );
            }
            linkDialog.show();
        } else if (id == pickVideoView.getId()) {
            pickVideo();
        }
    }

    /**
     * Text controller is destroyed and video controller stopped; the event listener registered in
     * bindView is unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textPresenter != null) {
            textPresenter.onDestroy();
        }
        if (videoPresenter != null) {
            videoPresenter.onStop();
        }
        if (layoutListener != null && getRootView() != null) {
            getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        unregisterEventListener(this);
    }

    @Override
    public void onHandleData(int action, Object data) {
        if (action == 41) {
            PostDetail postDetail = (PostDetail) data;
            if (postDetail != null) {
                post = postDetail.getPost();
                // The fetched post is stored first, so the next step can send it on, and its HTML
                // is then handed to the video controller.
                videoPresenter.parseHtmlPost(post);
            }
        } else if (action == 40) {
            textPresenter.renderPostElements(richEditor, (List) data);
        } else if (action == 81) {
            List<String> images = (List<String>) data;
            if (!CollectionUtils.isEmptyList(images)) {
                String image = images.get(0);
                // The cover is applied to the most recently added video; an empty image string
                // sets the cover but inserts nothing into the editor.
                UploadVideoActivity.VideoInfo info = selectedVideos.get(selectedVideos.size() - 1);
                info.setCoverImage(image);
                if (!TextUtils.isEmpty(image)) {
                    richEditor.insertVideo(getContext(), info);
                }
            }
        }
    }

    @Override
    public void onPrompt(int errorCode) {
        final String msg = RespStatusHandler.getMessage(getContext(), errorCode, TAG);
        // Code 2 shows loading; every other code shows its message and hides loading.
        switch (errorCode) {
            case 2:
                showLoading(true);
                break;
            default:
                showToast(msg);
                hideProgress();
                break;
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceData) {
        titleInput = (EditText) findViewById(R.id.edit_input_title);
        richEditor = (RichEditText) findViewById(R.id.edit_text);
        findViewById(R.id.view_placeholder);
        coverRoot = (RelativeLayout) findViewById(R.id.ll_cover_root);
        // The cover area is hidden for this page.
        coverRoot.setVisibility(View.GONE);
        pickPhotoView = (RelativeLayout) findViewById(R.id.rl_pick_photo);
        insertLinkView = (RelativeLayout) findViewById(R.id.rl_insert_link);
        pickVideoView = (RelativeLayout) findViewById(R.id.rl_pick_video);
        // Built here and reused as the content of the lazily created link dialog.
        linkInputView = new InputLinkView(getContext());
        linkInputView.setTitle(getString(R.string.common_add_link));
        pageManager = PageManager.fromActivity(getBaseActivity());
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ScreenUtils.getDisplayMetrics(getContext());
        setupEditor();
        initToolbar();
        setClickListeners();
        setupTitleWatcher();
        // Paired with unregisterEventListener in onDestroy.
        registerEventListener(this);
    }

    @Override
    public void onShowToast(String content) {

    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onItemData(int action, Object data) {

    }

    /**
     * Both controllers use the application context. In edit mode the title is filled at once from
     * the "data" argument, while the body arrives later through onHandleData after the detail
     * fetch; setting the title needs bindView to have run, since titleInput is only assigned
     * there.
     */
    @Override
    public void prepare(Bundle bundle) {
        textPresenter = new PublishController(getContext().getApplicationContext(), this);
        videoPresenter = new PostController(getContext().getApplicationContext(), this);
        textPresenter.onResume();
        if (BundleUtils.isNotEmpty(bundle)) {
            isModify = bundle.getBoolean("modify");
            if (isModify) {
                Publish publish = (Publish) bundle.getSerializable("data");
                if (publish != null) {
                    videoPresenter.fetchPostDetail(publish.getRaw_id());
                    titleInput.setText(publish.getTitle());
                }
            }
        }
    }

}
