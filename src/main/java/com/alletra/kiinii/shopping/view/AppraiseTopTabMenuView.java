/*
 * Builds, in code, a horizontal strip of four equal-width tabs above thin green underlines: an all
 * tab with a text label, and three tabs that pair an icon with a label. initAttrs creates the
 * views and records the labels and underlines in two lists whose index matches the tab position, 0
 * to 3. selectTab uses that same index to show one underline, darken one label and swap the three
 * icons between checked and unchecked images. A click on a tab reaches onClick, which matches the
 * view id, reports the click through onItemClick and then calls selectTab with that tab's
 * position.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AppraiseTopTabMenuView extends BLinearLayout implements View.OnClickListener {

    /**
     * The four tab containers in display order; onClick compares a clicked view's id against their
     * generated ids.
     */
    private LinearLayout allTab, niceTab, normalTab, badTab;
    /**
     * Only the three rated tabs have icons, which selectTab swaps; the all tab has none.
     */
    private ImageView niceIcon, normalIcon, badIcon;
    /**
     * One underline per tab, appended in tab order so that the list index equals the tab position
     * used by selectTab.
     */
    private List<View> indicators;
    /**
     * Labels kept in the same position order as indicators; updateTabTextColors walks this list by
     * index.
     */
    private List<TextView> tabLabels;

    public AppraiseTopTabMenuView(Context context) {
        super(context);
    }

    public AppraiseTopTabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppraiseTopTabMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.color.common_white);
        indicators = new ArrayList<>();
        tabLabels = new ArrayList<>();
        // dp8px is read from the common_half_margin_screen_edge dimension. It insets each
        // underline on both sides and spaces each icon from its label.
        int dp8px = getResources ().getDimensionPixelSize (R.dimen.common_half_margin_screen_edge);
        /*All Tab*/
        {
            allTab = new LinearLayout (context);
            // A width of 0 with weight 1 on each of the four tabs splits the strip's width into
            // four equal parts, whatever the label lengths.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (0,
                    LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            allTab.setLayoutParams (layoutParams);
            allTab.setOrientation (LinearLayout.VERTICAL);
            // A generated id is required because onClick identifies tabs by id. Without one, every
            // tab would carry the same default id and match the first branch.
            allTab.setId (ViewUtils.generateViewId());
            this.addView (allTab);

            LinearLayout allTabParent = new LinearLayout (context);
            LinearLayout.LayoutParams allTabParentParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // As the only weighted child of the vertical tab, this row takes the height left over
            // beside the fixed-height underline below it.
            allTabParentParams.weight = 100;
            allTabParent.setLayoutParams (allTabParentParams);
            allTabParent.setGravity (Gravity.CENTER);
            allTabParent.setOrientation (LinearLayout.HORIZONTAL);
            allTab.addView (allTabParent);

            TextView tv_all = ViewFactory.createTextView (context,
                    R.color.common_gray_a9a9,
                    14,
                    true);
            tv_all.setLayoutParams (new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            tv_all.setText (getResources ().getString (R.string.buy_appraise_top_tab_menu_all_tag));
            allTabParent.addView (tv_all);
            // The all label is added first, so it is index 0 in tabLabels, matching selectTab(0).
            tabLabels.add (tv_all);

            View indicator_all = ViewFactory.createBackgroundView(context,
                    R.color.common_green_d46e);
            LayoutParams indicatorParams = new LayoutParams (LayoutParams.MATCH_PARENT,
                    getResources ().getDimensionPixelSize (R.dimen.common_top_indicator_underline_height));
            // The side margins make the underline dp8px narrower than the tab at each edge.
            indicatorParams.setMargins (dp8px, 0, dp8px, 0);
            indicator_all.setLayoutParams (indicatorParams);
            allTab.addView (indicator_all);
            // The all underline is index 0 in indicators; the nice, normal and bad blocks below
            // append theirs at 1, 2 and 3 in the same way.
            indicators.add (indicator_all);
        }
        /*Nice Tab*/
        {
            niceTab = new LinearLayout (context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (0,
                    LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            niceTab.setLayoutParams (layoutParams);
            niceTab.setGravity (Gravity.CENTER);
            niceTab.setOrientation (LinearLayout.VERTICAL);
            niceTab.setId (ViewUtils.generateViewId());
            addView (niceTab);

            LinearLayout niceTabParent = new LinearLayout (context);
            LinearLayout.LayoutParams niceTabParentParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            niceTabParentParams.weight = 100;
            niceTabParent.setLayoutParams (niceTabParentParams);
            niceTabParent.setGravity (Gravity.CENTER);
            niceTabParent.setOrientation (LinearLayout.HORIZONTAL);
            niceTab.addView (niceTabParent);

            niceIcon = new ImageView (context);
            LayoutParams niceIconParams = new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            niceIcon.setLayoutParams (niceIconParams);
            // The icon starts unchecked; selectTab(0) at the end of initAttrs sets the same image,
            // and later selections replace it.
            niceIcon.setImageResource (R.mipmap.ic_appraise_nice_unchecked);
            niceTabParent.addView (niceIcon);

            TextView tv_nice = ViewFactory.createTextView (context,
                    R.color.common_gray_a9a9,
                    14,
                    true);
            LayoutParams niceTagParams = new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // A left margin only, to separate the label from the icon placed before it in the
            // horizontal row.
            niceTagParams.setMargins (dp8px, 0, 0, 0);
            tv_nice.setLayoutParams (niceTagParams);
            tv_nice.setText (getResources ().getString (R.string.buy_appraise_top_tab_menu_nice_tag));
            niceTabParent.addView (tv_nice);
            tabLabels.add (tv_nice);

            View indicator_nice = ViewFactory.createBackgroundView(context,
                    R.color.common_green_d46e);
            LayoutParams indicatorParams = new LayoutParams (LayoutParams.MATCH_PARENT,
                    getResources ().getDimensionPixelSize (R.dimen.common_top_indicator_underline_height));
            indicatorParams.setMargins (dp8px, 0, dp8px, 0);
            indicator_nice.setLayoutParams (indicatorParams);
            niceTab.addView (indicator_nice);
            indicators.add (indicator_nice);
        }
        /*Normal Tab*/
        {
            normalTab = new LinearLayout (context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (0,
                    LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            normalTab.setLayoutParams (layoutParams);
            normalTab.setGravity (Gravity.CENTER);
            normalTab.setOrientation (LinearLayout.VERTICAL);
            normalTab.setId (ViewUtils.generateViewId());
            addView (normalTab);

            LinearLayout normalTabParent = new LinearLayout (context);
            LinearLayout.LayoutParams normalTabParentParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            normalTabParentParams.weight = 100;
            normalTabParent.setLayoutParams (normalTabParentParams);
            normalTabParent.setGravity (Gravity.CENTER);
            normalTabParent.setOrientation (LinearLayout.HORIZONTAL);
            normalTab.addView (normalTabParent);

            normalIcon = new ImageView (context);
            LayoutParams normalIconParams = new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            normalIcon.setLayoutParams (normalIconParams);
            normalIcon.setImageResource (R.mipmap.ic_appraise_normal_unchecked);
            normalTabParent.addView (normalIcon);

            TextView tv_normal = ViewFactory.createTextView (context,
                    R.color.common_gray_a9a9,
                    14,
                    true);
            LayoutParams normalTagParams = new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            normalTagParams.setMargins (dp8px, 0, 0, 0);
            tv_normal.setLayoutParams (normalTagParams);
            tv_normal.setText (getResources ().getString (R.string.buy_appraise_top_tab_menu_normal_tag));
            normalTabParent.addView (tv_normal);
            tabLabels.add (tv_normal);

            View indicator_normal = ViewFactory.createBackgroundView(context,
                    R.color.common_green_d46e);
            LayoutParams indicatorParams = new LayoutParams (LayoutParams.MATCH_PARENT,
                    getResources ().getDimensionPixelSize (R.dimen.common_top_indicator_underline_height));
            indicatorParams.setMargins (dp8px, 0, dp8px, 0);
            indicator_normal.setLayoutParams (indicatorParams);
            normalTab.addView (indicator_normal);
            indicators.add (indicator_normal);
        }
        /*Bad Tab*/
        {
            badTab = new LinearLayout (context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (0,
                    LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            badTab.setLayoutParams (layoutParams);
            badTab.setGravity (Gravity.CENTER);
            badTab.setOrientation (LinearLayout.VERTICAL);
            badTab.setId (ViewUtils.generateViewId());
            addView (badTab);

            LinearLayout badTabParent = new LinearLayout (context);
            LinearLayout.LayoutParams badTabParentParams = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            badTabParentParams.weight = 100;
            badTabParent.setLayoutParams (badTabParentParams);
            badTabParent.setGravity (Gravity.CENTER);
            badTabParent.setOrientation (LinearLayout.HORIZONTAL);
            badTab.addView (badTabParent);

            badIcon = new ImageView (context);
            LayoutParams badIconParams = new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            badIcon.setLayoutParams (badIconParams);
            badIcon.setImageResource (R.mipmap.ic_appraise_bad_unchecked);
            badTabParent.addView (badIcon);

            TextView tv_bad = ViewFactory.createTextView (context,
                    R.color.common_gray_a9a9,
                    14,
                    true);
            LayoutParams badTagParams = new LayoutParams (LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            badTagParams.setMargins (dp8px, 0, 0, 0);
            tv_bad.setLayoutParams (badTagParams);
            tv_bad.setText (getResources ().getString (R.string.buy_appraise_top_tab_menu_bad_tag));
            badTabParent.addView (tv_bad);
            tabLabels.add (tv_bad);

            View indicator_bad = ViewFactory.createBackgroundView(context,
                    R.color.common_green_d46e);
            LayoutParams indicatorParams = new LayoutParams (LayoutParams.MATCH_PARENT,
                    getResources ().getDimensionPixelSize (R.dimen.common_top_indicator_underline_height));
            indicatorParams.setMargins (dp8px, 0, dp8px, 0);
            indicator_bad.setLayoutParams (indicatorParams);
            badTab.addView (indicator_bad);
            indicators.add (indicator_bad);
        }
        // This call must come after all four blocks, because it indexes both lists and sets all
        // three icons, which are empty or null before then. It calls selectTab directly, so the
        // initial selection is not reported through onItemClick.
        selectTab (0);
        bindTabClicks ();
    }

    /**
     * Registers this view as the single click listener for all four tabs; onClick tells them apart
     * by view id.
     */
    private void bindTabClicks () {
        allTab.setOnClickListener (this);
        niceTab.setOnClickListener (this);
        normalTab.setOnClickListener (this);
        badTab.setOnClickListener (this);
    }

    /**
     * Updates the underlines and label colours by index, then sets each icon to its checked or
     * unchecked image. For example, selectTab(2) shows indicators.get(2), darkens the normal label
     * and sets only normalIcon to its checked image. A position outside 0 to 3 hides every
     * underline and greys every label, but it matches no case, so the icons keep their previous
     * images. Calling this directly changes the highlight without going through onItemClick.
     */
    public void selectTab (int position) {
        updateIndicators (position);
        updateTabTextColors (position);
        switch (position) {
            // The all tab has no icon, so selecting it only resets all three icons to unchecked.
            case 0:
                niceIcon.setImageResource (R.mipmap.ic_appraise_nice_unchecked);
                normalIcon.setImageResource (R.mipmap.ic_appraise_normal_unchecked);
                badIcon.setImageResource (R.mipmap.ic_appraise_bad_unchecked);
                break;
            case 1:
                niceIcon.setImageResource (R.mipmap.ic_appraise_nice_checked);
                normalIcon.setImageResource (R.mipmap.ic_appraise_normal_unchecked);
                badIcon.setImageResource (R.mipmap.ic_appraise_bad_unchecked);
                break;
            case 2:
                niceIcon.setImageResource (R.mipmap.ic_appraise_nice_unchecked);
                normalIcon.setImageResource (R.mipmap.ic_appraise_normal_checked);
                badIcon.setImageResource (R.mipmap.ic_appraise_bad_unchecked);
                break;
            case 3:
                niceIcon.setImageResource (R.mipmap.ic_appraise_nice_unchecked);
                normalIcon.setImageResource (R.mipmap.ic_appraise_normal_unchecked);
                badIcon.setImageResource (R.mipmap.ic_appraise_bad_checked);
                break;
        }
    }

    /**
     * Exactly one underline is visible for a position from 0 to 3; none is visible for any other
     * value.
     */
    private void updateIndicators (int position) {
        int size = indicators.size ();
        for (int i = 0; i < size; i++) {
            View indicator = indicators.get (i);
            if (position == i) {
                indicator.setVisibility (View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the underline's height reserved, so the label
                // row does not resize when the selection changes.
                indicator.setVisibility (View.INVISIBLE);
            }
        }
    }

    /**
     * The selected label gets common_gray_4a4a, and every other label gets common_gray_a9a9, the
     * colour the labels were created with.
     */
    private void updateTabTextColors (int position) {
        int size = tabLabels.size ();
        for (int i = 0; i < size; i++) {
            TextView tv = tabLabels.get (i);
            if (position == i) {
                tv.setTextColor (getResources ().getColor (R.color.common_gray_4a4a));
            } else {
                tv.setTextColor (getResources ().getColor (R.color.common_gray_a9a9));
            }
        }
    }

    @Override
    public void onClick (View v) {
        // A view whose id matches none of the four tabs falls through every branch, and nothing
        // happens.
        int id = v.getId ();
        // report the click with the tab's UI id, then highlight the tab
        if (id == allTab.getId ()) {
            onItemClick(v, 69);
            // The positions passed to selectTab follow the list order: all 0, nice 1, normal 2,
            // bad 3.
            selectTab (0);
        } else if (id == niceTab.getId ()) {
            onItemClick(v, 70);
            selectTab (1);
        } else if (id == normalTab.getId ()) {
            onItemClick(v, 71);
            selectTab (2);
        } else if (id == badTab.getId ()) {
            onItemClick(v, 72);
            selectTab (3);
        }
    }
}
