/*
 * Shows Subject covers and titles in a RecyclerView, using subject_holder or a layout given to the
 * constructor. A tap opens SubjectDetailActivity for the subject's pk. The adapter owns its list:
 * setSubjects replaces its contents, and appendSubjects adds to the end with a range-insert
 * notification.
 */
package com.alletra.kiinii.market.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.market.activity.SubjectDetailActivity;
import com.alletra.kiinii.market.model.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {

    /**
     * setSubjects and appendSubjects copy into this list, so it is never the caller's list.
     */
    List<Subject> subjects = new ArrayList<>();

    private int layoutId = R.layout.subject_holder;

    public SubjectAdapter() {
    }

    /**
     * The layout must contain img_subject_cover and subject_title, which the view binding
     * requires.
     */
    public SubjectAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_subject_cover)
        SimpleDraweeView mImgSubjectCover;
        @BindView(R.id.subject_title)
        TextView mSubjectTitle;
        private Subject subject;

        SubjectViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subject != null) {
                        // view.getContext may not be an Activity; start adds the new-task flag in
                        // that case.
                        SubjectDetailActivity.start(view.getContext(), subject.getPk());
                    }
                }
            });
        }

        void bind(Subject subject) {
            this.subject = subject;
            mImgSubjectCover.setImageURI(ImageApi.getOriginalPhotoUrl(subject.getCover()));
            mSubjectTitle.setText(subject.getTitle());
        }
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        holder.bind(subjects.get(position));
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * subjects must not be null, since addAll throws on null.
     */
    public void setSubjects(List<Subject> subjects) {
        this.subjects.clear();
        this.subjects.addAll(subjects);
        notifyDataSetChanged();
    }

    public void appendSubjects(List<Subject> subjects) {
        // Nothing happens if either list is empty, so the first page has to come through
        // setSubjects. With 10 items held and 5 appended, rows 10 to 14 are reported as inserted.
        if (CollectionUtils.isNotEmptyList(this.subjects) && CollectionUtils.isNotEmptyList(subjects)) {
            // the inserted range starts at the old end of the list
            int positionStart = getItemCount();
            this.subjects.addAll(subjects);
            notifyItemRangeInserted(positionStart, subjects.size());
        }
    }

    @Override
    public int getItemCount() {
        return subjects != null ? subjects.size() : 0;
    }
}
