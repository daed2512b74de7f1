/*
 * Lets the user pick friends from the account's friend list and return them to the caller. Friends
 * arrive from PublishActionPresenter in pages of 50 through onSucceed, which appends each
 * non-empty page to the adapter, re-sorts it with FriendComparator and requests the next page.
 * Toolbar, search, alphabet bar, pull-to-refresh and item clicks are handled by listener classes
 * that receive this fragment. Key code 7, received while resumed, sends every checked friend back
 * through the navigator. loadData needs the presenter and adapter that initView creates.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.PickFriendAdapter;
import com.alletra.kiinii.common.f.LifecycleListener;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.FragmentNavigator;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.AlphabetScrollBar;
import com.alletra.kiinii.common.view.SearchKeyWordToolBar;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.personal.b.PublishActionPresenter;
import com.alletra.kiinii.personal.c.ActionCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickFriendFragment extends BaseFragment implements LifecycleListener, ActionCallback {
    PublishActionPresenter friendLoader;
    BaseListAdapter<Friend> friendAdapter;
    ListView friendList;
    AlphabetScrollBar alphabetBar;
    private TextView alphabetHint;
    List<Friend> friends;
    private SgkRefreshLayout refreshLayout;
    /**
     * Number of the last page requested; starts at 1 and is advanced only by onSucceed through
     * loadPage.
     */
    private int page = 1;

    @Override
    public View createView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_friend, viewGroup, false);
    }

    @Override
    public void initView(final View self, final Bundle savedInstanceState) {
        friendLoader = new PublishActionPresenter(getContext().getApplicationContext(), this);
        alphabetBar = (AlphabetScrollBar) findView(R.id.alphabet_bar);
        alphabetHint = (TextView) findView(R.id.alphabet_hit);
        refreshLayout = (SgkRefreshLayout) findView(R.id.refresh_layout);
        this.navigator = FragmentNavigator.from(getActivity());
        initList();
        initSearchBar();
    }

    private void initSearchBar() {
        SearchKeyWordToolBar searchBar = new SearchKeyWordToolBar(getContext());
        setToolBar(searchBar);

        searchBar.setOnClickEvent(new PickFriendToolBarClickListener(this));
        searchBar.setOnSearchListener(new PickFriendSearchListener(this));
    }

    /**
     * Collects the friends whose checkable flag is set, which acts as the selection mark, and
     * finishes with them under "data". A null or empty list sends nothing and the fragment stays
     * open; with no friend checked, an empty list is returned.
     */
    private void submitSelected(List<Friend> data) {
        if (ListUtils.isNotEmpty(data)) {
            List<Friend> result = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                Friend friend = data.get(i);
                if (friend.isCheckable()) {
                    result.add(friend);
                }
            }

            Bundle bundle = new Bundle();
            // ArrayList implements Serializable, so this cast cannot fail.
            bundle.putSerializable("data", (Serializable) result);
            navigator.finishWithResult(bundle);
        }
    }

    /**
     * Clears every friend's checkable flag so that an already loaded list starts with no selection
     * when the fragment is shown again.
     */
    private void uncheckAll(List<Friend> data) {
        if (ListUtils.isNotEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                Friend friend = data.get(i);
                friend.setCheckable(false);
            }
        }
    }

    private void initList() {
        friendList = (ListView) findView(R.id.friend_list);
        friendAdapter = new PickFriendAdapter(getContext(), null);
        friendList.setAdapter(friendAdapter);
        alphabetBar.setTextView(alphabetHint);
        alphabetBar.setOnTouchBarListener(new PickFriendAlphabetTouchListener(this));

        refreshLayout.setOnRefreshListener(new PickFriendRefreshListener(this));

        friendAdapter.setOnItemClickEvent(new PickFriendItemClickListener(this));
    }

    @Override
    public void onFailed(int fromType) {
        String error = ErrorMessages.getMessage(getContext(), fromType, "PickFriendFragment");

        switch (fromType) {
            case 2:
                // For status 2 the error view replaces the list only if a pull refresh is running
                // and nothing has loaded yet; otherwise the failure is silent and the spinner
                // keeps its state.
                if (refreshLayout.isPullRefreshing() && friendAdapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showErrorView(true);
                }
                break;
            default:
                // Any other failure stops both the refresh and load-more indicators and reports
                // the message as a toast.
                resetRefreshState();
                showErrorView(false);
                showToast(error);
                break;
        }
    }

    private void resetRefreshState() {
        showErrorView(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void onSucceed(Bundle result) {
        showErrorView(false);

        int type = result.getInt("status");
        Logger.d("PickFriendFragment", "onSucceed()#type: " + type);

        switch (type) {
            // Status 1 is one page of friends. Each non-empty page triggers the next request, so
            // paging continues until a page comes back empty or null. For example, 120 friends
            // load as pages 1, 2 and 3 (50, 50 and 20 rows) and stop after an empty page 4.
            case 1:
                List<Friend> data = (List<Friend>) result.getSerializable("data");
                if (ListUtils.isNotEmpty(data)) {
                    friendAdapter.addAll(data);
                    friends = friendAdapter.getDataList();
                    // Sorting after every page keeps the whole accumulated list in comparator
                    // order, not just the new rows.
                    Collections.sort(friendAdapter.getDataList(), new FriendComparator());
                    // 本页有数据时继续请求下一页
                    page++;
                    loadPage(page);
                }
                break;
            case 6:
                // Status 6 adds and sorts a batch without requesting another page.
                List<Friend> serialArray = (List<Friend>) result.getSerializable("data");
                if (ListUtils.isNotEmpty(serialArray)) {
                    friendAdapter.addAll(serialArray);
                    Collections.sort(friendAdapter.getDataList(), new FriendComparator());
                }
                break;
        }
    }

    private void loadPage(int page) {
        // Stores the page before requesting it, so the next success continues from this page.
        this.page = page;
        friendLoader.loadFriends(AccountUtil.getToken(), page, 50);
    }

    @Override
    public void loadData(Bundle param) {
        friendLoader.attach();
        // The first visit fetches page 1; later visits reuse the friends already loaded and only
        // clear their selection.
        if (friendAdapter.isEmpty()) {
            friendLoader.loadFriends(AccountUtil.getToken(), 1, 50);
        } else {
            uncheckAll(friendAdapter.getDataList());
            friendAdapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Key events reach onKey only while the fragment is resumed; onPause removes the listener
        // again.
        addKeyEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        removeKeyEventListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (friendLoader != null) {
            friendLoader.detach();
        }
    }

    @Override
    public boolean onKey(final int keyCode, final KeyEvent event) {
        boolean r = false;

        // Only key code 7 is consumed; returning false lets every other key pass on.
        if (keyCode == 7) {
            submitSelected(friendAdapter.getDataList());
            r = true;
        }

        return r;
    }

    /**
     * Returns null when the adapter is empty. Otherwise it returns the friends whose fletter, py
     * or username contains the keyword, in adapter order, and a friend matching several fields is
     * added once.
     */
    private List<Friend> filterFriends(String keyword) {
        List<Friend> result = null;

        if (!friendAdapter.isEmpty()) {
            result = new ArrayList<>();

            for (int i = 0; i < friendAdapter.getCount(); i++) {
                Friend friend = friendAdapter.getEntry(i);
                if (StringUtils.contains(friend.getFletter(), keyword)
                        || StringUtils.contains(friend.getPy(), keyword)
                        || StringUtils.contains(friend.getUsername(), keyword)) {
                    result.add(friend);
                }
            }
        }

        return result;
    }
}
