/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list, with a bottom menu for
 * selecting rows, totalling them and checking out. prepare builds an OrderController for loading
 * and a CartController for selection, subscribes both and requests page 1, while bindView wires
 * the views, adapter and click listeners. Both controllers receive this fragment as their view.
 * Results come back through onHandleData (cart pages and computed totals) and onPrompt (loading,
 * end-of-list and error codes). List and menu clicks call back into CartController to recalculate,
 * checkout and edit pass data to other fragments through openPage, and onDestroy releases both
 * controllers.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.Seller;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.dialog.CommitOkDialog;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.CartController;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.adapter.ShoppingCartAdapter;
import com.alletra.kiinii.shopping.view.ShoppingCartBottomMenu;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车界面
 */
public class ShoppingCartFragment extends BaseFragment implements ShopView, SwipeRefreshLayout.OnRefreshListener,
        SgkRefreshLayout.OnLoadListener {
    private static final String TAG = ShoppingCartFragment.class.getSimpleName();

    /**
     * Created in initRecyclerView; its data list is what the controllers check, filter and total,
     * and what the edit page receives.
     */
    private SgkRecycleAdapter<ShoppingCart> adapter;
    private SgkRefreshLayout refreshLayout;
    private ShoppingCartBottomMenu bottomMenu;
    private RecyclerView recyclerView;
    /**
     * 中枢：订单控制器
     */
    private OrderController presenter;
    /**
     * 中枢：购买选择控制器
     */
    private CartController selectionPresenter;

    private void initBottomMenu() {
        bottomMenu.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewType, int position, Object addition) {
                // Bottom menu codes: 43 calls checkAll(true) and recomputes the total; 44 calls
                // checkAll(false) and blanks the money and count directly instead of recomputing;
                // 25 starts checkout.
                if (viewType == 43) {
                    //有全选的需求，则设置全选已状态
                    selectionPresenter.checkAll(true, adapter);
                    //更新视图
                    selectionPresenter.calculateTotal(ShoppingCartFragment.this, adapter.getDataList(), false);
                } else if (viewType == 44) {
                    //有全否的需求，则设置全否的已状态
                    selectionPresenter.checkAll(false, adapter);
                    //清空计算
                    bottomMenu.setTotalMoney("");
                    bottomMenu.setGoodsCount(0);
                } else if (viewType == 25) {
                    Bundle bundle = new Bundle();
                    // Checkout needs exactly one picked cart. None sends 100143, which falls to
                    // onPrompt's toast branch; two or more send 100163, which shows the one-cart
                    // dialog; only a single cart reaches the order page.
                    List<ShoppingCart> carts = selectionPresenter.filterPickedCart(adapter.getDataList());
                    if (CollectionUtils.isEmptyList(carts)) {
                        onPrompt(100143);
                        return;
                    } else if (CollectionUtils.isSizeAtLeast(carts, 2)) {
                        onPrompt(100163);
                        return;
                    }
                    // The order page receives from_page 52 as its origin marker and the one
                    // selected cart under "data".
                    bundle.putInt("from_page", 52);
                    bundle.putSerializable("data", carts.get(0));
                    openPage(54, bundle);
                }
            }
        });
    }

    private void initRecyclerView() {
        adapter = new ShoppingCartAdapter(getContext(), recyclerView, null, false);
        adapter.setFooterView(new LoadFooterView(getContext()));
        adapter.setOnItemListener(new SgkItemClickListener<ShoppingCart>() {
            @Override
            public void clickView(View view, int viewType, int position, ShoppingCart itemData) {
                // Row codes: 6 opens a private chat with the row's seller and is skipped when the
                // row or its seller is null; 46 and 47 both recompute the total, and 47 also
                // clears the bottom menu's checked state.
                if (viewType == 6) {

                    if(itemData!=null){
                        Seller seller = itemData.getSeller();
                        if(seller!=null){
                            //私信
                            ChatDialogMsg msg = new ChatDialogMsg();
                            msg.setWith_user_id(seller.getId());
                            msg.setWith_user_username(seller.getUsername());
                            msg.setWith_user_avatar(seller.getAvatar());
                            ActivityRouter.openChatMessage(getContext(), msg);
                        }
                    }

                } else if (viewType == 46) {
                    //更新视图
                    selectionPresenter.calculateTotal(ShoppingCartFragment.this, adapter.getDataList(), true);
                } else if (viewType == 47) {
                    //更新视图
                    selectionPresenter.calculateTotal(ShoppingCartFragment.this, adapter.getDataList(), true);
                    //全选取消
                    bottomMenu.setChecked(false);
                }
            }
        });

        // The same layout drives pull-to-refresh (onRefresh) and load-more at the list end
        // (onLoadMore) on this fragment.
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // A pull of 90dp, converted to pixels for the device density, is needed to trigger a
        // refresh.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // The spinner starts above the top edge by the begin offset (hence the minus sign) and
        // settles at the end offset, with scaling enabled.
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));//LayoutManager负责Item视图的布局
        recyclerView.addItemDecoration(new VerticalItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height)));
        recyclerView.setAdapter(adapter);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_shopping_cart_title));
        toolBar.setRightText(getString(R.string.common_edit));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewType, int position, Object addition) {
                if (viewType == 101) {
                    goBack();
                } else if (viewType == 81) {
                    //点击编辑（Edit），进入编辑界面
                    //全选取消
                    bottomMenu.setChecked(false);
                    //初始参数
                    Bundle bundle = new Bundle();
                    // Edit clears the checked state and passes the current data list under "data"
                    // to page 53, which openPage maps to EditShoppingCartFragment.
                    bundle.putSerializable("data", (Serializable) adapter.getDataList());
                    openPage(53, bundle);
                }
            }
        });
    }

    /**
     * 加载页面
     *
     * @param pageNumber 页码，默认从1开始
     */
    private void loadPage(int pageNumber) {
        // Each request asks the OrderController for 15 carts of the given page.
        presenter.loadShoppingCarts(pageNumber, 15);
    }

    /**
     * Clears all three loading states: the page loader, the layout's load-more state and the
     * pull-down spinner.
     */
    public void hideLoading() {
        showLoading(false);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Page 53 opens cart editing and 54 opens order creation, both passing 2 to navigateTo; any
     * other code does nothing.
     */
    public void openPage(int pageCode, Bundle bundle) {
        if (pageCode == 53) {
            pageManager.navigateTo(EditShoppingCartFragment.class, bundle, 2);
        } else if (pageCode == 54) {
            pageManager.navigateTo(CreateOrdersFragment.class, bundle, 2);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads the page number the OrderController currently holds, so the paging position lives
        // in the controller, not here.
        loadPage(presenter.getPage());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_cart, parent, false);
    }

    @Override
    public void onDestroy() {
        // Both controllers are released here, matching subscribeAll and register in prepare; the
        // null checks cover a fragment destroyed before prepare ran.
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribeAll2();
        }
        if (selectionPresenter != null) {
            selectionPresenter.unregister();
        }

        if (bottomMenu != null) {
            bottomMenu.setChecked(false);
            bottomMenu.setTotalMoney("");
        }
    }

    @Override
    public void onHandleData(int viewType, Object addition) {
        // Code 26 carries a cart list, which goes to refreshList with the adapter and is also used
        // to save the cart count; code 0 carries a Bundle with the total money string under "data"
        // and the item count under "count".
        if (viewType == 26) {
            List<ShoppingCart> shoppingCartList = (List<ShoppingCart>) addition;
            presenter.refreshList(shoppingCartList, adapter);
            //保存购物车数量
            presenter.saveCartCount(shoppingCartList);
        } else if (viewType == 0) {
            Bundle bundle = (Bundle) addition;
            bottomMenu.setTotalMoney(bundle.getString("data"));
            bottomMenu.setGoodsCount(bundle.getInt("count"));
        }
    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(this.getContext(), code, TAG);
        // Code 2 shows the full-page loader only when the adapter is empty and the refresh layout
        // reports it can refresh; otherwise no loader is shown here.
        if (code == 2) {
            //加载中
            if (adapter.isEmpty() && refreshLayout.canRefresh()) {
                showLoading(true);
            }
        } else if (code == 100073) {
            //不再允许加载更多
            hideLoading();
            // Code 100073 means no more pages: loading stops and load-more stays off until
            // onRefresh turns it back on.
            refreshLayout.setAllowLoadMore(false);
        } else if (code == 100163) {
            // Code 100163 uses a one-button dialog instead of a toast; its listener only dismisses
            // it.
            CommitOkDialog dialog = (CommitOkDialog) DialogUtils.createCommitOkDialog(getContext());
            dialog.setDialogTitle(getContext().getString(R.string.common_err_only_one_shopping_cart));
            dialog.setDialogButtonText(getContext().getString(R.string.common_btn_confirm));
            dialog.setDialogTitleColor(R.color.common_gray_4a4a);
            dialog.show();
            dialog.setOnClickEvent(new SgkItemClickListener() {
                @Override
                public void clickView(View view, int viewType, int position, Object addition) {
                    dialog.dismiss();
                }
            });
        } else {
            // Every other code, including 100143 from checkout, hides loading and toasts the
            // message looked up by RespStatusHandler.
            hideLoading();
            showToast(msg);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh turns load-more back on, since 100073 may have turned it off, and
        // restarts from page 1.
        refreshLayout.setAllowLoadMore(true);//重新允许加载更多
        loadPage(1);
    }

    @Override
    public void onShowToast(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onSucceed(Bundle succeedData) {

    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);
        bottomMenu = (ShoppingCartBottomMenu) findViewById(R.id.view_bottom_menu);
        // pageManager has to be set here before openPage can navigate.
        pageManager = PageManager.fromActivity(getBaseActivity());
        //initialize
        initRecyclerView();
        initToolBar();
        initBottomMenu();
    }

    @Override
    public void prepare(Bundle paramsData) {
        // Both controllers get the application context rather than the fragment's; the first page
        // is requested only after they are subscribed and registered.
        presenter = new OrderController(getContext().getApplicationContext(), this);
        selectionPresenter = new CartController(getContext().getApplicationContext(), this);
        presenter.subscribeAll();
        selectionPresenter.register();
        //加载第一页数据
        loadPage(1);
    }
}
