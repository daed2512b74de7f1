/*
 * Lets the seller pick one of four return types for a product. The GoodsOfShop arrives in the
 * fragment arguments as a Serializable under KEY_GOODS_INPUT_DATA; prepare marks the stored
 * choice, and a tap on any of the four rows checks that row, clears the others, writes 0 to 3 into
 * the product's support_withdraw and returns the whole GoodsOfShop as JSON text under the same
 * key. The views found in initViews are used by both prepare and the click path, so bindView has
 * to run before either.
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
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;

public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Must be loaded by prepare before any row is clicked, since selectReturnType writes into its
     * product.
     */
    private GoodsOfShop goodsOfShop;

    /**
     * Four rows mapped to support_withdraw values 0, 1, 2 and 3 in the order declared.
     */
    private TextView itemCantReturn, itemSevenDayReturn, itemQualityReturn, itemBrokenReturn;

    private void selectReturnType(int selectViewId) {
        // Bounds are set because setCompoundDrawables draws with the drawable's current bounds;
        // without them the icons would take no space.
        Drawable checkedDrawable = getResources().getDrawable(R.mipmap.ic_checkbox_check_goods);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        Drawable uncheckedDrawable = getResources().getDrawable(R.mipmap.ic_checkbox_uncheck_goods);
        uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());

        // One row gets the checked icon per matched id; an id matching none of the four rows
        // changes neither the icons nor support_withdraw.
        if (selectViewId == itemCantReturn.getId()) {
            itemCantReturn.setCompoundDrawables(null, null, checkedDrawable, null);
            itemSevenDayReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemQualityReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemBrokenReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            goodsOfShop.getProduct().setSupport_withdraw(0);
        } else if (selectViewId == itemSevenDayReturn.getId()) {
            itemCantReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemSevenDayReturn.setCompoundDrawables(null, null, checkedDrawable, null);
            itemQualityReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemBrokenReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            goodsOfShop.getProduct().setSupport_withdraw(1);
        } else if (selectViewId == itemQualityReturn.getId()) {
            itemCantReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemSevenDayReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemQualityReturn.setCompoundDrawables(null, null, checkedDrawable, null);
            itemBrokenReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            goodsOfShop.getProduct().setSupport_withdraw(2);
        } else if (selectViewId == itemBrokenReturn.getId()) {
            itemCantReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemSevenDayReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemQualityReturn.setCompoundDrawables(null, null, uncheckedDrawable, null);
            itemBrokenReturn.setCompoundDrawables(null, null, checkedDrawable, null);
            goodsOfShop.getProduct().setSupport_withdraw(3);
        }
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.item_customer_service));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object o) {
                // Only type 101 leaves the page. This path does not call goBackWithBundle, so the
                // choice reaches the caller only through a row click.
                if (type == 101) {
                    goBack();
                }
            }
        });
    }

    private void initViews() {
        itemCantReturn = (TextView) findViewById(R.id.item_cant_return);
        itemSevenDayReturn = (TextView) findViewById(R.id.item_seven_day_return);
        itemQualityReturn = (TextView) findViewById(R.id.item_quality_return);
        itemBrokenReturn = (TextView) findViewById(R.id.item_broken_return);

        itemCantReturn.setOnClickListener(this);
        itemSevenDayReturn.setOnClickListener(this);
        itemQualityReturn.setOnClickListener(this);
        itemBrokenReturn.setOnClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle extraData) {
        return inflater.inflate(R.layout.fragment_customer_service, container, false);
    }

    @Override
    public void onClick(View view) {
        selectReturnType(view.getId());
        // 退款类型回填
        Bundle bundle = new Bundle();
        // The reply is JSON text while the input under this key was a Serializable, so the
        // receiver must read a string here.
        bundle.putString(PublishGooddActivity.KEY_GOODS_INPUT_DATA, GsonUtils.toJson(goodsOfShop));
        goBackWithBundle(bundle);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        // The page manager is taken from the hosting activity instead of being created here.
        pageManager = PageManager.fromActivity(getBaseActivity());
        initToolBar();
        initViews();
    }

    @Override
    public void prepare(Bundle extraData) {
        // Reads from the fragment arguments, not from extraData, and expects a GoodsOfShop with a
        // non-null product there.
        goodsOfShop = (GoodsOfShop) getArguments().getSerializable(PublishGooddActivity.KEY_GOODS_INPUT_DATA);
        Product product = goodsOfShop.getProduct();
        // Preselection needs a non-empty suid and a value of at least 0; a value above 3 passes
        // this check but matches no case, so no row is marked.
        if (!TextUtils.isEmpty(product.getSuid()) && product.getSupport_withdraw() >= 0) {
            switch (product.getSupport_withdraw()) {
                case 0:
                    // Re-applies the stored value: selectReturnType writes the same number back,
                    // so the product is unchanged.
                    selectReturnType(itemCantReturn.getId());
                    break;
                case 1:
                    selectReturnType(itemSevenDayReturn.getId());
                    break;
                case 2:
                    selectReturnType(itemQualityReturn.getId());
                    break;
                case 3:
                    selectReturnType(itemBrokenReturn.getId());
                    break;
            }
        }
    }

}
