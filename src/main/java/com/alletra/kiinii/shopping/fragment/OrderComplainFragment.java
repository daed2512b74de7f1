/*
 * Builds a complaint screen where the user types text, attaches picked images and submits both
 * through a ChatController. bindView finds the views and sets up the commit button, toolbar and a
 * 5-column image grid; prepare then attaches a window-layout listener, creates the presenter and
 * moves focus to the root view. Picked images come back through onActivityResult into the grid
 * adapter, and the commit click sends the trimmed text with the first image path or an empty
 * string. The presenter reports back through onPrompt, which shows loading, goes back with a
 * result bundle, or shows a toast.
 */
package com.alletra.kiinii.shopping.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.chat.ChatController;
import com.alletra.kiinii.complain.view.ChatView;
import com.alletra.kiinii.common.adapter.UploadImageAdapter;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.util.ArrayList;
import java.util.List;

public class OrderComplainFragment extends BaseFragment implements View.OnClickListener, ChatView {
    private static final String TAG = OrderComplainFragment.class.getSimpleName();

    private RecyclerView photoRecycler;
    /**
     * Holds the picked image paths as strings; its footer is the add-image tile, shown only while
     * the list is empty.
     */
    private SgkRecycleAdapter<String> photoAdapter;
    private EditText editInput;
    private TextView uploadHintText;
    private Button commitButton;
    /**
     * Created in prepare, which runs after bindView, so the commit click relies on prepare having
     * run first.
     */
    private ChatController presenter;
    private TextView titleText;

