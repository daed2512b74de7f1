/*
 * The fragment talks to a PersonalController, which loads wish lists and creates them, and results
 * come back through onHandleData, onPrompt and onSucceed. prepare builds the controller and, if
 * router extras are present, stores the item and requests page 1. bindView finds the views and
 * wires the shared click listener into the toolbar and the adapter. From onResume to onPause a
 * global layout listener watches the window height and collapses the title input when the keyboard
 * goes away. Paging state lives in the controller; onRefresh restarts at page 1 and onLoadMore
 * asks for the controller's current page.
 */
package com.alletra.kiinii.personal.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.adapter.WishListDialogAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.List;

/**
 * Adds the item named by the router extras to one of the listed wish lists, or creates a new list
 * from a typed title. Items load in pages of 15 with pull to refresh and load more.
 */
public class AddToWishListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SgkRefreshLayout.OnLoadListener, PostDisplayContract, View.OnClickListener {
    /**
     * Used both for logging and as the tag passed to RespStatusHandler.
     */
    private static final String TAG = AddToWishListFragment.class.getSimpleName();
    private RecyclerView recycleView;
    private SgkRecycleAdapter<Publish> adapter;
    private SgkRefreshLayout refreshLayout;
    private Button showInputButton, createWishListButton;
    private EditText titleEdit;
    private LinearLayout inputRootLayout;
    /**
     * Created in prepare with the application context and paused in onDestroy.
     */
    private PersonalController presenter;

    /**
     * Kept so unregisterKeyboardListener removes the same instance that was added; each
     * registration replaces it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * 0 means no height has been measured yet; the first layout pass only records a baseline.
     */
    private int lastWindowHeight;
    //router extra data
    private String dataType;
    /**
     * Set by setWishListArgs and sent with every add or create call, so they must be set before
     * the user taps a list.
     */
    private String itemId;
    private String wishListDesc;
    private String coverPhoto;

