/*
 * Lays out a white, padded row with a label on the left, a grey right-arrow icon pinned to the
 * right edge, and blue add-address text placed just left of that arrow. All three are vertically
 * centred through RelativeLayout rules, and the arrow gets a generated id so the text can anchor
 * to it.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

public class CreateNewAddressView extends BRelativeLayout {
    public CreateNewAddressView(Context context) {
        super(context);
    }

    public CreateNewAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateNewAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // One dimension serves as the row's padding on all four sides and as the gap between the
        // blue text and the arrow.
        int dimen = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(R.color.common_white);
        this.setPadding(dimen, dimen, dimen, dimen);

        {
            TextView label = ViewFactory.createTextView(context,
                    R.color.common_gray_4a4a,
                    14,
                    false);
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            label.setLayoutParams(labelParams);
            // The format call fills any %s placeholder in the address label with an empty string,
            // so the placeholder shows as nothing.
            label.setText(String.format(getContext().getString(R.string.personal_receive_commodity_address), ""));
            this.addView(label);
        }

        ImageView img = new ImageView(context);
        // The id must be set before the text's LEFT_OF rule reads img.getId(); without it, the
        // rule would have no valid anchor view.
        img.setId(ViewUtils.generateViewId());
        img.setBackgroundResource(R.mipmap.ic_to_right_arrow_gray);
        // The width and height come from two different dimension resources, so the icon need not
        // be square.
        LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_latest_small_ic_width_and_height),
                getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        img.setLayoutParams(params);
        this.addView(img);

        {
            TextView tv = ViewFactory.createTextView(context,
                    R.color.common_dark_blue_6b95,
                    14,
                    false);
            tv.setText(getResources().getString(R.string.buy_goods_add_received_address_tag));
            LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.LEFT_OF, img.getId());
            // The right margin, equal to the row padding, keeps the text from touching the arrow.
            tvParams.setMargins(0, 0, dimen, 0);
            tvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tv.setLayoutParams(tvParams);
            this.addView(tv);
        }
    }
}
