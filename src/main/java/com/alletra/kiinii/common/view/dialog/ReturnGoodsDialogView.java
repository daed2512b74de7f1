package com.alletra.kiinii.common.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * An in-page dialog that shows the address the buyer returns the goods to. The confirm button
 * reports 25 and the cancel button 26 to the click event, each with position -1 and no data.
 */
public class ReturnGoodsDialogView extends BLinearLayout implements View.OnClickListener {

    private TextView addressText;
    private Button confirmButton;
    private Button cancelButton;

    public ReturnGoodsDialogView(Context context) {
        super(context);
    }

    public ReturnGoodsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(margin, margin, margin, margin);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.buy_btn_return_goods));
        title.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        addView(title);

        addressText = new TextView(context);
        addressText.setTextColor(getResources().getColor(R.color.common_black));
        addView(addressText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        cancelButton = ViewFactory.createButton(context, context.getString(R.string.common_btn_cancel), 14, R.color.common_green_d46e, true);
        confirmButton = ViewFactory.createButton(context, context.getString(R.string.common_btn_confirm), 14, R.color.common_green_d46e, true);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        addView(buttons);
    }

    /**
     * Shows receiver, phone and full address, one per line; a null address shows nothing.
     */
    public void setAddressInfo(Address address) {
        if (address == null) {
            addressText.setText("");
            return;
        }
        addressText.setText(address.getReceiver() + "\n" + address.getPhone() + "\n" + address.getFull_address());
    }

    @Override
    public void onClick(View v) {
        onViewClick(v, v == confirmButton ? 25 : 26, -1, null);
    }
}
