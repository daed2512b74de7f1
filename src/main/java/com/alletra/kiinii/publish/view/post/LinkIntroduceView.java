/*
 * Builds, entirely in code, a white vertical card for a shared link: a title, a line naming the
 * link's host, a divider, a fixed "recommend reason" label and the recommendation text. Callers
 * fill it through setTitle, setUrl and setRecommendDesc, each of which sets one text view. Tapping
 * the host line is passed on through onItemClick with the code 42.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;

public class LinkIntroduceView extends BLinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView linkView;
    private TextView recommendView;


    private void bindListeners() {
        linkView.setOnClickListener(this);
    }

    public LinkIntroduceView(Context context) {
        super(context);
    }

    public LinkIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Children are added in display order. The title and the label have no bottom margin, so
        // each sits close to the text under it, and the divider between the two halves is 1dp
        // high.
        setBackgroundResource(R.color.common_white);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(margin, margin, margin, 0);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(getResources().getColor(R.color.common_black));
        addView(titleView);

        linkView = new TextView(context);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linkView.setTextColor(getResources().getColor(R.color.common_gray_5f5f));
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linkParams.setMargins(margin, margin, margin, margin);
        linkView.setLayoutParams(linkParams);
        addView(linkView);

        addView(ViewFactory.createDividerLineWithMargin(context, DensityUtil.dp2px(context, 1), 0, 0));

        TextView labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setTextColor(getResources().getColor(R.color.common_gray_5f5f));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(margin, margin, margin, 0);
        labelView.setLayoutParams(labelParams);
        labelView.setText(getResources().getString(R.string.common_recommend_reason));
        addView(labelView);

        recommendView = new TextView(context);
        recommendView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        recommendView.setTextColor(getResources().getColor(R.color.common_gray_5f5f));
        LinearLayout.LayoutParams recommendParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recommendParams.setMargins(margin, margin, margin, margin);
        recommendView.setLayoutParams(recommendParams);
        addView(recommendView);

        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Only linkView has this listener, so this branch handles every tap the card receives.
        if (v.getId() == linkView.getId()) {
            onItemClick(v, 42);
        }
    }

    public void setTitle(String title) {
        titleView.setText(StringUtils.nullToEmpty(title));
    }

    /**
     * Shows only the URL's host, formatted into the publish_link_tag string. Characters from
     * offset 4 to the end are colored blue, so in a 20-character result offsets 4 through 19 are
     * blue and the first four keep the gray text color. A blank URL leaves the previous text in
     * place.
     */
    public void setUrl(String url) {
        if (StringUtils.isNotBlank(url)) {
            String host = StringUtils.getUrlHost(url);
            String content = String.format(getResources().getString(R.string.publish_link_tag), host);
            SpannableString span = new SpannableString(content);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_dark_blue_6b95)), 4, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkView.setText(span);
        }
    }

    public void setRecommendDesc(String desc) {
        recommendView.setText(StringUtils.nullToEmpty(desc));
    }

}
