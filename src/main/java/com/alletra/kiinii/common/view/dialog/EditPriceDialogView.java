package com.alletra.kiinii.common.view.dialog;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * An in-page dialog to change the price of an order. The confirm button reports 25 and the cancel
 * button 26 to the click event, each with position -1 and no data.
 */
public class EditPriceDialogView extends BLinearLayout implements View.OnClickListener {

    private EditText priceEdit;
    private Button confirmButton;
    private Button cancelButton;

    public EditPriceDialogView(Context context) {
        super(context);
    }

    public EditPriceDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(margin, margin, margin, margin);

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.buy_btn_modify_order_price));
        title.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        addView(title);

        priceEdit = new EditText(context);
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(priceEdit);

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

    public void setPrice(float price) {
        priceEdit.setText(String.valueOf(price));
    }

    /**
     * The price typed in, or 0 when it is no number.
     */
    public float getNewPrice() {
        try {
            return Float.parseFloat(priceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        onViewClick(v, v == confirmButton ? 25 : 26, -1, null);
    }
}
