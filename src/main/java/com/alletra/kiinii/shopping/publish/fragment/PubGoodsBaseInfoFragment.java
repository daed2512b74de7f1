/*
 * Collects the first step of a goods listing: a five-column photo grid with an add tile and
 * drag-to-reorder, plus title, amount, price and description fields. bindView sets up the page
 * manager, the photo grid, the toolbar and the text fields. prepare can then refill them from
 * goods JSON passed under the key "data". Picked images arrive through onActivityResult and are
 * appended to the shared photos list that the adapter shows. The toolbar's next button runs
 * buildResultBundle; on success it passes the goods JSON and the photo paths to the detail-info
 * fragment.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.UploadImageAdapter;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.common.view.recycleview.ItemTouchAdapter;
import com.alletra.kiinii.common.view.recycleview.OnRecyclerItemClickListener;
import com.alletra.kiinii.common.view.recycleview.SimpleItemTouchHelperCallback;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.publish.view.PublishPhotoHelper;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @note 发布商品编辑第一步基础信息界面
 */
public class PubGoodsBaseInfoFragment extends BaseFragment {

    private SgkRecycleAdapter<String> photoAdapter;

    private RecyclerView photoRecycler;
    private EditText titleEdit, amountEdit, priceEdit, storyEdit;
    private TextView goodsLimitText;

    /**
     * Backing list shared with the photo adapter and handed to the next page; its size drives both
     * the count label and how many more photos the picker may return.
     */
    private ArrayList<String> photos = new ArrayList<>();

    private ItemTouchHelper itemTouchHelper;

    private Vibrator vibrator;

    /**
     * Stays null until prepare parses cached goods or buildResultBundle creates a new one.
     */
    private GoodsOfShop goods;

    /**
     * Copies the cached goods into the inputs, so the views must already be bound and goods must
     * have a non-null product. The photo list is replaced only when the URL conversion returns a
     * list; otherwise the current photos stay.
     */
    private void fillViews() {
        titleEdit.setText(goods.getTitle());
        storyEdit.setText(goods.getDescription());
        priceEdit.setText(goods.getProduct().getPrice());
        amountEdit.setText(Integer.toString(goods.getProduct().getAmount()));

        List<String> photoList = PublishPhotoHelper.toPhotoUrls(goods.getPhotos());
        if(photoList != null) {
            photos.clear();
            photos.addAll(photoList);
            photoAdapter.refreshNotify(photos);
        }
    }

    /**
     * 校验输入并创建传递给下一页的Data
     */
    private Bundle buildResultBundle() {
        // Reusing an existing goods object keeps the fields this form does not set, such as the
        // photos loaded in prepare.
        if(goods == null) {
            goods = new GoodsOfShop();
        }

        String title = ViewUtils.getTrimmedText(titleEdit);
        String amount = ViewUtils.getTrimmedText(amountEdit);
        String price = ViewUtils.getTrimmedText(priceEdit);
        String story = ViewUtils.getTrimmedText(storyEdit);

        // Checks run in a fixed order: photos, then a non-empty title, amount, price and story.
        // Each failure shows its own toast and the method returns null, which the caller treats as
        // staying on this page.
        if(photos != null && photos.size() > 0) {
            if(TextUtils.isEmpty(title)) {
                ToastUtils.show(R.string.toast_common_err_failed_no_title);
            } else if(TextUtils.isEmpty(amount)){
                ToastUtils.show(R.string.toast_common_err_failed_no_amount);
            } else if(TextUtils.isEmpty(price)) {
                ToastUtils.show(R.string.toast_common_err_failed_no_price);
            } else if(TextUtils.isEmpty(story)) {
                ToastUtils.show(R.string.toast_common_err_failed_no_story);
            } else {
                // Title and description are written before the numeric checks, so they stay on
                // goods even when price or amount is rejected below.
                goods.setTitle(title);
                goods.setDescription(story);

                // A price that does not parse is treated as 0 and gets the same toast as an empty
                // one. For example "abc" or "0.00" fail, while "12.50" passes and is stored
                // exactly as typed, not as the parsed float.
                float priceValue;
                try {
                    priceValue = Float.parseFloat(price);
                } catch (NumberFormatException e) {
                    priceValue = 0;
                }
                if(priceValue > 0) {
                    goods.getProduct().setPrice(price);
                } else {
                    ToastUtils.show(R.string.toast_common_err_failed_no_price);
                    return null;
                }

                // Amount must be a positive whole number: "3" is stored as 3, while "0" and "-2"
                // are rejected, and "3.5" makes parseInt throw. Each rejection shows the no-amount
                // toast and returns null.
                try {
                    int amountValue = Integer.parseInt(amount);
                    if(amountValue > 0) {
                        goods.getProduct().setAmount(amountValue);
                    } else {
                        ToastUtils.show(R.string.toast_common_err_failed_no_amount);
                        return null;
                    }
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.toast_common_err_failed_no_amount);
                    return null;
                }

                // The goods travel as JSON and the photo paths as a separate string list, so the
                // next page receives both.
                Bundle data = new Bundle();
                data.putString(PublishGooddActivity.KEY_GOODS_INPUT_DATA, GsonUtils.toJson(goods));
                data.putStringArrayList(PublishGooddActivity.KEY_GOODS_INPUT_PHOTOS, photos);
                return data;
            }
        } else {
            ToastUtils.show(R.string.toast_common_err_failed_no_photo);
        }

