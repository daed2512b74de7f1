/*
 * Adapts a list of Tool items to rows inflated from item_section_holder, the same row layout
 * SectionAdapter uses. Each row's views are found through ButterKnife in ToolsHolder.
 */
package com.alletra.kiinii.publish.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.Tool;

import java.util.ArrayList;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolsHolder> {

    /**
     * While this is null, getItemCount returns 0, so onBindViewHolder is never asked for a row.
     */
    private ArrayList<Tool> tools;

    @Override
    public void onBindViewHolder(ToolsHolder holder, int position) {
        holder.bind(tools.get(position));
    }

    @Override
    public ToolsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false: RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return new ToolsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_holder, parent, false));
    }

    @Override
    public int getItemCount() {
        return tools != null ? tools.size() : 0;
    }

    class ToolsHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.play_status)
        ImageView mPlayStatus;
        @BindView(R.id.title) TextView mTitle;
        @BindView(R.id.start_pos) TextView mStartPos;
        @BindView(R.id.desc) TextView mDesc;

        public ToolsHolder(View itemView) {
            super(itemView);

            // Fills the four @BindView fields through ToolsAdapter$ToolsHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Tool tool) {
        }
    }
}
