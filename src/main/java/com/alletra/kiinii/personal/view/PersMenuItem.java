/*
 * A menu row that inflates an icon, a title and a count badge, then sets them up once from the
 * PersMenuItem XML attributes in initAttrs. Later, setCount rewrites only the badge text, while
 * setCountWithLimit also shows or hides the badge and caps large numbers.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class PersMenuItem extends BRelativeLayout {
    // -图片LOGO-- ----------
    private ImageView imageView;
    // -标题------ ----------
    private TextView nameView;
    // -提示数字-- ----------
    private TextView countView;


    public PersMenuItem(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_personal_menu_item);
        imageView = (ImageView) findView(R.id.img_image);
        nameView  = (TextView) findView(R.id.tv_menu_item_name);
        countView = (TextView) findView(R.id.tv_menu_item_count);

        // -解析属性------ ----------
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersMenuItem);
        String name       = typedArray.getString(R.styleable.PersMenuItem_pmi_e_name);
        // Read as a plain int. Zero, a negative value or a missing attribute falls back to 14
        // below, and the int overload of setTextSize treats the value as sp.
        int    textSize   = typedArray.getInt(R.styleable.PersMenuItem_pmi_f_textSize, 0);
        boolean isShowNum = typedArray.getBoolean(R.styleable.PersMenuItem_pmi_g_showNum, false);
        int tipNum        = typedArray.getInt(R.styleable.PersMenuItem_pmi_a_tipNum, 0);
        int imgId         = typedArray.getResourceId(R.styleable.PersMenuItem_pmi_b_image, 0);
        float imgWidth    = typedArray.getDimension(R.styleable.PersMenuItem_pmi_d_imgWidth, 0);
        float imgHeight    = typedArray.getDimension(R.styleable.PersMenuItem_pmi_c_imgHeight, 0);
        // All values were copied into locals first, because the array must not be read once it is
        // recycled.
        typedArray.recycle();

        // -设置属性------ ----------
        textSize = textSize > 0 ? textSize : 14;
        nameView.setTextSize(textSize);
        nameView.setText(name);
        countView.setTextSize(textSize);
        // The badge text is still set from tipNum while it is hidden, so showing it later displays
        // that number, which is 0 by default.
        countView.setVisibility(isShowNum ? VISIBLE : GONE);
        countView.setText(String.valueOf(tipNum));
        // A missing image attribute yields 0, which keeps whatever image the layout gives the
        // icon.
        if (imgId > 0){
            imageView.setImageResource(imgId);
        }

        // Both sizes must be set. getDimension returns pixels and the cast drops the fraction, so
        // 24.6 becomes 24. The new params replace the layout's own, leaving only centring in the
        // parent.
        if(imgWidth > 0 &&  imgHeight > 0){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)imgWidth , (int)imgHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * -限制最大数字 -----------------
     * @param number -数字显示
     * @param limit -限制的>最大的数字
     **/
    public void setCountWithLimit(int number, int limit){
        // Hidden for zero or negative numbers. Any number above limit shows the fixed text 99+
        // whatever limit is, while a number equal to limit still shows its digits. With limit 99,
        // 99 shows 99 and 100 shows 99+.
        countView.setVisibility(number > 0 ? VISIBLE : GONE);
        if(number > limit){
            countView.setText("99+");
        }else{
            countView.setText(String.valueOf(number));
        }
    }
    /**
     * -显示数字 -----------------
     * @param number -数字显示
     **/
    public void setCount(int number){
        // Leaves visibility as it is; zero or negative clears the text instead of showing 0.
        if (number <= 0) {
            countView.setText("");
        }else {
            countView.setText(String.valueOf(number));
        }
    }

    public PersMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
