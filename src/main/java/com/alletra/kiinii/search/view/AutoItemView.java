/*
 * Builds a search-suggestion item with a title and three tappable rows. All rows start hidden, and
 * tapping a row passes that row's text to an AutoListener. Each row has its own small listener
 * class that calls back into this view. Nothing is reported until a listener is set.
 */
package com.alletra.kiinii.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;

public class AutoItemView extends BLinearLayout {

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private RelativeLayout thirdLayout;

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView titleView;

    AutoListener autoListener;

    public AutoItemView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        // The layout is inflated first so the findView lookups below can resolve these ids.
        inflateLayout(R.layout.view_auto_item);

        titleView = (TextView) findView(R.id.view_auto_item_title);

        firstText = (TextView) findView(R.id.view_first_text);
        secondText = (TextView) findView(R.id.view_second_text);
        thirdText = (TextView) findView(R.id.view_third_text);
        fourthText = (TextView) findView(R.id.view_fourth_count);

        firstLayout = (LinearLayout) findView(R.id.view_first_wit_layout);
        secondLayout = (LinearLayout) findView(R.id.view_second_wit_layout);
        thirdLayout = (RelativeLayout) findView(R.id.view_third_wit_layout);

        // All three rows start hidden, so whatever fills them has to make them visible again
        // before they can be tapped.
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);

        // Listeners are bound only after the lookups, because bindClickListeners dereferences the
        // three layout fields.
        bindClickListeners();
    }

    private void bindClickListeners(){
        firstLayout.setOnClickListener(new FirstItemClickListener(this));
        secondLayout.setOnClickListener(new SecondItemClickListener(this));
        thirdLayout.setOnClickListener(new ThirdItemClickListener(this));
    }

    /**
     * This replaces any earlier listener. Passing null turns notifications off, since
     * notifyAutoItem skips the callback when the field is null.
     */
    public void setAutoListener(AutoListener autoListener) {
        this.autoListener = autoListener;
    }

    /**
     * Hands the text of the tapped row to the AutoListener, if one is set.
     */
    private void notifyAutoItem(TextView textView) {
        if (autoListener != null) {
            autoListener.onAutoItemClick(textView.getText().toString());
        }
    }

    /**
     * Each static listener holds an explicit reference to the view and maps one row layout to one
     * TextView. Here the first row maps to firstText.
     */
    private static class FirstItemClickListener implements View.OnClickListener {
        private final AutoItemView view;

        FirstItemClickListener(AutoItemView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.notifyAutoItem(view.firstText);
        }
    }

    private static class SecondItemClickListener implements View.OnClickListener {
        private final AutoItemView view;

        SecondItemClickListener(AutoItemView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.notifyAutoItem(view.secondText);
        }
    }

    /**
     * The third row is a RelativeLayout, but like the others it reports only its own text,
     * thirdText, and never fourthText.
     */
    private static class ThirdItemClickListener implements View.OnClickListener {
        private final AutoItemView view;

        ThirdItemClickListener(AutoItemView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.notifyAutoItem(view.thirdText);
        }
    }

}
