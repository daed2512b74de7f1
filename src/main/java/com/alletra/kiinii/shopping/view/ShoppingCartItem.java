/*
 * Shows one group of shopping cart goods under a seller avatar and name, with a select-all box, a
 * chat area and one ShoppingGoodsItem row per goods entry. setCheckedGoods builds the rows from a
 * list of ShoppingCart.Item and keeps the select-all box in step. Row clicks and select-all clicks
 * write the checked or deleted flag, chosen by deletedMode, back into those same item objects.
 * Changes are reported through onViewClick with type 46 or 47, and a chat click through
 * onItemClick with type 6. setDeletedMode and setShowCountButton are read while rows are built, so
 * call them before setCheckedGoods.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class ShoppingCartItem extends BLinearLayout implements View.OnClickListener {
	
	private RoundedImageView avatar;
	private CheckBox checkAll;
	private TextView userName;
	private LinearLayout chatLayout;
	private LinearLayout goodsContainer;
	private LinearLayout checkAllLayout;
	private boolean showCountButton;
	private boolean deletedMode;
	/**
	 * Held by reference: flag changes land in the caller's item objects.
	 */
	private List<ShoppingCart.Item> checkedGoods;

	public ShoppingCartItem(Context context) {
		super(context);
	}

	private void bindListeners() {
		chatLayout.setOnClickListener(this);
		checkAllLayout.setOnClickListener(this);
	}

	@Override
	protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
		inflateLayout(R.layout.view_shopping_cart_item);
		goodsContainer = (LinearLayout) findView(R.id.ll_shopping_cart_goods);
		avatar = (RoundedImageView) findView(R.id.img_shopping_seller_avatar);
		checkAll = (CheckBox) findView(R.id.ckb_pick_all_seller_goods);
		userName = (TextView) findView(R.id.tv_shopping_cart_user_name);
		chatLayout = (LinearLayout) findView(R.id.ll_shopping_chat);
		checkAllLayout = (LinearLayout) findView(R.id.ll_checkbox_all);
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == chatLayout.getId()) {
			onItemClick(this, 6);
		} else if (id == checkAllLayout.getId()) {
			// The box is toggled first, so applyChecked finds it already in the new state and only
			// updates rows and items; checked then reports 46, unchecked reports 47.
			checkAll.setChecked(!checkAll.isChecked());
			applyChecked(checkAll.isChecked());
			if (!checkAll.isChecked()) {
				onViewClick(this, 47, -1, null);
			} else {
				onViewClick(this, 46, -1, null);
			}
		}
	}
	
	/**
	 * Shared by every row. Unchecking any row while select-all is checked clears select-all and
	 * reports 47; checking a row never re-checks select-all here. During a select-all clear the
	 * box is already unchecked, so this guard sends no second 47.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (checkAll.isChecked() && !isChecked) {
				checkAll.setChecked(false);
				onViewClick(ShoppingCartItem.this, 47, -1, null);
			}
		}
		
	};
	
	/* applies the checked state to the select-all box, every goods view and every item */
	private void applyChecked(boolean checked) {
		if (checkAll.isChecked() != checked) {
			checkAll.setChecked(checked);
		}

		// Every child is cast to ShoppingGoodsItem, which holds because setCheckedGoods adds
		// nothing else.
		for (int i = 0; i < goodsContainer.getChildCount(); i++) {
			ShoppingGoodsItem item = (ShoppingGoodsItem) goodsContainer.getChildAt(i);
			item.setCheckBox(checked);
		}
		if (!CollectionUtils.isEmptyList(checkedGoods)) {
			for (int i = 0; i < checkedGoods.size(); i++) {
				ShoppingCart.Item itemGoods = checkedGoods.get(i);
				// In deleted mode only the deleted flag changes, otherwise only the checked flag,
				// and the other flag is left untouched.
				if (deletedMode) {
					itemGoods.setDeleted(checked);
				} else {
					itemGoods.setChecked(checked);
				}
			}
		}
	}

	public void loadAvatar(String userId, int avatarVersion) {
		GlideUtils.loadCrossFade(getContext(), ImageApi.getAvatarUrl(userId, avatarVersion), avatar);
	}

	public void setCheckedAllBoxVisible(int visibility) {
		checkAllLayout.setVisibility(visibility);
	}

	public void setCheckedGoods(List<ShoppingCart.Item> checkedGoods) {
		this.checkedGoods = checkedGoods;
		// Old rows are removed first, so repeated calls replace rows rather than append them; if
		// the list is empty, no rows are built and the select-all box keeps its state.
		goodsContainer.removeAllViews();
		if (CollectionUtils.isNotEmptyList(this.checkedGoods)) {
			// One params object, with a divider-height top margin, is reused for every row.
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayoutParams.setMargins(0, getResources()
					.getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0);
			int checkedCount = 0;
			ShoppingGoodsItem shoppingGoods;
			ShoppingCart.Item itemGoods;
			for (int i = 0; i < this.checkedGoods.size(); i++) {
				itemGoods = this.checkedGoods.get(i);
				if (itemGoods != null) {
					// init layout for goods item
					shoppingGoods = new ShoppingGoodsItem(getContext());
					shoppingGoods.setLayoutParams(linearLayoutParams);
					shoppingGoods.setPreview(itemGoods.getProduct_creation_cover_photo_suid());
					shoppingGoods.setPrice(String.valueOf(itemGoods.getProduct_price()));
					shoppingGoods.setGoodsName(itemGoods.getProduct_creation_title());
					shoppingGoods.setGoodsOtherInfo(itemGoods.getSpecification());
					shoppingGoods.setCount(itemGoods.getAmount());
					shoppingGoods.setGoodsId(itemGoods.getProduct_creation_id());
					shoppingGoods.setCheckedListener(checkedListener);
					shoppingGoods.setCountViewVisible(showCountButton);
					if (deletedMode) {
						shoppingGoods.setCheckBox(itemGoods.isDeleted());
					} else {
						shoppingGoods.setCheckBox(itemGoods.isChecked());
					}
					// Counts rows whose active flag is set; e.g. 3 items with 2 checked give a
					// checkedCount of 2, so select-all ends unchecked.
					if (deletedMode ? itemGoods.isDeleted() : itemGoods.isChecked()) {
						checkedCount++;
					}
					SgkItemClickListener<ShoppingCart.Item> eventListener = new SgkItemClickListener<ShoppingCart.Item>() {

						@Override
						public void clickView(View view, int type, int pos, ShoppingCart.Item data) {
							if (data == null) {
								return;
							}
							// Type 43 sets and type 44 clears the flag that deletedMode selects at
							// click time; other types change nothing, but every non-null click
							// still reports 46.
							if (type == 43) {
								if (deletedMode) {
									data.setDeleted(true);
								} else {
									data.setChecked(true);
								}
							} else if (type == 44) {
								if (deletedMode) {
									data.setDeleted(false);
								} else{
									data.setChecked(false);
								}
							}
							onViewClick(ShoppingCartItem.this, 46, -1, null);
						}
					};
					eventListener.setPos(i);
					eventListener.setData(itemGoods);
					shoppingGoods.setOnClickEvent(eventListener);
					goodsContainer.addView(shoppingGoods);
				}
			}
			if (this.checkedGoods.size() == checkedCount) {
				checkAll.setChecked(true);
			} else {
				checkAll.setChecked(false);
			}
		}
	}
	
	public void setDeletedMode(boolean deletedMode) {
		this.deletedMode = deletedMode;
	}
	
	public void setShowCountButton(boolean showCountButton) {
		this.showCountButton = showCountButton;
	}

	public void setUserName(String userNameStr) {
		userName.setText(StringUtils.nullToEmpty(userNameStr));
	}
}
