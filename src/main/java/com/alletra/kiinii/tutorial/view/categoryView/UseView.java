/*
 * Filter bar with two equal tabs, a category tab and a sort tab, above two hidden areas: a row
 * offering latest or hottest, and an embedded ScanView. buildLayout adds, in order, the toolbar, a
 * separator, the sort sub-panel with its divider, and then the ScanView. Each tab toggles its own
 * arrow and area and closes the other's area, so at most one area is open after a tab tap. The
 * call order that works is setData, buildLayout, setOnScanAndSortItemListenr: setData feeds the
 * ScanView built in buildLayout, and the listener call wraps that ScanView's listener only if it
 * already exists.
 */
package com.alletra.kiinii.tutorial.view.categoryView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.CategoryInfo;

import java.util.List;

/**
 * Vertical stack; the order of the addView calls in buildLayout sets where each part appears.
 */
public class UseView extends LinearLayout {

    private OnScanAndSortListener listener;

    /**
     * Copied from ScreenUtil at construction; the ScanView built later copies ScreenUtil's values
     * again in its own constructor.
     */
    private int screenWidth = ScreenUtil.screenWidth;
    private int screenHeight = ScreenUtil.screenHeight;

    private float toolbarHeight;
    private float dividerHeight;
    private float dividerWidth;
    private float separatorHeight;
    private float arrowHeight;
    private float arrowWidth;
    private float subPanelHeight;
    private float arrowMargin;

    /**
     * The row holding the latest and hottest choices; the sort tab toggles its visibility together
     * with subPanelDivider.
     */
    private LinearLayout subPanel;

    private View sortTab;

    private View categoryTab;

    private View categoryArrow;

    private View sortArrow;

    private TextView categoryLabel;

    private TextView sortLabel;

    /**
     * Declared as View but only ever assigned a ScanView, in initScanView; it stays null until
     * buildLayout runs.
     */
    private View scanView;

    private View subPanelDivider;

    private View latestTab;

    private View hottestTab;

    private TextView latestLabel;

    private TextView hottestLabel;

    /**
     * Handed to the ScanView in initScanView; changing it afterwards does not update a ScanView
     * that already exists.
     */
    private List<CategoryInfo> data;

