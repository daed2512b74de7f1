/*
 * Lets the seller choose who pays freight for the product being published: the customer, which
 * also needs a freight template, or the seller. The GoodsOfShop from the arguments is the shared
 * state. selectPaymentMethod writes the payment method into its product and prepare writes the
 * chosen template's name and id, so both rely on prepare having set it. Tapping the template row
 * or choosing customer freight opens LogisticsTempletFragment, whose choice comes back through
 * prepare. The complete button validates the product and returns the GoodsOfShop as JSON under the
 * key it arrived under.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;

/**
 * 发布商品-设置商品的运费模版
 */
public class PubGoodsLogisticsFragment extends BaseFragment implements View.OnClickListener {

    private TextView freightByCustomerView, freightBySellerView;
    private SettingItemView logisticsTempletItem;

    /**
     * Last template received in prepare; passed along when the template row is tapped again.
     */
    private ShopExpressTemplate selectedTemplet;
    /**
     * Set in prepare from the input data; selectPaymentMethod and the toolbar handler dereference
     * it, so it must be set before either runs.
     */
    private GoodsOfShop goodsOfShop;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_goods_logistics, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());

        initToolbar();
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other clicked view goes to selectPaymentMethod, which acts only on the two freight
        // views.
        if (logisticsTempletItem.getId() == id) {
            // 跳转到选择运费模版页面
            Bundle bundle = new Bundle();
            if (selectedTemplet != null) {
                bundle.putSerializable("EXT_KEY_SELECT_LOGI_TEMPLET", selectedTemplet);
            }
            navigateTo(102, bundle);
        } else {
            // 选择卖家运费或者买家运费
            selectPaymentMethod(id, true);
        }
    }

    public void navigateTo(int page, Bundle args) {
        // Only page 102 is handled.
        if (page == 102) {
            pageManager.navigateTo(LogisticsTempletFragment.class, args, 1);
        }
    }

    @Override
    public void prepare(Bundle arguments) {
        if (arguments != null) {
            if (arguments.containsKey(PublishGooddActivity.KEY_GOODS_INPUT_DATA)) {
                // Saved values are restored only when the product has a non-empty suid, and isUser
                // false keeps this restore from opening the template page. A method of 0 means the
                // customer pays and shows the stored template name; any other value selects seller
                // freight.
                GoodsOfShop goodsEnter = (GoodsOfShop) getArguments().getSerializable(PublishGooddActivity.KEY_GOODS_INPUT_DATA);
                this.goodsOfShop = goodsEnter;
                if (goodsEnter != null) {
                    Product data = goodsEnter.getProduct();
                    if (!TextUtils.isEmpty(data.getSuid())) {
                        if (data.getExpress_payment_method() == 0) {
                            selectPaymentMethod(freightByCustomerView.getId(), false);
                            logisticsTempletItem.setRightText(data.getExpress_name());
                        } else {
                            selectPaymentMethod(freightBySellerView.getId(), false);
                        }
                    }
                }
            }

            if (arguments.containsKey("EXT_KEY_SELECT_LOGI_TEMPLET")) {
                // The template id is stored as an int, so it must be numeric text or parseInt
                // throws NumberFormatException; an empty id leaves the product's express fields
                // unchanged while the row still shows the name.
                ShopExpressTemplate data = (ShopExpressTemplate) getArguments().getSerializable("EXT_KEY_SELECT_LOGI_TEMPLET");
                if (data != null) {
                    selectedTemplet = data;
                    logisticsTempletItem.setRightText(data.getName());
                    if (!TextUtils.isEmpty(selectedTemplet.getId())) {
                        goodsOfShop.getProduct().setExpress_name(selectedTemplet.getName());
                        goodsOfShop.getProduct().setExpress(Integer.parseInt(selectedTemplet.getId()));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void selectPaymentMethod(int id, boolean isUser) {
        // setCompoundDrawables draws using the drawable bounds, so each drawable is sized to its
        // minimum dimensions first.
        final Drawable checkedDrawable = getResources().getDrawable(R.mipmap.ic_checkbox_check_goods);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        final Drawable uncheckDrawable = getResources().getDrawable(R.mipmap.ic_checkbox_uncheck_goods);
        uncheckDrawable.setBounds(0, 0, uncheckDrawable.getMinimumWidth(), uncheckDrawable.getMinimumHeight());

        if (id == freightByCustomerView.getId()) {
            freightByCustomerView.setCompoundDrawables(null, null, checkedDrawable, null);
            freightBySellerView.setCompoundDrawables(null, null, uncheckDrawable, null);
            // Customer freight (0) needs a template, so the template row is shown, and a user tap
            // opens the template page at once with no prior template passed.
            logisticsTempletItem.setVisibility(View.VISIBLE);
            if (isUser) { // 如果是用户触发的点击，点击该项时跳转到选择运费模版的页面
                navigateTo(102, null);
            }
            goodsOfShop.getProduct().setExpress_payment_method(0);
        } else if (id == freightBySellerView.getId()) {
            freightByCustomerView.setCompoundDrawables(null, null, uncheckDrawable, null);
            freightBySellerView.setCompoundDrawables(null, null, checkedDrawable, null);
            // Seller freight (1) hides the template row, and the product's existing express value
            // is left as it is.
            logisticsTempletItem.setVisibility(View.GONE);
            goodsOfShop.getProduct().setExpress_payment_method(1);
        }
    }

    private void initViews() {
        freightByCustomerView = (TextView) findViewById(R.id.item_freight_by_customer);
        freightBySellerView = (TextView) findViewById(R.id.freight_by_seller);
        logisticsTempletItem = (SettingItemView) findViewById(R.id.item_logistics_templet);

        freightByCustomerView.setOnClickListener(this);
        freightBySellerView.setOnClickListener(this);
        logisticsTempletItem.setOnClickListener(this);
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.item_logistics));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewId, int position, Object itemData) {
                if (viewId == 101) {
                    goBack();
                } else if (viewId == 81) {
                    // Checks run in order: a negative method means nothing was chosen, and method
                    // 0 with a negative express means no template. Example: method 0 with express
                    // -1 shows the template toast, while method 1 passes whatever express holds.
                    if (goodsOfShop.getProduct().getExpress_payment_method() < 0) {
                        ToastUtils.show(getString(R.string.total_select_logistics));
                    } else if (goodsOfShop.getProduct().getExpress_payment_method() == 0 && goodsOfShop.getProduct().getExpress() < 0) {
                        ToastUtils.show(getString(R.string.total_select_logistics_templet));
                    } else {
                        Bundle bundle = new Bundle();
                        // The result travels as JSON text, although the input arrived as a
                        // Serializable under the same key.
                        bundle.putString(PublishGooddActivity.KEY_GOODS_INPUT_DATA, GsonUtils.toJson(goodsOfShop));

                        goBackWithBundle(bundle);
                    }
                }
            }
        });
    }
}
