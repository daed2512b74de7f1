/*
 * Builds the screen for composing a broadcast post from text, @-mentions, "##" tags and either up
 * to nine images in a reorderable grid or one video with a cover image. The image list is shared
 * with the grid adapter, and the adapter's data observer turns video picking off while any image
 * is present. Picking a video or deleting it switches image picking off and back on. A video goes
 * through two results: the video picker result (2004) opens the upload-video screen, and its
 * result (1002) supplies the VideoInfo. The toolbar's publish action hands text, images and video
 * to the publish controller, which reports back through onPrompt, onSucceed and onHandleData.
 */
package com.alletra.kiinii.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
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
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.activity.PermissionDelegateActivity;
import com.alletra.kiinii.common.adapter.UploadImageAdapter;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.common.view.recycleview.ItemTouchAdapter;
import com.alletra.kiinii.common.view.recycleview.OnRecyclerItemClickListener;
import com.alletra.kiinii.common.view.recycleview.SimpleItemTouchHelperCallback;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.controller.VideoPickOption;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.event.IndexedView;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

//发公播
public class PubBroadcastFragment extends BaseFragment implements View.OnClickListener, ItemDataHandler, ViewDataCallback, ComponentListener
{
    private static final String TAG = "PubBroadcastFragment";

    private LinearLayout publishImageLayout;
    private LinearLayout publishAtLayout;
    private LinearLayout publishTagLayout;
    private LinearLayout pickVideoLayout;
    private ImageView publishImageIcon;
    private ImageView videoPickIcon;
    private View deleteVideoButton;
    private View videoCoverContainer;
    private ImageView videoCoverView;
    private EditText inputEdit;
    private RecyclerView photoRecycler;
    private TextView photoCountText;
    private SgkRecycleAdapter<String> photoAdapter;
    private ItemTouchHelper itemTouchHelper;
    private Vibrator vibrator;
    /**
     * Backing list for the photo grid, shared by reference with the adapter, so appending here and
     * calling refreshNotify is what updates the grid.
     */
    private List<String> imagePaths = new ArrayList<String>();
    private PublishController broadcastPresenter;
    private PostController uploadPresenter;
    /**
     * Request code for the video picker result, checked in onActivityResult alongside 1002.
     */
    private static int pickVideoRequestCode = 2004;
    /**
     * Null until the upload-video screen returns a video, and reset to null by the delete button;
     * publishing and the keyboard listener both read it.
     */
    private UploadVideoActivity.VideoInfo videoInfo;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Visible window height seen on the previous layout pass; 0 means nothing has been measured
     * yet.
     */
    private int lastVisibleHeight;

    /**
     * Friends passed back from the friend picker through the "data" argument.
     */
    private List<Friend> mentionedFriends;

    /**
     * Runs from onResume, so friends picked on the friend picker screen are added once the user
     * returns here.
     */
    private void insertMentionedFriends(Bundle arguments)
    {
        if(arguments != null)
        {
            // The "data" argument is cast to a Friend list and removed, so a later resume inserts
            // only friends picked since. Null arguments, a null list or an empty list insert
            // nothing.
            mentionedFriends = (List<Friend>) arguments.getSerializable("data");
            arguments.remove("data");
            if(CollectionUtils.isNotEmptyList(mentionedFriends))
            {
                for(int i = 0; i < mentionedFriends.size(); i++)
                {
                    Friend friend = mentionedFriends.get(i);
                    // Each friend is appended at the end as "@username " and the cursor moves to
                    // the end, so picking a then b gives "@a @b ".
                    inputEdit.getText().insert(inputEdit.getText().length(), "@" + friend.getUsername() + " ");
                    inputEdit.setSelection(inputEdit.getText().length());
                }
            }
        }
    }

    /**
     * Handles status codes from both presenters: 71 closes the activity, 2 shows the loading
     * state, and any other code hides it and shows the message.
     */
    @Override
    public void onPrompt(int status)
    {
        String message = RespStatusHandler.getMessage(getContext(), status, TAG);
        switch(status)
        {
            case 71:
                pageManager.closeActivity(getActivity());
                showToast(message);
                break;
            case 2:
                showLoading(true);
                break;
            default:
                hideProgress();
                showToast(message);
                break;
        }
    }

