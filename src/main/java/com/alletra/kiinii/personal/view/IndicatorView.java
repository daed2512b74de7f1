/*
 * Horizontal tab strip built from an array of titles, with equal-width text tabs and thin dividers
 * between them. setIndicatorNames creates the tabs and gives each one a TabClickListener. A tap
 * selects that tab through setCurrentPos and then notifies tabListener. Selection styling comes
 * from stored resource ids, and setCurrentPos resolves the colors as resources, so the color and
 * background setters must run before any tab is selected.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends BLinearLayout {

    /**
     * Tabs in title order; the tab at index i has position i.
     */
    private List<TextView> tabViews = new ArrayList<TextView>();
    /**
     * After a single setIndicatorNames call this holds one item fewer than tabViews.
     */
    private List<View> dividerViews = new ArrayList<View>();

    /**
     * Resource ids that are only stored; nothing is applied until setCurrentPos runs.
     */
    private int normalBgRes;
    private int selectedBgRes;
    private int normalTextColor;
    private int selectedTextColor;

    /**
     * When null, taps still update the highlight.
     */
    private OnTabSelectedListener tabListener;

    public IndicatorView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setOrientation(HORIZONTAL);
    }

    /**
     * 初始化导航标题
     *
     * @param titles
     */
    public void setIndicatorNames(String[] titles) {
        if (CollectionUtils.isEmptyArray(titles)) {//若为空
            return;
        }
        // One LayoutParams instance is shared by all tabs and another by all dividers; width 0
        // with weight 1 splits the row evenly.
        LayoutParams tabLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        tabLp.weight = 1;
        LayoutParams divLp = new LayoutParams(DensityUtil.dp2px(getContext(), 2), LayoutParams.MATCH_PARENT);

        for (int i = 0; i < titles.length; i++) {//循环添加文本以及分隔条
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setLayoutParams(tabLp);
            textView.setGravity(Gravity.CENTER);
            this.addView(textView);
            tabViews.add(textView);

            // Dividers go only between titles: 3 titles give 3 tabs and 2 dividers.
            if (i == (titles.length - 1)) {//最后一个标题后面取消添加分隔条
                break;
            }

            View divView = new View(getContext());
            divView.setLayoutParams(divLp);
            divView.setBackgroundResource(R.color.personal_about_user_bg);
            this.dividerViews.add(divView);
            this.addView(divView);
        }
        // The lists are appended to, not cleared, so calling this again adds tabs after the
        // existing ones.
        bindTabClicks();
    }

    /**
     * 为每个导航标题添加监听
     */
    private void bindTabClicks() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView temp = tabViews.get(i);
            // Each tab gets its own listener, which carries that tab's index.
            TabClickListener tb = new TabClickListener();
            tb.setPos(i);
            temp.setOnClickListener(tb);
        }
    }

    /**
     * 导航标题的点击事件
     */
    public class TabClickListener extends SgkItemClickListener<Object> {
        @Override
        public void clickView(View v, int code, int postion, Object data) {
            setCurrentPos(postion);
            if (tabListener != null) {
                tabListener.onTabSelected(postion);
            }
        }
    }

    /**
     * 设置当前选中的导航标题
     *
     * @param pos
     */
    public void setCurrentPos(int pos) {
        // Every tab is reset to the normal style first, so only the chosen one ends up
        // highlighted.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView temp = tabViews.get(i);
            temp.setTextColor(this.getContext().getResources().getColor(this.normalTextColor));
            temp.setBackgroundResource(this.normalBgRes);
        }

        // A position past the last tab leaves all tabs in the normal style.
        if (pos < tabViews.size()) {
            TextView temp = tabViews.get(pos);
            temp.setBackgroundResource(this.selectedBgRes);
            temp.setTextColor(this.getContext().getResources().getColor(this.selectedTextColor));
        }
    }

    /**
     * 设置导航indicator的标题的背景色
     *
     * @param colorRes
     */
    public void setIndicatorBG(int colorRes) {
        normalBgRes = colorRes;
    }

    /**
     * 设置导航当前选择indicator的标题的背景色
     *
     * @param colorRes
     */
    public void setCurIndicatorBG(int colorRes) {
        selectedBgRes = colorRes;
    }

    /**
     * 设置导航indicator的标题的文本色
     *
     * @param colorRes 要设置的颜色Res啦
     */
    public void setTextColor(int colorRes) {
        // Applies at once to the existing tabs and also becomes the normal color that
        // setCurrentPos uses.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView temp = tabViews.get(i);
            temp.setTextColor(this.getContext().getResources().getColor(colorRes));
        }

        normalTextColor = colorRes;
    }

    /**
     * 设置导航indicator选中的标题的文本色
     *
     * @param colorRes
     */
    public void setCurTextColor(int colorRes) {
        // Only stored; it takes effect at the next setCurrentPos.
        selectedTextColor = colorRes;
    }

    /**
     * 设置tab中分隔条的宽度
     *
     * @param devideWidth
     */
    public void setDivideWidth(int devideWidth) {
        // All dividers share one LayoutParams, so setting the width on any of them sets it for
        // all.
        for (int i = 0; i < dividerViews.size(); i++) {
            View temp = dividerViews.get(i);
            LinearLayout.LayoutParams lp = (LayoutParams) temp.getLayoutParams();
            lp.width = devideWidth;
        }
    }

    /**
     * 设置导航切换的监听
     */
    public interface OnTabSelectedListener {
        public void onTabSelected(int pos);
    }
}
