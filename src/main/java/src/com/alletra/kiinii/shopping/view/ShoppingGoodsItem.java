/*
 * Builds one shopping-cart row in code: a selection checkbox in a tappable strip, a preview image,
 * and a content area holding the goods name, extra info, price, an "x N" count label and a
 * GoodsCountView stepper. initAttrs creates every child view and assigns every field, so the
 * setters rely on it having run first. Callers fill the row through the setters, and setGoodsId
 * must be given a non-blank id because onClick ignores every tap while goodsId is blank. Tapping
 * the image or name opens the market screen for goodsId, while tapping the checkbox strip toggles
 * selection and reports it through onItemClick. The stepper keeps its count between 1 and 99 and
 * posts an IndexedView event carrying the id on the event bus after each change.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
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
import com.alletra.kiinii.params.ParamMap;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;

/*
 * 商城购物车ITEM
 */

public class ShoppingGoodsItem extends BLinearLayout implements
        View.OnClickListener {

    /**
     * The checkbox itself is made non-clickable in initAttrs, so its state changes only through
     * the container's tap handling or setCheckBox.
     */
    private CheckBox checkBox;
    private LinearLayout checkBoxContainer;
    private TextView countText;
    private TextView priceText;
    private ImageView previewImage;
    private TextView goodsNameText;
    private TextView goodsOtherInfoText;
    private GoodsCountView countView;
    private RelativeLayout contentLayout;

    /**
     * Used both as the "id" value in stepper events and as the target for market navigation; a
     * blank value turns off all click handling in onClick.
     */
    private String goodsId;

    public ShoppingGoodsItem(Context context) {
        super(context);
    }

    /**
     * All three views must already exist, which is why this runs as the last step of initAttrs;
     * the checkbox is not registered, since its container takes the taps.
     */
    private void bindClickListeners() {
        checkBoxContainer.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        goodsNameText.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        int marginCommon = getResources().getDimensionPixelSize(
                R.dimen.common_margin_screen_edge);
        // Width WRAP_CONTENT with MATCH_PARENT height makes the whole left strip of the row a tap
        // target, and the generated id is what onClick compares against.
        checkBoxContainer = new LinearLayout(context);
        LinearLayout.LayoutParams checkBoxContainerParmas = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        checkBoxContainer.setLayoutParams(checkBoxContainerParmas);
        checkBoxContainer.setId(ViewUtils.generateViewId());
        addView(checkBoxContainer);

        checkBox = new CheckBox(context);
        int iconSizeSmall = getResources().getDimensionPixelSize(
                R.dimen.common_small_ic_width_and_height);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                iconSizeSmall, iconSizeSmall);
        checkBoxParams.setMargins(marginCommon, 0, 0, 0);
        checkBox.setLayoutParams(checkBoxParams);
        checkBox.setButtonDrawable(R.drawable.checkbox_check_goods);
        // With clicks off, a tap falls through to checkBoxContainer, so every toggle goes through
        // onClick and can be reported with tag 43 or 44.
        checkBox.setClickable(false);
        checkBox.setBackgroundResource(R.color.common_transparent);
        checkBoxContainer.addView(checkBox);

        previewImage = new ImageView(context);
        LinearLayout.LayoutParams previewImageParmas = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.shopping_cart_goods_preview_image_height),
                getResources().getDimensionPixelSize(
                        R.dimen.shopping_cart_goods_preview_image_height));
        previewImageParmas.setMargins(marginCommon, 0, 0, 0);
        previewImage.setLayoutParams(previewImageParmas);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // onClick tells the preview image apart from the other tap targets by this id.
        previewImage.setId(ViewUtils.generateViewId());
        addView(previewImage);

        // MATCH_PARENT width takes the space left after the checkbox strip and image, and the
        // height equals the preview image height so text and image line up.
        contentLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelSize(
                                R.dimen.shopping_cart_goods_preview_image_height));
        relativeParams.setMargins(marginCommon, 0, marginCommon, 0);
        contentLayout.setLayoutParams(relativeParams);
        addView(contentLayout);

        priceText = new TextView(context);
        // The id must be set before the name's LEFT_OF rule and the count label's BELOW rule read
        // priceText.getId().
        priceText.setId(ViewUtils.generateViewId());
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        priceText.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        RelativeLayout.LayoutParams priceTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        priceText.setLayoutParams(priceTextParams);
        contentLayout.addView(priceText);

        goodsNameText = new TextView(context);
        RelativeLayout.LayoutParams goodsNameTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Keeping the name left of the right-aligned price stops long names from running under it;
        // they wrap to at most two lines and end in an ellipsis.
        goodsNameTextParams.addRule(RelativeLayout.LEFT_OF, priceText.getId());
        goodsNameTextParams.setMargins(0, 0, marginCommon / 2, 0);
        goodsNameText.setLayoutParams(goodsNameTextParams);
        goodsNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        goodsNameText.setTextColor(getResources()
                .getColor(R.color.common_gray_4a4a));
        goodsNameText.setMaxLines(2);
        goodsNameText.setEllipsize(TruncateAt.END);
        // Set before goodsOtherInfoText's BELOW rule reads it, and also used by onClick to
        // recognise taps on the name.
        goodsNameText.setId(ViewUtils.generateViewId());
        contentLayout.addView(goodsNameText);

        goodsOtherInfoText = new TextView(context);
        RelativeLayout.LayoutParams goodsOtherInfoTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        goodsOtherInfoTextParams.setMargins(0, marginCommon / 2, marginCommon / 2, 0);
        goodsOtherInfoTextParams
                .addRule(RelativeLayout.BELOW, goodsNameText.getId());
        goodsOtherInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        goodsOtherInfoText.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        goodsOtherInfoText.setLayoutParams(goodsOtherInfoTextParams);
        contentLayout.addView(goodsOtherInfoText);

        // Right-aligned under the price, this label shows the count as text, for example "x3", and
        // only setCount updates it.
        countText = new TextView(context);
        RelativeLayout.LayoutParams countTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        countTextParams.addRule(RelativeLayout.BELOW, priceText.getId());
        countTextParams.setMargins(0, marginCommon / 2, 0, 0);
        countText.setLayoutParams(countTextParams);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countText.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        contentLayout.addView(countText);

        RelativeLayout rightLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rightLayoutParams.setMargins(0, marginCommon / 2, 0, 0);
        rightLayout.setLayoutParams(rightLayoutParams);
        contentLayout.addView(rightLayout);

        countView = new GoodsCountView(context);
        RelativeLayout.LayoutParams countViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        countViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        countView.setLayoutParams(countViewParams);
        // Tag 23 increments and tag 45 decrements. At 99 an increment does nothing, and at 1 a
        // decrement does nothing, so the stepper keeps the count in 1..99 and posts no event when
        // the count does not change. Only countView is updated here, not countText.
        countView.setOnClickEvent(new SgkItemClickListener() {

            @Override
            public void clickView(View view, int clickTag, int position,
                    Object data) {
                if (clickTag == 23) {
                    if (countView.getCount() < 99) {
                        countView.setCount(countView.getCount() + 1);
                        // The event is posted after the local count has changed and carries
                        // goodsId under "id"; 14 marks an increment and 15, below, a decrement.
                        ParamMap event = new IndexedView(14);
                        event.put("id", goodsId);
                        EventBusUtils.post(event);
                    }
                } else if (clickTag == 45){
                    if (countView.getCount() > 1) {
                        countView.setCount(countView.getCount() - 1);
                        ParamMap event = new IndexedView(15);
                        event.put("id", goodsId);
                        EventBusUtils.post(event);
                    }
                }
            }
        });
        rightLayout.addView(countView);

        bindClickListeners();
    }

    /**
     * Reports the checkbox's current state, whether set by a tap or by setCheckBox.
     */
    public boolean getCheckStatus() {
        return checkBox.isChecked();
    }

    /**
     * Taps are told apart by view id. A checkbox tap flips the state first and then reports 43 if
     * it is now checked, 44 if not; with no clickListener the state still flips but nothing is
     * reported.
     */
    @Override
    public void onClick(View v) {
        if (StringUtils.isBlank(goodsId)) {
            return;
        }
        int id = v.getId();
        if (id == previewImage.getId() || id == goodsNameText.getId())  {
            ActivityRouter.openMarketWithData(getContext(), goodsId);
        } else if (id == checkBoxContainer.getId()) {
            // setChecked also runs any listener given to setCheckedListener, before onItemClick is
            // called.
            checkBox.setChecked(!checkBox.isChecked());
            if (clickListener != null) {
                if (checkBox.isChecked()) {
                    onItemClick(this, 43);
                } else {
                    onItemClick(this, 44);
                }
            }
        }
    }

    /**
     * Does the same job as setGoodsCountVisible but takes a boolean; false uses GONE, so the
     * stepper gives up its space.
     */
    public void setCountViewVisible(boolean show) {
        countView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A programmatic change: it runs the OnCheckedChangeListener but not onItemClick.
     */
    public void setCheckBox(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    /**
     * Hiding the container also removes the tap target that toggles selection.
     */
    public void setCheckedBoxVisible(int visibility) {
        checkBoxContainer.setVisibility(visibility);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        checkBox.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Keeps the label and the stepper in step, e.g. count 3 shows "x3" and sets the stepper to 3.
     */
    public void setCount(int count) {
        countText.setText("x" + count);
        countView.setCount(count);
    }

    public void setGoodsCountVisible(int visibility) {
        countView.setVisibility(visibility);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        goodsNameText.setText(StringUtils.nullToEmpty(goodsName));
    }

    public void setGoodsOtherInfo(String otherInfo)   {
        goodsOtherInfoText.setText(StringUtils.nullToEmpty(otherInfo));
    }

    /**
     * Blank data returns without loading anything, so the image keeps whatever it showed before;
     * otherwise the value is turned into a photo URL by ImageApi and loaded with a cross-fade.
     */
    public void setPreview(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        GlideUtils.loadCrossFade(getContext(),
                ImageApi.getPhotoUrl(data), previewImage);
    }

    /**
     * The price string is put into the common_rmb_price_str format resource as its argument, so
     * the final text depends on that resource's pattern.
     */
    public void setPrice(String price) {
        priceText.setText(String.format(getResources().getString(
                R.string.common_rmb_price_str), price));
    }
}
