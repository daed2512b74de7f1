/*
 * Recycler adapter for designer interview posts. View type 100 inflates an interview card, 101 and
 * 102 wrap the base class footer and header views, and only type 100 is bound. Binding sets the
 * cover photo, the title, the creator name with the creation date and a space-joined tag line,
 * then hides the previous-tag layout. Card clicks go through one InterviewClickListener per view
 * and are forwarded with click type -1.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 设计师访谈录列表适配器，用来展示设计师访谈信息列表
 */
public class InterviewsAdapter extends SgkRecycleAdapter<Publish> {

    public InterviewsAdapter(Context context, RecyclerView recyclerView, List<Publish> listItems) {
        super(context, recyclerView, listItems);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types other than 100, 101 and 102 yield a null holder.
        if (viewType == 100) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_discovery_designer_interview, parent, false);
            viewHolder = new InterviewViewHolder(itemView);
        } else if (viewType == 101) {
            viewHolder = new InterviewViewHolder(getFooterView());
        } else if (viewType == 102) {
            viewHolder = new InterviewViewHolder(getHeaderView());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Footer and header positions are not bound here.
        if (itemViewType == 100) {
            // The listener lives in the view's tag, so it is created once and then retargeted on
            // every bind.
            InterviewClickListener itemClickListener = (InterviewClickListener) holder.itemView.getTag();
            if (itemClickListener == null) {
                itemClickListener = new InterviewClickListener();
                holder.itemView.setOnClickListener(itemClickListener);
                holder.itemView.setTag(itemClickListener);
            }
            // Position and data are set on each bind, so a click reports the entry this card
            // currently shows.
            itemClickListener.setData(getData(position));
            itemClickListener.setPos(position);

            Publish data = getData(position);
            // Glide is only called when the cover key is non-blank.
            if (StringUtils.isNotBlank(data.getCover_photo())) {
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(data.getCover_photo(), SessionManager.getUserToken(getContext())),
                        ((InterviewViewHolder) holder).imageView);
            }
            ((InterviewViewHolder) holder).titleView.setText(StringUtils.nullToEmpty(data.getTitle()));
            ((InterviewViewHolder) holder).nameView.setText(data.getCreator_name() + " " + DateUtils.formatTimestamp(String.valueOf(data.getCreated_at()), "yyyy-MM-dd"));
            // Each tag is followed by one space, so tags ["ui", "web"] become "ui web "; otherwise
            // the text is cleared so a reused card shows no old tags.
            if (CollectionUtils.isNotEmptyList(data.getTags())) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < data.getTags().size(); i++) {
                    builder.append(data.getTags().get(i) + " ");
                }
                ((InterviewViewHolder) holder).tagView.setText(builder.toString());
            } else {
                ((InterviewViewHolder) holder).tagView.setText("");
            }
           ((InterviewViewHolder) holder).previousTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设计师访谈列表视图包装器
     */
    private static class InterviewViewHolder extends RecyclerView.ViewHolder {
        /**
         * References to the card's child views, resolved once in the constructor.
         */
        TextView titleView;
        TextView nameView;
        TextView tagView;
        ImageView imageView;
        RelativeLayout previousTagLayout;

        /**
         * Footer and header holders run the same lookups on their own views.
         */
        public InterviewViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_designer_interview_title);
            nameView = (TextView) itemView.findViewById(R.id.tv_designer_interview_name);
            tagView = (TextView) itemView.findViewById(R.id.tv_designer_tag);
            imageView = (ImageView) itemView.findViewById(R.id.img_designed_bg);
            previousTagLayout = (RelativeLayout) itemView.findViewById(R.id.rl_designer_previous_tag);
        }
    }

    /**
     * 访谈条目的点击监听
     */
    private class InterviewClickListener extends SgkItemClickListener<Publish> {
        /**
         * Forwards to the adapter's listener with click type -1, ignoring the incoming type.
         */
        @Override
        public void clickView(View v, int clickType, int pos, Publish data) {
            if (mSgkOnClickListener != null) {
                mSgkOnClickListener.clickView(v, -1, pos, data);
            }
        }
    }
}
