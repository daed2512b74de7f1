/*
 * First step of publishing a creation: it collects a title, a body text and up to nine photos,
 * checks that none of them is empty, then moves on to PubCreationCompleteFragment with them in a
 * bundle. photoPaths is given to UploadImageAdapter and is also what validation, the
 * remaining-count label and the next step read. Picked images are appended in onActivityResult,
 * and the adapter handles removal and drag reordering after a long press. In modify mode prepare
 * asks PostController for the post's details, onHandleData type 42 fills the inputs, and the post
 * is forwarded so the next step publishes an update.
 */
package com.alletra.kiinii.publish.fragment;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.common.adapter.UploadImageAdapter;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.common.view.recycleview.ItemTouchAdapter;
import com.alletra.kiinii.common.view.recycleview.OnRecyclerItemClickListener;
import com.alletra.kiinii.common.view.recycleview.SimpleItemTouchHelperCallback;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.publish.view.PublishPhotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives PostController results through ViewDataCallback; type 42 in onHandleData carries the
 * post being edited.
 */
public class PubCreationTextFragment extends BaseFragment implements ViewDataCallback {
    private static final String TAG = PubCreationTextFragment.class.getSimpleName();
    private RecyclerView photoList;
    private TextView photoCountText;
    private EditText titleInput;
    private EditText textInput;
    /**
     * Created once and only cleared or appended to, never reassigned, so the ArrayList cast in the
     * pick handler holds.
     */
    private List<String> photoPaths = new ArrayList<>();
    private SgkRecycleAdapter<String> photoAdapter;
    private ItemTouchHelper itemTouchHelper;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    //震动反馈
    private Vibrator vibrator;

    /**
     * Started in prepare and stopped in onDestroy.
     */
    private PostController presenter;
    private PostDetail.Post post;

    private boolean modify = false;


    /**
     * Checks title, then text, then photos, and stops at the first failure, so only one prompt is
     * shown at a time.
     */
    private boolean validateInput() {
        String title = ViewUtils.getTrimmedText(titleInput);
        if (StringUtils.isBlank(title)) {
            onPrompt(100078);
            return false;
        }

        String text = ViewUtils.getTrimmedText(textInput);
        if (StringUtils.isBlank(text)) {
            onPrompt(100032);
            return false;
        }

        if (CollectionUtils.isEmptyList(photoPaths)) {
            onPrompt(1000174);
            return false;
        }
        return true;
    }