    public UseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Clears all children and builds every part anew; a listener set earlier on the old ScanView
     * is not carried over to the new one.
     */
    public void buildLayout() {
        removeAllViews();
        calculateSizes();

        // The toolbar height is 6% of the screen height, which gives 76 px for the 1280 px
        // default.
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) toolbarHeight));
        addView(mainLayout);

        LinearLayout toolbarContainer = new LinearLayout(getContext());
        toolbarContainer.setOrientation(HORIZONTAL);
        toolbarContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainLayout.addView(toolbarContainer);

        //category tab part
        categoryTab = new RelativeLayout(getContext());
        // Toggles the category arrow and shows the ScanView while the arrow is selected,
        // deselecting the sort arrow at that point; the sort sub-panel is closed in either case.
        categoryTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryArrow.setSelected(!categoryArrow.isSelected());

                if (categoryArrow.isSelected()) {
                    sortArrow.setSelected(false);
                    scanView.setVisibility(VISIBLE);
                } else {
                    scanView.setVisibility(GONE);
                }
                if (subPanel.getVisibility() == VISIBLE) {
                    subPanel.setVisibility(GONE);
                    subPanelDivider.setVisibility(GONE);
                }
            }
        });
        // Width 0 with weight 1 on both tabs gives each tab half of the toolbar.
        LinearLayout.LayoutParams categoryTabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        categoryTab.setLayoutParams(categoryTabParams);
        toolbarContainer.addView(categoryTab);

        LinearLayout categoryTabContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams categoryTabCParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        categoryTabCParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        categoryTabCParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        categoryTabContainer.setOrientation(HORIZONTAL);
        categoryTabContainer.setLayoutParams(categoryTabCParams);
        ((ViewGroup) categoryTab).addView(categoryTabContainer);

        categoryLabel = new TextView(getContext());
        categoryLabel.setText(getResources().getString(R.string.browse_by_category));
        categoryLabel.setTextColor(Color.parseColor("#4A4A4A"));
        categoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_cate));
        categoryTabContainer.addView(categoryLabel);

        categoryArrow = new View(getContext());
        // The arrow's selected state picks its image through the StateListDrawable: arrow_down
        // when selected, arrow_up otherwise.
        categoryArrow.setBackgroundDrawable(createArrowDrawable(getContext().getResources().getDrawable(R.drawable.arrow_up), getContext().getResources().getDrawable(R.drawable.arrow_down)));
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) arrowWidth, (int) arrowHeight);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        arrowParams.leftMargin = (int) arrowMargin;
        categoryArrow.setLayoutParams(arrowParams);
        categoryTabContainer.addView(categoryArrow);

        //sort tab part
        sortTab = new RelativeLayout(getContext());
        // Toggles the sort arrow and the sub-panel, deselects the category arrow and hides the
        // ScanView. The arrow and the panel are each flipped from their own current state.
        sortTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                sortArrow.setSelected(!sortArrow.isSelected());

                if (categoryArrow.isSelected()) {
                    categoryArrow.setSelected(false);
                }

                if (subPanel.getVisibility() == VISIBLE) {
                    subPanel.setVisibility(GONE);
                    subPanelDivider.setVisibility(GONE);
                } else {
                    subPanel.setVisibility(VISIBLE);
                    subPanelDivider.setVisibility(VISIBLE);
                }

                if (scanView.getVisibility() == VISIBLE) {
                    scanView.setVisibility(GONE);
                }

            }
        });

        LinearLayout.LayoutParams sortTabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        sortTab.setLayoutParams(sortTabParams);
        toolbarContainer.addView(sortTab);

        LinearLayout sortTabContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams sortTabCParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sortTabCParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        sortTabCParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        sortTabContainer.setOrientation(HORIZONTAL);
        sortTabContainer.setLayoutParams(sortTabCParams);
        ((ViewGroup) sortTab).addView(sortTabContainer);

        sortLabel = new TextView(getContext());
        sortLabel.setText(getResources().getString(R.string.label_sort));
        sortLabel.setTextColor(Color.parseColor("#4A4A4A"));
        sortLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_cate));
        sortTabContainer.addView(sortLabel);

        sortArrow = new View(getContext());
        sortArrow.setBackgroundDrawable(createArrowDrawable(getContext().getResources().getDrawable(R.drawable.arrow_up), getContext().getResources().getDrawable(R.drawable.arrow_down)));
        LinearLayout.LayoutParams sortArrowParams = new LinearLayout.LayoutParams((int) arrowWidth, (int) arrowHeight);
        sortArrowParams.gravity = Gravity.CENTER_VERTICAL;
        sortArrowParams.leftMargin = (int) arrowMargin;
        sortArrow.setLayoutParams(sortArrowParams);
        sortTabContainer.addView(sortArrow);

        //category and sort divider
        View divider = new View(getContext());
        // A vertical line centred over the two half-width tabs; it is added to the RelativeLayout
        // so it lies over the tab row.
        RelativeLayout.LayoutParams diParams = new RelativeLayout.LayoutParams((int) dividerWidth, (int) dividerHeight);
        diParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        diParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        divider.setBackgroundColor(Color.parseColor("#DCDCDC"));
        divider.setLayoutParams(diParams);
        mainLayout.addView(divider);

        // Added directly to this view after the toolbar, so it sits between the toolbar and the
        // areas below.
        View toolbarAndSubPanelDivider = new View(getContext());
        LayoutParams togParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) separatorHeight);
        toolbarAndSubPanelDivider.setBackgroundColor(Color.parseColor("#EDEDED"));
        toolbarAndSubPanelDivider.setLayoutParams(togParams);
        addView(toolbarAndSubPanelDivider);

        // The sub-panel and its divider are added before the ScanView, so they appear above it.
        initSubPanel();

        initScanView();
    }

    private void initScanView() {
        scanView = new ScanView(getContext());
        // ScanView must receive its data before its buildLayout, because its category adapter gets
        // the list only while the layout is built.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scanView.setLayoutParams(params);
        ((ScanView) scanView).setData(this.data);
        ((ScanView) scanView).buildLayout();
        addView(scanView);
        // Hidden until the category tab selects its arrow.
        scanView.setVisibility(GONE);
    }

    /**
     * Entries are matched in the order they were added and the empty set matches any state, so the
     * selected entry has to be added first to ever be chosen.
     */
    private static StateListDrawable createArrowDrawable(Drawable defaultDrawable, Drawable selectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{}, defaultDrawable);
        return drawable;
    }

    public void initSubPanel() {
        subPanel = new LinearLayout(getContext());
        RelativeLayout.LayoutParams subPanelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) subPanelHeight);
        subPanel.setLayoutParams(subPanelParams);
        subPanel.setOrientation(VERTICAL);
        addView(subPanel);

        RelativeLayout subPanelFrame = new RelativeLayout(getContext());
        subPanelFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subPanel.addView(subPanelFrame);

        LinearLayout subPanelContainer = new LinearLayout(getContext());
        subPanelContainer.setOrientation(HORIZONTAL);
        subPanelContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subPanelFrame.addView(subPanelContainer);

        //latest part
        latestTab = new RelativeLayout(getContext());
        // Recolours the labels, closes the sub-panel through the sort tab, and then notifies the
        // listener.
        latestTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recolouring runs only when the latest label's text differs from the sort tab
                // label's text.
                if (!latestLabel.getText().equals(sortLabel.getText())) {
                    latestLabel.setTextColor(Color.parseColor("#5CF1A8"));
                    hottestLabel.setTextColor(Color.parseColor("#7d7d7d"));
                }

                // Runs the sort tab's listener; the sub-panel is visible whenever this tab can be
                // tapped, so the call hides it and flips the sort arrow.
                sortTab.callOnClick();

                if (listener != null) {
                    listener.onLatestSelected();
                }
            }
        });
        LinearLayout.LayoutParams latestTabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        latestTab.setLayoutParams(latestTabParams);
        subPanelContainer.addView(latestTab);

        LinearLayout latestTabContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams latestTabCParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        latestTabCParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        latestTabCParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        latestTabContainer.setOrientation(HORIZONTAL);
        latestTabContainer.setLayoutParams(latestTabCParams);
        ((ViewGroup) latestTab).addView(latestTabContainer);

        latestLabel = new TextView(getContext());
        latestLabel.setText(getResources().getString(R.string.discovery_toolbar_designer_latest));
        // Latest starts in the accent green and hottest in grey, the same pair of colours the two
        // tabs swap on a tap.
        latestLabel.setTextColor(Color.parseColor("#5CF1A8"));
        latestLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_cate));
        latestTabContainer.addView(latestLabel);

        //hottest part
        hottestTab = new RelativeLayout(getContext());
        hottestTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the latest tab, with the colours the other way round.
                if (!hottestLabel.getText().equals(sortLabel.getText())) {
                    hottestLabel.setTextColor(Color.parseColor("#5CF1A8"));

                    latestLabel.setTextColor(Color.parseColor("#7d7d7d"));
                }

                // Uses the same close-then-notify order as the latest tab.
                sortTab.callOnClick();

                if (listener != null) {
                    listener.onHottestSelected();
                }
            }
        });
        LinearLayout.LayoutParams hottestTabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        hottestTab.setLayoutParams(hottestTabParams);
        subPanelContainer.addView(hottestTab);

        LinearLayout hottestTabContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams hottestTabCParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hottestTabCParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        hottestTabCParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        hottestTabContainer.setOrientation(HORIZONTAL);
        hottestTabContainer.setLayoutParams(hottestTabCParams);
        ((ViewGroup) hottestTab).addView(hottestTabContainer);

        hottestLabel = new TextView(getContext());
        hottestLabel.setText(getResources().getString(R.string.discovery_toolbar_designer_hottest));
        hottestLabel.setTextColor(Color.parseColor("#7d7d7d"));
        hottestLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_cate));
        hottestTabContainer.addView(hottestLabel);


        //sub panel's divider
        View tabDivider = new View(getContext());
        // Same size and centring as the toolbar divider, placed between the two halves of the
        // sub-panel.
        RelativeLayout.LayoutParams subPanelDividerParams = new RelativeLayout.LayoutParams((int) dividerWidth, (int) dividerHeight);
        subPanelDividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        subPanelDividerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tabDivider.setBackgroundColor(Color.parseColor("#DCDCDC"));
        tabDivider.setLayoutParams(subPanelDividerParams);
        subPanelFrame.addView(tabDivider);

        // The panel and its divider both start hidden; only the sort tab's listener shows them.
        subPanel.setVisibility(GONE);


        LayoutParams separateViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) separatorHeight);
        subPanelDivider = new View(getContext());
        // The same grey as the separator under the toolbar, written as an ARGB int.
        subPanelDivider.setBackgroundColor(0xFFEDEDED);
        subPanelDivider.setVisibility(GONE);
        addView(subPanelDivider, separateViewParams);
    }

    /**
     * Fractions of the screen, truncated when cast to int. At 720 by 1280 the toolbar is 76 px,
     * the dividers 1 by 28 px, the arrows 13 by 6 px with a 13 px margin, the sub-panel 74 px and
     * the separator 1 px; a screen under 1000 px high gives a 0 px separator.
     */
    public void calculateSizes() {
        toolbarHeight = screenHeight * .06f;
        dividerWidth = screenWidth * 0.002f;
        dividerHeight = screenHeight * 0.022f;
        separatorHeight = screenHeight * 0.001f;
        arrowHeight = screenHeight * .005f;
        arrowWidth = screenWidth * .019f;
        subPanelHeight = screenHeight * 0.058f;
        arrowMargin = screenWidth * .019f;
    }

    /**
     * Stores the list for the next buildLayout; a ScanView that already exists keeps the list it
     * was given.
     */
    public void setData(List<CategoryInfo> data) {
        this.data = data;
    }

    /**
     * Stores the outer listener and, only when a ScanView already exists, installs a wrapper on
     * it; when this is called before buildLayout, child picks in the ScanView are not forwarded.
     * The wrapper reads UseView.this.listener each time an event fires.
     */
    public void setOnScanAndSortItemListenr(OnScanAndSortListener listener) {
        this.listener = listener;
        if (this.scanView != null && this.scanView instanceof ScanView) {
            ((ScanView) this.scanView).setOnScanAndSortItemListenr(new OnScanAndSortListener() {
                @Override
                public void onHottestSelected() {
                    if (UseView.this.listener != null) {
                        UseView.this.listener.onHottestSelected();
                    }
                }

                @Override
                public void onLatestSelected() {
                    if (UseView.this.listener != null) {
                        UseView.this.listener.onLatestSelected();
                    }
                }

                @Override
                public void onChildSelected(CategoryInfo first, CategoryInfo.ChildrenBean child) {
                    if (UseView.this.listener != null) {
                        UseView.this.listener.onChildSelected(first, child);
                    }
                    // Runs even when there is no outer listener: the category tab's click
                    // deselects its arrow, which was selected while the ScanView was open, and so
                    // hides the ScanView after a child is picked.
                    categoryTab.callOnClick();
                }
            });
        }
    }
}
