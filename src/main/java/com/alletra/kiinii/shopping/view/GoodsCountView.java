/*
 * Draws a horizontal quantity stepper in code: a minus image, a count text and a plus image. It
 * never changes its own count: a tap raises event 45 for minus or 23 for plus through onItemClick,
 * and the owner then calls setCount, which accepts only 1 to 99. Sizes come from the XML
 * attributes or from the three-argument constructor. The button size is in dp (default 26) and the
 * text size in sp (default 14); the button padding is a quarter of the button height.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewUtils;

public class GoodsCountView extends BLinearLayout implements View.OnClickListener {
    /**
     * Button edge in dp; zero or less means the 26 dp default.
     */
    private int buttonSize;
    /**
     * Text size in sp; zero or less means 14 sp.
     */
    private int textSize;

    private ImageView minusButton;
    private ImageView addButton;
    private TextView countView;

    public GoodsCountView(Context context) {
        super(context);
    }

    public GoodsCountView(Context context, int buttonSize, int textSize) {
        super(context);
        this.buttonSize = buttonSize;
        this.textSize = textSize;
        // Resizes the views built in initAttrs, so they must already exist when super returns.
        applySizes(context);
    }

    public GoodsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applySizes(Context context) {
        // For example, 26 dp at density 2 gives a height of 52 px and a padding of 13 px, and the
        // count text gets 26 px of padding on each side.
        int height = DensityUtil.dp2px(context, buttonSize > 0 ? buttonSize : 26.0F);
        int padding = height / 4;
        minusButton.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        minusButton.setPadding(padding, padding, padding, padding);
        addButton.setLayoutParams(new LinearLayout.LayoutParams(height, height));
        addButton.setPadding(padding, padding, padding, padding);
        countView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        countView.setPadding(padding * 2, 0, padding * 2, 0);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize > 0 ? textSize : 14);
    }

    private void bindClickListeners() {
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.shape_rect_comment_input);
        // Both attributes are read as plain integers, and the array is recycled straight after.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GoodsCountView);
        buttonSize = ta.getInt(R.styleable.GoodsCountView_gcv_b_buttonSize, 0);
        textSize = ta.getInt(R.styleable.GoodsCountView_gcv_a_textSize, 0);
        ta.recycle();
        int height = DensityUtil.dp2px(context, 26.0F);
        if (buttonSize > 0)
            height = DensityUtil.dp2px(context, buttonSize);
        int padding = height / 4;
        int fontSize = 14;
        if (textSize > 0)
            fontSize = textSize;

        minusButton = new ImageView(context);
        LinearLayout.LayoutParams minusParams = new LinearLayout.LayoutParams(height, height);
        minusButton.setLayoutParams(minusParams);
        minusButton.setPadding(padding, padding, padding, padding);
        minusButton.setImageResource(R.mipmap.ic_sub_gray_trans_bg);
        // The ids let onClick tell the two buttons apart.
        minusButton.setId(ViewUtils.generateViewId());
        addView(minusButton);
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        countView.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        countView.setBackgroundResource(R.drawable.shape_rect_comment_input);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        countView.setLayoutParams(countParams);
        // The count starts at 1.
        countView.setText(String.valueOf(1));
        countView.setPadding(padding * 2, 0, padding * 2, 0);
        addView(countView);
        addButton = new ImageView(context);
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(height, height);
        addButton.setLayoutParams(addParams);
        addButton.setPadding(padding, padding, padding, padding);
        addButton.setImageResource(R.mipmap.ic_add_gray_trans_bg);
        addButton.setId(ViewUtils.generateViewId() + 1);
        addView(addButton);
        bindClickListeners();
    }

    /**
     * The text is only ever set here to a number, by initAttrs or setCount, so the parse succeeds.
     */
    public int getCount() {
        String count = countView.getText().toString().trim();
        return Integer.parseInt(count);
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        // The event carries this view, not the tapped button.
        if (itemId == minusButton.getId())
            onItemClick(this, 45);
        else if (itemId == addButton.getId())
            onItemClick(this, 23);
    }

    /**
     * Values outside 1 to 99 are ignored: plus at 99 asks for 100 and the count stays 99, and
     * minus at 1 asks for 0 and the count stays 1.
     */
    public void setCount(int count) {
        if (count > 0 && count < 100)
            countView.setText(String.valueOf(count));
    }
}
