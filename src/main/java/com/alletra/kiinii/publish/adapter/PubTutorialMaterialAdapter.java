/*
 * Lays out a list of Tool materials. Each row is built in code as a RelativeLayout with a name
 * line and a note line on the left, a fork icon box at the right edge and a divider below. Only
 * view type 100 gets a holder and is bound. Binding writes the name and amount through a string
 * format and hides an empty note. It then points one click listener, cached in the row's view tag,
 * at the current row, so a tap on the fork box reaches the adapter's onClickView with that row's
 * position, data and click type 78.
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
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

/**
 * 材料列表
 */

public class PubTutorialMaterialAdapter extends SgkRecycleAdapter<Tool> {

    public PubTutorialMaterialAdapter(Context context, RecyclerView recyclerView, List<Tool> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        MaterialHolder holder = null;

        switch (viewType){
            case 100:{
                RelativeLayout rootLayout = new RelativeLayout(getContext());
                // Each view that a RelativeLayout rule refers to gets a generated id, because
                // LEFT_OF and BELOW find their sibling by id.
                rootLayout.setId(ViewUtils.generateViewId());
                rootLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge);

                LinearLayout forkWrapper = new LinearLayout(getContext());
                forkWrapper.setId(ViewUtils.generateViewId());
                RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_more_big_ic_width_and_height),
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_more_big_ic_width_and_height));
                // The fork box is a square of the big-icon size, pinned to the right edge and
                // centered vertically in the row.
                ip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                ip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                forkWrapper.setLayoutParams(ip);
                // RIGHT gravity puts the icon against the right side of its box.
                forkWrapper.setGravity(Gravity.RIGHT);
                rootLayout.addView(forkWrapper);

                ImageView forkIcon = new ImageView(getContext());
                forkIcon.setImageResource(R.mipmap.ic_fork_gray);
                forkWrapper.addView(forkIcon);

                LinearLayout container = new LinearLayout(getContext());
                container.setId(ViewUtils.generateViewId());
                container.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Keeps the text column to the left of the fork box, so long text ends before the
                // icon instead of running under it.
                cp.addRule(RelativeLayout.LEFT_OF, forkWrapper.getId());
                container.setLayoutParams(cp);
                rootLayout.addView(container);

                TextView name = ViewFactory.createTextView(getContext(), R.color.common_dark_blue_6b95, 14, false);
                name.setSingleLine();
                // Together with the single-line setting, a name that overflows ends in an
                // ellipsis.
                name.setEllipsize(TextUtils.TruncateAt.END);
                container.addView(name);

                TextView note = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, false);
                // A half edge margin of padding above the note separates it from the name.
                note.setPadding(0, margin, 0, 0);
                note.setEllipsize(TextUtils.TruncateAt.END);
                note.setSingleLine();
                container.addView(note);

                View divider = ViewFactory.createDefaultDividerLine(getContext());
                RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width));
                dp.setMargins(0, margin, 0, margin);
                // The divider sits below the text column, with the same half margin above and
                // below it.
                dp.addRule(RelativeLayout.BELOW, container.getId());
                divider.setLayoutParams(dp);
                rootLayout.addView(divider);

                holder = new MaterialHolder(rootLayout);
                holder.forkContainer = forkWrapper;
                holder.nameView = name;
                holder.noteView = note;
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
            Tool data = getData(position);
            if (data != null){
                if (!TextUtils.isEmpty(data.getName())){
                    String name;
                    // Names longer than 15 characters are cut to their first 15 and followed by
                    // "...". For example, a 20-character name shows as its first 15 characters
                    // plus "...". The cut comes before formatting, so it shortens only the name
                    // and not the amount.
                    if (data.getName().length() > 15){
                        name = data.getName().substring(0, 15) + "...";
                    } else {
                        name = data.getName();
                    }

                    ((MaterialHolder) holder).nameView.setText(String.format(getContext().getResources().getString(R.string.publish_tutorial_material_fmt),
                                    name, data.getAmount()));
                } else {
                    ((MaterialHolder) holder).nameView.setText("");
                }
                // INVISIBLE, not GONE, keeps the note's space, so rows with and without a note
                // have the same height.
                if (TextUtils.isEmpty(data.getNote())){
                    ((MaterialHolder) holder).noteView.setVisibility(View.INVISIBLE);
                } else {
                    ((MaterialHolder) holder).noteView.setVisibility(View.VISIBLE);
                    ((MaterialHolder) holder).noteView.setText(data.getNote());
                }
            }
            // The listener is created once per holder and stored in the row's tag. Later binds
            // reuse it and only update its data, position and type below, since a recycled holder
            // moves between rows.
            SgkItemClickListener listener = (SgkItemClickListener) holder.itemView.getTag();
            if (listener == null){
                listener = new SgkItemClickListener<Tool>() {
                    @Override
                    public void clickView(View view, int clickItemType, int pos, Tool data) {
                        PubTutorialMaterialAdapter.this.onClickView(view, clickItemType, pos, data);
                    }
                };
                holder.itemView.setTag(listener);
                ((MaterialHolder) holder).forkContainer.setOnClickListener(listener);
            }
            // These run on every bind, not only when the listener is created; otherwise a tap on a
            // recycled row would report the row it showed before.
            listener.setData(data);
            listener.setPos(position);
            listener.setType(78);
        }
    }

    /**
     * Holds the views that getViewHolder creates; its fields are set right after construction.
     */
    private static class MaterialHolder extends SgkViewHolder{

        public LinearLayout forkContainer;
        public TextView nameView;
        public TextView noteView;

        public MaterialHolder(View itemView) {
            super(itemView);
        }
    }
}