    /**
     * 默认在键盘未出现前的窗口高度。
     */
    private int lastWindowHeight;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that prepare added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_order_complain, container, false);
    }

    @Override
    public void bindView(View realContentView, Bundle savedInstanceState) {
        photoRecycler = (RecyclerView) findViewById(R.id.recycle_publish_broadcast_photo);
        editInput = (EditText) findViewById(R.id.edit_input_text);
        commitButton = (Button) findViewById(R.id.btn_commit);
        titleText = (TextView) findViewById(R.id.tv_complain_title);
        pageManager = PageManager.fromActivity(getBaseActivity());

        bindCommitButton();
        initToolbar();
        initPhotoList();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        addLayoutListener(getRootView());

        presenter = new ChatController(getContext().getApplicationContext(), this);

        View v = getRootView();
        if (v != null) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }
    }

    /**
     * Without a root view no listener is created, and removeLayoutListener then returns early
     * because layoutListener stays null.
     */
    private void addLayoutListener(View root) {
        if (root == null)
            return;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View root = getRootView();
                // The visible display frame excludes the part of the window covered by the soft
                // keyboard, so its height shrinks while the keyboard is up.
                root.getWindowVisibleDisplayFrame(r);
                int curentWindowHeight = r.height();

                // A zero height means nothing has been measured yet, so the first callback only
                // records the baseline and changes no visibility.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = curentWindowHeight;
                    return;
                }

                // Layout passes that leave the visible height unchanged are ignored, so the title
                // is only toggled when the height actually changes.
                if (lastWindowHeight == curentWindowHeight)
                    return;

                // The ratio compares against the previous height, not the first one. Example: 1800
                // to 1000 gives 0.56, so the title is hidden; 1000 back to 1800 gives 1.8, so it
                // shows again.
                boolean softKeyboardHidden = ((double)curentWindowHeight / lastWindowHeight) > 0.7;
                if (softKeyboardHidden) {
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
                // Moving the baseline to the new height makes each later change get measured
                // against the most recent one.
                lastWindowHeight = curentWindowHeight;
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void removeLayoutListener(View root) {
        if (layoutListener == null || root == null)
            return;
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void bindCommitButton() {
        commitButton.setOnClickListener(this);
    }

    private void initPhotoList() {
        // The adapter starts with an empty list, so the footer tile is the only cell until images
        // are picked.
        photoAdapter = new UploadImageAdapter(getContext(), photoRecycler, new ArrayList<String>());

        //region 列表的空页view
        RelativeLayout footerView = new RelativeLayout(getContext());
        // The footer is a rounded box with a centered add icon and a small hint text along its
        // bottom edge.
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setBackgroundResource(R.drawable.shape_rect_comment_input);
        footerView.setLayoutParams(footerParams);
        int width = getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(width, width);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ImageView addIcon = new ImageView(getContext());
        addIcon.setImageResource(R.mipmap.ic_add_gray_trans_bg);
        addIcon.setLayoutParams(iconParams);
        footerView.addView(addIcon);

        uploadHintText = new TextView(getContext());
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin is half the icon size, keeping the hint below the centered icon
        // without touching the edge.
        hintParams.setMargins(0, 0, 0, width / 2);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        uploadHintText.setTextColor(getResources().getColor(R.color.common_text_gray));
        uploadHintText.setLayoutParams(hintParams);
        uploadHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6.0F);
        uploadHintText.setText(getContext().getString(R.string.common_please_upload_image));
        footerView.addView(uploadHintText);

        //endregion
        photoAdapter.setFooterView(footerView);
        // Each data change toggles the footer: visible when no image is held, gone once at least
        // one path is present.
        photoAdapter.setDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (photoAdapter.isEmpty()) {
                    photoAdapter.getFooterView().setVisibility(View.VISIBLE);
                } else {
                    photoAdapter.getFooterView().setVisibility(View.GONE);
                }
            }
        });

        photoAdapter.setOnItemListener(new SgkItemClickListener<String>() {
            @Override
            public void clickView(View view, int action, int position, String data) {
                LogUtils.debug(TAG, "remove item:" + position);
                // Action 22 removes the image at that position; action 23 starts the picker. Any
                // other action only produces the debug log.
                if (action == 22) { //移除图片
                    photoAdapter.removeNotify(position);
                } else if (action == 23) { //添加图片
                    try {
                        pickImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A picker failure is reported as status 100116, which onPrompt handles in
                        // its default branch by hiding loading and showing a toast.
                        onPrompt(100116);
                    }
                }
            }
        });
        // Five images per row; the item decoration uses half the standard list divider height as
        // spacing.
        photoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        photoRecycler.addItemDecoration(new GridItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) / 2, false));
        photoRecycler.setAdapter(photoAdapter);
    }

    public void pickImage() {
        // Request code 1 is the value onActivityResult passes back through
        // ImagePicker.onPickResult.
        ImagePicker.pickImage(this, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes through ImagePicker.onPickResult, which is handed the request
        // and result codes to match against the pick request.
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> resultList) {
                // Picked paths are added only while the fragment is active, one at a time in the
                // order returned; each add reaches the data observer that hides the footer.
                if (isActive()) {
                    for (int i = 0; i < resultList.size(); i++) {
                        photoAdapter.addNotify(resultList.get(i));
                    }
                }
            }
        });
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_complain));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int action, int position, Object data) {
                // Only action 101 from the toolbar is handled, and it navigates back.
                if (action == 101) {
                    goBack();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no image the message goes out with an empty file name; otherwise only the path at
        // index 0 is passed, even when several were picked.
        if (v.getId() == commitButton.getId()) {
            if (photoAdapter.isEmpty()) {
                //只发送评论
                presenter.sendMsgWithToken(ViewUtils.getTrimmedText(editInput), "");
            } else {
                //发送评论并上传图片
                String fileName = photoAdapter.getData(0);
                presenter.sendMsgWithToken(ViewUtils.getTrimmedText(editInput), fileName);
            }

        }
    }

    public void dismissLoading() {
        showLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeLayoutListener(getRootView());
    }

    /**
     * ChatView callbacks that this screen does not use are left empty; only onPrompt reacts to the
     * presenter.
     */
    @Override
    public void showChatMessage(ChatMsg chatMsg, boolean insertTop) {

    }

    @Override
    public void scrollToBottom() {

    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up before the switch but is only shown in the default branch.
        String reminder = RespStatusHandler.getMessage(getContext(), status, TAG);
        // Status 2 shows the loading indicator, status 3 leaves the page with a result bundle, and
        // every other status hides loading and shows the looked-up message as a toast.
        switch (status) {
            case 2:
                showLoading(true);
                break;
            case 3:
                Bundle bundle = new Bundle();
                // The bundle carries from_page 70 so the page returned to can tell where the
                // result came from.
                bundle.putInt("from_page", 70);
                goBackWithBundle(bundle);
                break;
            default:
                dismissLoading();
                showToast(reminder);
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onHandleData(int status, Object data) {

    }
}