    /**
     * Only status 71 has an effect here: it posts an IndexedView(8) event, while onPrompt handles
     * closing the screen for the same status.
     */
    @Override
    public void onSucceed(Bundle bundle)
    {
        int status = bundle.getInt("status");
        switch(status)
        {
            case 71:
                EventBusUtils.post(new IndexedView(8));
                break;
        }
    }

    public void hideProgress()
    {
        showLoading(false);
    }

    /**
     * This and the three methods below pair each picker's enabled state with its icon. Images and
     * video exclude each other: a video cover disables image picking, and a non-empty image list
     * disables video picking.
     */
    private void disableImagePick()
    {
        publishImageLayout.setEnabled(false);
        publishImageIcon.setImageResource(R.mipmap.ic_picture_gray_trans_disable_bg);
    }

    private void disableVideoPick()
    {
        pickVideoLayout.setEnabled(false);
        videoPickIcon.setImageResource(R.mipmap.icon_select_video_disable);
    }

    private void enableImagePick()
    {
        publishImageLayout.setEnabled(true);
        publishImageIcon.setImageResource(R.mipmap.ic_picture_gray_trans_bg);
    }

    private void enableVideoPick()
    {
        pickVideoLayout.setEnabled(true);
        videoPickIcon.setImageResource(R.mipmap.icon_select_video);
    }

    private void setClickListeners()
    {
        publishImageLayout.setOnClickListener(this);
        publishAtLayout.setOnClickListener(this);
        publishTagLayout.setOnClickListener(this);
        pickVideoLayout.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
    }

    /**
     * Sets up the photo grid: an adapter over imagePaths, a footer cell that adds photos and shows
     * how many may still be added, click and change listeners, a 5-column layout, and
     * drag-to-reorder started by a long press.
     */
    private void initPhotoList()
    {
        photoAdapter = new UploadImageAdapter(getContext(), photoRecycler, imagePaths);

        // 设置添加图片按钮
        RelativeLayout footerContainer = new RelativeLayout(getContext());
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerContainer.setBackgroundResource(R.drawable.shape_rect_comment_input);
        footerContainer.setLayoutParams(footerLayoutParams);

        // 添加图片按钮
        int wh = getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height);
        RelativeLayout.LayoutParams elementParams = new RelativeLayout.LayoutParams(wh, wh);
        elementParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ImageView addImageBtn = new ImageView(getContext());
        addImageBtn.setImageResource(R.mipmap.ic_add_gray_trans_bg);
        addImageBtn.setLayoutParams(elementParams);
        footerContainer.addView(addImageBtn);

