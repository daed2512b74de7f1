/*
 * Shows a single line of footer text below the notice list. initAttrs inflates the layout and
 * caches the text view, which setText then fills.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.StringUtils;

public class NoticeMsgFooterView extends BRelativeLayout {
    private TextView footerText;

    public NoticeMsgFooterView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_message_notice_footer);
        footerText = (TextView) findView(R.id.tv_message_notice_footer);
    }

    public void setText(String text) {
        // A null argument is shown as empty text rather than passed to the view as null.
        footerText.setText(StringUtils.nullToEmpty(text));
    }
}
