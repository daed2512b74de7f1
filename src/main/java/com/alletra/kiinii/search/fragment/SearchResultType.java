/*
 * Hosts the search results screen: a search toolbar, a horizontal category strip and a ViewPager
 * of result pages, or a single page when the arguments ask for one type. A search started from the
 * toolbar, or restored from saved state, does three things: it hands the keyword to every page
 * with setData, posts a sticky IndexedView with code 4, and stores the keyword at the head of a
 * history list in preferences. The category strip and the pager are kept in step through
 * selectPage, which both strip clicks and onPageSelected call.
 */
package com.alletra.kiinii.search.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkFragmentStatePagerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.search.adapter.SearchClassificationAdapter;
import com.alletra.kiinii.search.view.SearchToolBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchResultType extends BaseFragment implements ViewPager.OnPageChangeListener {
    private final static String TAG = SearchResultType.class.getSimpleName();
    private RecyclerView categoryRecycler;
    private ViewPager viewPager;
    private SgkRecycleAdapter<String> classificationAdapter;
    /**
     * Set only by initViewPager when the argument type is positive; when true the category strip
     * is hidden and classificationAdapter stays null, so selectPage must skip the strip.
     */
    private boolean isSingleType = false;

    /**
     * Keywords are handed to every page before the event is posted, so a page that reloads on code
     * 4 reads the new keyword; SearchResultUserFragment.refresh does this through getData.
     */
    private void notifyFragmentsSearch(String keyword) {
        SgkFragmentStatePagerAdapter adapter = (SgkFragmentStatePagerAdapter) viewPager.getAdapter();
        List<BaseFragment> fragments = adapter.getFragments();
        for (BaseFragment fragment : fragments) {
            fragment.setData(keyword);
        }

        IndexedView indexedView = new IndexedView();
        indexedView.setCode(4);
        EventBusUtils.postSticky(indexedView);
    }

    private void createClickListener() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int block, Object obj) {

                // Routes by id: 74 calls goBack, 73 runs a search with the toolbar text, and 75
                // does nothing. Any other id is a category click whose block is the page index.
                if (id == 74) {
                    goBack();
                } else if (id == 73) {
                    if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
                        String input = ((SearchToolBar) getToolBar()).getSearchInput();
                        // Blank input shows an error toast with no search and no history write; a
                        // valid search hides the keyboard first.
                        if (StringUtils.isNotBlank(input)) {
                            KeyboardUtil.hideKeyboard(getContext(), getRootView());
                            notifyFragmentsSearch(input);
                            saveSearchHistory(input);
                        } else {
                            showToast(getString(R.string.common_err_input_is_empty));
                        }
                    }
                } else if (id == 75) {

                } else {
                    LogUtils.debug(TAG, "onClick Indicator position:" + block);
                    //切换搜索分类
                    selectPage(block, null);
                }
            }
        };
    }

    /**
     * 监听输入框的文字，判断是否显示清空图标
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the toolbar's clear icon while the text is non-empty and hides it once it is
            // emptied; a toolbar of another type is left alone.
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

    private void initToolBar() {
        BaseToolBar toolBar = new SearchToolBar(getContext());
        addToolBar(toolBar);
        // Passes itemClickListener as it is at this moment, so createClickListener has to run
        // first, as bindView does.
        toolBar.setOnClickEvent(itemClickListener);
    }

    private void initViewPager() {
        List<String> titleList = new ArrayList<>();
        List<BaseFragment> fragmentArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ext_type_search")) {
                int type = bundle.getInt("ext_type_search");
                // A positive type selects single-page mode: 1 adds only the tutorial page and 2
                // only the topic page. Any other positive type adds nothing, so the seven default
                // pages below are used while the strip stays hidden.
                if (type > 0) {
                    isSingleType = true;
                    switch (type) {
                        case 1:
                            fragmentArrayList.add(new SearchResultTutorialFragment());
                            break;
                        case 2:
                            fragmentArrayList.add(new SearchResultTopicFragment());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (isSingleType) {
            categoryRecycler.setVisibility(View.GONE);
        } else {
            // Strip titles are indexed like pager pages, since selectPage uses one position for
            // both.
            String[] titles = getResources().getStringArray(R.array.search_category_title);
            titleList.addAll(Arrays.asList(titles));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            categoryRecycler.setLayoutManager(layoutManager);
            classificationAdapter = new SearchClassificationAdapter(getContext(), categoryRecycler, titleList);
            categoryRecycler.setAdapter(classificationAdapter);
            classificationAdapter.setOnItemListener(itemClickListener);
        }

        // An empty list means the full set; the order here fixes the indices that selectPage and
        // selectPageByPosition address.
        if (fragmentArrayList.size() == 0) {
            fragmentArrayList.add(new AllSearchResultFragment());
            fragmentArrayList.add(new SearchResultUserFragment());
            fragmentArrayList.add(new SearchResultCreationFragment());
            fragmentArrayList.add(new SearchResultTutorialFragment());
            fragmentArrayList.add(new SearchResultBlogFragment());
            fragmentArrayList.add(new SearchResultTopicFragment());
            fragmentArrayList.add(new SearchResultBuzzFragment());
        }

        SgkFragmentStatePagerAdapter adapter = new SgkFragmentStatePagerAdapter(getFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every page fragment alive, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragmentArrayList.size());
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 保存搜索关键词 分割符 &&&
     */
    private void saveSearchHistory(String input) {
        // History is one preference string of entries, each followed by "&&&". Only the first ten
        // split entries are examined; blank entries and copies of input are dropped, then input
        // goes first, so the stored list holds up to eleven entries. Example: stored
        // "a&&&b&&&c&&&" with input "b" splits to [a, b, c], keeps [a, c], and is written back as
        // "b&&&a&&&c&&&".
        String historyInfo = PrefsUtils.getString(getContext().getApplicationContext(), "history");
        List<String> history = new ArrayList<>();
        if (StringUtils.isNotBlank(historyInfo)) {
            String[] split = historyInfo.split("&&&");
            for (int i = 0; i < split.length; i++) {
                if (i < 10) {
                    if (StringUtils.isNotBlank(split[i])) {
                        if (!split[i].equals(input)) {
                            history.add(split[i]);
                        }
                    }
                } else {
                    break;
                }
            }
        }

        history.add(0, input);
        StringBuilder builder = new StringBuilder();
        for (String e : history) {
            builder.append(e + "&&&");
        }
        PrefsUtils.putString(getContext().getApplicationContext(), "history", builder.toString());
    }

    /**
     * 切换tab页
     */
    private void selectPageByPosition(int position) {
        LogUtils.debug(TAG, "switch pos: " + position);
        // Maps a saved position to a pager index: 0 to 2, 1 to 3, 3 to 6, 4 to 4, 6 to 5, 7 to 1,
        // and any other value to 0. For example, a saved pos of 3 opens index 6, the last of the
        // seven default pages.
        int currentItem = 0;
        switch (position) {
            case 0:
                currentItem = 2;
                break;
            case 1:
                currentItem = 3;
                break;
            case 3:
                currentItem = 6;
                break;
            case 4:
                currentItem = 4;
                break;
            case 6:
                currentItem = 5;
                break;
            case 7:
                currentItem = 1;
                break;
            default:
                break;
        }
        selectPage(currentItem, null);
    }

    /**
     * 切换分页
     *
     * @param position 页码
     */
    public void selectPage(int position, Bundle bundle) {
        // Out-of-range positions fall back to the first page; in single-type mode, with one page,
        // any index but 0 becomes 0.
        if (position >= viewPager.getAdapter().getCount()) {
            position = 0;
        }
        // Strip work is skipped in single-type mode, where classificationAdapter was never
        // created.
        if (!isSingleType) {
            ((SearchClassificationAdapter) classificationAdapter).setSelectedPosition(position);
            LinearLayoutManager layoutManager = (LinearLayoutManager) categoryRecycler.getLayoutManager();
            layoutManager.scrollToPosition(position);
        }
        // Passing false switches pages without the slide animation.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_main_result, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Order matters: the views are looked up first, and the click listener is created before
        // initViewPager and initToolBar hand it out.
        this.viewPager = (ViewPager) findViewById(R.id.vp_page_controller);
        this.categoryRecycler = (RecyclerView) findViewById(R.id.recycle_search_classification_title);
        this.pageManager = PageManager.fromActivity(getBaseActivity());
        createClickListener();
        initViewPager();
        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Restores a search only when a non-blank "searchWord" was saved. It repeats the live
        // search path (notify, then history) and reopens the tab from "pos" through
        // selectPageByPosition's mapping.
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            String searchWord = savedInstanceState.getString("searchWord");
            int pos = savedInstanceState.getInt("pos");
            if (StringUtils.isNotBlank(searchWord)) {
                if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
                    ((SearchToolBar) getToolBar()).setClearIconVisible(true);
                    ((SearchToolBar) getToolBar()).setSearchKeyWord(searchWord);
                }

                notifyFragmentsSearch(searchWord);
                saveSearchHistory(searchWord);
                selectPageByPosition(pos);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to a page hides the keyboard and moves the strip selection to match the pager.
        KeyboardUtil.hideKeyboard(getContext(), getRootView());
        selectPage(position, null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The watcher is removed here and added back in onResume, so it is attached only while the
        // fragment is resumed and is not added twice across cycles.
        if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
            ((SearchToolBar) getToolBar()).removeTextWatcher(searchTextWatcher);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getToolBar() != null && getToolBar() instanceof SearchToolBar) {
            ((SearchToolBar) getToolBar()).addTextWatcher(searchTextWatcher);
        }
    }
}
