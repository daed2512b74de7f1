/*
 * Shows the steps of a tutorial as rows built in code. Each row has a cover image at the left with
 * a step number over its corner, a title and up to four lines of description beside it, a fork
 * icon box at the right edge and a divider under the cover. As in the material list, only view
 * type 100 gets a holder and is bound. Binding fills the texts, numbers the row from its position
 * and loads the cover image. A click listener cached in the row's view tag is updated on each
 * bind, so a tap on the fork box reaches onClickView with that row's position, data and click type
 * 78.
 */
package com.alletra.kiinii.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 步骤适配器
 */

public class PubTutorialStepAdapter extends SgkRecycleAdapter<Step> {

    public PubTutorialStepAdapter(Context context, RecyclerView recyclerView, List<Step> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        StepHolder holder = null;
        switch (viewType){
            case 100:{
                RelativeLayout rootLayout = new RelativeLayout(getContext());
                rootLayout.setId(ViewUtils.generateViewId());
                rootLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView coverView = new ImageView(getContext());
                coverView.setId(ViewUtils.generateViewId());
                // The cover has a fixed size of 120 by 90 dp and is cropped to fill it, so every
                // row's image has the same size whatever the source picture.
                RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 120), DensityUtil.dp2px(getContext(), 90));
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                coverView.setLayoutParams(ip);
                rootLayout.addView(coverView);

                // The number label has no layout rules, so RelativeLayout puts it at the top-left.
                // Because it is added after the cover, it is drawn on top of the cover's corner.
                TextView indexView = ViewFactory.createTextView(getContext(), R.color.common_white, 14, false);
                indexView.setBackgroundResource(R.color.common_green_a485);
                // Horizontal padding only, so the green background extends past the digits on the
                // left and right.
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge);
                indexView.setPadding(padding, 0, padding, 0);
                indexView.setTextColor(getContext().getResources().getColor(R.color.common_white));
                rootLayout.addView(indexView);

                LinearLayout forkWrapper = new LinearLayout(getContext());
                forkWrapper.setId(ViewUtils.generateViewId());
                RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_more_big_ic_width_and_height),
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_more_big_ic_width_and_height));
                // The fork box is pinned to the right edge and centered vertically, as in the
                // material rows.
                fp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                fp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                forkWrapper.setLayoutParams(fp);
                forkWrapper.setGravity(Gravity.RIGHT);
                rootLayout.addView(forkWrapper);

                ImageView forkIcon = new ImageView(getContext());
                forkIcon.setImageResource(R.mipmap.ic_fork_gray);
                forkWrapper.addView(forkIcon);
                
                LinearLayout container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The text column sits between the cover and the fork box, with a half edge margin
                // from the cover, so the text neither overlaps the image nor runs under the icon.
                cp.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge), 0, 0, 0);
                cp.addRule(RelativeLayout.RIGHT_OF, coverView.getId());
                cp.addRule(RelativeLayout.LEFT_OF, forkWrapper.getId());
                container.setLayoutParams(cp);
                rootLayout.addView(container);

                TextView title = ViewFactory.createTextView(getContext(), R.color.common_gray_4a4a, 14, false);
                title.setSingleLine();
                title.setEllipsize(TextUtils.TruncateAt.END);
                container.addView(title);

                TextView desc = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, false);
                desc.setEllipsize(TextUtils.TruncateAt.END);
                // The description wraps to at most four lines and ends with an ellipsis beyond
                // that; the title stays on one line.
                desc.setMaxLines(4);
                container.addView(desc);

                View divider = ViewFactory.createDefaultDividerLine(getContext());
                RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width));
                dp.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge),
                        0, getContext().getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge));
                // The divider hangs below the cover, with a full edge margin above it and a half
                // one below.
                dp.addRule(RelativeLayout.BELOW, coverView.getId());
                divider.setLayoutParams(dp);
                rootLayout.addView(divider);

                holder = new StepHolder(rootLayout);
                holder.forkContainer = forkWrapper;
                holder.coverView = coverView;
                holder.indexView = indexView;
                holder.titleView = title;
                holder.descView = desc;
                break;
            }
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 100){
            Step data = getData(position);
            if (data != null){
                ((StepHolder) holder).descView.setText(data.getDesc());
                ((StepHolder) holder).titleView.setText(data.getTitle());
                ((StepHolder) holder).indexView.setText(String.valueOf(position + 1));
                // ImageApi turns the step's cover field into a photo URL, and GlideUtils loads it
                // into the cover view with a cross-fade.
                GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrl(data.getCover()), ((StepHolder) holder).coverView);
            }
            // One listener per holder is kept in the row's tag and created on the first bind of
            // that holder.
            SgkItemClickListener listener = (SgkItemClickListener) holder.itemView.getTag();
            if (listener == null){
                listener = new SgkItemClickListener<Step>() {
                    @Override
                    public void clickView(View view, int clickItemType, int pos, Step data) {
                        PubTutorialStepAdapter.this.onClickView(view, clickItemType, pos, data);
                    }
                };
                holder.itemView.setTag(listener);
                ((StepHolder) holder).forkContainer.setOnClickListener(listener);
            }
            // These are updated on every bind, so a recycled row reports its current step and
            // position when tapped.
            listener.setData(data);
            listener.setPos(position);
            listener.setType(78);
        }
    }

    /**
     * References to the views of one step row.
     */
    private static class StepHolder extends SgkViewHolder{

        public LinearLayout forkContainer;
        public ImageView coverView;
        public TextView indexView;
        public TextView titleView;
        public TextView descView;

        public StepHolder(View itemView) {
            super(itemView);
        }
    }
}
