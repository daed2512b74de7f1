/*
 * A four-tab sort bar for latest, hottest, price and filter. Each tab is a tap area with a label
 * and an underline, and the price tab also has up and down arrows. A tap highlights its tab
 * through selectTab, then reports the tab number, 1 to 4, through the base class's clickListener.
 * Callers can also call selectTab directly to sync the bar, and setPriceSort to set the arrows.
 * Selecting latest, hottest or filter clears the arrows, while selecting price leaves them for the
 * caller to set.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.ScreenUtils;

public class MarketFilterView extends BRelativeLayout implements View.OnClickListener {

    /**
     * Tap areas; their layout ids drive onClick.
     */
    private RelativeLayout latestLayout;
    private RelativeLayout hottestLayout;
    private RelativeLayout priceLayout;
    private RelativeLayout filterLayout;

    /**
     * Labels, green when their tab is selected and gray otherwise.
     */
    private TextView latestText;
    private TextView hottestText;
    private TextView priceText;
    private TextView filterText;

    /**
     * Underlines; selectTab shows only the selected tab's underline.
     */
    private View latestLine;
    private View hottestLine;
    private View priceLine;
    private View filterLine;

    /**
     * Price arrows; the light arrow marks the active sort direction.
     */
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;

    public MarketFilterView(Context context) {
        super(context);
    }

    public MarketFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_market_filter_menu);

        latestLayout = (RelativeLayout) findView(R.id.rl_market_filter_menu_latest);
        hottestLayout = (RelativeLayout) findView(R.id.rl_market_filter_menu_hottest);
        priceLayout = (RelativeLayout) findView(R.id.rl_market_filter_menu_price);
        filterLayout = (RelativeLayout) findView(R.id.rl_market_filter_menu_filter);

        latestText = (TextView) findView(R.id.tv_market_filter_menu_latest);
        hottestText = (TextView) findView(R.id.tv_market_filter_menu_hottest);
        priceText = (TextView) findView(R.id.tv_market_filter_menu_price);
        filterText = (TextView) findView(R.id.tv_market_filter_menu_filter);

        latestLine = findView(R.id.view_under_line_latest);
        hottestLine = findView(R.id.view_under_line_hottest);
        priceLine = findView(R.id.view_under_line_price);
        filterLine = findView(R.id.view_under_line_filter);

        priceUpIcon = (ImageView) findView(R.id.img_market_filter_price_up);
        priceDownIcon = (ImageView) findView(R.id.img_market_filter_price_down);

        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());
        // Each underline is one eighth of the screen width, for example 135 px on a 1080 px
        // screen, and sits at the bottom center of its tab.
        RelativeLayout.LayoutParams underLineLayootParams = new RelativeLayout.LayoutParams(
                metrics.widthPixels / 8, getResources().getDimensionPixelSize(R.dimen.common_top_indicator_underline_height));
        underLineLayootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        underLineLayootParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // All four underlines share this one LayoutParams object, so a change to its fields
        // reaches every underline.
        latestLine.setLayoutParams(underLineLayootParams);
        hottestLine.setLayoutParams(underLineLayootParams);
        priceLine.setLayoutParams(underLineLayootParams);
        filterLine.setLayoutParams(underLineLayootParams);

        latestLayout.setOnClickListener(this);
        hottestLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }


    /**
     * Reports the tab number as the position, with -1 as the second index and no data.
     */
    private void notifyClick(View v, int position) {
        if (clickListener != null) {
            clickListener.clickView(v, position, -1, null);
        }
    }

    /**
     * 选中某Tab
     *
     * @param position 期望选中的
     */
    public void selectTab(int position) {
        // Only 1 to 4 change anything; any other value leaves the bar as it is. Each case sets all
        // four labels and underlines, so exactly one tab appears selected afterwards.
        switch (position) {
            case 1: {
                latestText.setTextColor(getResources().getColor(R.color.common_green_d46e));
                hottestText.setTextColor(getResources().getColor(R.color.common_gray));
                priceText.setTextColor(getResources().getColor(R.color.common_gray));
                filterText.setTextColor(getResources().getColor(R.color.common_gray));

                //取消价格的排序
                setPriceSort(-1);

                latestLine.setVisibility(VISIBLE);
                hottestLine.setVisibility(GONE);
                priceLine.setVisibility(GONE);
                filterLine.setVisibility(GONE);
            }
            break;
            case 2: {
                latestText.setTextColor(getResources().getColor(R.color.common_gray));
                hottestText.setTextColor(getResources().getColor(R.color.common_green_d46e));
                priceText.setTextColor(getResources().getColor(R.color.common_gray));
                filterText.setTextColor(getResources().getColor(R.color.common_gray));

                //取消价格排序
                setPriceSort(-1);

                latestLine.setVisibility(GONE);
                hottestLine.setVisibility(VISIBLE);
                priceLine.setVisibility(GONE);
                filterLine.setVisibility(GONE);
            }
            break;
            // The price tab keeps the current arrows; the caller picks ascending or descending
            // with setPriceSort. Tapping price again selects tab 3 and reports 3 again.
            case 3: {
                latestText.setTextColor(getResources().getColor(R.color.common_gray));
                hottestText.setTextColor(getResources().getColor(R.color.common_gray));
                priceText.setTextColor(getResources().getColor(R.color.common_green_d46e));
                filterText.setTextColor(getResources().getColor(R.color.common_gray));

                latestLine.setVisibility(GONE);
                hottestLine.setVisibility(GONE);
                priceLine.setVisibility(VISIBLE);
                filterLine.setVisibility(GONE);
            }
            break;
            case 4: {
                latestText.setTextColor(getResources().getColor(R.color.common_gray));
                hottestText.setTextColor(getResources().getColor(R.color.common_gray));
                priceText.setTextColor(getResources().getColor(R.color.common_gray));
                filterText.setTextColor(getResources().getColor(R.color.common_green_d46e));

                //取消价格排序
                setPriceSort(-1);

                latestLine.setVisibility(GONE);
                hottestLine.setVisibility(GONE);
                priceLine.setVisibility(GONE);
                filterLine.setVisibility(VISIBLE);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tab is switched before the listener hears of the click, so the listener sees the bar
        // already updated.
        if (id == R.id.rl_market_filter_menu_latest) {
            selectTab(1);
            notifyClick(v, 1);
        } else if (id == R.id.rl_market_filter_menu_hottest) {
            selectTab(2);
            notifyClick(v, 2);
        } else if (id == R.id.rl_market_filter_menu_price) {
            selectTab(3);
            notifyClick(v, 3);
        } else if (id == R.id.rl_market_filter_menu_filter) {
            selectTab(4);
            notifyClick(v, 4);
        }
    }

    /**
     * 设置价格排序箭头
     *
     * @param sort 1:升序箭头高亮，2:降序箭头高亮，其他:均不高亮
     */
    public void setPriceSort(int sort) {
        // 1 lights the up arrow and 2 lights the down arrow; any other value, such as the -1 that
        // selectTab passes, darkens both.
        if (sort == 1) {
            priceUpIcon.setImageResource(R.mipmap.ic_market_price_up_light);
            priceDownIcon.setImageResource(R.mipmap.ic_market_price_down_dark);
        } else if (sort == 2) {
            priceUpIcon.setImageResource(R.mipmap.ic_market_price_up_dark);
            priceDownIcon.setImageResource(R.mipmap.ic_market_price_down_light);
        } else {
            priceUpIcon.setImageResource(R.mipmap.ic_market_price_up_dark);
            priceDownIcon.setImageResource(R.mipmap.ic_market_price_down_dark);
        }
    }
}
