/*
 * Builds, in code, a two-tab horizontal strip: two equal-width RelativeLayout tabs split by a
 * vertical line, each holding a centered label and an underline pinned to its bottom. initAttrs
 * creates every child view, selects the left tab and then wires clicks, so the setters and
 * selectTab depend on it having run first. A click on a tab reports type 85 (left) or 86 (right)
 * through onItemClick and then recolors both tabs through selectTab, so after a click one label is
 * green and the other gray.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/** 商品管理的中间tab项容器*/
public class ShopTopTabView extends BLinearLayout implements View.OnClickListener {

	/**
	 * Created in initAttrs, where each tab gets a generated id so onClick can tell the two tabs
	 * apart.
	 */
	RelativeLayout leftTab;
	RelativeLayout rightTab;
	TextView leftText;
	TextView rightText;
	View leftIndicator;
	View rightIndicator;

	public ShopTopTabView(Context context) {
		super(context);
	}

	public ShopTopTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopTopTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void bindListeners() {
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
	}

	@Override
	protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(HORIZONTAL);

		// left rect
		leftTab = new RelativeLayout(context);
		leftTab.setId(ViewUtils.generateViewId());
		// Width 0 with weight 1 on both tabs makes them share equally the row width left after the
		// divider line; the height comes from a fixed dimension.
		LayoutParams layoutParams = new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.shopping_shop_manage_goods_top_tab_height));
		layoutParams.weight = 1;
		leftTab.setLayoutParams(layoutParams);
		addView(leftTab);
		leftText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		leftText.setLayoutParams(params);
		leftTab.addView(leftText);
		leftIndicator = ViewFactory.createIndicatorUnderline(context);
		// If the factory's underline carries no layout params, the bottom rule is skipped and the
		// underline is added as it is.
		params = (RelativeLayout.LayoutParams) leftIndicator.getLayoutParams();
		if (params != null) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			leftIndicator.setLayoutParams(params);
		}
		leftTab.addView(leftIndicator);

		// vertical center line
		addView(ViewFactory.createDefaultVerticalLine(context));

		// right rect
		rightTab = new RelativeLayout(context);
		rightTab.setId(ViewUtils.generateViewId());
		layoutParams = new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.shopping_shop_manage_goods_top_tab_height));
		layoutParams.weight = 1;
		rightTab.setLayoutParams(layoutParams);
		addView(rightTab);
		rightText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rightText.setLayoutParams(params);
		rightTab.addView(rightText);
		rightIndicator = ViewFactory.createIndicatorUnderline(context);
		params = (RelativeLayout.LayoutParams) rightIndicator.getLayoutParams();
		if (params != null) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rightIndicator.setLayoutParams(params);
		}
		rightTab.addView(rightIndicator);

		// The starting state is the left tab selected; this runs before listeners are bound, so no
		// onItemClick is sent for it.
		selectTab(85);
		bindListeners();
	}
	
	/**
	 * Only 85 and 86 change anything; any other value leaves the colors as they are. The selected
	 * side gets green text and a green underline, the other side gray text and a transparent
	 * underline.
	 */
	public void selectTab(int which) {
		Resources res = getResources();
		switch (which) {
			case 85:
				leftText.setTextColor(res.getColor(R.color.common_green_d46e));
				leftIndicator.setBackgroundResource(R.color.common_green_d46e);
				rightText.setTextColor(res.getColor(R.color.common_gray_a9a9));
				rightIndicator.setBackgroundResource(R.color.common_transparent);
				break;
			case 86:
				leftText.setTextColor(res.getColor(R.color.common_gray_a9a9));
				leftIndicator.setBackgroundResource(R.color.common_transparent);
				rightText.setTextColor(res.getColor(R.color.common_green_d46e));
				rightIndicator.setBackgroundResource(R.color.common_green_d46e);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The listener is notified before the tab is recolored.
		if (id == leftTab.getId()) {
			onItemClick(v, 85);
			selectTab(85);
		} else if (id == rightTab.getId()) {
			onItemClick(v, 86);
			selectTab(86);
		}
	}
	
	public void setLeftStr(String leftStr) {
		leftText.setText(leftStr);
		// The underline is sized from the new text: a trimmed width of 90 px gives 90 + 90/3 = 120
		// px, centered under the label. Integer division drops remainders, so 100 px gives 133 px.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftIndicator.getLayoutParams();
		if (layoutParams != null) {
			int len = (int) ViewUtils.getTrimmedTextWidth(leftText);
			layoutParams.width = len + len / 3;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			leftIndicator.setLayoutParams(layoutParams);
		}
	}
	
	public void setRightStr(String rightStr) {
		rightText.setText(rightStr);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightIndicator.getLayoutParams();
		if (layoutParams != null) {
			int len = (int) ViewUtils.getTrimmedTextWidth(rightText);
			layoutParams.width = len + len / 3;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rightIndicator.setLayoutParams(layoutParams);
		}
	}
}
