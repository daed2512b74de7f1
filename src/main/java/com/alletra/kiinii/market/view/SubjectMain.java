/*
 * Shows a market subject as a cover image and title, with a history link when more than two
 * subjects are bound. The view can be fed either a single subject or a list. Taps on the cover and
 * on the history link go to a SubjectMainListener. A cover tap reports the list's first item when
 * the list has one, and otherwise the single subject.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.market.model.Subject;

import java.util.ArrayList;

public class SubjectMain extends FrameLayout {
    private SubjectMainListener listener;
    private @Nullable Subject subject;
    private @Nullable ArrayList<Subject> subjects;

    @BindView(R.id.img_subject_cover)
    SimpleDraweeView mImgSubjectCover;
    @BindView(R.id.subject_title)
    TextView mSubjectTitle;
    @BindView(R.id.subject_history)
    TextView mSubjectHistory;

    public SubjectMain(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_main, this);
        ButterKnife.bind(this);
    }

    public void bindSubject(Subject subject) {
        // A null subject leaves the previous title, image and stored subject as they were; the
        // history link is hidden either way.
        if (subject != null) {
            this.subject = subject;
            mSubjectTitle.setText(subject.getTitle());
            mImgSubjectCover.setImageURI(ImageApi.getOriginalPhotoUrl(subject.getCover()));
        }

        mSubjectHistory.setVisibility(GONE);
    }

    public void bindSubjects(ArrayList<Subject> subjects) {
        // The first element fills the title and cover. An empty or null list leaves those
        // unchanged but still replaces the stored list.
        if (CollectionUtils.isNotEmptyList(subjects)) {
            mSubjectTitle.setText(subjects.get(0).getTitle());
            mImgSubjectCover.setImageURI(ImageApi.getOriginalPhotoUrl(subjects.get(0).getCover()));
        }

        this.subjects = subjects;
        // History appears only with three or more subjects; for example, a list of two keeps it
        // hidden.
        if (subjects != null && subjects.size() > 2) {
            mSubjectHistory.setVisibility(VISIBLE);
        } else {
            mSubjectHistory.setVisibility(GONE);
        }
    }

    @OnClick(R.id.subject_history)
    void history(View v) {
        if (listener != null) {
            // Passes the stored list as it is, which is null if bindSubjects was never called.
            listener.onHistoryClick(subjects);
        }
    }

    @OnClick(R.id.img_subject_cover)
    void mainClick(View v) {
        if (listener != null) {
            // A non-empty list from bindSubjects wins over a subject from bindSubject, even when
            // bindSubject ran later, because bindSubject never clears the list.
            listener.onMainClick(CollectionUtils.isNotEmptyList(subjects) ? subjects.get(0) : subject);
        }
    }

    public void setSubjectMainClickListener(SubjectMainListener listener) {
        this.listener = listener;
    }

    public interface SubjectMainListener {
        void onMainClick(@Nullable Subject subject);

        void onHistoryClick(@Nullable ArrayList<Subject> subjects);
    }

    /**
     * Leaves onHistoryClick empty, so a subclass need only supply onMainClick.
     */
    public static abstract class SubjectMainListenerAdapter implements SubjectMainListener {
        @Override
        public void onHistoryClick(@Nullable ArrayList<Subject> subjects) {

        }
    }
}