        return null;
    }

    /**
     * Builds the photo grid: a footer add tile, click handling for removing and picking, an
     * observer for the count label, the grid layout and drag reordering.
     */
    private void initPhotoList() {
        photoRecycler = (RecyclerView) findViewById(R.id.recycle_publish_goods_photo);
        photoAdapter = new UploadImageAdapter(getContext(), photoRecycler, photos);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // The add tile is built in code as a bordered wrap-content container with a gray plus icon
        // centred at the small-icon size; it then becomes the adapter footer.
        RelativeLayout addPhotoView = new RelativeLayout(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        addPhotoView.setBackgroundResource(R.drawable.shape_rect_comment_input);
        addPhotoView.setLayoutParams(layoutParams);

        int iconWH = getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(iconWH, iconWH);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ImageView addIconView = new ImageView(getContext());
        addIconView.setImageResource(R.mipmap.ic_add_gray_trans_bg);
        addIconView.setLayoutParams(layoutParams1);

        addPhotoView.addView(addIconView);

        photoAdapter.setFooterView(addPhotoView);
        photoAdapter.setOnItemListener(new SgkItemClickListener<String>() {
            @Override
            public void clickView(View v, int type, int position, String item) {
                switch (type) {
                    // Type 22 removes the tapped photo. Type 23 opens the picker, and any
                    // exception from it is only printed, so the grid stays usable.
                    case 22:
                        photoAdapter.removeNotify(position);
                        break;
                    case 23:
                        try {
                            pickPhoto(9, photos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // Rewrites the photo-count label from the shared list whenever the adapter reports a full
        // change.
        photoAdapter.setDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                goodsLimitText.setText(String.format(PubGoodsBaseInfoFragment.this.getString(R.string.goods_limit), String.valueOf(photos.size())));
            }
        });

        // Five columns; half the list divider height is used as the grid spacing.
        photoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        photoRecycler.addItemDecoration(new GridItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) / 2, false));
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setAdapter(photoAdapter);

        //拖动交换图片顺序
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((ItemTouchAdapter) photoAdapter);
        // The drag callback needs the adapter cast to ItemTouchAdapter, so the adapter must
        // implement it or the cast throws ClassCastException.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(photoRecycler);
        photoRecycler.addOnItemTouchListener(new OnRecyclerItemClickListener(photoRecycler) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // 只有该类型的项参与拖动交换
                if (photoAdapter.getItemViewType(vh.getLayoutPosition()) == SgkRecycleAdapter.TYPE_ITEM) {
                    itemTouchHelper.startDrag(vh);
                    // 长按时给予震动提示
                    vibrator.vibrate(70); // 震动70ms
                }
            }
        });
    }

    /**
     * Toolbar type 101 goes back. Type 81 is the next-step button, which navigates only when
     * validation produced a bundle.
     */
    private void initToolbar() {
        SgkToolBar toolbar = new SgkToolBar(getContext());
        addToolBar(toolbar);
        toolbar.setTitle(getString(R.string.title_publish_goods));
        toolbar.setRightText(getString(R.string.common_next_step));
        toolbar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object item) {
                switch (type) {
                    case 101:
                        PubGoodsBaseInfoFragment.this.goBack();
                        break;
                    case 81: {
                        Bundle bundle = buildResultBundle();
                        if (bundle != null) {
                            navigateToDetail(48, bundle);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Runs after initPhotoList, so the label starts at "0" here; the observer registered earlier
     * writes it only on later changes.
     */
    private void initViews() {
        goodsLimitText = (TextView) findViewById(R.id.goods_limit_tv);
        goodsLimitText.setText(String.format(getString(R.string.goods_limit), "0"));

        titleEdit = (EditText) findViewById(R.id.edit_input_goods_title);
        amountEdit = (EditText) findViewById(R.id.edit_input_goods_amount);
        priceEdit = (EditText) findViewById(R.id.edit_input_goods_price);
        storyEdit = (EditText) findViewById(R.id.edit_input_goods_story);
    }

    /**
     * Allows at most nine photos in total. With 4 already chosen the picker is asked for up to 5
     * more; at 9 or more, a toast reports the current count instead.
     */
    public void pickPhoto(int max, ArrayList<String> mPhotos) {
        if(mPhotos == null) {
            LogUtils.error("PubGoodsBaseInfoFragment", "pickPhoto()# List object is null");
            return;
        }

        if(mPhotos.size() >= 9) {
            showToast(String.format(getString(R.string.common_err_pick_max_photo), String.valueOf(mPhotos.size())));
            return;
        }

        ImagePicker.pickImage(this, 9 - mPhotos.size());
    }

    /**
     * Opens the detail-info fragment through the page manager with the validated bundle as its
     * arguments.
     */
    public void navigateToDetail(int dest, Bundle args) {
        pageManager.navigateTo(PubGoodsDetailInfoFragment.class, args, 1);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_goods_base_info, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker decodes the result. Paths are appended only while the fragment is still
        // active, and the adapter is refreshed after each one is added.
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> imagePathList) {
                if (isActive()) {
                    for(int i = 0; i < imagePathList.size(); i++) {
                        photos.add(imagePathList.get(i));
                        photoAdapter.refreshNotify();
                    }
                }
            }
        });
    }

    /**
     * The page manager must exist before toolbar navigation can use it, and initPhotoList creates
     * the adapter before anything fills it.
     */
    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());

        initPhotoList();
        initToolbar();
        initViews();
    }

    /**
     * Restores a listing from JSON under "data"; if parsing yields null, the current goods and
     * fields are left as they are. fillViews writes to views, so bindView must already have run.
     */
    @Override
    public void prepare(Bundle data) {
        if(data != null && data.containsKey("data")) {
            String json = data.getString("data");
            GoodsOfShop cached = GsonUtils.fromJson(json, GoodsOfShop.class);
            if(cached != null) {
                goods = cached;
                fillViews();
            }
        }
    }
}
