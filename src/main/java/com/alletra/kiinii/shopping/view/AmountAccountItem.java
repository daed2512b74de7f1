/*
 * Builds a white card in code that shows one ShopAmountAccount: a heading, a divider, then a
 * relative block of label and value rows for name, account and bank, with a gray arrow at its
 * right edge. initAttrs creates every view and keeps the ones setData later fills. setData picks a
 * two-row form when the type value is 1 and a three-row form otherwise, then writes the heading
 * and the values.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/**
 * 支付宝账号
 */

public class AmountAccountItem extends BLinearLayout {
    /**
     * Starts with the buy_shop_amount_alipay text; setData replaces it with
     * buy_shop_pay_for_method_fmt formatted with the account's type.
     */
    private TextView typeView;
    private TextView nameView;
    private TextView accountView;
    /**
     * Kept with bankLabelView so setData can show or hide the bank row as a pair.
     */
    private TextView bankView;
    private TextView bankLabelView;
    /**
     * Kept because setData rewrites its text according to the account type.
     */
    private TextView accountLabelView;

    public AmountAccountItem(Context context) {
        super(context);
    }

    public AmountAccountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmountAccountItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Vertical, so heading, divider and detail block stack in the order they are added.
        setOrientation(VERTICAL);

        setBackgroundResource(R.color.common_white);

        // This single dimension is the side inset, the heading's spacing and the gap between
        // detail rows, so changing it moves all of them.
        final int sideMargin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        typeView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LinearLayout.LayoutParams typeLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        typeLP.setMargins(sideMargin, sideMargin, 0, sideMargin);
        typeView.setLayoutParams(typeLP);
        typeView.setText(context.getString(R.string.buy_shop_amount_alipay));
        addView(typeView);

        View line = ViewFactory.createDefaultDividerLine(context);
        line.setId(ViewUtils.generateViewId());
        addView(line);

        RelativeLayout baseLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams baseLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The block is inset sideMargin on both sides, with 18 passed through DensityUtil.dp2px
        // above and below.
        baseLP.setMargins(sideMargin, DensityUtil.dp2px(context, 18.0f), sideMargin, DensityUtil.dp2px(context, 18.0f));
        baseLayout.setLayoutParams(baseLP);
        addView(baseLayout);

        ImageView rightArrowImageView = new ImageView(context);
        // The value views use LEFT_OF on this id, so it must exist before their rules are added.
        rightArrowImageView.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams logoLP = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height),
                getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height));
        logoLP.setMargins(sideMargin, 0, 0, 0);
        // Pinned right and centred vertically, the arrow fixes the right edge of every value; its
        // left margin of sideMargin becomes the gap between values and arrow.
        logoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        logoLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightArrowImageView.setImageResource(R.mipmap.ic_to_right_arrow_gray);
        rightArrowImageView.setLayoutParams(logoLP);
        baseLayout.addView(rightArrowImageView);

        TextView nameLabelView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        // the rows below anchor to this label, so it needs an id
        nameLabelView.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams nameLabelLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLabelView.setLayoutParams(nameLabelLP);
        nameLabelView.setText(context.getString(R.string.common_account_name).concat(":"));
        baseLayout.addView(nameLabelView);

        nameView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        RelativeLayout.LayoutParams nameLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With only LEFT_OF and wrap_content, each value is right-aligned against the arrow and
        // grows leftward as its text gets longer.
        nameLP.addRule(RelativeLayout.LEFT_OF, rightArrowImageView.getId());
        nameView.setLayoutParams(nameLP);
        baseLayout.addView(nameView);

        accountLabelView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        accountLabelView.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams accountLabelLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rules added after setLayoutParams still apply, since the view holds this same params
        // object.
        accountLabelView.setLayoutParams(accountLabelLP);
        accountLabelLP.addRule(RelativeLayout.BELOW, nameLabelView.getId());
        accountLabelLP.setMargins(0, sideMargin, 0, 0);
        accountLabelView.setText(context.getString(R.string.common_bank_account_name).concat(":"));
        baseLayout.addView(accountLabelView);

        accountView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        RelativeLayout.LayoutParams accountLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Value and label share the same anchor and top margin, so each value lines up with its
        // label; here both sit sideMargin below nameLabelView.
        accountLP.addRule(RelativeLayout.BELOW, nameLabelView.getId());
        accountLP.addRule(RelativeLayout.LEFT_OF, rightArrowImageView.getId());
        accountLP.setMargins(0, sideMargin, 0, 0);
        accountView.setLayoutParams(accountLP);
        baseLayout.addView(accountView);

        bankLabelView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        RelativeLayout.LayoutParams bankLB = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bankLabelView.setLayoutParams(bankLB);
        // Anchored below accountLabelView, which is why that label was given a generated id.
        bankLB.addRule(RelativeLayout.BELOW, accountLabelView.getId());
        bankLB.setMargins(0, sideMargin, 0, 0);
        bankLabelView.setText(context.getString(R.string.common_open_bank_name).concat(":"));
        baseLayout.addView(bankLabelView);

        bankView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        RelativeLayout.LayoutParams bankLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bankLP.addRule(RelativeLayout.BELOW, accountLabelView.getId());
        bankLP.addRule(RelativeLayout.LEFT_OF, rightArrowImageView.getId());
        bankLP.setMargins(0, sideMargin, 0, 0);
        bankView.setLayoutParams(bankLP);
        baseLayout.addView(bankView);
    }

    public void setData(ShopAmountAccount account) {
        // A null account leaves every view as it was.
        if (account == null)
            return;
        // Type value 1 relabels the account row with common_account_info and drops the bank row.
        // Any other value restores both the bank row and the bank-account label, so a reused item
        // never keeps the previous account's layout.
        if (1 == account.getTypeVal()) {
            accountLabelView.setText(getContext().getString(R.string.common_account_info).concat(":"));
            bankView.setVisibility(GONE);
            bankLabelView.setVisibility(GONE);
        } else {
            bankView.setVisibility(VISIBLE);
            bankLabelView.setVisibility(VISIBLE);
            accountLabelView.setText(getContext().getString(R.string.common_bank_account_name).concat(":"));
        }
        typeView.setText(String.format(getContext().getString(R.string.buy_shop_pay_for_method_fmt), account.getType()));
        nameView.setText(StringUtils.nullToEmpty(account.getName()));
        accountView.setText(StringUtils.nullToEmpty(account.getAccount()));
        bankView.setText(StringUtils.nullToEmpty(account.getBank()));
    }
}
