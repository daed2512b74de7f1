/*
 * Builds an order-appraisal form in code: a title row with avatar and title, a three-way rating
 * strip, a divider and a multi-line message box. setData keeps a reference to the Order and shows
 * the first item's cover and title. From then on, rating clicks and message edits write straight
 * into that Order through setAppraise and setMessage. The view is its own click listener for the
 * three rating cells and its own text watcher for the message box. Before setData supplies an
 * order, both only change what is on screen. Its RequestCallback methods have empty bodies.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

/**
 * 评价交易
 */

public class AppraiseOrderView extends BLinearLayout implements RequestCallback, TextWatcher, View.OnClickListener {
    private static final String TAG = AppraiseOrderView.class.getSimpleName();

    private ImageView avatarView;
    private TextView titleView;
    /**
     * Each rating cell is a LinearLayout holding an icon and a label; the cell is the click target
     * and its id is what onClick matches.
     */
    private LinearLayout niceLayout;
    private ImageView niceIcon;
    private TextView niceLabel;
    private LinearLayout normalLayout;
    private ImageView normalIcon;
    private TextView normalLabel;
    private LinearLayout badLayout;
    private ImageView badIcon;
    private TextView badLabel;

    private EditText messageEdit;
    /**
     * Target of every rating and message change; it stays null until setData receives a non-null
     * order.
     */
    private Order order;

    public AppraiseOrderView(Context context) {
        super(context);
    }

    /**
     * Maps a cell index to a score and redraws the icons so just that cell is checked: 0 sets 15,
     * 1 sets 0, 2 sets -15. Any other level unchecks all three and leaves the order's score alone.
     * The icons change even when no order is set.
     */
    private void setAppraiseLevel(int level) {
        switch (level) {
            case 0:
                if (null != order) {//好评
                    order.setAppraise(15);
                }
                niceIcon.setImageResource(R.mipmap.ic_appraise_nice_checked);
                normalIcon.setImageResource(R.mipmap.ic_appraise_normal_unchecked);
                badIcon.setImageResource(R.mipmap.ic_appraise_bad_unchecked);
                break;
            case 1:
                if (null != order) {//中评
                    order.setAppraise(0);
                }
                niceIcon.setImageResource(R.mipmap.ic_appraise_nice_unchecked);
                normalIcon.setImageResource(R.mipmap.ic_appraise_normal_checked);
                badIcon.setImageResource(R.mipmap.ic_appraise_bad_unchecked);
                break;
            case 2:
                if (null != order) {//差评
                    order.setAppraise(-15);
                }
                niceIcon.setImageResource(R.mipmap.ic_appraise_nice_unchecked);
                normalIcon.setImageResource(R.mipmap.ic_appraise_normal_unchecked);
                badIcon.setImageResource(R.mipmap.ic_appraise_bad_checked);
                break;
            default:
                niceIcon.setImageResource(R.mipmap.ic_appraise_nice_unchecked);
                normalIcon.setImageResource(R.mipmap.ic_appraise_normal_unchecked);
                badIcon.setImageResource(R.mipmap.ic_appraise_bad_unchecked);
                break;
        }
    }