    private void initListeners() {
        // The same listener instance serves both the toolbar and the list adapter, so it tells
        // their clicks apart by the which code.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int which, int position, Object data) {
                // Item 101 goes back and stops here, so it is never treated as a list click.
                if (which == 101) {
                    goBack();
                    return;
                }

                // Item 62 hides the keyboard, then creates a new list from the trimmed title and
                // adds the item to it in one controller call.
                if (which == 62) {
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    presenter.createWishListAndAddItem(SessionManager.getUserToken(getContext()),
                            itemId,
                            ViewUtils.getTrimmedText(titleEdit), dataType, wishListDesc, coverPhoto);
                    return;
                }

                // Any other click that carries a Publish adds the item to that list by its raw id;
                // the instanceof test alone already rejects null.
                if (data != null && data instanceof Publish) {
                    // 添加已存在的物品到解锁心愿单
                    Log.i(TAG, "clickView: add object to " + position + " WishList");
                    Publish object = (Publish) data;
                    presenter.addItemToWishList(SessionManager.getUserToken(getContext()), dataType, itemId, object.getRaw_id());
                }
            }
        };
        showInputButton.setOnClickListener(this);
        createWishListButton.setOnClickListener(this);
    }

    private void initRefreshView() {
        // The pull distance is given in dp and converted to pixels, so 90 dp needs a longer pull
        // on denser screens.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // 设置相对视图的偏移量
        refreshLayout.setProgressViewOffset(true,  -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin)
                , getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recycleView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The adapter starts with no data; rows arrive through fillRecycleAdapter in onHandleData.
        adapter = new WishListDialogAdapter(getContext(), recycleView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));
        adapter.setOnItemListener(itemClickListener);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(adapter);
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_add_to_wishlist));
        toolBar.setOnClickEvent(itemClickListener);
    }

    private void requestData(int page) {
        // The page size is fixed at 15; the caller picks the page number.
        presenter.loadPublishList(page, 15);
    }

    /**
     * true opens the input row, focuses the title field and shows the keyboard; false only swaps
     * the visibility back and leaves the typed text in place.
     */
    private void toggleInputView(boolean editable) {
        if (editable) {
            inputRootLayout.setVisibility(View.VISIBLE);
            showInputButton.setVisibility(View.GONE);
            titleEdit.setFocusable(true);
            titleEdit.setFocusableInTouchMode(true);
            titleEdit.requestFocus();
            KeyboardUtil.showKeyboard(getContext(), titleEdit);
        } else {
            inputRootLayout.setVisibility(View.GONE);
            showInputButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assumes the keyboard resizes the visible window frame; a height change is the only signal
     * used.
     */
    public void registerKeyboardListener(final View view) {
        if (view == null) {
            return;
        }
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int windowHeight = r.height();
                // The first measurement is stored as the baseline with no toggle, since there is
                // nothing to compare it with.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = windowHeight;
                    return;
                }
                // Layout passes that do not change the height are ignored, so the input is not
                // collapsed on every redraw.
                if (lastWindowHeight == windowHeight) {
                    return;
                }
                // Any new height above 70% of the last one counts as the keyboard hiding. For
                // example, 1000 to 1800 gives 1.8, and 1800 to 1500 gives about 0.83, so both
                // collapse the input. 1800 to 1000 gives about 0.56, which is read as the keyboard
                // opening and leaves the input as it is.
                boolean isKeyboardHidden = (double) windowHeight / lastWindowHeight > .7;
                if (isKeyboardHidden) {
                    toggleInputView(false);
                }
                // The baseline follows each change, so the next ratio compares with the most
                // recent height.
                lastWindowHeight = windowHeight;
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void unregisterKeyboardListener(View view) {
        if (view == null) {
            return;
        }
        // This removes the instance stored by the last registerKeyboardListener call.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onLoadMore() {
        // The controller tracks which page comes next, so load more keeps no counter of its own
        // here.
        requestData(presenter.getPage());
    }

    /**
     * All three indicators are cleared together, so any finished request, whether refresh, load
     * more or first load, ends in the same state.
     */
    public void finishRefresh() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Stores the item to add, then loads page 1 at once.
     */
    public void setWishListArgs(String dataType, String itemId, String wishListDesc, String coverPhoto) {
        // The fields are stored before the request so that later clicks send the item these
        // arguments describe.
        this.dataType = dataType;
        this.itemId = itemId;
        this.coverPhoto = coverPhoto;
        this.wishListDesc = wishListDesc;
        requestData(1);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_add_to_my_wishlist, container, false);
    }

    @Override
    public void onClick(View v) {
        // This only opens the input; creating the list waits for the create button or toolbar item
        // 62.
        if (v.getId() == showInputButton.getId()) {
            toggleInputView(true);
            return;
        }
        // This makes the same create call as toolbar item 62, but it does not hide the keyboard
        // first.
        if (v.getId() == createWishListButton.getId()) {
            presenter.createWishListAndAddItem(SessionManager.getUserToken(getContext()),
                    itemId, titleEdit.getText().toString().trim(),
                    dataType, wishListDesc, coverPhoto);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // This pairs with presenter.onResume in prepare, so the controller stays active until
            // the fragment is destroyed, not just paused.
            presenter.onPause();
        }
    }

    @Override
    public void onHandleData(int code, Object data) {
        // Only code 46 is handled, and its data is cast without a check to a list of Publish rows.
        if (code == 46) {
            presenter.fillRecycleAdapter((List<Publish>) data, adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterKeyboardListener(getRootView());
    }

    @Override
    public void onPrompt(int code) {
        // The message is looked up for every code, even where a case does not show it.
        String status = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                // Code 2 shows the full loading view only when the refresh layout reports it can
                // refresh.
                if (refreshLayout.canRefresh()) showLoading(true);
                break;
            case 100073:
                // Code 100073 turns load more off; onRefresh turns it back on.
                refreshLayout.setAllowLoadMore(false);
                break;
            case 30:
                // Code 30 ends loading, shows the message and closes the whole activity.
                finishRefresh();
                showToast(status);
                pageManager.closeActivity(getActivity());
                break;
            default:
                // Every other code ends loading and shows its message.
                finishRefresh();
                showToast(status);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Load more is turned back on before page 1 is requested, since a fresh list may have more
        // pages again.
        refreshLayout.setAllowLoadMore(true);
        requestData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered on every resume and removed on every pause, so only one is
        // active at a time.
        registerKeyboardListener(getRootView());
    }

    @Override
    public void onShowToast(String tips) {

    }

    @Override
    public void onSucceed(Bundle extras) {
        // Only status 31 is handled: the new list from extras goes in at position 0, on top of the
        // loaded rows.
        int responseStatus = extras.getInt("status");
        if (responseStatus == 31) {
            Publish newObject = (Publish) extras.getSerializable("data");
            adapter.addNotify(0, newObject);
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        recycleView = findViewById(R.id.recycle_wishlist);
        refreshLayout = findViewById(R.id.view_pull_down);
        titleEdit = findViewById(R.id.edit_wishlist_title);
        showInputButton = findViewById(R.id.btn_show_input_view);
        createWishListButton = findViewById(R.id.btn_create_new_wishlist);
        inputRootLayout = findViewById(R.id.ll_input_root);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // initListeners must run before the toolbar and the refresh view are set up, since both
        // take itemClickListener.
        initListeners();
        initToolbar();
        initRefreshView();
    }

    @Override
    public void prepare(Bundle bundle) {
        // The application context keeps the controller from holding on to this fragment's
        // activity.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();
        // With empty extras nothing is stored and no first page is requested.
        if (BundleUtils.isNotEmpty(bundle)) {
            setWishListArgs(bundle.getString("data_type"), bundle.getString("id"), bundle.getString("desc"),
                    bundle.getString("cover_photo"));
        }
    }
}
