/*
 * Shows the artists loaded with the "recommend" filter, 15 per page, in a pull-to-refresh list. A
 * header holds a DesignerInterviewView filled from the newest interview, and a MoreDesignerView is
 * added as the footer. bindView creates a DiscoveryController for artists and interviews and a
 * PersonalController for following. prepare loads page 1 and the interview every time;
 * setUserVisibleHint loads them again whenever the fragment becomes visible with an empty adapter.
 * No load-more listener is set, so only page 1 is ever requested. Follow answers in onSucceed set
 * can_follow on the row at "pos".
 */
package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.DesignerInfoAdapter;
import com.alletra.kiinii.discovery.view.DesignerInterviewView;
import com.alletra.kiinii.discovery.view.MoreDesignerView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.List;

public class DesignerFragment extends BaseFragment implements View.OnClickListener, CommonContract, PostDisplayContract {

    /**
     * Loads without first checking whether the adapter is empty.
     */
    @Override
    public void prepare(Bundle savedInstanceState) {
        discoveryPresenter.checkCache();
        loadPage(1);
        loadRecommend();
    }

    /**
     * The adapter null check skips calls that arrive before bindView has created the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null && adapter.isEmpty()) {
            loadPage(1);
            loadRecommend();
        }
    }

    /**
     * Releases the discovery controller and pauses the follow controller, which was resumed when
     * bindView created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        discoveryPresenter.release();
        followPresenter.onPause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_designer_list, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        discoveryPresenter = new DiscoveryController(getContext().getApplicationContext(), this);
        followPresenter = new PersonalController(getContext().getApplicationContext(), this);
        followPresenter.onResume();
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.swipe_refresh);
        setupList();
    }

    private void setupList() {
        adapter = new DesignerInfoAdapter(getContext(), null);
        adapter.setItemClickListener(new SgkItemClickListener<Artist>() {
            @Override
            public void clickView(View touch, int itemState, int position, Artist data) {
                // itemState 2 toggles follow, as in DesignerListFragment.
                if (itemState == 2 && data != null) {
                    followPresenter.followUser(data.isCan_follow() ? "follow" : "unfollow", data.getId(),
                            SessionManager.getUserToken(getContext()), position);
                }
            }
        });
        // The ListView is not passed to the refresh layout and no load listener is set, so only
        // pull-to-refresh is wired.
        refreshLayout.setDistanceToTriggerSync(160);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        interviewView = new DesignerInterviewView(getContext());
        interviewView.setOnClickListener(this);
        // The interview view is wrapped in a LinearLayout so that LinearLayout.LayoutParams apply
        // to it. Its height and top margin come from dimension resources.
        LinearLayout container = new LinearLayout(getContext());
        container.addView(interviewView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(2131230845));
        params.setMargins(0, getResources()
                .getDimensionPixelSize(2131230837),
                0, 0);
        interviewView.setLayoutParams(params);
        // The header and footer are added before setAdapter, which ListView requires on versions
        // before API 19.
        listView.addHeaderView(container);
        listView.addFooterView(new MoreDesignerView(getContext()));
        listView.setAdapter(adapter);
    }

    /**
     * Taps on the interview header arrive here and do nothing.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Reloads only artist page 1; the interview header is not reloaded.
     */
    private static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final DesignerFragment fragment;

        RefreshListener(DesignerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.loadPage(1);
        }
    }

    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    private SgkBaseAdapter<Artist> adapter;

    private DiscoveryController discoveryPresenter;
    private PersonalController followPresenter;

    /**
     * Set by loadPage and incremented in onHandleData after each artist page arrives.
     */
    private int page;
    private DesignerInterviewView interviewView;

    private void loadPage(int page) {
        this.page = page;
        discoveryPresenter.loadArtists("recommend", this.page, 15, true);

    }

    /**
     * Requests the newest interviews, page 1, 15 per page. Only the first one is shown.
     */
    final void loadRecommend() {
        discoveryPresenter.loadInterview("newest", 1, 15, true);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showEmptyView(false);
    }

    /**
     * Code 2 is ignored here and never shows the empty view. Code 100073 stops the indicators
     * without a toast. Other codes stop the indicators and toast the message.
     */
    @Override
    public void onPrompt(int errorCode) {
        String msg = RespStatusHandler.getMessage(getContext(), errorCode, "DesignerFragment");
        switch (errorCode) {
            case 2:
                break;
            case 100073:
                stopRefreshing();
                break;
            default:
                stopRefreshing();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle ret) {
        // "status" 9 marks the artist at "pos" followed, 10 unfollowed.
        int status = ret.getInt("status");
        Artist artist = adapter.getItemAt(ret.getInt("pos"));
        if ((status == 9 || status == 10) && artist != null) {
            // can_follow becomes true after status 10 (unfollow) and false after status 9
            // (follow). notifyDataChanged then redraws the list.
            artist.setCan_follow(status == 10);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onShowToast(String message) {
    }

    @Override
    public void onHandleData(int status, Object data) {
        switch (status) {
            case 32:
                // Page 1 replaces the list and later pages append. Because of page++, page is 2
                // after the first delivery.
                List<Artist> artists = (List<Artist>) data;
                if (1 == page) {
                    adapter.refreshDataListNotify(artists);
                } else {
                    adapter.addAllItemsNotify(artists);
                }
                page++;
                break;
            // Status 31 carries the interview list. Only its first entry fills the header.
            case 31:
                List<Publish> interviews = (List<Publish>) data;
                interviewView.setData(interviews.get(0));
                break;
            default:
                break;
        }
    }
}
