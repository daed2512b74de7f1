/*
 * Lists the sections of a playing item and highlights the one playback has reached. Playback
 * position events from MiniPlayerFrame arrive on the event bus. onEvent maps each position to a
 * section index, and setSelectedIndex redraws the list so that only the selected row can show its
 * description. Tapping a row posts that Section on the bus. The constructor registers the adapter
 * with the bus, and unregister undoes that registration.
 */
package com.alletra.kiinii.publish.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.Section;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.player.MiniPlayerFrame;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {

    private List<Section> sections;
    /**
     * Index of the highlighted section; it is the first section until a playback event selects
     * another.
     */
    private int selectedIndex = 0;

    public SectionAdapter(List<Section> sections) {
        this.sections = sections;
        EventBusUtils.register(this);
    }

    private void setSelectedIndex(int index) {
        // Redraws only when the index changes, since playback events often repeat the same
        // section.
        if (index != selectedIndex) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    public void unregister() {
        EventBusUtils.unregister(this);
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        holder.bind(sections.get(position), position == selectedIndex);
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_holder, parent, false));
    }

    @Override
    public int getItemCount() {
        return sections != null ? sections.size() : 0;
    }

    @Subscribe
    public void onEvent(MiniPlayerFrame.PlaybackPosition position) {
        if (position != null && sections != null) {
            int current = position.getPosition();
            for (int i = 0; i < sections.size(); i ++) {
                // Section i matches when the position is past its start and, unless it is the last
                // section, at least 2 below the next start. With starts 0, 60 and 120 and position
                // 70, only i = 1 matches. A position equal to a start, or within 2 below the next
                // one, matches no section, and the selection stays as it was.
                if (current > sections.get(i).getStartpos() && (i == sections.size() - 1 || current < sections.get(i + 1).getStartpos() - 2)) {
                    setSelectedIndex(i);
                }
            }
        }
    }

    class SectionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.play_status) ImageView mPlayStatus;
        @BindView(R.id.title) TextView mTitle;
        @BindView(R.id.start_pos) TextView mStartPos;
        @BindView(R.id.desc) TextView mDesc;

        private Section section;

        public SectionHolder(View itemView) {
            super(itemView);

            // ButterKnife fills the four @BindView fields from itemView here, through
            // SectionAdapter$SectionHolder_ViewBinding.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // section is null until bind runs, so a tap before the first bind does
                    // nothing.
                    if (section != null) {
                        EventBusUtils.post(section);
                        // A tap shows the description whenever it is non-empty, even on a row that
                        // is not highlighted; the next bind applies the highlight rule again.
                        if (TextUtils.isEmpty(section.getDescription())) {
                            mDesc.setVisibility(View.GONE);
                        } else {
                            mDesc.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        public void bind(Section section, boolean current) {
            this.section = section;

            mTitle.setText(section.getTitle());
            // The start position is shown as two-digit minutes and seconds, so 125 becomes
            // "02:05". Minutes above 99 print in full.
            mStartPos.setText(
                    String.format("%02d", section.getStartpos() / 60) + ":" +
                            String.format("%02d", section.getStartpos() % 60));
            mDesc.setVisibility(current && !TextUtils.isEmpty(section.getDescription()) ? View.VISIBLE : View.GONE);
            mDesc.setText(section.getDescription());
        }
    }
}
