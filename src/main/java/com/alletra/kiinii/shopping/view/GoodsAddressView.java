/*
 * Shows one delivery address in the inflated view_shopping_address layout, with separate text
 * views for the receiver name, the phone and the address line. initAttrs must have looked these up
 * before any setter runs. setData fills all three from an Address, and the single-field setters
 * overwrite one each.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.StringUtils;

public class GoodsAddressView extends BLinearLayout {
    private static final String TAG = GoodsAddressView.class.getSimpleName();
    private TextView userNameView;
    private TextView phoneView;
    private TextView addressView;

    public GoodsAddressView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Looks up the three text views that every setter writes to.
        inflateLayout(R.layout.view_shopping_address);
        userNameView = (TextView) findView(R.id.tv_consignee_name);
        phoneView = (TextView) findView(R.id.tv_phone);
        addressView = (TextView) findView(R.id.tv_shopping_address);
    }

    public void setAddress(String address) {
        addressView.setText(StringUtils.nullToEmpty(address));
    }

    /**
     * A null address is logged and the old text stays on screen.
     */
    public void setData(Address curAddress) {
        if (curAddress == null) {
            Log.e(TAG, "Address object is null");
            return;
        }
        userNameView.setText(StringUtils.nullToEmpty(curAddress.getReceiver()));
        phoneView.setText(StringUtils.nullToEmpty(curAddress.getPhone()));
        // Joins the three parts with single spaces, so "A", "B" and "C" give "A B C". These parts
        // do not go through nullToEmpty, so by Java string concatenation a null part appears as
        // the text null.
        addressView.setText(curAddress.getProvince() + " " + curAddress.getCity() + " " + curAddress.getAddress());
    }

    public void setPhone(String phone) {
        phoneView.setText(StringUtils.nullToEmpty(phone));
    }

    public void setUserName(String userName) {
        userNameView.setText(StringUtils.nullToEmpty(userName));
    }

    public GoodsAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
