/*
 * Edits a shop's basic settings: name, description, logo and up to five photos. bindView wires the
 * click handlers, builds the toolbar and a horizontal photo list with an add footer. prepare
 * starts the controller, loads the base info and watches the window height. Data type 57 fills the
 * form. Picked images return through onActivityResult: request 1008 sets the logo and any other
 * request adds photos. Toolbar type 81 submits every field, and status 70 closes the page. While
 * the visible window shrinks sharply, for example when the keyboard opens, the logo block is
 * hidden.
 */
package com.alletra.kiinii.shopping.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.ShopDetailInfo;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.EditInfoItem;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.adapter.ShopUploadImageAdapter;

import java.util.ArrayList;
import java.util.List;

// 设置店铺
public class SettingShopFragment extends BaseFragment implements View.OnClickListener, ViewDataHandler {
    private static final String TAG = SettingShopFragment.class.getSimpleName();

    RecyclerView photoRecyclerView; // recycle_publish_broadcast_photo

    RelativeLayout pickPhotoLayout; // rl_pick_photo
    ImageView currentUploadImage; // img_current_upload

    /**
     * Holds the photo URLs in display order. Its data list is what type 81 submits.
     */
    private SgkRecycleAdapter<String> photoAdapter;
    /**
     * Built in code by initPhotoList and attached as the adapter footer. The data observer hides
     * it once five photos are present.
     */
    RelativeLayout addPhotoFooter;
    private TextView photoCountText;
    EditInfoItem shopNameItem; // view_edit_shop_name
    EditDialogView editDialog; // dialog_edit_input 输入框
    EditText aboutShopEdit; // edit_input_about_shop
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Zero means no height has been measured yet, so the first layout pass only records the
     * height.
     */
    private int lastWindowHeight;
    LinearLayout shopLogoLayout; // ll_shop_logo
    View photoDivider; // view_divider_shop_photo
    private ShopDetailInfo shopDetailInfo;
    private ShopManageController presenter;
    /**
     * Holds either the logo value loaded from the server or the path of a newly picked image, and
     * is submitted as it stands.
     */
    private String logoUrl;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_setting_shop, parent, false);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // ImagePicker turns the activity result into a list of image paths and passes it to the
        // callback.
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> photos) {
                // Drops the result if the fragment is no longer active or nothing was picked.
                if (!isActive() || !CollectionUtils.isNotEmptyList(photos)) return;
                if (requestCode == 1008) {
                    // Only the first image is used, matching the single image that pickLogo asks
                    // for.
                    logoUrl = photos.get(0);
                    GlideUtils.loadCenterCrop(getActivity(), logoUrl, currentUploadImage);
                    // Hides the placeholder so the chosen logo in currentUploadImage shows.
                    pickPhotoLayout.setVisibility(View.GONE);
                } else {
                    // Adds every returned path. The five-photo limit comes only from the count
                    // requested in pickPhotos.
                    for (int i = 0; i < photos.size(); i++) {
                        String imageUrl = photos.get(i);
                        addPhoto(imageUrl);
                    }
                }
            }
        });
    }

    private void addPhoto(String imageUrl) {
        if (imageUrl == null)
            return;
        photoAdapter.addNotify(imageUrl);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the placeholder and the current logo open the picker, so a logo can be replaced
        // after one is set.
        if (viewId == pickPhotoLayout.getId() || viewId == currentUploadImage.getId()) {
            pickLogo();
        } else if (viewId == shopNameItem.getId()) {
            editDialog.setVisibility(View.VISIBLE);
            editDialog.setTitle(getContext().getString(R.string.buy_shop_name_tag));
            editDialog.setEditContent(shopNameItem.getItemInfo());
            // A new listener replaces the old one on each click, so it always writes to the
            // current dialog session.
            editDialog.setOnClickEvent(new SgkItemClickListener<String>() {
                @Override
                public void clickView(View view, int type, int position, String extra) {
                    // Type 25 copies the input into the name row. Any other type closes the dialog
                    // without changing the name.
                    if (type == 25) {
                        shopNameItem.setItemInfo(editDialog.getInputText());
                    }
                    editDialog.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.pausePage();
        // Removes the layout listener added in prepare so it stops touching views after destroy.
        unregisterKeyboardListener();
    }

    @Override
    public void onHandleData(int dataType, Object extra) {
        // Other data types are ignored. A null extra passes through to showShopInfo, which returns
        // early.
        if (dataType == 57) {
            showShopInfo((ShopDetailInfo) extra);
        }
    }

    private void initListeners() {
        // Type 101 goes back. Type 81 submits the name, trimmed description, logoUrl and the
        // current photo list. initToolbar reads itemClickListener, so this must run before it.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object data) {
                if (type == 101) {
                    goBack();
                } else if (type == 81) {
                    presenter.submitProductPhotos(shopNameItem.getItemInfo(), ViewUtils.getTrimmedText(aboutShopEdit), logoUrl, photoAdapter.getDataList());
                }
            }
        };
        pickPhotoLayout.setOnClickListener(this);
        currentUploadImage.setOnClickListener(this);
        shopNameItem.setOnClickListener(this);
    }

    private void initPhotoList() {
        // Starts with an empty list, which showShopInfo replaces once the base info arrives.
        photoAdapter = new ShopUploadImageAdapter(getContext(), photoRecyclerView, new ArrayList<String>());
        addPhotoFooter = new RelativeLayout(getContext());
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addPhotoFooter.setBackgroundResource(R.drawable.shape_rect_comment_input);
        addPhotoFooter.setLayoutParams(footerParams);

        // 18dp gives 54px at 3x density. The count text's bottom margin is iconSize / 4, which is
        // 13px after integer division.
        int iconSize = DensityUtil.dp2px(getContext(), 18.0F);
        ImageView icon = new ImageView(getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        icon.setImageResource(R.mipmap.ic_add_gray_trans_bg);
        icon.setLayoutParams(iconParams);
        addPhotoFooter.addView(icon);

        photoCountText = new TextView(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, iconSize / 4);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        photoCountText.setTextColor(getResources().getColor(R.color.common_text_gray));
        photoCountText.setLayoutParams(textParams);
        photoCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        // Before any data arrives the text says five uploads remain.
        photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count2), "5"));
        addPhotoFooter.addView(photoCountText);

        photoAdapter.setFooterView(addPhotoFooter);
        photoAdapter.setOnItemListener(new SgkItemClickListener<String>() {
            @Override
            public void clickView(View view, int type, int position, String data) {
                // Type 22 removes the tapped photo by its URL. Type 23 is a tap on the footer and
                // asks for the remaining slots, for example three when two photos are present.
                if (type == 22) {
                    removePhoto(data);
                } else if (type == 23) {
                    try {
                        pickPhotos(5 - photoAdapter.getDataCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Keeps the footer and the count in step with the list. Fewer than five photos shows the
        // footer, and five or more hides it. The text shows 5 minus the count, so three photos
        // display 2.
        photoAdapter.setDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (photoAdapter.isEmpty()) {
                    addPhotoFooter.setVisibility(View.VISIBLE);
                } else if (photoAdapter.getDataCount() >= 5) {
                    addPhotoFooter.setVisibility(View.GONE);
                } else {
                    addPhotoFooter.setVisibility(View.VISIBLE);
                }
                photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count2),
                        String.valueOf(5 - photoAdapter.getDataCount())));
            }
        });
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Spaces the photos by half the standard list divider height.
        photoRecyclerView.addItemDecoration(new HorizontalItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) / 2));
        photoRecyclerView.setAdapter(photoAdapter);
    }

    private void initToolbar() {
        final SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.buy_menu_item_manage_shop));
        sgkToolBar.setRightText(getContext().getString(R.string.common_complete));
        sgkToolBar.setOnClickEvent(itemClickListener);
    }

    private void registerKeyboardListener(View root) {
        if (root == null)
            return;
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures the visible window area on every layout pass. A keyboard shrinks this
                // area.
                Rect r = new Rect();
                getRootView().getWindowVisibleDisplayFrame(r);
                int currentWindowHeight = r.height();
                if (lastWindowHeight == 0) { // first time remember the window height
                    lastWindowHeight = currentWindowHeight;
                    return;
                }
                // An unchanged height means no keyboard change, so the views are left as they are.
                if (lastWindowHeight == currentWindowHeight) return;
                // The ratio is taken against the previous height, not the first one. A drop from
                // 1800 to 1100 gives 0.61 and hides the logo block. The rise back gives 1800/1100,
                // about 1.64, which shows it again.
                if ((double) currentWindowHeight / (double) lastWindowHeight > 0.7) {
                    shopLogoLayout.setVisibility(View.VISIBLE);
                    photoDivider.setVisibility(View.VISIBLE);
                } else {
                    shopLogoLayout.setVisibility(View.GONE);
                    photoDivider.setVisibility(View.GONE);
                }
                lastWindowHeight = currentWindowHeight;
            }
        };
        // Attached to the view passed in, which prepare supplies as getRootView().
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }
    
    private void unregisterKeyboardListener() {
        // Skips removal when no listener was ever registered or the fragment has no activity.
        if (keyboardListener != null && getActivity() != null)
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    private void pickLogo() {
        // Asks for one image under request code 1008, the code onActivityResult checks for the
        // logo.
        ImagePicker.requestPickPermission(this, 1, 1008);
    }

    private void pickPhotos(int maxSize) {
        // At five or more photos, the toast shows the current count and the picker is not opened.
        if (photoAdapter.getDataCount() >= 5) {
            showToast(String.format(getString(R.string.common_err_pick_max_photo), String.valueOf(photoAdapter.getDataCount())));
            return;
        }
        // Requests only the remaining slots, so picking can never add more than five photos in
        // total.
        ImagePicker.pickImage(this, 5 - photoAdapter.getDataCount());
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onPrompt(int currentStatus) {
        // The message is resolved before the switch and reused by every non-loading case.
        String message = RespStatusHandler.getMessage(getContext(), currentStatus, TAG);
        switch (currentStatus) {
            // Status 2 shows the spinner. Status 70 shows the message, hides the spinner and
            // closes the page. Every other status shows the message and hides the spinner.
            case 2:
                showLoading(true);
                break;
            case 70:
                showToast(message);
                hideLoading();
                goBack();
                break;
            default:
                showToast(message);
                hideLoading();
        }
    }

    private void removePhoto(String imageUrl) {
        // An empty or null URL and an empty list are ignored. Only the first matching entry is
        // removed, so duplicate URLs go one tap at a time.
        if (TextUtils.isEmpty(imageUrl)) return;
        List<String> photos = photoAdapter.getDataList();
        if (!CollectionUtils.isNotEmptyList(photos)) return;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).equals(imageUrl)) {
                photoAdapter.removeNotify(i);
                break;
            }
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycle_publish_broadcast_photo);
        pickPhotoLayout = (RelativeLayout) findViewById(R.id.rl_pick_photo);
        currentUploadImage = (ImageView) findViewById(R.id.img_current_upload);
        LinearLayout shopPhotoLayout = (LinearLayout) findViewById(R.id.ll_shop_photo);
        shopLogoLayout = (LinearLayout) findViewById(R.id.ll_shop_logo);
        photoDivider = findViewById(R.id.view_divider_shop_photo);
        findViewById(R.id.view_divider_shop_logo);
        shopNameItem = (EditInfoItem) findViewById(R.id.view_edit_shop_name);
        editDialog = (EditDialogView) findViewById(R.id.dialog_edit_input);
        aboutShopEdit = (EditText) findViewById(R.id.edit_input_about_shop);
        shopNameItem.setItemName(getContext().getString(R.string.buy_shop_name_tag));
        shopNameItem.setArrowVisibility(View.GONE);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // initListeners assigns itemClickListener, which initToolbar passes to the toolbar.
        // initPhotoList comes last and needs photoRecyclerView, which is found above.
        initListeners();
        initToolbar();
        initPhotoList();
    }

    private void showShopInfo(ShopDetailInfo detail) {
        if (detail == null) return;
        // A stored logo hides the placeholder, as picking one does.
        if (!TextUtils.isEmpty(detail.getLogo())) pickPhotoLayout.setVisibility(View.GONE);
        // With two photos loaded the count text shows 3. With no photos the text keeps its last
        // value.
        if (CollectionUtils.isNotEmptyList(detail.getPhotos())) {
            photoCountText.setText(String.format(getString(R.string.common_can_upload_image_count2),
                    String.valueOf(5 - detail.getPhotos().size())));
        }
        this.shopDetailInfo = detail;
        shopNameItem.setItemInfo(detail.getName());
        // Resets logoUrl to the server value, so an unchanged logo is submitted as loaded.
        logoUrl = detail.getLogo();
        // The loaded logo goes through ImageApi.getPhotoUrl, while a picked logo is loaded from
        // its path directly.
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(detail.getLogo()), currentUploadImage);
        photoAdapter.refreshNotify(detail.getPhotos());
        aboutShopEdit.setText(StringUtils.nullToEmpty(detail.getDescription()));
    }

    @Override
    public void prepare(Bundle data) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadShopBaseInfo();
        // The first layout pass after this only records the window height. Later passes toggle the
        // logo block.
        registerKeyboardListener(getRootView());
    }

    @Override
    public void onSucceed(Bundle data) {
    }

    @Override
    public void onShowToast(String prompt) {

    }
}
