/*
 * Builds a settings-style row in code: a name label on the left, a right-aligned group holding an
 * info label and an arrow image, and a divider line along the bottom. initAttrs creates and
 * positions every child once; the public setters only change the text, colors, images or
 * visibility of those children.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

public class EditInfoItem extends BRelativeLayout {
    private TextView infoView;
    private TextView nameView;
    private ImageView arrowImage;
    private View rightView;

    public EditInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoItem(Context context) {
        super(context);
    }

    /**
     * Returns the shown info text trimmed, so an item that shows only spaces reads as empty.
     */
    public String getItemInfo(){
        return infoView.getText().toString().trim();
    }

    @Override
    protected void initAttrs(final Context context, AttributeSet attrs, int defStyleAttr) {
        final int margin_screen_edge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // The edge margin pads both sides, so the name and the right group keep clear of the
        // screen edges.
        setPadding(margin_screen_edge, 0, margin_screen_edge, 0);

        nameView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14,true);
        LayoutParams tvNameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvNameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        nameView.setLayoutParams(tvNameLayoutParams);
        addView(nameView);

        // The group wraps its content and is aligned to the parent's right and centered
        // vertically, so longer info text extends leftward while the arrow stays last.
        LinearLayout llInfoContainer = new LinearLayout(context);
        LayoutParams nameContainerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        nameContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        llInfoContainer.setLayoutParams(nameContainerLayoutParams);
        llInfoContainer.setGravity(Gravity.CENTER);
        addView(llInfoContainer);

        infoView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14,true);
        LinearLayout.LayoutParams tvInfoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoView.setLayoutParams(tvInfoLayoutParams);
        llInfoContainer.addView(infoView);

        arrowImage = new ImageView(context);
        arrowImage.setId(ViewUtils.generateViewId());
        LinearLayout.LayoutParams rightImageViewParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height), getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height));
        // The arrow is a square sized from a dimension resource, with the same edge margin
        // separating it from the info text.
        rightImageViewParams.setMargins(margin_screen_edge, 0, 0, 0);
        arrowImage.setLayoutParams(rightImageViewParams);
        arrowImage.setImageResource(R.mipmap.ic_to_down_arrow_gray);
        llInfoContainer.addView(arrowImage);

        rightView = ViewFactory.createDefaultRelativeLine(context);
        // The line is pinned to the bottom only when the factory's line already carries layout
        // params; otherwise it is added without that rule.
        LayoutParams rightViewParams = (LayoutParams)rightView.getLayoutParams();
        if(rightViewParams != null){
            rightViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rightView.setLayoutParams(rightViewParams);
        }
        addView(rightView);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. With GONE, the info text moves right into the arrow's
     * place.
     */
    public void setArrowVisibility(int visibility){
        arrowImage.setVisibility(visibility);
    }

    public void setRightViewVisibility(int visibility){
        rightView.setVisibility(visibility);
    }

    public void setItemInfo(String info){
        infoView.setText(info);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through the context's
     * resources.
     */
    public void setItemInfoColor(int colorResId){
        infoView.setTextColor(getContext().getResources().getColor(colorResId));
    }

    /**
     * Limits the info text to one line of at most maxEms ems and ends longer text with an
     * ellipsis.
     */
    public void setItemInfoSingle(int maxEms){
        infoView.setSingleLine();
        infoView.setMaxEms(maxEms);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setItemName(String name){
        nameView.setText(name);
    }

    public void setItemNameColor(int colorResId){
        nameView.setTextColor(getContext().getResources().getColor(colorResId));
    }

    public void setRightImage(int imageResId){
        arrowImage.setImageResource(imageResId);
    }
}
