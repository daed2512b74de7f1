/*
 * Builds the market header: a five-column grid of category menu items, two sort labels, a category
 * toggle and an optional tab strip. initAttrs inflates the layout, binds the views and fills the
 * grid from a string array paired by index with menuIcons. It must run before click,
 * highlightSortTab or showSortTabs, because those touch the bound views. The sort labels and the
 * tabs both report 65 for the first sort and 66 for the second through onItemClick, and grid taps
 * go to clickListener as 67. The category toggle only swaps the grid for the tag frame and back,
 * reporting nothing.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.Menu;
import com.alletra.kiinii.common.view.recycleview.GridItemDecoration;
import com.alletra.kiinii.market.adapter.HeadMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MarketHeadMenu extends BRelativeLayout {
    private SgkRecycleAdapter<Menu> menuAdapter;
    /**
     * Set by showSortTabs and kept so that a later call can detach it before the tabs are rebuilt.
     */
    private TabLayout.OnTabSelectedListener sortTabListener;

    /**
     * Matched by position to market_top_menu_arrays, so that array must have at most ten entries;
     * initAttrs indexes this table with each string's index.
     */
    private static final int[] menuIcons = new int[]{R.mipmap.ic_menu_art, R.mipmap.ic_menu_female, R.mipmap.ic_menu_male, R.mipmap.ic_menu_decoration
            , R.mipmap.ic_menu_household, R.mipmap.ic_menu_old_cargo, R.mipmap.ic_menu_groceries, R.mipmap.ic_menu_cate, R.mipmap.ic_menu_makeup, R.mipmap.ic_menu_custom};

    @BindView(R.id.tv_market_type_newest)
    TextView tvNewest;
    @BindView(R.id.tv_market_type_hottest)
    TextView tvHottest;
    @BindView(R.id.market_category_toggle)
    TextView categoryToggle;
    @BindView(R.id.recycle_market_head)
    RecyclerView recycleHeadMenu;
    @BindView(R.id.view_category_divider)
    View mViewCategoryDivider;
    @BindView(R.id.market_category_tag_frame)
    LinearLayout mMarketCategoryTagFrame;
    @BindView(R.id.toggle_bar)
    View mToggleBar;
    @BindView(R.id.line)
    View mLineView;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;

    public MarketHeadMenu(Context context) {
        super(context);
    }

    /**
     * Receives taps from the three bound views. Each sort label updates the colours before
     * reporting its code, so the highlight is already set by the time the code goes out.
     */
    @OnClick({R.id.tv_market_type_newest, R.id.tv_market_type_hottest, R.id.market_category_toggle})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_market_type_hottest:
                highlightSortTab(1);
                onItemClick(v, 66);
                break;

            case R.id.tv_market_type_newest:
                highlightSortTab(0);
                onItemClick(v, 65);
                break;

            case R.id.market_category_toggle:
                // The grid's visibility is the toggle's state. If the grid is visible, it is
                // hidden and the tag frame is shown; otherwise the reverse happens. The divider
                // follows the grid, and the label switches between the show and hide strings.
                if (recycleHeadMenu.getVisibility() == View.VISIBLE) {
                    recycleHeadMenu.setVisibility(View.GONE);
                    mViewCategoryDivider.setVisibility(View.GONE);
                    mMarketCategoryTagFrame.setVisibility(View.VISIBLE);
                    categoryToggle.setText(getResources().getString(R.string.browse_by_category_show));
                } else {
                    recycleHeadMenu.setVisibility(View.VISIBLE);
                    mViewCategoryDivider.setVisibility(View.VISIBLE);
                    mMarketCategoryTagFrame.setVisibility(View.GONE);
                    categoryToggle.setText(getResources().getString(R.string.browse_by_category_hide));
                }
                break;
        }
    }

    /**
     * Index 0 makes the newest label green and the hottest label gray, and 1 does the reverse; any
     * other index leaves both colours unchanged.
     */
    private void highlightSortTab(int index) {
        switch (index) {
            case 0:
                tvNewest.setTextColor(getResources().getColor(R.color.common_green_d46e));
                tvHottest.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
                break;
            case 1:
                tvNewest.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
                tvHottest.setTextColor(getResources().getColor(R.color.common_green_d46e));
                break;
        }
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The views must be inflated and bound before the grid setup below uses recycleHeadMenu.
        inflateLayout(R.layout.view_market_head_menu);
        ButterKnife.bind(this);

        String[] array = getResources().getStringArray(R.array.market_top_menu_arrays);
        List<Menu> menuList = new ArrayList<>();
        // Pairs each string with the icon at the same index; for example, the first string gets
        // ic_menu_art.
        for (int i = 0; i < array.length; i++) {
            menuList.add(new Menu(array[i], menuIcons[i]));
        }

        // The decoration is given the same span count of five, so its spacing matches the grid
        // columns.
        recycleHeadMenu.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recycleHeadMenu.addItemDecoration(new GridItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.market_head_menu_item_padding), true));

        menuAdapter = new HeadMenuAdapter(getContext(), recycleHeadMenu, menuList);
        // Grid clicks are always reported as 67, whatever code the adapter passes; the
        // position and item are passed through. Nothing is sent if no listener is set.
        menuAdapter.setOnItemListener(new SgkItemClickListener<Menu>() {
            @Override
            public void clickView(View view, int code, int pos, Menu item) {
                if (clickListener != null)
                    clickListener.clickView(view, 67, pos, item);
            }
        });
        recycleHeadMenu.setAdapter(menuAdapter);

        //default to the latest tag
        highlightSortTab(0);
    }

    /**
     * Switches the header to tab mode: the grid and divider are forced visible while the toggle
     * bar and line are hidden.
     */
    public void showSortTabs() {
        recycleHeadMenu.setVisibility(VISIBLE);
        mViewCategoryDivider.setVisibility(VISIBLE);
        mToggleBar.setVisibility(GONE);
        mLineView.setVisibility(GONE);

        mTabLayout.setVisibility(VISIBLE);
        // Detaching the old listener and clearing the tabs first lets this method run repeatedly
        // without stacking listeners or duplicating tabs.
        if (sortTabListener != null)
            mTabLayout.removeOnTabSelectedListener(sortTabListener);
        mTabLayout.removeAllTabs();

        // The first tab is added already selected. The listener is attached only afterwards, so
        // this initial selection reports nothing.
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.market_type_main_latest_title)), true);
        mTabLayout.addTab(mTabLayout.newTab().setText(getResources().getString(R.string.market_type_main_hottest_title)));
        // Tab 0 reports 65 and tab 1 reports 66 with a null view, the same codes as the newest and
        // hottest labels. Unselecting or reselecting a tab sends nothing.
        mTabLayout.addOnTabSelectedListener(sortTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        onItemClick(null, 65);
                        break;
                    case 1:
                        onItemClick(null, 66);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
