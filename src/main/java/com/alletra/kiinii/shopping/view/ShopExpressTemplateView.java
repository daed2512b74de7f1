/*
 * Renders one shipping template card in code. Top to bottom it has a name line, a divider, a
 * header row of column labels, a second divider, a scrollable list of method rows, and a
 * right-aligned pair of delete and edit buttons. setTemplateName replaces the name text.
 * setExpressMethod rebuilds the list by creating a ShopExpressMethodView for each entry and
 * calling its setData. onClick forwards delete and edit clicks through onItemClick with separate
 * codes.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

/**
 * 邮费模版
 */

public class ShopExpressTemplateView extends BLinearLayout implements View.OnClickListener {
    private TextView templateNameView;
    private ScrollView scrollView;
    private LinearLayout methodContainer;
    private LinearLayout buttonContainer;
    private TextView deleteButton;
    private TextView editButton;

    public ShopExpressTemplateView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // moreMargin widens the gap before the destination label; the rest of the spacing uses the
        // standard screen-edge margin.
        int moreMargin = context.getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);

        // 邮费模版名称
        templateNameView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, 0, margin);
        templateNameView.setLayoutParams(layoutParams);
        templateNameView.setText(context.getString(R.string.common_template_name));
        addView(templateNameView);
        View divider = ViewFactory.createDefaultDividerLine(context);
        divider.setId(ViewUtils.generateViewId());
        addView(divider);

        // 邮费模版头部
        RelativeLayout headLayout = new RelativeLayout(context);
        LayoutParams headParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headParams.setMargins(margin, margin, margin, margin);
        headLayout.setLayoutParams(headParams);
        addView(headLayout);

        // The four header labels sit in a RelativeLayout. The transport label is at the left with
        // the destination label to its right. The fee label is pinned to the right edge with the
        // extra label to its left, so that pair stays right-aligned at any width.
        TextView transportLabelView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        RelativeLayout.LayoutParams labelViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        transportLabelView.setText(context.getString(R.string.buy_express_transport_method));
        transportLabelView.setLayoutParams(labelViewParams);
        headLayout.addView(transportLabelView);

        TextView toLabelView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        toLabelView.setText(context.getString(R.string.buy_express_to));
        RelativeLayout.LayoutParams toLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toLabelParams.addRule(RelativeLayout.RIGHT_OF, transportLabelView.getId());
        toLabelParams.setMargins(moreMargin, 0, 0, 0);
        toLabelView.setLayoutParams(toLabelParams);
        headLayout.addView(toLabelView);

        TextView feeLabelView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        feeLabelView.setText(context.getString(R.string.buy_shop_add_one_express_default_fee_tag));
        RelativeLayout.LayoutParams feeLabelViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        feeLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        feeLabelViewParams.setMargins(margin, 0, 0, 0);
        feeLabelView.setLayoutParams(feeLabelViewParams);
        headLayout.addView(feeLabelView);

        TextView plusLabelView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        plusLabelView.setText(context.getString(R.string.buy_goods_express_tag));
        RelativeLayout.LayoutParams plusLabelViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        plusLabelViewParams.addRule(RelativeLayout.LEFT_OF, feeLabelView.getId());
        plusLabelViewParams.setMargins(0, 0, margin ,0);
        plusLabelView.setLayoutParams(plusLabelViewParams);
        headLayout.addView(plusLabelView);

        // 分割线
        View divider2 = ViewFactory.createDefaultDividerLine(context);
        divider2.setId(ViewUtils.generateViewId());
        // Margins are set only when createDefaultDividerLine has already attached params. The cast
        // is to this LinearLayout's params because the divider is added here.
        LayoutParams divider2Params = (LayoutParams) divider2.getLayoutParams();
        if (divider2Params != null) {
            divider2Params.setMargins(margin, 0, margin, 0);
        }
        addView(divider2);

        // 邮费方式列表
        scrollView = new ScrollView(context);
        LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollParams);
        addView(scrollView);

        methodContainer = new LinearLayout(context);
        // ScrollView is a FrameLayout that holds a single direct child, so the method rows go into
        // this vertical container, which therefore takes FrameLayout params.
        FrameLayout.LayoutParams methodContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        methodContainer.setLayoutParams(methodContainerParams);
        methodContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(methodContainer);

        // 控制区
        buttonContainer = new LinearLayout(context);
        LayoutParams buttonContainerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonContainerParams.setMargins(margin, margin, margin, margin);
        buttonContainer.setLayoutParams(buttonContainerParams);
        // Right gravity pushes both buttons to the right end of the row, with delete first and
        // then edit.
        buttonContainer.setGravity(Gravity.RIGHT);
        addView(buttonContainer);

        deleteButton = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        // Both buttons take a fixed width and height from the shopping_status_button dimensions.
        LayoutParams deleteButtonParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.shopping_status_button_width),
                getResources().getDimensionPixelSize(R.dimen.shopping_status_button_height));
        deleteButton.setLayoutParams(deleteButtonParams);
        deleteButton.setText(getResources().getString(R.string.common_delete));
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setBackgroundResource(R.drawable.btn_shop_gray);
        buttonContainer.addView(deleteButton);

        editButton = ViewFactory.createTextView(context, R.color.common_white, 14, true);
        LayoutParams editButtonParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.shopping_status_button_width),
                getResources().getDimensionPixelSize(R.dimen.shopping_status_button_height));
        // The left margin on edit is the only gap between the two buttons.
        editButtonParams.setMargins(margin, 0, 0, 0);
        editButton.setLayoutParams(editButtonParams);
        editButton.setGravity(Gravity.CENTER);
        editButton.setText(getResources().getString(R.string.common_edit));
        editButton.setBackgroundResource(R.drawable.btn_shop_green);
        buttonContainer.addView(editButton);

        bindListeners();
    }

    public void setTemplateName(final String templateName) {
        templateNameView.setText(StringUtils.nullToEmpty(templateName));
    }

    public void setExpressMethod(final List<ShopExpressTemplate.Extra> expressMethod) {
        // A list that CollectionUtils.isEmptyList reports as empty clears every existing row, so
        // the list area shows nothing.
        if (CollectionUtils.isEmptyList(expressMethod)) {
            methodContainer.removeAllViews();
        } else {
            // Old rows are dropped before any are added, so repeated calls replace the list
            // instead of appending to it.
            if (methodContainer.getChildCount() > 0) {
                methodContainer.removeAllViews();
            }

            // A new ShopExpressMethodView is built for each non-null entry in list order, and null
            // entries are skipped, so [a, null, b] gives two rows.
            for (int i = 0; i < expressMethod.size(); i++) {
                final ShopExpressTemplate.Extra extra = expressMethod.get(i);
                if (extra != null) {
                    ShopExpressMethodView expressMethodView = new ShopExpressMethodView(getContext());
                    expressMethodView.setData(extra);
                    methodContainer.addView(expressMethodView);
                }
            }

        }
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The clicked view's id is compared with the two buttons' ids; a click from any other view
        // matches neither branch and sends no callback.
        if (id == deleteButton.getId()) {
            // The code 22 goes to onItemClick for delete, and 12 for edit.
            onItemClick(v, 22);
        } else if (id == editButton.getId()) {
            onItemClick(v, 12);
        }
    }
}
