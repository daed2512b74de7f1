/*
 * Lists market subjects in a two-column grid below two full-width headers: a SubjectMain card and
 * a title row. The first data comes from the Parcelable list given to newInstance; if that list is
 * empty, page 1 is fetched instead. Pull-to-refresh reloads page 1, and load-more asks for the
 * page after currentPage. Each time a page 1 load succeeds, its first subject goes to the header
 * card and the rest fill the grid. Every request asks for up to 99 subjects.
 */
package com.alletra.kiinii.market.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alletra.base.swip.recyclerview.EMRecyclerView;
import com.alletra.base.swip.recyclerview.HeaderViewRecyclerAdapter;
import com.alletra.base.swip.recyclerview.OnMoreListener;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.NewBaseFragment;
import com.alletra.kiinii.common.api.v2.MarketApi;
import com.alletra.kiinii.common.api.v2.rx.ApiSubscriber;
import com.alletra.kiinii.common.api.v2.rx.NewActivitySubscriber;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.market.activity.SubjectDetailActivity;
import com.alletra.kiinii.market.adapter.SubjectAdapter;
import com.alletra.kiinii.market.model.Subject;
import com.alletra.kiinii.market.view.SubjectMain;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SubjectHistoryListFragment extends NewBaseFragment {

    private static String ARG_KEY = "SubjectList";
    private SubjectAdapter subjectAdapter;
    /**
     * Read from the arguments in onCreate and used once by setupList; it is copied there, not
     * changed.
     */
    private List<Subject> pendingSubjects;
    /**
     * The last page loaded. onLoadMore raises it before each request.
     */
    private int currentPage = 1; //第一页默认是本数据

    @BindView(R.id.mEMRecyclerView) protected EMRecyclerView mEMRecyclerView;

    private SubjectMain subjectMain;

    /**
     * 重置下拉刷新和加载更多组件状态
     */
    private void resetLoadState() {
        mEMRecyclerView.onRefreshComplete();
        mEMRecyclerView.resetMoreState();
    }

    private void setupList() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Grid items take one of the two columns; headers, and any position past the grid items,
        // take both. For example, with 2 headers and 5 items, positions 0 and 1 span 2, positions
        // 2 to 6 span 1, and position 7 would span 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                HeaderViewRecyclerAdapter adapter = mEMRecyclerView.getAdapter();
                if (position >= adapter.getHeaderCount() && position < (adapter.getHeaderCount() + adapter.getWrappedItemCount())) {
                    return 1;
                }
                return 2;
            }
        });

        mEMRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned back on because an earlier empty page turns it off.
                mEMRecyclerView.setEnableLoadMore(true);
                refreshSubjects();
            }
        });
        mEMRecyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onLoadMore(int itemsCount, int maxLastVisiblePosition, int stickyPosition) {
                // The page number goes up before the request returns and goes back down if it fails.
                fetchSubjects(++currentPage).subscribe(new ApiSubscriber<ArrayList<Subject>>() {
                    @Override
                    public void onSuccess(ArrayList<Subject> subjects) {
                        // An empty page means there is nothing further, so load-more stays off
                        // until the next pull-to-refresh.
                        if (CollectionUtils.isNotEmptyList(subjects)){
                            subjectAdapter.appendSubjects(subjects);
                        } else {
                            mEMRecyclerView.setEnableLoadMore(false);
                        }
                        resetLoadState();
                    }

                    @Override
                    public void _onError(Throwable e) {
                        currentPage--;
                        resetLoadState();
                    }
                });
            }
        });
        mEMRecyclerView.setLayoutManager(layoutManager);
        // The 7dp side padding adds to the 5dp that SkipHeaderDecoration puts on each side of a
        // grid item.
        mEMRecyclerView.setPadding(DensityUtil.dp2px(getContext(), 7), 0, DensityUtil.dp2px(getContext(), 7), 0);
        mEMRecyclerView.getRecyclerView().addItemDecoration(new SkipHeaderDecoration(getContext()));
        subjectMain = new SubjectMain(getContext());
        subjectMain.setSubjectMainClickListener(new SubjectMain.SubjectMainListenerAdapter(){
            @Override
            public void onMainClick(Subject subject) {
                // With no subject, the detail screen is started with id 0.
                SubjectDetailActivity.start(SubjectHistoryListFragment.this.getActivity(), subject == null ? 0 : subject.getPk());
            }
        });
        // SubjectMain is added first and the title second, so they take adapter positions 0 and 1,
        // the positions that SkipHeaderDecoration leaves without spacing.
        mEMRecyclerView.addHeaderView(subjectMain);
        mEMRecyclerView.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_history_title, mEMRecyclerView, false));
        mEMRecyclerView.setAdapter(subjectAdapter);
        // The copy lets remove(0) take the first subject without changing the arguments list. For
        // example, 5 subjects give 1 to the header and 4 to the grid, and currentPage stays 1.
        if (CollectionUtils.isNotEmptyList(pendingSubjects)) {
            ArrayList<Subject> subjects = new ArrayList<Subject>(pendingSubjects);
            subjectMain.bindSubject(subjects.remove(0));
            subjectAdapter.setSubjects(subjects);
        } else {
            fetchSubjects(1).subscribe(new NewActivitySubscriber<ArrayList<Subject>>(getNewBaseActivity()) {
                @Override
                public void onSuccess(ArrayList<Subject> subjects) {
                    // An empty first page leaves the header and the grid as they were.
                    if (CollectionUtils.isNotEmptyList(subjects)) {
                        SubjectHistoryListFragment.this.subjectMain.bindSubject(subjects.remove(0));
                        currentPage = 1;
                        subjectAdapter.setSubjects(subjects);
                    }
                    resetLoadState();
                }

                @Override
                public void _onError(Throwable e) {
                    resetLoadState();
                }
            });
        }
    }

    public static SubjectHistoryListFragment newInstance(ArrayList<Subject> subjects) {

        SubjectHistoryListFragment fragment = new SubjectHistoryListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_KEY, subjects);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On success it moves the first subject into the header, resets currentPage to 1 and replaces
     * the grid contents. On error, or on an empty page, the current list is kept; either way the
     * refresh and load-more indicators are reset.
     */
    private void refreshSubjects() {

        fetchSubjects(1).subscribe(new ApiSubscriber<ArrayList<Subject>>() {
            @Override
            public void onSuccess(ArrayList<Subject> subjects) {
                if (CollectionUtils.isNotEmptyList(subjects)) {
                    subjectMain.bindSubject(subjects.remove(0));
                    currentPage = 1;
                    subjectAdapter.setSubjects(subjects);
                }
                resetLoadState();
            }

            @Override
            public void _onError(Throwable e) {
                resetLoadState();
            }
        });
    }

    /**
     * Builds the request for one page of up to 99 subjects, unwraps the response, then applies the
     * schedulers; the caller subscribes to run it.
     */
    public Observable<ArrayList<Subject>> fetchSubjects(int page) {

        String token = SessionManager.getUserToken(getContext());
        return MarketApi.getApi().getSubjects(token, page, 99)
                .compose(RxHelper.<ArrayList<Subject>>unwrapResponse())
                .compose(RxHelper.<ArrayList<Subject>>applySchedulers());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingSubjects = getArguments().getParcelableArrayList(ARG_KEY);
        // The adapter is created here so it exists before setupList attaches it.
        subjectAdapter = new SubjectAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_em_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(getString(R.string.title_subject));
        setupList();
    }

    /**
     * Leaves adapter positions 0 and 1, the two headers, with no offsets. Every later position
     * gets 5dp on the left and right and 10dp above and below.
     */
    private class SkipHeaderDecoration extends RecyclerView.ItemDecoration {
        private int smallSpacing, largeSpacing;

        SkipHeaderDecoration(Context context) {
            smallSpacing = DensityUtil.dp2px(context, 5);
            largeSpacing = DensityUtil.dp2px(context, 10);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) < 2) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(smallSpacing, largeSpacing, smallSpacing, largeSpacing);
            }
        }
    }
}
