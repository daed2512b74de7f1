/*
 * Builds a horizontal settings row with a label, a numeric EditText that stays hidden until shown,
 * and a display text, all made in initAttrs. Callers switch the input or display text on with the
 * visibility setters and read the entry back with getInputCount or getInputText. NumberInputFilter
 * can be attached with setInputFilter to limit typing to digits and a decimal point. It rejects a
 * leading "." or "0", limits digits after an existing point to two when typing at the end, and
 * keeps the value at or below Integer.MAX_VALUE.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 商城设置ITEM
 */

public class ShoppingSettingItem extends BLinearLayout {

    private EditText inputEditText;
    private TextView itemTextView;
    private TextView showTextView;


    public ShoppingSettingItem(Context context) {
        super(context);
    }

    public ShoppingSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingSettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setBackgroundResource(R.color.common_white);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        int marginCommon = getResources().getDimensionPixelSize(
                R.dimen.common_margin_screen_edge);
        itemTextView = ViewFactory.createTextView(context, R.color.common_gray_4a4a,
                14, true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.setMargins(marginCommon, 0, 0, 0);
        itemTextView.setLayoutParams(textParams);
        addView(itemTextView);

        inputEditText = ViewFactory.createEditText(context,
                R.color.common_gray_4a4a, 14, R.color.common_transparent, true);
        inputEditText.setHintTextColor(getResources().getColor(
                R.color.common_gray_a9a9));
        // Number input is the default; setInputType can replace it.
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Hidden until setEditTextVisible shows it, so by default the row shows only the label and
        // the display text.
        inputEditText.setVisibility(View.GONE);

        LayoutParams editParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputEditText.setPadding(marginCommon, 0, marginCommon, 0);
        inputEditText.setLayoutParams(editParams);
        addView(inputEditText);

        showTextView = ViewFactory.createTextView(context, R.color.common_gray_4a4a,
                14, true);
        LayoutParams showTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        showTextParams.setMargins(marginCommon, 0, marginCommon, 0);
        showTextView.setLayoutParams(showTextParams);
        addView(showTextView);

    }

    /**
     * Blank or all-space input gives 0; anything else must parse as a double, or
     * Double.parseDouble throws NumberFormatException.
     */
    public double getInputCount() {
        String inputCount = inputEditText.getText().toString().trim();
        if (StringUtils.isBlank(inputCount)) {
            return 0;
        } else {
            return Double.parseDouble(inputCount);
        }
    }

    public String getInputText() {
        return inputEditText.getText().toString().trim();
    }

    public String getShowText() {
        return showTextView.getText().toString().trim();
    }

    public void setEditTextVisible(int visibility) {
        inputEditText.setVisibility(visibility);
    }

    /**
     * Replaces every filter on the field with this one, so a length limit set earlier would be
     * dropped.
     */
    public void setInputFilter(InputFilter filter) {
        inputEditText.setFilters(new InputFilter[] {filter});
    }

    public void setInputHintText(String hintText) {
        inputEditText.setHint(StringUtils.nullToEmpty(hintText));
    }

    public void setInputType(int type) {
        inputEditText.setInputType(type);
    }

    public void setItemText(String text) {
        itemTextView.setText(StringUtils.nullToEmpty(text));
    }

    public void setShowText(String text) {
        showTextView.setText(StringUtils.nullToEmpty(text));
    }

    /**
     * Passing false does nothing and does not undo an earlier single-line setting.
     */
    public void setShowTextSingleLine(boolean singleLine) {
        if (singleLine) {
            showTextView.setSingleLine(true);
            showTextView.setEllipsize(TruncateAt.END);
        }
    }

    public void setShowTextVisible(int visibility) {
        showTextView.setVisibility(visibility);
    }

    /**
     * Watchers are added, not replaced, so each call adds one more listener.
     */
    public void setTextWatchListener(TextWatcher textWatcher) {
        inputEditText.addTextChangedListener(textWatcher);
    }

    public static class NumberInputFilter implements InputFilter {  //数字输入限制

        /**
         * Matches a whole string of digits and dots, including the empty string.
         */
        Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");  //正则表达式,只能输入数字和小数点


        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {  //source 当前输入的字符串; start source的开始下标; end source的结束下标
                                                          //dest 当前已经存在的字符串; dstart dest的开始下标; dend dest的结束下标
            String sourceText = source.toString();
            String destText = dest.toString();
            // An empty source is a deletion; returning "" lets it go through, since the
            // replacement is empty anyway.
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            Matcher matcher = numberPattern.matcher(source);
            // Once the existing text holds a point, a lone "." is refused, and typing after the
            // point is capped at two decimals.
            if (destText.contains(".")) {  //如果已经存在了小数点,则只能输入数字(包含0-9)
                if (!matcher.matches()) {  //输入0-9
                    return "";
                }
                if (".".equals(sourceText)) {
                    return "";
                }
                // The point's position in the text before the edit gives the decimal count.
                // Example: dest "12.34" with the cursor at the end has dend 5 and index 2, so
                // mlength is 3 and the key is refused; "12.3" gives 2 and "4" is accepted.
                int index = dest.toString().indexOf(".");
                int mlength = dend - index;
                if (mlength > 2) {  //小数点保留两位
                    // Returning the replaced range of dest keeps the text as it was, so the input
                    // is dropped.
                    return dest.subSequence(dstart, dend);
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                }
                // A "." or "0" as the very first character is refused, so the text cannot start
                // with a point or a zero.
                if ((".".equals(sourceText) || "0".equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }

            // The check joins the old text and the new input. Example: "214748364" plus "8" gives
            // 2147483648, which is above 2147483647, so the key is refused.
            double sumText = Double.parseDouble(destText + sourceText); //不超过int的最大值
            if (sumText > Integer.MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            // null tells the framework to take the source as typed.
            return null;
        }

    }


}
