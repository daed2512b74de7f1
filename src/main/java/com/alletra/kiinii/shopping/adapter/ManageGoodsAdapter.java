/*
 * Shows a shop's goods as RecyclerView rows for management. Each row is built in code with a
 * selection checkbox, a cover image, the title, price and sale status, and two text buttons, and a
 * footer row comes from the base adapter. getViewHolder builds the row views once and keeps them
 * in a GoodsViewHolder; onBindViewHolder then fills them from the GoodsOfShop at that position.
 * Taps on the two buttons and on the row pass through reusable SgkItemClickListener instances into
 * the inherited onClickView, each with a type code that tells them apart. The editMode flag and
 * each item's choice flag decide how the checkbox is drawn, and clearChoices resets the choice
 * flags.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

public class ManageGoodsAdapter extends SgkRecycleAdapter<GoodsOfShop> {

    public ManageGoodsAdapter(Context context, RecyclerView rv, List<GoodsOfShop> list) {
        super(context, rv, list);
    }

    /**
     * Unchecks each non-null item in the backing list. Null entries are skipped, and an empty or
     * null list leaves nothing to change.
     */
    public void clearChoices() {
        if (CollectionUtils.isNotEmptyList(mList)) {
            for (int index = 0; index < mList.size(); index++) {
                GoodsOfShop of = mList.get(index);
                if (of != null && of.isChoice()) {
                    of.setIsChoice(false);
                }
            }
        }
        // refreshNotify is called even when the list is empty or no item was chosen.
        refreshNotify();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int itemViewType) {
        GoodsViewHolder viewHolder;
        switch (itemViewType) {
            case TYPE_ITEM: {
                RelativeLayout rl = new RelativeLayout(getContext());
                rl.setBackgroundResource(R.color.common_white);
                rl.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                viewHolder = new GoodsViewHolder(rl);
                // Screen-edge margin. It is the outer margin of the checkbox and cover block and
                // the buttons' right margin, and it is halved for the smaller inner gaps.
                int paddingMargin = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

                ImageView ivCover = new ImageView(getContext());
                ivCover.setId(ViewUtils.generateViewId());
                ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The cover is square: both sides use the item-height dimension. The text block
                // uses the same height, so its bottom-aligned status lines up with the cover's
                // bottom edge.
                LinearLayout.LayoutParams coverLp = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.shopping_shop_manage_goods_item_height),
                        getContext().getResources().getDimensionPixelSize(R.dimen.shopping_shop_manage_goods_item_height));
                ivCover.setLayoutParams(coverLp);
                viewHolder.ivCover = ivCover;

                ImageView ivCheckbox = new ImageView(getContext());
                LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height),
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height));
                // The margin is halved with integer division, so a 33 px margin gives a 16 px gap
                // between the checkbox and the cover.
                ivLp.setMargins(0, 0, paddingMargin / 2, 0);
                ivCheckbox.setLayoutParams(ivLp);
                // Starts unchecked; onBindViewHolder sets the real icon and visibility for each
                // non-null item it binds.
                ivCheckbox.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
                viewHolder.ivCheckbox = ivCheckbox;

                LinearLayout llCheckboxAndCover = new LinearLayout(getContext());
                // The text block's RelativeLayout rules read this id when they are built, so it
                // must be assigned before those rules are created.
                llCheckboxAndCover.setId(ViewUtils.generateViewId());
                RelativeLayout.LayoutParams rlLp1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The same margin on all four sides keeps the cover inset from the row's top,
                // bottom and left edges.
                rlLp1.setMargins(paddingMargin, paddingMargin, paddingMargin, paddingMargin);
                llCheckboxAndCover.setLayoutParams(rlLp1);
                llCheckboxAndCover.setOrientation(LinearLayout.HORIZONTAL);
                llCheckboxAndCover.setGravity(Gravity.CENTER_VERTICAL);
                rl.addView(llCheckboxAndCover);

                // The checkbox is added before the cover, so it sits to the cover's left. When it
                // is set GONE, the cover moves to the start of the block.
                llCheckboxAndCover.addView(ivCheckbox);
                llCheckboxAndCover.addView(ivCover);

                TextView tvRefresh = ViewFactory.createTextView(getContext(), R.color.common_dark_blue_6b95, 14, true);
                tvRefresh.setText(getContext().getString(R.string.common_btn_refresh));
                RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pinned to the right edge, 25 dp below the row's top, with the screen-edge margin
                // on its right.
                rlLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rlLp.setMargins(0, DensityUtil.dp2px(getContext(), 25.0F), paddingMargin, 0);
                tvRefresh.setLayoutParams(rlLp);
                rl.addView(tvRefresh);
                viewHolder.tvRefresh = tvRefresh;

                TextView tvSaleOff = ViewFactory.createTextView(getContext(), R.color.common_dark_blue_6b95, 14, true);
                tvSaleOff.setText(getContext().getString(R.string.common_btn_sold_out));
                RelativeLayout.LayoutParams rlLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlLp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // Stacks the sale button under the refresh button, each with 25 dp of top margin.
                rlLp2.addRule(RelativeLayout.BELOW, tvRefresh.getId());
                rlLp2.setMargins(0, DensityUtil.dp2px(getContext(), 25.0F), paddingMargin, 0);
                tvSaleOff.setLayoutParams(rlLp2);
                rl.addView(tvSaleOff);
                viewHolder.tvSaleOff = tvSaleOff;

                RelativeLayout rlLeftAndName = new RelativeLayout(getContext());
                // The text block has the same fixed height as the cover, so it spans exactly the
                // cover's height.
                RelativeLayout.LayoutParams rlLpLeftAndName = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.shopping_shop_manage_goods_item_height));
                // Placed between the checkbox and cover block and the refresh button, with its top
                // aligned to the cover block. Its width is bounded by that gap.
                rlLpLeftAndName.addRule(RelativeLayout.RIGHT_OF, llCheckboxAndCover.getId());
                rlLpLeftAndName.addRule(RelativeLayout.ALIGN_TOP, llCheckboxAndCover.getId());
                rlLpLeftAndName.addRule(RelativeLayout.LEFT_OF, tvRefresh.getId());
                rlLpLeftAndName.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rlLeftAndName.setLayoutParams(rlLpLeftAndName);
                rl.addView(rlLeftAndName);

                TextView tvName = ViewFactory.createTextView(getContext(), R.color.common_gray_4a4a, 14, true);
                // The title stays on one line and is cut with an ellipsis at the end when it does
                // not fit in the gap before the buttons.
                tvName.setSingleLine();
                tvName.setEllipsize(TextUtils.TruncateAt.END);
                tvName.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                rlLeftAndName.addView(tvName);
                viewHolder.tvName = tvName;

                TextView tvPrice = ViewFactory.createTextView(getContext(), R.color.common_gray_4a4a, 14, true);
                RelativeLayout.LayoutParams lp_tvPrice = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The price sits under the name, separated by half the screen-edge margin.
                lp_tvPrice.addRule(RelativeLayout.BELOW, tvName.getId());
                lp_tvPrice.setMargins(0, paddingMargin / 2, 0, 0);
                tvPrice.setLayoutParams(lp_tvPrice);
                rlLeftAndName.addView(tvPrice);
                viewHolder.tvPrice = tvPrice;

                TextView tvStatus = ViewFactory.createTextView(getContext(), R.color.common_gray_4a4a, 14, false);
                // Replaces the gray passed to the factory with a lighter gray. During binding,
                // part of the status string is recolored red.
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.common_gray_a9a9));
                RelativeLayout.LayoutParams lp_tvStatus = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp_tvStatus.setMargins(0, paddingMargin / 2, 0, 0);
                // Anchored to the bottom of the text block. That edge equals the cover's bottom
                // because both use the item height.
                lp_tvStatus.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                tvStatus.setLayoutParams(lp_tvStatus);
                rlLeftAndName.addView(tvStatus);
                viewHolder.tvStatus = tvStatus;

                break;
            }
            case TYPE_FOOTER: {
                // The footer holder wraps only the footer view, so its GoodsViewHolder fields stay
                // null.
                viewHolder = new GoodsViewHolder(getFooterView());
                break;
            }
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    /**
     * Whether rows show the selection checkbox. The setter only stores the flag, so rows already
     * on screen keep their old look until they are bound again.
     */
    private boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM: {
                // Margins are set on every bind because holders are recycled. Position 0 gets a
                // top gap of one divider height, and any other position clears a gap left by an
                // earlier binding at position 0.
                ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                if (lp != null) {
                    if (position == 0) {
                        lp.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0);
                        viewHolder.itemView.setLayoutParams(lp);
                    } else {
                        lp.setMargins(0, 0, 0, 0);
                        viewHolder.itemView.setLayoutParams(lp);
                    }
                }

                GoodsOfShop goodsOfShop = getData(position);
                // A null item leaves the row's texts and images as they were last bound, but the
                // refresh and row listeners below are still updated, with null data.
                if (goodsOfShop != null) {
                    Product product = goodsOfShop.getProduct();
                    // Without a product, the price and status are blanked and the sale button is
                    // set GONE.
                    if (product != null) {
                        ((GoodsViewHolder) viewHolder).tvPrice.setText(String.format(getContext().getString(R.string.common_rmb_price_format), product.getPrice()));

                        // One listener per holder is created on the first bind and kept in the
                        // button's tag. Later binds only swap its data and position, so a recycled
                        // row reports the item it currently shows.
                        SgkItemClickListener<GoodsOfShop> saleOffListener = (SgkItemClickListener<GoodsOfShop>) ((GoodsViewHolder) viewHolder).tvSaleOff.getTag();
                        if (saleOffListener == null) {
                            saleOffListener = new SgkItemClickListener<GoodsOfShop>() {
                                @Override
                                public void clickView(View v, int type, int pos, GoodsOfShop gos) {
                                    ManageGoodsAdapter.this.onClickView(v, type, pos, gos);
                                }
                            };
                            ((GoodsViewHolder) viewHolder).tvSaleOff.setOnClickListener(saleOffListener);
                            ((GoodsViewHolder) viewHolder).tvSaleOff.setTag(saleOffListener);
                        }
                        // Data and position are set on every bind, whether the listener was just
                        // created or reused from the tag.
                        saleOffListener.setData(goodsOfShop);
                        saleOffListener.setPos(position);
                        ((GoodsViewHolder) viewHolder).tvSaleOff.setVisibility(View.VISIBLE);
                        // Only the exact value sellable counts as on sale. Because equals is
                        // called on the literal, any other value, including null, takes the
                        // sold-out branch.
                        if ("sellable".equals(product.getView_status_en())) {
                            String status = getContext().getString(R.string.buy_shop_goods_status_on_sale_fmt);
                            SpannableString spannableString = new SpannableString(status);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_red_7d7d));
                            // Characters from index 3 to the end turn red, and the first three
                            // keep the view's gray, so the localized string must be at least three
                            // characters long. For example, a 7-character string is red at indices
                            // 3 through 6.
                            spannableString.setSpan(colorSpan, 3, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((GoodsViewHolder) viewHolder).tvStatus.setText(spannableString);

                            ((GoodsViewHolder) viewHolder).tvPrice.setVisibility(View.VISIBLE);
                            ((GoodsViewHolder) viewHolder).tvSaleOff.setText(getContext().getString(R.string.common_btn_sold_out));
                            // onClickView receives type 90 for a tap on this button while the
                            // product is sellable; the other branch uses 94 for the same button.
                            saleOffListener.setType(90);
                        } else {
                            String status = getContext().getString(R.string.buy_shop_goods_status_sold_out_fmt);
                            SpannableString spannableString = new SpannableString(status);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_red_7d7d));
                            // Same coloring rule as in the sellable branch: red from index 3 to
                            // the end.
                            spannableString.setSpan(colorSpan, 3, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((GoodsViewHolder) viewHolder).tvStatus.setText(spannableString);

                            ((GoodsViewHolder) viewHolder).tvPrice.setVisibility(View.INVISIBLE);
                            ((GoodsViewHolder) viewHolder).tvSaleOff.setText(getContext().getString(R.string.common_btn_on_sale));
                            // In this branch the price is INVISIBLE rather than GONE, so its space
                            // in the text block is kept.
                            saleOffListener.setType(94);
                        }
                    } else {
                        ((GoodsViewHolder) viewHolder).tvPrice.setText("");
                        ((GoodsViewHolder) viewHolder).tvStatus.setText("");
                        ((GoodsViewHolder) viewHolder).tvSaleOff.setVisibility(View.GONE);
                    }
                    // Only the first photo is used as the cover. With no photos the load is still
                    // issued, with an empty photo id.
                    List<Photo> photos = goodsOfShop.getPhotos();
                    if (!CollectionUtils.isEmptyList(photos)) {
                        GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(photos.get(0).getSuid()), ((GoodsViewHolder) viewHolder).ivCover);
                    } else {
                        GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(""), ((GoodsViewHolder) viewHolder).ivCover);
                    }
                    ((GoodsViewHolder) viewHolder).tvName.setText(StringUtils.nullToEmpty(goodsOfShop.getTitle()));
                    // Both the checkbox's visibility and its icon are set on every bind, so a
                    // recycled row never keeps the state of the item it showed before.
                    if (editMode) {
                        ((GoodsViewHolder) viewHolder).ivCheckbox.setVisibility(View.VISIBLE);
                        if (goodsOfShop.isChoice()) {
                            ((GoodsViewHolder) viewHolder).ivCheckbox.setImageResource(R.mipmap.ic_checkbox_check_goods);
                        } else {
                            ((GoodsViewHolder) viewHolder).ivCheckbox.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
                        }
                    } else {
                        ((GoodsViewHolder) viewHolder).ivCheckbox.setVisibility(View.GONE);
                    }
                }

                // Cached in the refresh button's tag, like the sale listener. It always reports
                // type 89 and the current position.
                SgkItemClickListener<GoodsOfShop> refreshListener = (SgkItemClickListener<GoodsOfShop>) ((GoodsViewHolder) viewHolder).tvRefresh.getTag();
                if (refreshListener == null) {
                    refreshListener = new SgkItemClickListener<GoodsOfShop>() {
                        @Override
                        public void clickView(View v, int type, int pos, GoodsOfShop gos) {
                            ManageGoodsAdapter.this.onClickView(v, type, pos, gos);
                        }
                    };
                    ((GoodsViewHolder) viewHolder).tvRefresh.setOnClickListener(refreshListener);
                    ((GoodsViewHolder) viewHolder).tvRefresh.setTag(refreshListener);
                }
                refreshListener.setData(goodsOfShop);
                refreshListener.setType(89);
                refreshListener.setPos(position);

                // This listener is stored in the checkbox's tag but attached to the whole row. A
                // tap anywhere on the row, not only on the checkbox, reaches onClickView with type
                // 63.
                SgkItemClickListener<GoodsOfShop> checkboxClickListener = (SgkItemClickListener<GoodsOfShop>) ((GoodsViewHolder) viewHolder).ivCheckbox.getTag();
                if (checkboxClickListener == null) {
                    checkboxClickListener = new SgkItemClickListener<GoodsOfShop>() {
                        @Override
                        public void clickView(View v, int type, int pos, GoodsOfShop gos) {
                            ManageGoodsAdapter.this.onClickView(v, type, pos, gos);
                        }
                    };
                    viewHolder.itemView.setOnClickListener(checkboxClickListener);
                    ((GoodsViewHolder) viewHolder).ivCheckbox.setTag(checkboxClickListener);
                }
                checkboxClickListener.setData(goodsOfShop);
                checkboxClickListener.setType(63);
                checkboxClickListener.setPos(position);
                break;
            }
        }
    }

    /**
     * Holds direct references to a row's child views, so binding can reach them without searching
     * the view tree.
     */
    private static class GoodsViewHolder extends SgkViewHolder {
        ImageView ivCover; // 首图
        ImageView ivCheckbox; // 选择器
        TextView tvName; // 商品标题
        TextView tvPrice; // 商品价格
        TextView tvStatus; // 商品状态("已下架/在售...")
        TextView tvRefresh; // "刷新"按钮
        TextView tvSaleOff; // "售完下架"/"上架"按钮

        public GoodsViewHolder(View view) {
            super(view);
        }
    }

}
