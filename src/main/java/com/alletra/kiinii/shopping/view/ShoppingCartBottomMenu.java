/*
 * Builds a horizontal bottom bar in code: a semi-transparent black area holds a select-all toggle
 * on the left and a stacked total and express text on the right, and a green settle button follows
 * it. A click on the toggle area flips the check box and reports type 43 when it becomes checked
 * or 44 when it becomes unchecked. A click on the settle button reports type 25, and all reports
 * go through onItemClick. The setters only change text and visibility, so initAttrs must have
 * created the views first; the total and express texts start hidden and appear only when given
 * non-blank strings.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;

/** 底栏，包含全选按钮，合计金额，运费，结算按钮*/
public class ShoppingCartBottomMenu extends BLinearLayout implements View.OnClickListener {
	
	private LinearLayout checkBoxContainer;
	private CheckBox checkBox;
	private TextView totalMoneyText;
	private TextView expressText;
	private TextView settleButton;
	private RelativeLayout rootLayout;

	public ShoppingCartBottomMenu(Context context) {
		super(context);
	}

	public ShoppingCartBottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShoppingCartBottomMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void bindListeners() {
		checkBoxContainer.setOnClickListener(this);
		settleButton.setOnClickListener(this);
	}

	@Override
	protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(HORIZONTAL);
		final int leftMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setAlpha(0.9f);
		// Weight 4 here and weight 2 on the settle button give a 4:2 split, so this area takes two
		// thirds of the width, e.g. 600 px of a 900 px bar.
		rootLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
		rootLayout.setBackgroundResource(R.color.common_black);
		addView(rootLayout);
		
		// The container, not the check box, receives clicks; it gets a generated id so onClick can
		// match it.
		checkBoxContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(leftMargin, 0, 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		checkBoxContainer.setLayoutParams(params);
		checkBoxContainer.setOrientation(HORIZONTAL);
		checkBoxContainer.setId(ViewUtils.generateViewId());
		rootLayout.addView(checkBoxContainer);
		checkBox = new CheckBox(context);
		int checkBoxWidth = getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(checkBoxWidth, checkBoxWidth);
		checkBox.setLayoutParams(linearLayoutParams);
		checkBox.setButtonDrawable(R.drawable.checkbox_check_goods);
		checkBox.setId(ViewUtils.generateViewId());
		// The check box itself ignores touches, so every toggle passes through onClick and
		// produces a report.
		checkBox.setClickable(false);
		checkBoxContainer.addView(checkBox);
		TextView text = new TextView(context);
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(DensityUtil.dp2px(context, 10), 0, DensityUtil.dp2px(context, 10), 0);
		text.setLayoutParams(linearLayoutParams);
		text.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setText(getResources().getString(R.string.common_pick_all));
		checkBoxContainer.addView(text);
		
		// init total money text
		totalMoneyText = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.setMargins(0, DensityUtil.dp2px(context, 8), leftMargin, 0);
		totalMoneyText.setLayoutParams(params);
		totalMoneyText.setTextColor(getResources().getColor(R.color.common_white));
		totalMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		totalMoneyText.setText(getResources().getString(R.string.buy_shopping_cart_payment_amount));
		totalMoneyText.setId(ViewUtils.generateViewId());
		rootLayout.addView(totalMoneyText);
		// Stays hidden until setOnlyMoney, setOnlyTotalMoney or setTotalMoney receives a non-blank
		// string.
		totalMoneyText.setVisibility(View.GONE);

		// init express text
		expressText = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Stacked under the total text and right-aligned with the same edge margin.
		params.addRule(RelativeLayout.BELOW, totalMoneyText.getId());
		params.setMargins(0, 0, leftMargin, 0);
		expressText.setLayoutParams(params);
		expressText.setText(getResources().getString(R.string.buy_shopping_no_postage));	
		expressText.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
		expressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		rootLayout.addView(expressText);
		expressText.setVisibility(View.GONE);
		
		// init settle button
		settleButton = new TextView(context);
		settleButton.setBackgroundResource(R.color.common_green_d46e);
		settleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		settleButton.setTextColor(getResources().getColor(R.color.common_white));
		settleButton.setGravity(Gravity.CENTER);
		settleButton.setText(getResources().getString(R.string.buy_shopping_settlement));
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 2);
		settleButton.setLayoutParams(layoutParams);
		addView(settleButton);
		
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == checkBoxContainer.getId()) {
			// The state is flipped first, so the type reported reflects the new state: unchecked
			// becomes checked and sends 43, and checked becomes unchecked and sends 44.
			checkBox.setChecked(!checkBox.isChecked());
			if (checkBox.isChecked()) {
				onItemClick(v, 43);
			} else {
				onItemClick(v, 44);
			}
		} else if (id == settleButton.getId()) {
			onItemClick(v, 25);
		}
	}

	/**
	 * Sets the box without calling onItemClick, so outside code can sync it silently.
	 */
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void setCheckedBoxVisible(int visibility) {
		checkBoxContainer.setVisibility(visibility);
	}
	
	/**
	 * A positive count uses the counting format, e.g. 3 fills the format with 3; zero or a
	 * negative count falls back to the plain settle label.
	 */
	public void setGoodsCount(int count) {
		if (count > 0) {
			settleButton.setText(String.format(getResources().getString(R.string.buy_shopping_settlement_count), count));
		} else {
			settleButton.setText(getResources().getString(R.string.buy_shopping_settlement));
		}
	}
	
	/**
	 * Touches only the express text; a blank string hides it and keeps its previous text.
	 */
	public void setOnlyExpress(String goodsExpressStr) {
		if (StringUtils.isBlank(goodsExpressStr)) {
			expressText.setVisibility(View.GONE);
		} else {
			expressText.setVisibility(View.VISIBLE);
			expressText.setText(goodsExpressStr);
		}
	}
	
	/**
	 * Touches only the total text: a blank string hides it, otherwise the amount string fills the
	 * payment-amount format.
	 */
	public void setOnlyMoney(String goodsMoneyStr) {
		if (StringUtils.isBlank(goodsMoneyStr)) {
			totalMoneyText.setVisibility(View.GONE);
		} else {
			totalMoneyText.setVisibility(View.VISIBLE);
			totalMoneyText.setText(String.format(getResources().getString(R.string.buy_shopping_cart_payment_amount), goodsMoneyStr));
		}
	}
	
	public void setOnlyTotalMoney(String totalMoneyStr) {
		if (StringUtils.isBlank(totalMoneyStr)) {
			totalMoneyText.setVisibility(View.GONE);
		} else {
			totalMoneyText.setVisibility(View.VISIBLE);
			totalMoneyText.setText(String.format(getResources().getString(R.string.buy_shopping_cart_payment_amount), totalMoneyStr));
		}
	}
	
	/**
	 * Replaces any label set by setGoodsCount until that is called again.
	 */
	public void setRightText(String rightText) {
		settleButton.setText(StringUtils.nullToEmpty(rightText));
	}

	/**
	 * Shows or hides both texts together, but only the total text's content changes; the express
	 * text keeps whatever setOnlyExpress last set, or its initial no-postage text.
	 */
	public void setTotalMoney(String goodsTotalStr) {
		if (StringUtils.isBlank(goodsTotalStr)) {
			totalMoneyText.setVisibility(View.GONE);
			expressText.setVisibility(View.GONE);
		} else {
			totalMoneyText.setVisibility(View.VISIBLE);
			expressText.setVisibility(View.VISIBLE);
			totalMoneyText.setText(String.format(getResources().getString(R.string.buy_shopping_cart_payment_amount), goodsTotalStr));
		}
	}
}
