package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.discovery.adapter.ArtistListAdapter;
import com.alletra.kiinii.discovery.iview.ArtistListView;
import com.alletra.kiinii.discovery.presenter.ArtistListPresenter;
import com.alletra.kiinii.personal.iview.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

import java.util.List;

/**
 * Lists the most popular artists, 15 per page, with pull-to-refresh and load-more.
 */
public class DesignerHottestFragment extends BaseFragment implements ArtistListView,
        ActionCallback {

    /**
     * A static entry point that loads a given page on the given fragment instance.
     */
    static void requestPage(DesignerHottestFragment fragment, int page) {
        fragment.loadPage(page);
    }

    @Override
    public void onCreateData(Bundle savedInstanceState) {
        // Both presenters are registered before the first request, so its result can reach this
        // fragment.
        discoveryPresenter.register();
        personalPresenter.register();
        // The first page is requested only when the list is empty, so data that is already shown
        // is not fetched again.
        if (adapter.isEmpty()) {
            loadPage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        discoveryPresenter.unregister();
        personalPresenter.unregister();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(2130968612, container, false);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Both presenters use the application context. This fragment receives their callbacks.
        personalPresenter = new PublishActionPresenter(getContext().getApplicationContext(), this);
        discoveryPresenter = new ArtistListPresenter(getContext().getApplicationContext(), this);
        listView = (ListView) findView(R.id.list);
        refreshLayout = (SgkRefreshLayout) findView(R.id.swipe_refresh);
        setupList();
    }

    private void setupList() {
        adapter = new ArtistListAdapter(getContext(), null);
        adapter.setItemClickListener(new HottestItemListener(this));
        refreshLayout.setListView(listView);
        refreshLayout.setDistanceToTriggerSync(160);
        refreshLayout.setOnRefreshListener(new HottestRefreshListener(this));
        refreshLayout.setOnLoadListener(new HottestLoadListener(this));
        listView.setAdapter(adapter);
    }

    @Override
    public void onStatus(int errorCode) {
        String msg = ErrorMessages.getMessage(getContext(), errorCode, "DesignerHottestFragment");
        switch (errorCode) {
            case 2:
                // nothing loaded while refreshing an empty list
                if (refreshLayout.isRefreshing() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showEmptyView(true);
                }
                break;
            // This code stops the spinners without showing a message.
            case 100073:
                stopRefreshing();
                break;
            default:
                stopRefreshing();
                showMessage(msg);
                break;
        }
    }

    @Override
    public void onResult(Bundle ret) {
        switch (ret.getInt("status")) {
            case 1:
                List<Artist> artists = (List<Artist>) ret
                        .getSerializable("data");
                // Page 1 replaces the list. Later pages append to it.
                if (1 == page) {
                    adapter.setList(artists);
                } else {
                    adapter.addList(artists);
                }
                // page then names the next page to request. For example, after loadPage(1)
                // succeeds, page is 2.
                page++;
                break;
            // Status 9 and 10 flip the follow state of the artist at "pos", then redraw the list.
            case 9:
                int position = ret.getInt("pos");
                adapter.getItemAt(position).setCan_follow(false);
                adapter.notifyDataSetChanged();
                break;
            case 10:
                position = ret.getInt("pos");
                adapter.getItemAt(position).setCan_follow(true);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    private BaseListAdapter<Artist> adapter;

    private ArtistListPresenter discoveryPresenter;
    PublishActionPresenter personalPresenter;

    int page;

    /**
     * page is set before the request so that onResult can tell a first page from a later one.
     */
    private void loadPage(int page) {
        this.page = page;
        discoveryPresenter.loadArtists(SessionManager.getUserToken(),
                "popular", this.page, 15);

    }

    /**
     * Clears both refresh and load-more spinners and hides the empty view.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showEmptyView(false);
    }
}
