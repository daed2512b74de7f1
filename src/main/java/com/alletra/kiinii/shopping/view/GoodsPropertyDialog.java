/*
 * A dialog at the bottom of the screen for choosing a product's spec values and a quantity, then
 * handing the choice to OrderController. setPost must be called before prepare, and bindView must
 * find the views before prepare fills them. prepare creates the presenter, shows the first photo,
 * the price and the stock, and adds one GoodsPropertyItem for each spec. Each value tap records
 * its choice in selectedSpecs; once every spec is chosen, the presenter returns a price and stock
 * pair, and the quantity is checked against the stock. Presenter results come back through
 * onPrompt, where status 34 closes the dialog and reports true to the DismissCallback.
 */
package com.alletra.kiinii.shopping.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.dialog.BaseDialogFragment;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.express.PropertyUtil;

public class GoodsPropertyDialog extends BaseDialogFragment<PostDetail.Post> implements ShopView, View.OnClickListener {
    private static final String TAG = GoodsPropertyDialog.class.getSimpleName();

    private ImageView previewView;
    private ImageView closeView;
    private TextView priceView;
    private TextView confirmView;
    private TextView pickPropertyView;
    private TextView pickInventoryView;
    private LinearLayout propertyListLayout;
    private GoodsCountView goodsCountView;

    /**
     * Holds one slot per spec, sized in prepare and filled by PropertyUtil.setPropertyIndex; it
     * stays null when the product has no specs.
     */
    private String[] selectedSpecs;
    private PostDetail.Post post;
    private DismissCallback dismissCallback;
    private OrderController presenter;
    /**
     * first is the price and second the stock for the current full selection; it stays null until
     * every spec has been chosen.
     */
    private Pair<Float, Integer> priceStock;

