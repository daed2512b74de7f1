/*
 * Shows the user's friends in a list that is indexed by letter and searchable, and returns the
 * ones the user marked. PersonalController loads friends 50 per page. Each non-empty page is
 * appended to allFriends, re-sorted by pinyin, and the next page is requested, so loading goes on
 * until a page comes back empty. Typing in the search bar swaps the adapter's rows for a filtered
 * list and hides the alphabet bar; clearing the text restores allFriends. Tapping a row flips its
 * checkable flag, and returnSelected sends back every adapter row whose flag is set, from either
 * the toolbar or the key listener.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.FriendAdapter;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.AlphabetScrollBar;
import com.alletra.kiinii.common.view.SearchKeyWordToolBar;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.view.callback.KeyListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickFriendFragment extends BaseFragment implements PostDisplayContract, KeyListener {
    private ListView friendListView;
    private SgkRefreshLayout refreshLayout;
    private TextView letterNotice;
    private AlphabetScrollBar alphabetScrollBar;
    private PersonalController presenter;

    private SgkBaseAdapter<Friend> friendAdapter;
    /**
     * Page most recently requested; onHandleData advances it before asking for the next one.
     */
    private int page = 1;

    // 全局通讯录
    private List<Friend> allFriends;

    /**
     * 标记好友不可选
     * @param friends 被标记的好友
     */
    private void markUncheckable(List<Friend> friends) {
        // A null or empty list is left alone. Every other friend is set not checkable, which also
        // keeps it out of what returnSelected sends back.
        if (CollectionUtils.isNotEmptyList(friends)) {
            for (int i=0; i<friends.size(); i++) {
                Friend item = friends.get(i);
                item.setCheckable(false);
            }
        }
    }

    /**
     * 加载所有好友信息
     *
     * @param pageNo 分页页数
     */
    private void requestFriends(int pageNo) {
        // Records the page so that onHandleData can request the one after it.
        page = pageNo;

        presenter.loadFriends("friends", page, 50);
    }

    /**
     * 根据关键字过滤
     */
    private List<Friend> filterFriends(String key) {
        // Returns null when no friends have loaded. Otherwise it searches every loaded friend. A row
        // matches if the key occurs, ignoring case, in its first letter, pinyin or username.
        List<Friend> friends = null;
        if (!CollectionUtils.isNotEmptyList(allFriends)) {
            return null;
        }

        friends = new ArrayList<>();
        for (int i=0; i<allFriends.size(); i++) {
            Friend friend = allFriends.get(i);

            // For example, the key "li" matches a friend whose pinyin is "Lisi" or whose username
            // is "Alice".
            if (StringUtils.containsIgnoreCase(friend.getFletter(), key)
                    || StringUtils.containsIgnoreCase(friend.getPy(), key)
                    || StringUtils.containsIgnoreCase(friend.getUsername(), key)) {
                friends.add(friend);
            }
        }

        return friends;
    }

    /**
     * 待选择的好友列表
     */
    private void initList() {
        friendListView = (ListView) findViewById(R.id.list_personal_friends);

        // Starts with no rows; rows arrive later from onHandleData or onSucceed.
        friendAdapter = new FriendAdapter(getContext(), null);
        friendListView.setAdapter(friendAdapter);

        // The alphabet bar shows the touched letter in letterNotice and moves the list through
        // OnLetterChangeListener.
        alphabetScrollBar.setTextView(letterNotice);
        alphabetScrollBar.setOnTouchBarListener(new OnLetterChangeListener());

        // 下拉触发刷新的距离
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from page 1, replacing the loaded friends.
                allFriends = null;
                requestFriends(1);
            }
        });

        friendAdapter.setItemClickListener(new SgkItemClickListener<Friend>() {
            @Override
            public void clickView(View view, int type, int pos, Friend friend) {
                LogUtils.debug("PickFriendFragment", "click item :" + pos);

                // Tapping toggles the checkable flag, and returnSelected treats a set flag as
                // chosen, so a second tap undoes the choice.
                friend.setCheckable(!friend.isCheckable());
            }
        });
    }

    /**
     * 初始化搜索条
     */
    private void initSearchBar() {
        SearchKeyWordToolBar searchToolBar = new SearchKeyWordToolBar(getContext());
        addToolBar(searchToolBar);
        searchToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int pos, Object info) {
                // Toolbar event type 7 ends picking, the same as key 7 in onKeyEvent.
                if (type == 7) {
                    returnSelected(friendAdapter.getDataList());
                }
            }
        });
        searchToolBar.addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty key shows the filtered list, which is null if nothing has loaded
                // yet, and hides the alphabet bar. onHandleData checks that visibility so a newly
                // arrived page does not overwrite the filtered rows.
                if (!StringUtils.isEmpty(s)) {
                    String key = s.toString().trim();
                    List<Friend> friends = filterFriends(key);
                    friendAdapter.refreshDataListNotify(friends);
                    alphabetScrollBar.setVisibility(View.GONE);
                } else {
                    friendAdapter.refreshDataListNotify(allFriends);
                    alphabetScrollBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
    }

    /**
     * Scans the given list, which both callers pass as the adapter's current rows, so while a
     * search is active only filtered rows can be returned. The checked friends go back as a
     * Serializable list under "data" through pageManager.goBack, and a null or empty list gives an
     * empty result.
     */
    private void returnSelected(List<Friend> allFriends) {
        ArrayList<Friend> selected = new ArrayList<>();
        if (CollectionUtils.isNotEmptyList(allFriends)) {
            for (int i = 0; i < allFriends.size(); i++) {
                Friend friend = allFriends.get(i);

                if (friend.isCheckable()) {
                    selected.add(friend);
                }
            }
        }

        // 选中之后 set the result of this fragment
        Bundle result = new Bundle();
        result.putSerializable("data", selected);
        pageManager.goBack(result);
    }

    /**
     * Jumps to the first row whose pinyin starts with the touched letter, ignoring case; because
     * rows are sorted by pinyin, this is the start of that letter's group. When no row matches,
     * the list stays where it is.
     */
    private class OnLetterChangeListener implements AlphabetScrollBar.LetterChangeListener {
        @Override
        public void onLetterChanged(String letter) {
            if (friendAdapter.isEmpty()) {
                return;
            }

            for (int i = 0; i < friendAdapter.getCount(); i++) {
                Friend friend = friendAdapter.getItemAt(i);

                if (friend.getPy().substring(0, 1).compareToIgnoreCase(letter) == 0) {
                    friendListView.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Clears every loading indicator: the page spinner, the pull-to-refresh state and the
     * load-more state.
     */
    public void finishLoading() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public boolean onKeyEvent(int key, KeyEvent event) {
        // Key 7 returns the selection and consumes the event; other keys are passed on.
        if (key == 7) {
            returnSelected(friendAdapter.getDataList());
            return true;
        }
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_pick_friend, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is only set in prepare, so it may still be null here.
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onHandleData(int status, Object data) {
        // 处理数据
        switch (status) {
            case 47:
                // A non-empty page is merged, sorted and followed by a request for the next page,
                // while an empty or null page ends the chain. For example, if pages 1 and 2 are
                // full and page 3 is empty, three requests are made and page stays at 3.
                List<Friend> friends = (List<Friend>)data;
                if (CollectionUtils.isNotEmptyList(friends)) {
                    if (allFriends == null) {
                        allFriends = new ArrayList<>();
                    }
                    allFriends.addAll(friends);
                    Collections.sort(allFriends, new FriendComparator());
                    // While a search is active the bar is hidden, so the filtered rows stay on
                    // screen and the new friends appear once the search is cleared.
                    if (alphabetScrollBar.getVisibility() == View.VISIBLE) {
                        friendAdapter.refreshDataListNotify(allFriends);
                    }

                    // 分页加载
                    page = page + 1;
                    requestFriends(page);
                }

                break;

            default:break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with registerEventListener in onResume.
        unregisterEventListener(this);
    }

    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessage(getContext(), status, "PickFriendFragment");
        // Any status other than 2 ends loading and shows the resolved message. Status 2 shows only
        // the page spinner, and only when the list is empty and refreshing is allowed.
        if (status != 2) {
            finishLoading();
            showLoading(false);
            showToast(message);
        } else if (refreshLayout.canRefresh() && friendAdapter.isEmpty()) {
            refreshLayout.setRefreshing(false);
            showLoading(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventListener(this);
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onSucceed(Bundle data) {
        showLoading(false);

        // Status 6 appends the friends to the adapter and sorts its list in place by pinyin; other
        // statuses only hide the spinner.
        int status = data.getInt("status");
        switch (status) {
            case 6:
                List<Friend> friends = (List<Friend>)data.getSerializable("data");
                if (CollectionUtils.isNotEmptyList(friends)) {
                    friendAdapter.addAllItemsNotify(friends);

                    Collections.sort(friendAdapter.getDataList(), new FriendComparator());
                }
                break;

            default: break;
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        alphabetScrollBar = (AlphabetScrollBar) findViewById(R.id.view_alphabet_scrollbar);
        letterNotice = (TextView) findViewById(R.id.tv_letter_notice);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        // returnSelected needs pageManager to go back with the result.
        pageManager = PageManager.fromActivity(getBaseActivity());

        // The three views above must be bound before initList, which wires the alphabet bar and
        // the refresh layout.
        initList();
        initSearchBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // prepare runs the first load: an empty adapter asks for page 1, while rows already
        // present are all set not checkable and redrawn.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();

        if (friendAdapter.isEmpty()) {
            presenter.loadFriends("friends", 1, 50);
        } else {
            // 标记为不可选
            markUncheckable(friendAdapter.getDataList());
            friendAdapter.notifyDataChanged();
        }
    }

    /**
     * Orders friends by pinyin, ignoring case, e.g. "li" before "Wang"; onLetterChanged depends on
     * this order to land on the start of a letter's group.
     */
    private static class FriendComparator implements Comparator<Friend> {
        @Override
        public int compare(Friend lhs, Friend rhs) {
            return lhs.getPy().compareToIgnoreCase(rhs.getPy());
        }
    }
}
