/*
 * Shows images picked for upload as equal square cells, each a center-cropped picture with a small
 * delete icon at its top right, followed by a footer cell of the same size. Entries containing a
 * slash are loaded as given, others are first turned into URLs by ImageApi. As an ItemTouchAdapter
 * it reorders entries in onMove and removes one in onItemDismiss. Taps on a delete icon and on the
 * footer reach mSgkOnClickListener with types 22 and 23, so a caller can tell them apart.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.recycleview.ItemTouchAdapter;
import com.alletra.kiinii.api.ImageApi;

import java.util.Collections;
import java.util.List;

/**
 * Describe: 上传图片列表适配器
 */
public class UploadImageAdapter extends SgkRecycleAdapter<String> implements ItemTouchAdapter {

    private int itemSize; //Item高度

    private RecyclerView.LayoutParams itemParams;
    private RelativeLayout.LayoutParams overlayParams;

    public UploadImageAdapter(Context context, RecyclerView view, List<String> data) {
        super(context, view, data);
        // Screen width less three divider heights, split five ways with integer division: a 1080
        // px screen and a 10 px divider give (1080 - 30) / 5 = 210 px.
        itemSize = (ScreenUtils.getDisplayMetrics(context).widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) * 3) / 5;

        itemParams = new RecyclerView.LayoutParams(itemSize, itemSize);
    }

    @Override
    public void onItemDismiss(int fromPosition) {
        // The entry is removed from the data first so the item count already matches when the
        // removal is announced.
        remove(fromPosition);
        notifyItemRemoved(fromPosition);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        UploadViewHolder holder = null;

        // Every view type other than TYPE_ITEM gets the footer view, resized to the same square
        // and made visible.
        switch (viewType) {
            // content item
            case TYPE_ITEM:
                //图片
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setLayoutParams(itemParams = new RecyclerView.LayoutParams(itemSize, itemSize));
                ImageView image = new ImageView(getContext());
                // overlayParams is reused as a scratch variable, but each view receives its own
                // new params object, so the three views' params stay independent.
                overlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(overlayParams);
                relativeLayout.addView(image);
                //图标
                RelativeLayout overLay = new RelativeLayout(getContext());
                overlayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                overlayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                overLay.setLayoutParams(overlayParams);
                // 4 dp of padding around the 8 dp icon makes a 16 dp tap target on a
                // half-transparent background.
                int padding = DensityUtil.dp2px(getContext(), 4.0F);
                overLay.setPadding(padding, padding, padding, padding);
                overLay.setBackgroundResource(R.color.common_half_transparent);
                relativeLayout.addView(overLay);

                ImageView delete = new ImageView(getContext());
                int deleteSize = DensityUtil.dp2px(getContext(), 8.0F);
                overlayParams = new RelativeLayout.LayoutParams(deleteSize, deleteSize);
                overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                delete.setScaleType(ImageView.ScaleType.CENTER_CROP);
                delete.setImageResource(R.mipmap.ic_fork_white_trans_bg);
                delete.setLayoutParams(overlayParams);
                overLay.addView(delete);

                holder = new UploadViewHolder(relativeLayout);
                holder.image = image;
                holder.overlay = overLay;
                break;

            default:
                View footerView = getFooterView();
                footerView.setLayoutParams(itemParams = new RecyclerView.LayoutParams(itemSize, itemSize));
                footerView.setVisibility(View.VISIBLE);
                holder = new UploadViewHolder(footerView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ITEM:
                String imagePath = getData(position);
                // A slash marks a local path or full URL, loaded as is; anything else, such as a
                // bare key, is first expanded by ImageApi.getPhotoUrl.
                if (imagePath.contains("/")) {
                    GlideUtils.loadCrossFade(getContext(), imagePath, ((UploadViewHolder) holder).image);
                } else {
                    GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(imagePath), ((UploadViewHolder) holder).image);
                }
                UploadViewHolder uploadViewHolder = (UploadViewHolder) holder;
                // The listener is cached on the overlay, not the row, so only the delete icon area
                // reports clicks; position and path are refreshed on each bind.
                SgkItemClickListener tag = (SgkItemClickListener) uploadViewHolder.overlay.getTag();
                if (tag == null) {
                    tag = new SgkItemClickListener<String>() {

                        @Override
                        public void clickView(View v, int type, int pos, String data) {
                            if (mSgkOnClickListener != null) {
                                mSgkOnClickListener.clickView(v, type, pos, data);
                            }
                        }
                    };
                    uploadViewHolder.overlay.setTag(tag);
                    uploadViewHolder.overlay.setOnClickListener(tag);
                }
                tag.setType(22);
                tag.setPos(position);
                tag.setData(imagePath);
                break;

            // footer
            case TYPE_FOOTER:
                // The footer's listener sends null data, and type 23 is set on every bind.
                SgkItemClickListener footerTag = (SgkItemClickListener) holder.itemView.getTag();
                if (footerTag == null) {
                    footerTag = new SgkItemClickListener() {
                        @Override
                        public void clickView(View v, int type, int pos, Object data) {
                            if (mSgkOnClickListener != null) {
                                mSgkOnClickListener.clickView(v, type, pos, null);
                            }
                        }
                    };
                    holder.itemView.setTag(footerTag);
                    holder.itemView.setOnClickListener(footerTag);
                }
                footerTag.setType(23);
                break;

        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {

        // Moves from or onto any position that is not a content item are ignored.
        if (getItemViewType(fromPosition) != TYPE_ITEM || getItemViewType(toPosition) != TYPE_ITEM) {
            return;
        }
        // Adjacent swaps move the entry one step at a time so the others keep their order: moving
        // 0 to 2 in [a, b, c] gives [b, a, c] then [b, c, a].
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


    /**
     * image and overlay are filled in only for content holders; the footer holder leaves them
     * null.
     */
    private static class UploadViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private RelativeLayout overlay; //图标父布局

        public UploadViewHolder(View itemView) {
            super(itemView);
        }
    }
}