    /**
     * Valid when the stock is above 0 and the count does not exceed it: stock 5 with count 5
     * passes, and count 6 fails. As a side effect this colours the confirm button and prompts
     * 100139 when invalid. A null pair returns false and leaves the button alone.
     */
    private boolean isSelectionValid() {
        if (priceStock == null)
            return false;
        boolean valid;
        if (priceStock.second > 0 && goodsCountView.getCount() <= priceStock.second) {
            valid = true;
            confirmView.setBackgroundColor(getResources().getColor(R.color.common_green_d46e));
        } else {
            valid = false;
            confirmView.setBackgroundColor(getResources().getColor(R.color.common_black_2222));
            onPrompt(100139);
        }
        return valid;
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // itemClickListener comes from the base class. It steps the count for 23 and 45, with
        // setCount rejecting values outside 1 to 99, and it revalidates after every event.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object model) {
                switch (type) {
                    case 23:
                        goodsCountView.setCount(goodsCountView.getCount() + 1);
                        break;
                    case 45:
                        goodsCountView.setCount(goodsCountView.getCount() - 1);
                        break;
                }
                isSelectionValid();
            }
        };
        goodsCountView.setOnClickEvent(itemClickListener);
    }

    public void hideLoading() {
        showLoading(false);
    }

    public void setPost(PostDetail.Post post) {
        this.post = post;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_shopping_goods_properties, container);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Because of the short-circuit, unfilled specs skip isSelectionValid and show only
        // 1000172, while filled specs with too little stock show 100139 and then 1000172.
        if (id == confirmView.getId()) {
            if (!PropertyUtil.isAllFilled(selectedSpecs) || !isSelectionValid())
                onPrompt(1000172);
            else {
                // A post or product that is null makes confirm do nothing.
                if (post != null && post.getProduct() != null) {
                    Product product = post.getProduct();
                    presenter.addIfInStock(post, PropertyUtil.buildPropertyText(selectedSpecs, product.getProperties()), goodsCountView.getCount());
                }
            }
        } else if (id == closeView.getId()) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's subscriptions taken in prepare.
        if (presenter != null)
            presenter.unsubscribeAll2();
    }

    @Override
    public void onHandleData(int type, Object resp) {
    }

    @Override
    public void onPrompt(int status) {
        String info = RespStatusHandler.getMessage(getContext(), status, TAG);
        switch (status) {
            case 2:
                showLoading(true);
                return;
            case 34:
                dismiss();
                if (dismissCallback != null)
                    dismissCallback.onDismissed(true);
                break;
        }
        hideLoading();
        showToast(info);
    }

    @Override
    public void onShowToast(String text) {
        ToastUtils.show(text);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                if (wl != null) {
                    wl.gravity = Gravity.BOTTOM;
                    window.setAttributes(wl);
                }
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_bg_gray_white)));
                //宽度充满全屏
                window.setLayout(ScreenUtils.getDisplayMetrics(getContext()).widthPixels, window.getAttributes().height);
            }
        }
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        previewView = (ImageView) findViewById(R.id.img_preview);
        closeView = (ImageView) findViewById(R.id.img_close);
        priceView = (TextView) findViewById(R.id.tv_price);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        pickPropertyView = (TextView) findViewById(R.id.tv_pick_property);
        pickInventoryView = (TextView) findViewById(R.id.tv_pick_inventory);
        propertyListLayout = (LinearLayout) findViewById(R.id.ll_property_list);
        goodsCountView = (GoodsCountView) findViewById(R.id.view_goods_count);
        bindListeners();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Created with the application context. Its subscriptions are released in onDestroy.
        presenter = new OrderController(getContext().getApplicationContext(), this);
        presenter.subscribeAll();
        if (post != null) {
            if (CollectionUtils.isNotEmptyList(post.getPhotos())) {
                // Only the first photo is used as the preview.
                Photo photo = post.getPhotos().get(0);
                if (photo != null)
                    GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(photo.getSuid()), previewView);
            }
            final Product product = post.getProduct();
            if (product != null) {
                priceView.setText(String.format(getResources().getString(R.string.common_rmb_price_format), product.getPrice()));//产品显示价格
                pickInventoryView.setText(String.format(getString(R.string.show_amount), String.valueOf(product.getAmount())));//产品显示数量
                SgkItemClickListener clickListener = new SgkItemClickListener<String>() {
                    // model is the spec's row index as text and position is the value's index
                    // within that row, so tapping the third value of the second spec gives "1" and
                    // 2.
                    @Override
                    public void clickView(View v, int type, int position, String model) {
                        PropertyUtil.setPropertyIndex(selectedSpecs, Integer.parseInt(model), position);//设置产品项
                        final String prop = PropertyUtil.buildPropertyText(selectedSpecs, product.getProperties());
                        pickPropertyView.setText(String.format(getString(R.string.show_selected), prop));//产品显示规格选择
                        if (PropertyUtil.isAllFilled(selectedSpecs)) {
                            // The current count is passed along with the product and the property
                            // text.
                            priceStock = presenter.getPriceInfo(product, prop, goodsCountView.getCount());//获取价格与库存
                            if (priceStock.first > 0)
                                priceView.setText(String.format(getResources().getString(R.string.common_rmb_price), priceStock.first));
                            isSelectionValid();//库存验证
                            pickInventoryView.setText(String.format(String.format(getString(R.string.show_amount), String.valueOf(priceStock.second))));//产品显示数量
                            if (priceStock.first > 0)
                                priceView.setText(String.format(getResources().getString(R.string.common_rmb_price_format), String.valueOf(priceStock.first)));//产品显示价格
                        }
                    }
                };
                Product.Property props = product.getProperties();
                if (props != null) {
                    if (CollectionUtils.isNotEmptyList(props.getSpecs())) {
                        // One slot per spec: two specs give two slots, and isAllFilled stays false
                        // until both are set.
                        selectedSpecs = new String[props.getSpecs().size()];
                        for (int i = 0; i < props.getSpecs().size(); i++) {
                            //对于式样进行遍历
                            Product.PropertySpec spec = props.getSpecs().get(i);
                            GoodsPropertyItem item = new GoodsPropertyItem(getContext());
                            // i is the index that comes back as the model string in clickListener.
                            item.bind(spec, i);
                            item.setOnClickEvent(clickListener);
                            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            propertyListLayout.addView(item);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSucceed(Bundle result) {
    }

    /**
     * In the shown code it is called only from onPrompt for status 34, always with true.
     */
    public interface DismissCallback {
        void onDismissed(boolean result);
    }
}
