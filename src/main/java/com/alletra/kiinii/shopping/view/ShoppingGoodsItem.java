/*
 * Builds one shopping-cart row in code. The row holds a selection checkbox, a square preview image
 * and a content block with the name, subtitle, price, an "x N" count label and a GoodsCountView
 * stepper. Callers fill the row through the setters and should call setGoodsId before any tap
 * matters, because both click paths and every posted count event use that id. Taps on the checkbox
 * area, the image and the name all arrive at onClick, which either opens the market page for the
 * id or toggles the checkbox and reports flag 43 or 44 through notifyClick. Stepper presses change
 * the count locally and post a TypedMessage carrying the id through EventBusUtils.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.api.ImageApi;
import com.alletra.kiinii.common.event.TypedMessage;
import com.alletra.kiinii.common.util.ActivityLauncher;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;

public class ShoppingGoodsItem extends BLinearLayout implements View.OnClickListener {
    //    default attr
    private CheckBox checkBox; //识别是否选中
    private ImageView previewImage; //商品预览
    private TextView goodsNameText; //商品名字
    private TextView goodsOtherInfoText; //商品里面信息
    private TextView priceText; //商品价格
    private TextView countText; //商品数量
    private LinearLayout checkBoxContainer; //checkBox容器
    private RelativeLayout contentLayout; //内容容器

    //    special attr
    private GoodsCountView goodsCountView; //商品数量custom view
    /**
     * Set only through setGoodsId and null until then; onClick ignores every tap while it is null
     * or empty.
     */
    private String goodsId; //商品id


    public ShoppingGoodsItem(Context context) {
        super(context);
    }

    /**
     * The views are created in this order because RelativeLayout rules below read sibling ids. The
     * price and name ids must already be assigned when the rules that use them are built.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int shoppingGoodsItemPaddingLeft = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
//        adjust checkbox
        checkBoxContainer = new LinearLayout(context);
        LinearLayout.LayoutParams checkBoxContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        checkBoxContainer.setLayoutParams(checkBoxContainerLayoutParams);
        // The container gets its own id because onClick tells the tapped view apart by comparing
        // ids.
        checkBoxContainer.setId(ViewUtils.generateId());
        addView(checkBoxContainer);
        checkBox = new CheckBox(context);
        int imageWidthAndHeight = getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height);
        LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(imageWidthAndHeight, imageWidthAndHeight);
        checkBoxLayoutParams.setMargins(shoppingGoodsItemPaddingLeft, 0, 0, 0);
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setButtonDrawable(R.drawable.checkbox_check_goods);
        // The checkbox ignores touches, so a tap anywhere in the full-height container column
        // reaches onClick, which flips the state itself.
        checkBox.setClickable(false);//屏蔽点击事件
        checkBox.setBackgroundResource(R.color.common_transparent);
        checkBoxContainer.addView(checkBox);

//        adjust preview Image
        previewImage = new ImageView(context);
        LinearLayout.LayoutParams previewImageLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.shopping_cart_goods_preview_image_height), getResources().getDimensionPixelSize(R.dimen.shopping_cart_goods_preview_image_height));
        previewImageLayoutParams.setMargins(shoppingGoodsItemPaddingLeft, 0, 0, 0);
        previewImage.setLayoutParams(previewImageLayoutParams);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This id is compared in onClick to route image taps to the market page.
        previewImage.setId(ViewUtils.generateId());
        addView(previewImage);

//        adjust content layout
        contentLayout = new RelativeLayout(context);
        // The content block is exactly as tall as the preview image, so every text row and the
        // stepper must fit in that height.
        LinearLayout.LayoutParams goodsMainInfoLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.shopping_cart_goods_preview_image_height));
        goodsMainInfoLayout.setMargins(shoppingGoodsItemPaddingLeft, 0, shoppingGoodsItemPaddingLeft, 0);
        contentLayout.setLayoutParams(goodsMainInfoLayout);
        addView(contentLayout);

//        make price text view
        priceText = new TextView(context);
        priceText.setId(ViewUtils.generateId());
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        priceText.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        RelativeLayout.LayoutParams priceTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        priceText.setLayoutParams(priceTextLayoutParams);
        contentLayout.addView(priceText);

//        make name view
        goodsNameText = new TextView(context);
        RelativeLayout.LayoutParams mainGoodsNameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The name stays left of the right-aligned price. It is cut to two lines with an end
        // ellipsis, so a long name wraps beside the price instead of running under it.
        mainGoodsNameLayoutParams.addRule(RelativeLayout.LEFT_OF, priceText.getId());
        mainGoodsNameLayoutParams.setMargins(0, 0, shoppingGoodsItemPaddingLeft / 2, 0);
        goodsNameText.setLayoutParams(mainGoodsNameLayoutParams);
        goodsNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        goodsNameText.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        goodsNameText.setMaxLines(2);
        goodsNameText.setEllipsize(TextUtils.TruncateAt.END);
        goodsNameText.setId(ViewUtils.generateId());
        contentLayout.addView(goodsNameText);

//       make other info view
        goodsOtherInfoText = new TextView(context);
        RelativeLayout.LayoutParams goodsOtherInfoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        goodsOtherInfoLayoutParams.setMargins(0, shoppingGoodsItemPaddingLeft / 2, shoppingGoodsItemPaddingLeft / 2, 0);
        goodsOtherInfoLayoutParams.addRule(RelativeLayout.BELOW, goodsNameText.getId());
        goodsOtherInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        goodsOtherInfoText.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        goodsOtherInfoText.setLayoutParams(goodsOtherInfoLayoutParams);
        contentLayout.addView(goodsOtherInfoText);

//        adjust count view
        countText = new TextView(context);
        RelativeLayout.LayoutParams countTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // The "x N" label sits at the right edge directly under the price.
        countTextLayoutParams.addRule(RelativeLayout.BELOW, priceText.getId());
        countTextLayoutParams.setMargins(0, shoppingGoodsItemPaddingLeft / 2, 0, 0);
        countText.setLayoutParams(countTextLayoutParams);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countText.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        contentLayout.addView(countText);


//        make count view
        RelativeLayout countContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams countContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        countContainerParams.setMargins(0, shoppingGoodsItemPaddingLeft / 2, 0, 0);
        countContainer.setLayoutParams(countContainerParams);
        contentLayout.addView(countContainer);
        goodsCountView = new GoodsCountView(context);
        RelativeLayout.LayoutParams countViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // Pinning the stepper to the right and bottom of its container keeps it in the row's lower
        // right corner.
        countViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        goodsCountView.setLayoutParams(countViewLayoutParams);
        goodsCountView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int flag, int position, Object object) {
                // Flag 23 raises the count by one and flag 45 lowers it by one, keeping the count
                // within 1 to 99. At a bound the press is dropped and no event is sent. For
                // example, count 99 with flag 23 stays 99 and posts nothing, while count 5 with
                // flag 45 becomes 4 and posts a type 15 message.
                if (flag == 23) {
                    if (goodsCountView.getCount() < 99) {
                        goodsCountView.setCount(goodsCountView.getCount() + 1);
                        // The message carries only the goods id, not the new count. countText is
                        // not touched here, so the "x N" label keeps the value from the last
                        // setCount.
                        TypedMessage typedMessage = new TypedMessage(14);
                        typedMessage.put("id", goodsId);
                        EventBusUtils.post(typedMessage);
                    }
                } else if (flag == 45) {
                    if (goodsCountView.getCount() > 1) {
                        goodsCountView.setCount(goodsCountView.getCount() - 1);
                        TypedMessage typedMessage = new TypedMessage(15);
                        typedMessage.put("id", goodsId);
                        EventBusUtils.post(typedMessage);
                    }
                }
            }
        });
        countContainer.addView(goodsCountView);
        // Listeners are bound last, once all three target views exist.
        bindListeners();
    }

    private void bindListeners() {
        checkBoxContainer.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        goodsNameText.setOnClickListener(this);
    }


    public void setPreview(String previewPath) {
        // A null or empty path skips loading, so the image view keeps whatever it showed before.
        if (!StringUtils.isEmpty(previewPath)) {
            GlideUtils.loadWithFade(getContext(), ImageApi.defaultPhotoUrl(previewPath), previewImage);
        }
    }

    public void setGoodsName(String goodsName) {
        goodsNameText.setText(StringUtils.nullToEmpty(goodsName));
    }

    //    副标题
    public void setGoodsOtherInfo(String goodsOtherInfo) {
        goodsOtherInfoText.setText(StringUtils.nullToEmpty(goodsOtherInfo));
    }

    public void setPrice(String price) {
        // The price string is inserted as the single argument of the common_rmb_price_str format
        // resource.
        priceText.setText(String.format(getResources().getString(R.string.common_rmb_price_str), price));
    }

    //    设置取购买的数量
    public void setCount(int count) {
        // Updates both the label and the stepper together. No clamping happens here, so a value
        // outside the 1 to 99 range kept by the stepper buttons is shown as given.
        countText.setText("x" + count);
        goodsCountView.setCount(count);
    }

    //    设置是否选定
    public void setCheckBox(boolean isCheck) {
        // CheckBox.setChecked fires any listener set through setCheckedListener when the state
        // changes, so calls from code reach it as well as taps.
        checkBox.setChecked(isCheck);
    }

    //    设置是否显示checkbox
    public void setCheckedBoxVisible(int visible) {
        // Hiding the container also removes the tap target that toggles selection.
        checkBoxContainer.setVisibility(visible);
    }

    public void setGoodsCountVisible(int visible) {
        goodsCountView.setVisibility(visible);
    }

    public boolean getCheckStatus() {
        return checkBox.isChecked();
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkBox.setOnCheckedChangeListener(listener);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCountVisible(boolean isVisible) {
        // Targets the same stepper as setGoodsCountVisible but takes a boolean; false uses GONE,
        // so the stepper gives up its space.
        goodsCountView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(goodsId)) {
            return;
        }
        // The image and the name both open the market page for this goods id.
        if (v.getId() == previewImage.getId() || v.getId() == goodsNameText.getId()) {
            ActivityLauncher.openMarket(getContext(), goodsId);
        } else if (v.getId() == checkBoxContainer.getId()) {
            // The state is toggled before notifying, so the flag reflects the new state: now
            // checked sends 43, now unchecked sends 44. The checked-change listener still fires
            // through setChecked even when clickListener is null.
            checkBox.setChecked(!checkBox.isChecked());
            if (clickListener != null) {
                if (checkBox.isChecked()) {
                    notifyClick(this, 43);
                } else {
                    notifyClick(this, 44);
                }
            }
        }

    }
}