    private void bindClickListeners() {
        // All three cells share this view as their listener; onClick tells them apart by id.
        niceLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);
    }

    @Override
    public void onPrompt(int i) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed before storing, so "  good  " is saved as "good". With no order yet the text is
        // not stored, and setData does not copy what the box already holds.
        if (null != order) order.setMessage(messageEdit.getText().toString().trim());
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_white);

        final int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // The row height is 46 passed through DensityUtil.dp2px.
        final int titleHeight = 46;
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, (float) (titleHeight))));
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setPadding(margin, 0, margin, 0);
        addView(titleLayout);
        // Hidden from the start; showCoverAndTitle fills the avatar and title but does not change
        // this visibility.
        titleLayout.setVisibility(GONE);

        avatarView = new ImageView(context);
        LinearLayout.LayoutParams avatarLP = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_more_small_avatar_diameter),
                getResources().getDimensionPixelSize(R.dimen.common_more_small_avatar_diameter));
        avatarView.setLayoutParams(avatarLP);
        titleLayout.addView(avatarView);

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.setMargins(margin / 2, 0, 0, 0);
        titleView.setLayoutParams(titleLP);
        titleLayout.addView(titleView);

        // Cell widths come from the display metrics, not from this view's own width.
        final DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);

        LinearLayout appraiseLayout = new LinearLayout(context);
        final int appraiseLayoutHeight = 38;
        LayoutParams appraiseLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, (float) appraiseLayoutHeight));
        appraiseLayout.setLayoutParams(appraiseLP);
        appraiseLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(appraiseLayout);

        niceLayout = new LinearLayout(context);
        // The generated id is what onClick compares the clicked view against.
        niceLayout.setId(ViewUtils.generateViewId());
        niceLayout.setGravity(Gravity.CENTER);
        // Each cell is a third of the display width in whole pixels: 1080 px gives 360 each, and
        // 1081 also gives 360, leaving 1 px unused on the right.
        LayoutParams niceLP = new LayoutParams(metrics.widthPixels / 3, LayoutParams.MATCH_PARENT);
        niceLayout.setLayoutParams(niceLP);
        appraiseLayout.addView(niceLayout);

        niceIcon = new ImageView(context);
        niceIcon.setImageResource(R.mipmap.ic_appraise_nice_unchecked);
        niceIcon.setId(ViewUtils.generateViewId());
        niceLayout.addView(niceIcon);

        niceLabel = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams niceLabelLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each label sits half a screen-edge margin after its icon; the same spacing is used in
        // all three cells.
        niceLabelLP.setMargins(margin / 2, 0, 0, 0);
        niceLabel.setLayoutParams(niceLabelLP);
        niceLabel.setText(getResources().getString(R.string.buy_btn_appraise_nice));
        niceLayout.addView(niceLabel);

        normalLayout = new LinearLayout(context);
        normalLayout.setId(ViewUtils.generateViewId());
        LayoutParams normalLP = new LayoutParams(metrics.widthPixels / 3, LayoutParams.MATCH_PARENT);
        normalLayout.setLayoutParams(normalLP);
        normalLayout.setGravity(Gravity.CENTER);
        appraiseLayout.addView(normalLayout);

        normalIcon = new ImageView(context);
        normalIcon.setImageResource(R.mipmap.ic_appraise_normal_unchecked);
        normalIcon.setId(ViewUtils.generateViewId());
        normalLayout.addView(normalIcon);

        normalLabel = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams normalLabelLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        normalLabelLP.setMargins(margin / 2, 0, 0, 0);
        normalLabel.setLayoutParams(normalLabelLP);
        normalLabel.setText(getResources().getString(R.string.buy_btn_appraise_normal));
        normalLayout.addView(normalLabel);

        badLayout = new LinearLayout(context);
        badLayout.setId(ViewUtils.generateViewId());
        LayoutParams badLP = new LayoutParams(metrics.widthPixels / 3, LayoutParams.MATCH_PARENT);
        badLayout.setLayoutParams(badLP);
        badLayout.setGravity(Gravity.CENTER);
        appraiseLayout.addView(badLayout);

        badIcon = new ImageView(context);
        badIcon.setImageResource(R.mipmap.ic_appraise_bad_unchecked);
        badIcon.setId(ViewUtils.generateViewId());
        badLayout.addView(badIcon);

        badLabel = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams badLabelLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badLabelLP.setMargins(margin / 2, 0, 0, 0);
        badLabel.setLayoutParams(badLabelLP);
        badLabel.setText(getResources().getString(R.string.buy_btn_appraise_bad));
        badLayout.addView(badLabel);

        View line = ViewFactory.createVerticalLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), 0, 0);
        addView(line);

        messageEdit = new EditText(context);
        LayoutParams messageLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.shopping_message_appraise_height));
        messageLP.setMargins(margin, margin / 2, margin, margin);
        // The only weighted child of this vertical layout, so any spare height the parent allots
        // goes to the message box on top of its fixed height.
        messageLP.weight = 100;
        messageEdit.setLayoutParams(messageLP);
        messageEdit.setHintTextColor(getResources().getColor(R.color.common_gray_a9a9));
        messageEdit.setHint(getResources().getString(R.string.buy_message_appraise_hint_text));
        messageEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageEdit.setTextColor(getResources().getColor(R.color.common_black));
        messageEdit.setBackgroundResource(R.color.common_transparent);
        // Input is capped at 1024 characters.
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        // Gravity START alone replaces the EditText's vertical centring, so text begins at the
        // top-start corner.
        messageEdit.setGravity(Gravity.START);
        // The view is its own watcher, so afterTextChanged copies each edit into the order.
        messageEdit.addTextChangedListener(this);
        addView(messageEdit);

        // Listeners are attached last, after all three cells exist.
        bindClickListeners();
    }

    public void showCoverAndTitle(String url, String title) {
        // The cover path goes through ImageApi.getPhotoUrl and is loaded into the avatar with a
        // cross-fade.
        GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(url), avatarView);
        titleView.setText(StringUtils.nullToEmpty(title));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same listener serves all three cells, so the id picks the level; clicks from any
        // other view do nothing.
        if (id == niceLayout.getId()) setAppraiseLevel(0);
        else if (id == normalLayout.getId()) setAppraiseLevel(1);
        else if (id == badLayout.getId()) setAppraiseLevel(2);
    }

    public void setData(Order order) {
        // A null order is logged and ignored, so any order set earlier stays the target.
        if (null == order) {
            Log.e(TAG, "Order.Item is null");
            return;
        }
        // The order is stored before the item checks, so ratings and messages are still recorded
        // when it has no items or no creation; only the cover and title are skipped.
        this.order = order;
        List<Order.Item> itemList = order.getItems();
        if (CollectionUtils.isEmptyList(itemList)) return;
        // Only the first item's creation supplies the cover and title; later items are not shown.
        Order.Item item = itemList.get(0);
        if (null == item) return;
        Order.Creation creation = item.getCreation();
        if (null == creation) return;
        showCoverAndTitle(creation.getCover_photo(), creation.getTitle());
    }
}
