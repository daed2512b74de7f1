/*
 * Shows a searchable, letter-indexed list of friends, followers or followings, chosen by the
 * "FRIEND_TYPE" value in the bundle passed to prepare. prepare builds a PersonalController and
 * asks for page 1 when the list is empty; each non-empty page delivered to onHandleData is added
 * to allFriends, sorted by pinyin and shown, and then the next page is requested, so paging
 * continues until a page comes back empty. The search box filters allFriends on each keystroke and
 * hides the letter bar while text is present. Touching a letter on the bar scrolls to the first
 * shown friend whose pinyin starts with it, and tapping a row opens that person's page.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.AlphabetScrollBar;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.FriendAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsFragment extends BaseFragment implements PostDisplayContract {
    private AlphabetScrollBar letterScrollBar;
    private TextView letterNoticeView;
    private ListView friendListView;
    private EditText searchInput;

    private PersonalController relationPresenter;

    private SgkBaseAdapter<Friend> friendAdapter;

    //--- 搜索 ---
    private List<Friend> allFriends;

    /**
     * Index of the page most recently requested through loadPage; onHandleData advances it after
     * each non-empty page.
     */
    private int pageNumber = 1;//defaults page number is 1

    /**
     * One of "friends", "followers" or "followings"; it is sent to the controller as the list type
     * and picks the title in prepare.
     */
    private String friendType = "friends";//defaults is query friends

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_friends, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        letterScrollBar = (AlphabetScrollBar) findViewById(R.id.view_alphabet_scrollbar);
        letterNoticeView = (TextView) findViewById(R.id.tv_letter_notice);
        searchInput = (EditText) findViewById(R.id.pb_search_edit);

        pageManager = PageManager.fromActivity(getBaseActivity());

        initListView();
        bindSearchWatcher();
    }

    /**
     * Every request asks for up to 999 friends per page.
     */
    private void loadPage(int pageIndex) {
        this.pageNumber = pageIndex;
        relationPresenter.loadFriends(friendType, pageIndex, 999);
    }

    /**
     * Returns the friends whose first letter, pinyin or username contains keyword, ignoring case,
     * in allFriends order; returns null rather than an empty list when nothing has been loaded,
     * and that null is then handed to the adapter.
     */
    private List<Friend> filterFriends(String keyword) {
        if (allFriends == null || allFriends.isEmpty()) {
            return null;
        }

        List<Friend> results = new ArrayList<Friend>();
        Friend friend;
        for (int i = 0; i < allFriends.size(); i++) {
            friend = allFriends.get(i);
            if (StringUtils.containsIgnoreCase(friend.getFletter(), keyword)
                    || StringUtils.containsIgnoreCase(friend.getPy(), keyword)
                    || StringUtils.containsIgnoreCase(friend.getUsername(), keyword)) {
                results.add(friend);
            }
        }

        return results;
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        relationPresenter = new PersonalController(getContext().getApplicationContext(), this);
        relationPresenter.onResume();
        String title = getString(R.string.title_my_friend);
        // The bundle carries the list type and toolbar choice; without it the fragment keeps the
        // friends type, shows the toolbar and leaves the search hint as the layout set it.
        if (savedInstanceState != null) {
            friendType = savedInstanceState.getString("FRIEND_TYPE", "friends");
            if ("friends".equals(friendType)) {
                title = getString(R.string.title_my_friend);
            } else if ("followers".equals(friendType)) {
                title = getString(R.string.title_my_fans);
            } else if ("followings".equals(friendType)) {
                title = getString(R.string.title_my_following);
            }
            // The chosen title is formatted into the search prompt, so "followers" yields a hint
            // built from the fans title.
            String hint = String.format(getString(R.string.personal_publish_search_friend_hint), title);
            searchInput.setHint(hint);
            // The toolbar is shown unless "ext_is_show_toolbar" is explicitly false.
            if (savedInstanceState.getBoolean("ext_is_show_toolbar", true)) {
                initToolbar(title);
            }
        } else {
            initToolbar(title);
        }

        // Loading only when the adapter is empty avoids asking for page 1 again when the view is
        // rebuilt with data; this first request goes straight to the controller, so pageNumber
        // stays 1 until data arrives.
        if (friendAdapter.isEmpty()) {
            relationPresenter.loadFriends(friendType, 1, 999);
        }
    }

    private void initToolbar(String title) {
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(title);
        sgkToolBar.setRightTextVisible(View.GONE);
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int kind, int position, Object model) {
                switch (kind) {
                    case 101://返回
                        goBack();
                        break;
                }
            }
        });
    }

    private void initListView() {
        friendListView = (ListView) findViewById(R.id.list_personal_friends);
        // The adapter starts with no data; onHandleData and onSucceed fill it.
        friendAdapter = new FriendAdapter(getContext(), null);

        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no friend are ignored; otherwise the friend's id is passed as a
                // string to open their page.
                Friend friend = friendAdapter.getItemAt(position);
                if (friend != null) {
                    ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(friend.getId()));
                }
            }
        });
        letterScrollBar.setTextView(letterNoticeView);
        letterScrollBar.setOnTouchBarListener(new LetterScrollListener());
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onPrompt(int status) {
        String message = RespStatusHandler.getMessage(getContext(), status, "FriendsFragment");
        switch (status) {
            case 2:
                // The loading indicator appears only for the first load; later pages fetched in
                // the background leave the shown list in place.
                if (friendAdapter.isEmpty()) {
                    showLoading(true);
                }
                break;
            // Every other status ends loading and shows the message RespStatusHandler returns for
            // it.
            default:
                hideLoading();
                showToast(message);
                break;
        }
    }

    @Override
    public void onHandleData(int dataKind, Object data) {
        //-- 分页获取好友列表
        switch (dataKind) {
            case 47://-- 返回用户的好友列表 -- 分页
                List<Friend> friends = (List<Friend>) data;
                if (CollectionUtils.isNotEmptyList(friends)) {
                    // allFriends is what an empty search box restores, so each page is added to it
                    // and the adapter shows it, or its matches while the search box holds text.
                    if (allFriends == null) {
                        allFriends = new ArrayList<Friend>();
                    }
                    allFriends.addAll(friends);
                    // The whole list is re-sorted after each page, so rows from later pages fall
                    // into place instead of piling up at the end.
                    Collections.sort(allFriends, new PinyinComparator());
                    if (StringUtils.isEmpty(searchInput.getText())) {
                        friendAdapter.refreshDataListNotify(new ArrayList<Friend>(allFriends));
                    } else {
                        friendAdapter.refreshDataListNotify(filterFriends(searchInput.getText().toString().trim()));
                    }
                    // Requesting the next page from inside the callback chains the pages: after
                    // page 1, pageNumber becomes 2 and page 2 is requested, and so on until a page
                    // arrives empty, which ends the loop because nothing is requested then.
                    pageNumber += 1;
                    loadPage(pageNumber);
                }
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        //--- directly parse the result ---
        showLoading(false);
        int dataKind = bundle.getInt("status");
        switch (dataKind) {
            // Status 6 appends the friends to whatever the adapter shows and then sorts the
            // adapter's own list in place by pinyin; allFriends is not touched, so clearing the
            // search later shows only the paged data.
            case 6:
                List<Friend> friends = (List<Friend>) bundle.getSerializable("data");
                if (CollectionUtils.isNotEmptyList(friends)) {
                    friendAdapter.addAllItemsNotify(friends);
                    Collections.sort(friendAdapter.getDataList(), new PinyinComparator());
                }
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (relationPresenter != null) {
            relationPresenter.onPause();
        }
    }

    private void bindSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the filtered matches and hides the letter bar; clearing the
                // text passes allFriends itself back to the adapter and shows the bar again.
                if (!StringUtils.isEmpty(s)) {
                    List<Friend> friendList = filterFriends(s.toString().trim());
                    friendAdapter.refreshDataListNotify(friendList);
                    letterScrollBar.setVisibility(View.GONE);
                } else {
                    friendAdapter.refreshDataListNotify(allFriends);
                    letterScrollBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Orders friends by pinyin ignoring case; every friend must have a non-null pinyin, or compare
     * throws NullPointerException.
     */
    private static class PinyinComparator implements Comparator<Friend> {
        @Override
        public int compare(Friend lhs, Friend rhs) {
            return lhs.getPy().compareToIgnoreCase(rhs.getPy());
        }
    }

    private class LetterScrollListener implements AlphabetScrollBar.LetterChangeListener {

        @Override
        public void onLetterChanged(String letter) {
            if (friendAdapter.isEmpty()) return;
            // Scans the shown rows in order and stops at the first whose pinyin starts with the
            // letter, ignoring case, so with rows "ai", "bo", "bu" the letter B selects row 1.
            // Rows with empty pinyin reset the selection to the top and are skipped, so when no
            // row matches, the list stays where the last reset or an earlier selection left it.
            for (int i = 0; i < friendAdapter.getCount(); i++) {
                Friend friend = friendAdapter.getItemAt(i);
                String py = friend.getPy();
                if (TextUtils.isEmpty(py) || py.length() < 1) {
                    friendListView.setSelection(0);
                    continue;
                }
                String prefix = py.substring(0, 1);
                int result = prefix.compareToIgnoreCase(letter);
                if (result == 0) {
                    friendListView.setSelection(i);
                    break;
                }
            }
        }
    }
}
