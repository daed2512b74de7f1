/*
 * Builds a horizontal form row with a label, a numeric EditText hidden by default, and a display
 * TextView. Setters choose which of the input or the display is visible, and getters return their
 * trimmed text. Callers that need typing must call setEditTextVisible, since the input starts
 * GONE. The nested NumberInputFilter accepts only digits and one decimal point, allows at most two
 * decimals typed after the point, and refuses a point or zero typed into an empty field. It also
 * keeps the old text when the combined number would exceed Integer.MAX_VALUE.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingSettingItem extends BLinearLayout {
    private TextView itemTextView; //item标识文本
    private EditText inputEditText; //输入edittext
    private TextView showTextView;    //显示textview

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
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int marginDimen = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
//        样式item文本显示
        itemTextView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LinearLayout.LayoutParams labelTextInputLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelTextInputLayoutParams.setMargins(marginDimen, 0, 0, 0);
        itemTextView.setLayoutParams(labelTextInputLayoutParams);
        addView(itemTextView);
//        添加输入edittext;
        inputEditText = ViewFactory.createEditText(context, R.color.common_gray_4a4a, 14, R.color.common_transparent, true);
        inputEditText.setHintTextColor(getResources().getColor(R.color.common_gray_a9a9));
        // Starts as digits only; setInputType replaces this setting, for example to allow a
        // decimal point.
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEditText.setVisibility(GONE);
        LinearLayout.LayoutParams labelEditTextInputLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputEditText.setPadding(marginDimen, 0, marginDimen, 0);
        inputEditText.setLayoutParams(labelEditTextInputLayoutParams);
        addView(inputEditText);
//        添加显示textview;
        showTextView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LinearLayout.LayoutParams showTextView_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        showTextView_layoutParams.setMargins(marginDimen, 0, marginDimen, 0);
        showTextView.setLayoutParams(showTextView_layoutParams);
        addView(showTextView);
    }

    // 设置lable 文本内容
    public void setItemText(String itemText) {
        itemTextView.setText(StringUtils.nullToEmpty(itemText));
    }

    public void setInputHintText(String text) {
        inputEditText.setHint(StringUtils.nullToEmpty(text));
    }

    public double getInputCount() {
        // Empty or blank input gives 0. Any other trimmed text goes to Double.parseDouble, so the
        // field is expected to hold a number.
        return StringUtils.isEmpty(inputEditText.getText().toString().trim()) ? 0 : Double.parseDouble(inputEditText.getText().toString().trim());
    }

    public String getInputText() {
        return inputEditText.getText().toString().trim();
    }

    public String getShowText() {
        return showTextView.getText().toString().trim();
    }

    public void setInputType(int inputType) {
        inputEditText.setInputType(inputType);
    }

    public void setInputFilter(InputFilter inputFilter) {
        // Replaces every filter already on the field with just this one.
        inputEditText.setFilters(new InputFilter[]{inputFilter});
    }

    public void setShowText(String text) {
        showTextView.setText(StringUtils.nullToEmpty(text));
    }

    public void setEditTextVisible(int visible) {
        inputEditText.setVisibility(visible);
    }

    public void setShowTextVisible(int visible) {
        showTextView.setVisibility(visible);
    }

    public void setShowTextSingleLine(boolean isSingle) {
        // Passing false returns at once and does not undo an earlier true call.
        if (!isSingle) {
            return;
        }
        showTextView.setSingleLine(true);
        showTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTextWatchListener(TextWatcher textWatcher) {
        // Adds rather than replaces, so repeated calls stack watchers.
        inputEditText.addTextChangedListener(textWatcher);
    }


    public static class NumberInputFilter implements InputFilter {
        //        使用正则表达式来匹配内容
        Pattern p = Pattern.compile("([0-9]|\\.)*");


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
//            apply_source 是内容，dstart 是自己点进去的
            String apply_source_str = source.toString();
            String old_content = dest.toString();
// 如果删除时
            if (TextUtils.isEmpty(apply_source_str)) {
                return "";
            } else {
                Matcher m = p.matcher(source);
                if (old_content.contains(".")) {
                    // 已经输入过小数点
                    if (m.matches()) {
                        // 是数字
                        if (".".equals(apply_source_str)) {
                            return "";
                        }
                        // 找出输入了小数点后，输入的位数有多少
                        int of = old_content.indexOf(".");
                        // Counts the digits after the point that the edit would leave. For example,
                        // dest "12.34" with a digit typed after the point gives 3, so a third decimal
                        // is refused. Typing left of the point is not limited by this check.
                        of = dstart > of ? old_content.length() - (dend - dstart) + apply_source_str.length() - of - 1 : 0;
//                        只有保留两位小数的时候
                        if (of > 2) {
                            // Returning the span of dest being replaced keeps the old text, which
                            // cancels the edit.
                            source = dest.subSequence(dstart, dend);
                            return source;
                        }
                    } else {
                        // 不是数字
                        return "";
                    }
                } else {
                    // 没有输入小数点
                    // 接收的内容是 小数点“.” 或者"0"并且原来文字为空,时 返回空字符串
                    if (m.matches()) {
                        // Into an empty field, a lone point or zero is refused. For example, "0"
                        // into "" returns "", but "0" into "5" is accepted and gives "50".
                        if (".".equals(apply_source_str) || "0".equals(apply_source_str)) {
                            if (TextUtils.isEmpty(old_content)) {
                                return "";
                            }
                        }
                    } else {
//                        不匹配
                        return "";
                    }

                }
                //                限制长度如果超出长度范围就返回原来的数
                double input;
                try {
                    // The new text is appended to the end of the old text whatever the cursor
                    // position, and this check uses that combined string. A source such as "1.2.3"
                    // fails to parse and is refused.
                    input = Double.parseDouble(old_content + apply_source_str);
                } catch (NumberFormatException e) {
                    return "";
                }
                // For example, dest "2147483647" plus a typed "1" gives 21474836471, which is
                // above Integer.MAX_VALUE, so the old text is kept.
                if (input > Integer.MAX_VALUE) {
                    source = dest.subSequence(dstart, dend);
                    return source;
                }
                return source;
            }
        }
    }
}
