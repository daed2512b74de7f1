/*
 * Search entry screen: it installs a SearchToolBar, shows saved history, and opens
 * SearchResultType with the search word under "searchWord". History is a single prefs string under
 * "history" joined by "&&&". loadHistory splits it, drops blank entries, and either shows the list
 * or hides the history section. A text watcher toggles the toolbar's clear icon; it is attached in
 * onResume and removed in onPause. Toolbar type 73 searches a non-blank input, type 74 goes back,
 * and tapping a history item searches that word.
 */
package com.alletra.kiinii.search.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.search.adapter.SearchHistoryAdapter;
import com.alletra.kiinii.search.view.SearchToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SearchMainFragment.class.getSimpleName();
    private ListView historyListView;
    private ImageView deleteHistoryButton;
    private SearchHistoryAdapter historyAdapter;
    private RelativeLayout historyLayout;

    /**
     * For example "cat&&&&&&dog" splits into "cat", "" and "dog"; the blank entry is dropped,
     * leaving 2 items.
     */
    private void loadHistory() {
        String history = PrefsUtils.getString(getContext().getApplicationContext(), "history");
        List<String> items = new ArrayList<>();

        if (StringUtils.isNotBlank(history)) {
            String[] temp = history.split("&&&");
            for (int i = 0; i < temp.length; i++) {
                if (StringUtils.isNotBlank(temp[i])) {
                    items.add(temp[i]);
                }
            }
        }
        if (items.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHistoryAdapter(getContext(), items);
            historyListView.setAdapter(historyAdapter);
        }

        // More than 5 items caps the list at 200 dp tall, so the list scrolls; 5 or fewer keep the
        // layout's height.
        if (items.size() > 5) {
            ViewGroup.LayoutParams lp = historyListView.getLayoutParams();
            lp.height = DensityUtil.dp2px(getContext(), 200.0F);
            historyListView.setLayoutParams(lp);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_moudle_search, container, false);
    }

    @Override
    public void onClick(View v) {
        // Delete empties the adapter, collapses the list to 0 height, and stores an empty string.
        // The next loadHistory then finds no items and hides the section.
        if (v.getId() == deleteHistoryButton.getId()) {
            historyAdapter.refreshDataList(null);
            ViewGroup.LayoutParams params = historyListView.getLayoutParams();
            params.height = DensityUtil.dp2px(getContext(), 0.0F);
            historyListView.setLayoutParams(params);
            PrefsUtils.putString(getContext().getApplicationContext(), "history", "");
        }
    }

    /**
     * Shows the toolbar's clear icon while the input has text and hides it when the input is
     * empty.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!StringUtils.isEmpty(s)) {
                if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
                    ((SearchToolBar) getToolBar()).setClearIconVisible(true);
                }
            } else {
                if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
                    ((SearchToolBar) getToolBar()).setClearIconVisible(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onPause() {
        // Removing here and adding in onResume keeps exactly one watcher attached while resumed,
        // and none while paused.
        super.onPause();
        if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
            ((SearchToolBar) getToolBar()).removeTextWatcher(searchWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
            ((SearchToolBar) getToolBar()).addTextWatcher(searchWatcher);
        }
    }

    @Override
    public void bindView(View itemView, Bundle savedInstanceState) {
        deleteHistoryButton = (ImageView) findViewById(R.id.img_delete_history);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history_search);
        historyListView = (ListView) findViewById(R.id.lv_search_history);

        // switchPage navigates through this PageManager, which comes from the host activity.
        pageManager = PageManager.fromActivity(getBaseActivity());
        // Must run before initToolBar, which hands itemClickListener to the toolbar; reversed, the
        // toolbar would get null.
        initListeners();
        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        loadHistory();
    }

    private void initListeners() {
        deleteHistoryButton.setOnClickListener(this);
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object tag) {
                // 74 is back and 73 is submit; a blank submit shows a toast instead of searching.
                if (type == 74) {
                    goBack();
                } else if (type == 73) {
                    String key = ((SearchToolBar) getToolBar()).getSearchInput();
                    if (StringUtils.isNotBlank(key)) {
                        search(key);
                    } else {
                        showToast(getString(R.string.personal_setting_text_empty));
                    }
                }
            }
        };
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the fragment's own arguments when present, so extras passed to this
                // fragment travel with the search word; the bundle is changed in place.
                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("searchWord", historyAdapter.getItemAt(position));
                switchPage(10, bundle);
            }
        });
    }

    private void initToolBar() {
        // Built in code and added as this fragment's toolbar; getToolBar later returns it for the
        // SearchToolBar casts.
        BaseToolBar baseToolBar = new SearchToolBar(getContext());
        addToolBar(baseToolBar);
        baseToolBar.setOnClickEvent(itemClickListener);
    }


    private void search(CharSequence s) {
        // Hides the keyboard before leaving for the results page.
        KeyboardUtil.hideKeyboard(getContext(), getRootView());
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("searchWord", s.toString());
        switchPage(10, bundle);
    }

    public void switchPage(int page, Bundle args) {
        // Only page 10 is handled; any other value does nothing.
        if (page == 10) {
            pageManager.navigateTo(SearchResultType.class, args, 2);
        }
    }
}
