/*
 * Lists the places of an express template with their first-item and follow-on prices, one
 * code-built row per ShopExpressTemplate.Place. Both prices are pinned at fixed dp offsets from
 * the row's right edge, and the name sits to their left in up to two lines. A line at the top of
 * each row separates it from the row above. getViewHolder builds the row or footer holder, and
 * onBindViewHolder fills the texts and hides the line on the first row. No click listeners are
 * set.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;

import java.util.List;

/**运费列表适配器
 */

public class ShopExpressMethodAdapter extends SgkRecycleAdapter<ShopExpressTemplate.Place> {

    public ShopExpressMethodAdapter(Context context, RecyclerView recyclerView, List<ShopExpressTemplate.Place> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        ExpressMethodHolder holder = null;
        if (viewType==TYPE_ITEM) {
            // A RelativeLayout root lets the three texts be placed against the right edge and
            // against each other.
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setBackgroundResource(R.color.common_white);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(params);
            holder = new ExpressMethodHolder(relativeLayout);
            // This one dimension is used both for the name's margins and for the divider's side
            // insets.
            int defaultPadding = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
            //续件价格
            TextView followPriceText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            // The follow-on price sits 20dp from the right edge.
            LayoutParams moneyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moneyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            moneyParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            // The follow-on price's right edge sits 20dp from the parent's right edge, converted
            // to pixels for the device density.
            moneyParams.setMargins(0,0, DensityUtil.dp2px(getContext(),20.0F),0);
            followPriceText.setLayoutParams(moneyParams);
            relativeLayout.addView(followPriceText);
            holder.followPriceText = followPriceText;
            //首件价格
            TextView firstPriceText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            // It sits 85dp from the right, so it lands left of the follow-on price. Its initial
            // text is replaced on bind whenever data is non-null.
            firstPriceText.setText(getContext().getString(R.string.common_btn_refresh));
            LayoutParams priceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Measured from the same right edge as the follow-on price, this price's right edge
            // sits 65dp further left (85dp minus 20dp).
            priceParams.setMargins(0,0, DensityUtil.dp2px(getContext(),85.0F),0);
            priceParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            firstPriceText.setLayoutParams(priceParams);
            relativeLayout.addView(firstPriceText);
            holder.firstPriceText =  firstPriceText;
            //名字
            TextView contentText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            // Long names wrap to at most two lines.
            contentText.setMaxLines(2);
            LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The margin is applied on all four sides, so the name sets the row's height.
            contentParams.setMargins(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
            contentParams.addRule(RelativeLayout.LEFT_OF,firstPriceText.getId());
            contentText.setLayoutParams(contentParams);
            relativeLayout.addView(contentText);
            holder.contentText = contentText;
            //分割线
            View bottomLine = ViewFactory.createDefaultRelativeLine(getContext());
            LayoutParams bottomParams = (LayoutParams) bottomLine.getLayoutParams();
            if (bottomParams!=null){
                // The line is aligned to the row's top, so it is drawn between this row and the
                // one above.
                bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                bottomParams.setMargins(defaultPadding,0,defaultPadding,0);
            }
            relativeLayout.addView(bottomLine);
            holder.bottomDivider = bottomLine;
        } else if (viewType==TYPE_FOOTER){
            // The footer holder leaves all view fields null. Bind checks the view type first, so
            // they are never read.
            holder = new ExpressMethodHolder(getFooterView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==TYPE_ITEM){
            ShopExpressTemplate.Place data = getData(position);
            if (data!=null){
                // An empty or null place name falls back to the default express fee label. Both
                // prices are then formatted with the same currency-with-unit format.
                if (TextUtils.isEmpty(data.getName())){
                    ((ExpressMethodHolder) holder).contentText.setText(getContext().getString(R.string.common_default_express_fee));
                } else {
                    ((ExpressMethodHolder) holder).contentText.setText(data.getName());
                }
                ((ExpressMethodHolder) holder).firstPriceText.setText(String.format(getContext().getString(R.string.common_rmb_price_with_unit_str_fmt),
                        data.getFirstN_price()));
                ((ExpressMethodHolder) holder).followPriceText.setText(String.format(getContext().getString(R.string.common_rmb_price_with_unit_str_fmt),
                        data.getFollowN_price()));
            }
            // The first row hides its top line, so nothing is drawn above the first entry. This
            // runs even when the record is null, and every later row shows the line.
            if (position==0){
                ((ExpressMethodHolder) holder).bottomDivider.setVisibility(View.GONE);
            } else {
                ((ExpressMethodHolder) holder).bottomDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fields are filled by getViewHolder after construction, not by this constructor.
     */
    private static class ExpressMethodHolder extends SgkRecycleAdapter.SgkViewHolder {
        TextView contentText;
        TextView firstPriceText;
        TextView followPriceText;
        View bottomDivider;
        public ExpressMethodHolder(View itemView) {
            super(itemView);
        }

    }
}
