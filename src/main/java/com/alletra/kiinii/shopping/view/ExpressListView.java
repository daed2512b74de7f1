/*
 * Shows a title followed by a vertical stack of tracking entries. setExpressList rebuilds the
 * stack, creating one SingleExpressStatusView for each non-null ExpressTrace in list order. Each
 * entry shows the trace's station text and time. The first index is styled differently, and the
 * last index has no divider.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ExpressTrace;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.List;

public class ExpressListView extends BLinearLayout {
    private static final String TAG = ExpressListView.class.getSimpleName();
    /**
     * Holds only the trace rows. It is cleared and refilled on each non-empty setExpressList call.
     */
    private LinearLayout traceContainer;

    public ExpressListView(Context context) {
        super(context);
    }

    public ExpressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        int paddingMarginEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(paddingMarginEdge, paddingMarginEdge, paddingMarginEdge, paddingMarginEdge);

        TextView expressInfoTag = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, false);
        LayoutParams expressInfoTagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expressInfoTag.setLayoutParams(expressInfoTagParams);
        expressInfoTag.setText(getResources().getString(R.string.buy_order_express_info_tag));
        addView(expressInfoTag);

        traceContainer = new LinearLayout(context);
        LayoutParams traceContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 40dp gap separates the title from the first trace row.
        traceContainerParams.setMargins(0, DensityUtil.dp2px(context, 40.0f), 0, 0);
        traceContainer.setLayoutParams(traceContainerParams);
        traceContainer.setOrientation(VERTICAL);
        addView(traceContainer);
    }

    public void setExpressList(List<ExpressTrace> expressList) {
        // A null or empty list only logs and returns before removeAllViews, so rows from an
        // earlier call stay on screen.
        if (CollectionUtils.isEmptyList(expressList)) {
            LogUtils.warn(TAG, "setExpressList()# parameter List is empty");
            return;
        }
        traceContainer.removeAllViews();

        for (int i = 0; i < expressList.size(); i++) {
            ExpressTrace expressTrace = expressList.get(i);
            if (expressTrace != null) {
                SingleExpressStatusView singleExpressStatusView = new SingleExpressStatusView(getContext());
                // the newest trace is highlighted
                if (i == 0) {
                    // The styling applies to index 0 only. If the first entry is null, no row gets
                    // it.
                    singleExpressStatusView.setExpressTextColor(1);
                    singleExpressStatusView.setOvalColor(1);
                }
                // The divider is hidden by index, not by the last shown row. For three entries
                // whose third is null, rows 0 and 1 are shown and both keep their dividers.
                if (i == expressList.size() - 1) {
                    singleExpressStatusView.setDividerVisible(View.GONE);
                }
                // Station text and time are passed through as the trace holds them.
                singleExpressStatusView.setExpress(expressTrace.getAcceptStation());
                singleExpressStatusView.setExpressTime(expressTrace.getAcceptTime());
                traceContainer.addView(singleExpressStatusView);
            }
        }
    }
}