    /**
     * The adapter footer is the add tile: a centred plus icon with a small label below it counting
     * the remaining slots, which starts at 9.
     */
    private void initPhotoList() {
        photoAdapter = new UploadImageAdapter(getContext(), photoList, photoPaths);
        RelativeLayout footerLayout = new RelativeLayout(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerLayout.setBackgroundResource(R.drawable.shape_rect_comment_input);
        footerLayout.setLayoutParams(layoutParams);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height);
        RelativeLayout.LayoutParams addIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        addIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ImageView addIcon = new ImageView(getContext());
        addIcon.setImageResource(R.mipmap.ic_add_gray_trans_bg);
        addIcon.setLayoutParams(addIconParams);
        footerLayout.addView(addIcon);

        photoCountText = new TextView(getContext());
        RelativeLayout.LayoutParams countTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countTextParams.setMargins(0, 0, 0, iconSize / 2);
        countTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        countTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        photoCountText.setTextColor(getResources().getColor(R.color.common_text_gray));
        photoCountText.setLayoutParams(countTextParams);
        photoCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6f);
        photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count), "9"));
        footerLayout.addView(photoCountText);

        photoAdapter.setFooterView(footerLayout);

        photoAdapter.setOnItemListener(new SgkItemClickListener<String>() {
            @Override
            public void clickView(View v, int action, int position, String data) {
                // Action 22 removes the photo at that position. Action 23, from the add tile,
                // opens the picker for the remaining slots, for example 9 - 4 = 5 when four photos
                // are present.
                if (action == 22) {
                    photoAdapter.removeNotify(position);
                } else if (action == 23) {
                    try {
                        pickPhoto(9 - photoPaths.size(), (ArrayList<String>) photoPaths);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while starting the picker is shown as prompt 100116 instead
                        // of being rethrown.
                        onPrompt(100116);
                    }
                }
            }
        });

        photoAdapter.setDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (photoPaths != null) {
                    // Recomputes the label on every data change, for example three photos give
                    // "6".
                    photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count), String.valueOf(9 - photoPaths.size())));
                }
            }
        });
        // Five-column grid with half the divider height as item spacing.
        photoList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        photoList.addItemDecoration(new GridItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) / 2, false));
        photoList.setHasFixedSize(true);
        photoList.setAdapter(photoAdapter);

        // The helper callback needs the adapter as an ItemTouchAdapter, so the adapter used here
        // has to implement it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((ItemTouchAdapter) photoAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(photoList);

        photoList.addOnItemTouchListener(new OnRecyclerItemClickListener(photoList) {

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //非footer可进行操作
                if (photoAdapter.getItemViewType(vh.getLayoutPosition()) == 100) {
                    itemTouchHelper.startDrag(vh);
                    //调用震动
                    vibrator.vibrate(70l);
                }
            }
        });
    }

    private void initTitleWatcher() {
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (null != charSequence) {
                    int length = charSequence.length();
                    // Shows a prompt on every change once the title has 48 or more characters; the
                    // text itself is not cut.
                    if (length >= 48) {
                        onPrompt(100136);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initToolbar() {
        SgkToolBar creationToolBar = new SgkToolBar(getContext());
        addToolBar(creationToolBar);
        creationToolBar.setTitle(getString(R.string.common_publish_creation));
        creationToolBar.setRightText(getString(R.string.common_next_step));
        creationToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int action, int position, Object data) {
                // Action 101 goes back; action 81, the next-step text, validates the input and
                // passes it on.
                if (action == 101) {
                    goBack();
                } else if (action == 81) {
                    if (validateInput()) {
                        Bundle args = new Bundle();
                        // These keys are the ones PubCreationCompleteFragment reads from its
                        // arguments; "data" is added only when editing and the post has already
                        // loaded.
                        args.putString("title", ViewUtils.getTrimmedText(titleInput));
                        args.putString("text", ViewUtils.getTrimmedText(textInput));
                        args.putSerializable("photo", (Serializable) photoPaths);
                        args.putBoolean("modify", modify);
                        if (modify) {
                            if (post != null) {
                                args.putSerializable("data", post);
                            }
                        }
                        navigate(45, args);
                    }
                }
            }
        });
    }

    public void hideLoading() {
        showLoading(false);
    }

    /**
     * A null list is logged and ignored. Below nine photos the picker opens for size more images;
     * at nine a toast shows the current count.
     */
    public void pickPhoto(int size, ArrayList<String> pickedList) {
        if (pickedList == null) {
            LogUtils.error(TAG, "pickPhoto()# List object is null");
            return;
        }

        if (pickedList.size() < 9) {
            ImagePicker.pickImage(this, size);
        } else {
            showToast(String.format(getString(R.string.common_err_pick_max_photo), String.valueOf(pickedList.size())));
        }
    }


    /**
     * Status 45 goes on to the completion step and 46 reopens this step; other statuses do
     * nothing.
     */
    public void navigate(int status, Bundle args) {
        switch (status) {
            case 45:
                pageManager.navigateTo(PubCreationCompleteFragment.class, args, 2);
                break;
            case 46:
                pageManager.navigateTo(PubCreationTextFragment.class, args, 2);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_creation_input_text, container, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImagePicker decides whether this result came from its picker. Picked paths are appended
        // after the existing ones, and the limit rests on the count passed to pickImage.
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {

            @Override
            public void onImagesPicked(List<String> pickedList) {
                photoPaths.addAll(pickedList);
                photoAdapter.refreshNotify(photoPaths);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Pairs with presenter.onStart in prepare; the null check covers a destroy before
            // prepare.
            presenter.onStop();
        }

        if (layoutListener != null && getRootView() != null) {
            getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onHandleData(int type, Object data) {
        if (type == 42) {
            PostDetail postDetail = (PostDetail) data;
            if (postDetail != null) {
                post = postDetail.getPost();
                if (post != null) {
                    String title = post.getTitle();
                    titleInput.setText(title);
                    String source = post.getHtml_description();
                    // The post's HTML description is turned into styled text for the body input.
                    Spanned spanned = Html.fromHtml(source);
                    textInput.setText(spanned);
                    List<String> photos = PublishPhotoHelper.toPhotoUrls(post.getPhotos());
                    // Current photos are replaced only when the conversion returns a list; a null
                    // result keeps them as they are.
                    if (photos != null) {
                        photoPaths.clear();
                        photoPaths.addAll(photos);
                        photoAdapter.refreshNotify(photoPaths);
                    }
                }
            }
        }
    }

    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessage(getContext(), status, TAG);
        // Status 2 shows loading; every other status shows its message and hides loading.
        switch (status) {
            case 2:
                showLoading(true);
                break;
            default:
                showToast(message);
                hideLoading();
                break;
        }
    }

    @Override
    public void bindView(View parentView, Bundle savedInstanceState) {
        photoList = (RecyclerView) findViewById(R.id.recycle_publish_broadcast_photo);
        final View view = findViewById(R.id.view_placeholder);
        titleInput = (EditText) findViewById(R.id.edit_input_title);
        textInput = (EditText) findViewById(R.id.edit_input_text);

        pageManager = PageManager.fromActivity(getBaseActivity());

        LinearLayout.LayoutParams textInputLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);

        // Fetched before initPhotoList, whose long-press handler uses it.
        vibrator = (Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE);

        initPhotoList();

        initToolbar();

        initTitleWatcher();
    }

    @Override
    public void prepare(Bundle args) {
        // Created with the application context. In modify mode the post id is taken from a Publish
        // (raw id) or a PostDetail.Post (id), and any other type fetches nothing. The result
        // arrives in onHandleData as type 42.
        presenter = new PostController(getContext().getApplicationContext(), this);
        presenter.onStart();
        if (BundleUtils.isNotEmpty(args)) {
            modify = args.getBoolean("modify");
            if (modify) {
                Serializable ser = args.getSerializable("data");
                if (ser instanceof Publish) {
                    Publish publish = (Publish) args.getSerializable("data");
                    presenter.fetchPostExtra(publish.getRaw_id());
                } else if (ser instanceof PostDetail.Post) {
                    PostDetail.Post post = (PostDetail.Post) args.getSerializable("data");
                    presenter.fetchPostExtra(post.getId());
                }
            }
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle args) {

    }
}
