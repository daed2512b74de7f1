/*
 * Shows image names or paths as square tiles, each with a delete corner, followed by a footer tile
 * of the same size. It also supports dragging and swiping through ItemTouchAdapter. The tile edge
 * is computed once from the screen width and reused for every item and for the footer.
 * onBindViewHolder loads each image with GlideUtils and passes clicks on to mSgkOnClickListener,
 * using different type codes for the delete corner and the footer. onMove reorders the data list
 * in place, and onItemDismiss removes an entry.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.recycleview.ItemTouchAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 商品上传图片，创建商铺上传图片
 */

public class ShopUploadImageAdapter extends SgkRecycleAdapter<String> implements ItemTouchAdapter {

    private int itemSize;//根据屏幕的大小计算出来的，每个图片的大小

    private RecyclerView.LayoutParams itemLayoutParams;
    private RelativeLayout.LayoutParams overlayParams;

    public ShopUploadImageAdapter(Context context, RecyclerView recyclerView, List<String> datas) {
        super(context, recyclerView, datas);
        // Five divider heights are subtracted from the screen width, and the rest is divided by
        // five below. For example, a 1080 px screen with 2 px dividers gives (1080 - 10) / 5 = 214
        // px per tile side.
        itemSize = ScreenUtils.getDisplayMetrics(context).widthPixels - context.getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) * 5;//宽的份数（根据屏幕的宽计算）
        itemSize /= 5;
        // getViewHolder assigns a new instance to this field for each view it creates, so each
        // tile and the footer get their own params object.
        itemLayoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        //图片
        if (viewType == TYPE_ITEM) {
            RelativeLayout imgRelLayout = new RelativeLayout(getContext());
            imgRelLayout.setLayoutParams(itemLayoutParams = new RecyclerView.LayoutParams(itemSize, itemSize));
            ImageView imageView = new ImageView(getContext());
            // overlayParams is reassigned before each child view is set up, so the image, the
            // close box and the fork each get their own params.
            overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(overlayParams);
            imgRelLayout.addView(imageView);
            RelativeLayout close = new RelativeLayout(getContext());
            overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            overlayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            close.setLayoutParams(overlayParams);
            int padding = DensityUtil.dp2px(getContext(), 4f);
            close.setPadding(padding, padding, padding, padding);
            close.setBackgroundResource(R.color.common_half_transparent);
            imgRelLayout.addView(close);
            ImageView fork = new ImageView(getContext());
            int dp8 = DensityUtil.dp2px(getContext(), 8f);
            // The fork icon is a fixed 8 dp square centered in the close box. With 4 dp padding on
            // each side, the box comes to 16 dp square.
            overlayParams = new RelativeLayout.LayoutParams(dp8, dp8);
            overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            fork.setScaleType(ImageView.ScaleType.CENTER_CROP);
            fork.setImageResource(R.mipmap.ic_fork_white_trans_bg);
            fork.setLayoutParams(overlayParams);
            close.addView(fork);
            viewHolder = new ImageViewHolder(imgRelLayout);
            ((ImageViewHolder) viewHolder).imageView = imageView;
            ((ImageViewHolder) viewHolder).actionLayout = close;
        } else if (viewType == TYPE_FOOTER) {
            View footerView = getFooterView();
            // The footer is forced visible and sized to the same square as the image tiles, so it
            // lines up with them.
            footerView.setVisibility(View.VISIBLE);
            footerView.setLayoutParams(itemLayoutParams = new RecyclerView.LayoutParams(itemSize, itemSize));
            viewHolder = new ImageViewHolder(footerView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            String imgName = getData(position);
            //图片
            if (imgName.contains("/")) {
                GlideUtils.loadCrossFade(getContext(), imgName, ((ImageViewHolder) holder).imageView);
            } else {
                GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(imgName), ((ImageViewHolder) holder).imageView);
            }
            //删除
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The delete listener lives in the close box's tag, not the tile's, so only the corner
            // box reacts to taps. It is made once per box and, on every bind, given type 22, the
            // position and the image name.
            SgkItemClickListener itemClickListener = (SgkItemClickListener) imageViewHolder.actionLayout.getTag();
            if (itemClickListener == null) {
                itemClickListener = new SgkItemClickListener<String>() {
                    @Override
                    public void clickView(View view, int type, int pos, String o) {
                        if (mSgkOnClickListener != null) {
                            mSgkOnClickListener.clickView(view, type, pos, o);
                        }
                    }
                };
                imageViewHolder.actionLayout.setTag(itemClickListener);
                imageViewHolder.actionLayout.setOnClickListener(itemClickListener);
            }
            itemClickListener.setType(22);
            itemClickListener.setPos(position);
            itemClickListener.setData(imgName);
        } else if (type == TYPE_FOOTER) {
            // The footer listener is created once and reports type 23 with null data, so
            // mSgkOnClickListener can tell a footer tap from a delete tap.
            SgkItemClickListener itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
            if (itemClickListener == null) {
                itemClickListener = new SgkItemClickListener() {
                    @Override
                    public void clickView(View view, int type, int pos, Object o) {
                        if (mSgkOnClickListener != null) {
                            mSgkOnClickListener.clickView(view, type, pos, null);
                        }
                    }
                };
                holder.itemView.setTag(itemClickListener);
                holder.itemView.setOnClickListener(itemClickListener);
            }
            itemClickListener.setType(23);
        }

    }


    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private RelativeLayout actionLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed through the base adapter's remove, then only that position is
        // notified, so the other tiles animate into place.
        remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Moves are ignored unless both ends are image items, so the footer tile can neither be
        // dragged nor become a drop target.
        if (getItemViewType(fromPosition) == TYPE_ITEM
                && getItemViewType(toPosition) == TYPE_ITEM) {
            // Adjacent swaps move the dragged entry one step at a time, and every entry in between
            // shifts by one. For example, moving from 1 to 3 on [A, B, C, D] gives [A, C, B, D]
            // and then [A, C, D, B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(getDataList(), i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(getDataList(), i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