        photoCountText = new TextView(getContext());
        RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The count text sits at the bottom centre, lifted by half the icon size so it clears the
        // centred add icon.
        countParams.setMargins(0, 0, 0, wh / 2);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        countParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        photoCountText.setTextColor(getResources().getColor(R.color.common_text_gray));
        photoCountText.setLayoutParams(countParams);
        photoCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
        // Starts at 9 because the list is empty when the grid is built; the data observer updates
        // it afterwards.
        photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count), "9"));
        footerContainer.addView(photoCountText);

        photoAdapter.setFooterView(footerContainer);

        photoAdapter.setOnItemListener(new SgkItemClickListener<String>()
        {
            @Override
            public void clickView(View v, int viewType, int viewId, String data)
            {
                LogUtils.debug(TAG, "remove item:" + viewId);
                // View type 22 removes the image at that position, and type 23 is the footer add
                // button, which opens the picker for the slots left.
                if(viewType == 22)
                {
                    photoAdapter.removeNotify(viewId);
                }
                else if(viewType == 23)
                {
                    // With 3 images already added, the picker is asked for at most 6 more.
                    try
                    {
                        // 打开相册
                        pickPhoto(9 - imagePaths.size(), (ArrayList<String>) imagePaths);
                    }
                    catch(Exception e1)
                    {
                        e1.printStackTrace();
                        onPrompt(100116);
                    }
                }
            }
        });

        // Runs on every adapter change. An empty list hides the grid and re-enables video picking;
        // otherwise the count reads 9 minus the image count and video picking is disabled.
        photoAdapter.setDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                if(CollectionUtils.isEmptyList(imagePaths))
                {
                    photoRecycler.setVisibility(View.GONE);
                    enableVideoPick();
                }
                else
                {
                    photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count), String.valueOf(9 - imagePaths.size())));
                    photoRecycler.setVisibility(View.VISIBLE);
                    disableVideoPick();
                }
            }
        });


        // Five columns, with gaps of half the common divider height between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.addItemDecoration(
                new GridItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) / 2, false));
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setAdapter(photoAdapter);
        photoRecycler.setVisibility(View.GONE);

        // The touch helper only moves items when startDrag is called from the long-press handler
        // below.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((ItemTouchAdapter) photoAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(photoRecycler);
        photoRecycler.addOnItemTouchListener(new OnRecyclerItemClickListener(photoRecycler)
        {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh)
            {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh)
            {
                // 非添加按钮
                if(photoAdapter.getItemViewType(vh.getLayoutPosition()) == 100)
                {
                    // Only view type 100, an image cell and not the footer, can be dragged; a 70
                    // ms vibration marks the start of the drag.
                    itemTouchHelper.startDrag(vh);
                    vibrator.vibrate(70);   //震动效果
                }
            }
        });
    }

    private void initToolbar()
    {
        SgkToolBar publishToolbar = new SgkToolBar(getContext());
        addToolBar(publishToolbar);
        publishToolbar.setLeftImage(R.mipmap.ic_to_left_arrow_white);
        publishToolbar.setRightText(getString(R.string.common_publish));
        publishToolbar.setTitle(getString(R.string.common_publish_broadcast));
        publishToolbar.setOnClickEvent(new SgkItemClickListener()
        {
            @Override
            public void clickView(View v, int viewType, int viewId, Object data)
            {
                // 101 is the back action and 81 the publish action; both hide the keyboard first.
                if(viewType == 101)
                {
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    goBack();
                }
                else if(viewType == 81)
                {
                    // 发公播
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    // Sends the trimmed text, the adapter's current image order and videoInfo,
                    // which is null when no video was picked.
                    broadcastPresenter.publishVideoFiles(inputEdit.getText().toString().trim(), photoAdapter.getDataList(), videoInfo);
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_publish_pub_broadcast, container, false);
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState)
    {
        // Registers for events before the views are bound; onDestroy unregisters it.
        registerEventListener(this);

        publishImageLayout = (LinearLayout) findViewById(R.id.ll_publish_image);
        publishAtLayout = (LinearLayout) findViewById(R.id.ll_publish_at);
        publishTagLayout = (LinearLayout) findViewById(R.id.ll_publish_tag);
        pickVideoLayout = (LinearLayout) findViewById(R.id.ll_pick_video);
        publishImageIcon = (ImageView) findViewById(R.id.img_publish_image);
        videoPickIcon = (ImageView) findViewById(R.id.img_publish_video);
        inputEdit = (EditText) findViewById(R.id.edit_publish_broadcast_input);
        photoRecycler = (RecyclerView) findViewById(R.id.recycle_publish_broadcast_photo);
        View placeholder = findViewById(R.id.view_placeholder);
        deleteVideoButton = findViewById(R.id.btn_delete_video);
        videoCoverContainer = findViewById(R.id.video_cover_container);


        // Sets pageManager, which onPrompt and startFriendPicker use later.
        pageManager = PageManager.fromActivity(getBaseActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        videoCoverView = (ImageView) findViewById(R.id.iv_video_cover);
        // These calls must follow the findViewById lookups above, because they dereference the
        // view fields.
        initToolbar();
        initPhotoList();
        setClickListeners();
        // The listener is kept in keyboardListener so onDestroy can remove it from the same root
        // view.
        setupKeyboardListener(getRootView());
    }

    @Override
    public void prepare(Bundle savedInstanceState)
    {
        // The presenters get the application context rather than the fragment's; each is started
        // once here.
        Context context = getContext().getApplicationContext();
        broadcastPresenter = new PublishController(context, this);
        uploadPresenter = new PostController(context, this);

        broadcastPresenter.onResume();
        uploadPresenter.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip both branches.
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == 1002)
            {
                // A VideoInfo arrives under EXTRA_VIDEO_DATA in the result from the upload-video
                // screen; a null extra leaves the current video unchanged.
                UploadVideoActivity.VideoInfo videoInfo = data.getParcelableExtra("EXTRA_VIDEO_DATA");
                if(videoInfo != null)
                {
                    this.videoInfo = videoInfo;

                    // 如果是网络地址
                    if(ImageUtils.isNetworkUrl(videoInfo.getCoverImage()))
                    {
                        // A network cover URL is passed to uploadImages with loading shown; the
                        // cover is displayed only when onHandleData gets type 81 back. A local
                        // cover is shown at once and disables image picking.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(videoInfo.getCoverImage());
                        uploadPresenter.uploadImages(list);
                        showLoading(true);
                    }
                    else
                    {
                        videoCoverContainer.setVisibility(View.VISIBLE);
                        GlideUtils.loadCrossFade(getContext(), videoInfo.getCoverImage(), videoCoverView);
                        disableImagePick();
                    }
                }
            }
            else if(requestCode == pickVideoRequestCode)
            {
                // Only the first path is used, since the picker is limited to one video; it is
                // passed to the upload-video screen, whose result comes back here as 1002.
                List<String> list = com.zhihu.matisse.Matisse.obtainPathResult(data);
                if(list.size() > 0)
                {
                    String s = list.get(0);
                    ActivityRouter.openUploadVideo(getActivity(), s, false);
                }
            }
        }

        // Passed every result, whatever its code or result status; picked images are appended to
        // the shared list and the grid refreshed, which also triggers the data observer.
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback()
        {
            @Override
            public void onImagesPicked(List<String> images)
            {
                imagePaths.addAll(images);
                photoAdapter.refreshNotify();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // 选择照片
        if(v.getId() == publishImageLayout.getId())
        {

            try
            {
                // 打开相册
                pickPhoto(9 - imagePaths.size(), (ArrayList<String>) imagePaths);
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
                onPrompt(100116);
            }
        }
        // @ 好友
        else if(v.getId() == publishAtLayout.getId())
        {
            KeyboardUtil.hideKeyboard(getContext(), getRootView());
            startFriendPicker(40, null);
        }
        // 添加标签
        else if(v.getId() == publishTagLayout.getId())
        {
            // Appends "##" to the trimmed text and places the cursor between the two marks, so
            // "hi" becomes "hi##" with the cursor at index 3.
            inputEdit.setText(inputEdit.getText().toString().trim() + "##");
            inputEdit.setSelection(inputEdit.length() - 1);
        }
        else if(v.getId() == pickVideoLayout.getId()) //打开相册
        {
            pickVideo();
        }
        else if(v.getId() == deleteVideoButton.getId())
        {
            // Clears the video and its cover, then re-enables image picking; video picking is
            // controlled only by the image list's data observer.
            videoInfo = null;
            videoCoverView.setImageResource(0);
            videoCoverContainer.setVisibility(View.GONE);
            enableImagePick();
        }
    }

    /**
     * 打开相册
     *
     * @param maxCount      本次最多还可选择的图片数量
     * @param imagePaths    已添加的图片列表，不超过9张
     */
    public void pickPhoto(int maxCount, ArrayList<String> imagePaths)
    {
        // A null list is logged and ignored, and a full list of 9 shows a toast with the current
        // count instead of opening the picker.
        if(imagePaths == null)
        {
            LogUtils.error(TAG, "pickPhoto()# List object is null");
            return;
        }

        if(imagePaths.size() >= 9)
        {
            showToast(String.format(getString(R.string.common_err_pick_max_photo), String.valueOf(imagePaths.size())));
            return;
        }

        // maxCount is whatever the caller computed; both callers pass 9 minus the current image
        // count.
        ImagePicker.pickImage(this, maxCount);
    }

    public void pickVideo()
    {
        // The picker opens only once permissions are granted; no denial callback is handled here.
        PermissionDelegateActivity.start(getContext(), new PermissionDelegateActivity.RequestCallBack()
        {
            @Override
            public void onGranted()
            {
                com.zhihu.matisse.SelectionCreator builder = com.zhihu.matisse.Matisse.from(PubBroadcastFragment.this)
                        .choose(MimeType.ofVideo());
                // Video only, at most one item, with a VideoPickOption filter; the result returns
                // with pickVideoRequestCode.
                builder.countable(true);
                builder.addFilter(new VideoPickOption());
                builder.showSingleMediaType(true);
                builder.maxSelectable(1);
                builder.thumbnailScale(0.85f);
                builder.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine());
                builder.forResult(pickVideoRequestCode);
            }
        });
    }

    @Override
    public void onResume()
    {
        // Mentioned friends are read on every resume, but only when the "data" argument is
        // present.
        super.onResume();

        // @ 好友列表
        insertMentionedFriends(getArguments());
    }

    /**
     * Destroys the publish presenter, removes the keyboard listener and unregisters the event
     * listener registered in bindView.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(broadcastPresenter != null)
        {
            broadcastPresenter.onDestroy();
        }
        // 移除键盘监听
        if(keyboardListener != null)
        {
            // On API levels below 16 the listener is not removed from the observer; only the field
            // is cleared.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            }
            keyboardListener = null;
        }

        unregisterEventListener(this);
    }

    @Override
    public void onItemData(int type, Object data)
    {

    }

    /**
     * Type 81 carries the uploaded cover paths after a network cover was sent in onActivityResult;
     * the first path replaces the cover, and this relies on videoInfo having been set there first.
     */
    @Override
    public void onHandleData(int type, Object data)
    {
        switch(type)
        {
            case 81:
            {
                List<String> pathList = (List<String>) data;
                if(!CollectionUtils.isEmptyList(pathList))
                {
                    String s = pathList.get(0);
                    // The cover is replaced even when the path is empty, but it is only displayed
                    // and image picking only disabled for a non-empty path.
                    videoInfo.setCoverImage(s);
                    if(!TextUtils.isEmpty(s))
                    {
                        videoCoverContainer.setVisibility(View.VISIBLE);
                        GlideUtils.loadCrossFade(getContext(), videoInfo.getCoverImage(), videoCoverView);
                        disableImagePick();
                    }
                }
            }

        }
    }

    @Override
    public void onShowToast(String msg)
    {

    }

    /**
     * 打开好友选择列表
     *
     * @param requestCode 请求码
     * @param data        需要的数据，可为null
     */
    public void startFriendPicker(int requestCode, Bundle data)
    {
        // Only request code 40 is handled; it opens the friend picker with code 2, and chosen
        // friends return through this fragment's "data" argument.
        if(requestCode == 40)
        {   // 选择要@的好友
            pageManager.navigateTo(PickFriendFragment.class, data, 2);
        }
    }

    /**
     * Uses changes in the visible window height as a keyboard signal: the video cover is hidden
     * when the visible area shrinks sharply and shown again when it grows back, and only if a
     * video is picked.
     */
    public void setupKeyboardListener(View rootView)
    {
        this.keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The visible frame excludes areas covered by the keyboard, so its height drops
                // while the keyboard is open.
                Rect r = new Rect();
                //获取当前界面可视部分
                getRootView().getWindowVisibleDisplayFrame(r);
                //获取可视部分的高度
                int screenHeight = r.height();

                // The first pass only records a baseline, so no comparison is made until a second
                // layout.
                if(lastVisibleHeight == 0)
                {
                    lastVisibleHeight = screenHeight;
                    return;
                }

                // Layout passes that do not change the visible height are skipped and leave the
                // cover as it is.
                if(lastVisibleHeight == screenHeight)
                {
                    return;
                }

                // lastVisibleHeight holds the visible-frame height from the previous layout pass. A
                // ratio above 0.7 shows the video cover if a video is picked,
                // and anything lower hides it. For example, 1800 to 1000 gives 0.56 and hides it,
                // 1000 to 1800 gives 1.8 and shows it, and 1800 to 1300 gives 0.72 and shows it.
                boolean visible = screenHeight / (double) lastVisibleHeight > 0.7;

                // A ratio of 0.7 or less hides the cover even with a video picked, and with no
                // video the cover stays hidden at any ratio.
                if(visible && videoInfo != null)
                {
                    LogUtils.debug(TAG, "Keyboard is invisible");
                    videoCoverContainer.setVisibility(View.VISIBLE);
                }
                else
                {
                    videoCoverContainer.setVisibility(View.GONE);
                }

                // The new height becomes the baseline for the next pass, so each comparison is
                // against the last change.
                lastVisibleHeight = screenHeight;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }
}
