/*
 * Shows one tab of a paged order list with pull-to-refresh and load-more, turning each item action
 * into a dialog, chat, page navigation or presenter call. bindView sets up the refresh layout and
 * adapter; prepare registers on EventBus, creates and subscribes an OrderController, and loads
 * page 1 if the adapter is empty. The presenter answers through onHandleData (status 6 with
 * orders, 65 with a pay result) and onPrompt (status codes), and onDestroy unsubscribes the
 * presenter and EventBus. setUserVisibleHint registers the fragment on the injected
 * EventDispatcher only while the tab is visible.
 */
package com.alletra.kiinii.shopping.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.PayResult;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.view.callback.EventDispatcher;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.shopping.adapter.OrdersAdapter;
import com.alletra.kiinii.shopping.view.PayForOrderDialogView;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * <br> ClassName:   OrderListFragment
 * <br> Description: 订单列表
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener, ShopView, ComponentListener {

    /**
     * One tab of the order list. The tab index read from getData picks the status filter. The
     * fragment handles item actions, pay results and IndexedView events from EventBus.
     */
    private static final String TAG = OrderListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private SgkRefreshLayout refreshLayout;
    private SgkRecycleAdapter<Order> orderAdapter;
    private OrderController presenter;
    private int currentType; // 当前标签页的序号 (0-4)
    /**
     * One dialog field serves the cancel, receive, refund and delete confirmations; each button
     * dismisses through this field, so it always refers to the dialog most recently created and
     * shown.
     */
    private MaterialDialog confirmDialog;
    /**
     * Set on every non-null item click before the action runs; the pay dialog, the appraise action
     * and status 64 read it instead of the clicked order.
     */
    private Order selectedOrder; //当前订单
    /**
     * Stays null when the no-argument constructor is used, and setUserVisibleHint then registers
     * nothing.
     */
    private EventDispatcher eventSource;

    //region 支付对象
    private Dialog payDialog;
    /**
     * Created together with payDialog on the first pay action and reused afterwards; setData
     * refreshes it with the current order each time.
     */
    private PayForOrderDialogView payDialogView;

    /**
     * Maps each pay outcome to an onPrompt status. On SUCCESS, onPrompt(67) first closes the pay
     * dialog and opens the completion page, then IndexedView(20) is posted, so every
     * OrderListFragment registered on EventBus, this one included, reloads page 1.
     */
    private void handlePayResult(PayResult result) {
        switch (result.getResult()) {
            case SUCCESS:
                //重新加载列表
                onPrompt(67);
                EventBusUtils.post(new IndexedView(20));
                break;
            case FAIL:
                onPrompt(100160);
                break;
            case CANCEL:
                onPrompt(68);
                break;
            case INVALID:
                onPrompt(100055);
                break;
        }
    }
    //endregion

    public OrderListFragment() {
    }

    /**
     * The ValidFragment lint warning is suppressed for this constructor; a fragment that the
     * system re-creates goes through the no-argument constructor, so eventSource is null there.
     */
    public OrderListFragment(EventDispatcher eventSource) {
        this.eventSource = eventSource;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_recycle, container, false);
    }

    @Override
    public void bindView(View realContentView, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initRecyclerView();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        EventBusUtils.register(this);

        presenter = new OrderController(getContext().getApplicationContext(), this);
        presenter.subscribeAll();
        // Loads page 1 only when the adapter holds no orders.
        if (orderAdapter.isEmpty())
            loadData(1);
    }

    private void initRecyclerView() {
        // A pull of 90dp is needed to trigger a refresh, and the progress circle is placed between
        // the two dimension offsets.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The adapter starts with a null list, and the LoadFooterView is the footer shown at the
        // end of the list.
        orderAdapter = new OrdersAdapter(getContext(), recyclerView, null);
        orderAdapter.setFooterView(new LoadFooterView(getContext()));
        orderAdapter.setOnItemListener(new SgkItemClickListener<Order>() {
            @Override
            public void clickView(View view, int action, int position, Order data) {
                // A null order is logged and ignored, so selectedOrder keeps whatever order was
                // clicked before.
                if (data == null) {
                    Log.e(TAG, "onClickView()# Order object is null");
                    return;
                }
                selectedOrder = data;
                handleOrderAction(action, position, data);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * page is the page to load: 1 on refresh and presenter.getPage() on load more. When
     * getData is null nothing loads and currentType keeps its value. Tab 0 passes -1, tabs 1 to 3
     * pass their index minus one, tab 4 uses loadOrderList, and any other index loads nothing.
     */
    private void loadData(int page) {
        if (getData() != null) {
            // currentType is refreshed on every load, so onReceiver's tab check uses the type of
            // the most recent load; before any load it is 0.
            currentType = (int) getData();
            Log.i(TAG, "loadData: type" + currentType);
            // 标签页序号对应订单状态筛选
            switch (currentType) {
                case 0:
                    presenter.loadOrders(-1, page);
                    break;
                case 1:
                    presenter.loadOrders(0, page);
                    break;
                case 2:
                    presenter.loadOrders(1, page);
                    break;
                case 3:
                    presenter.loadOrders(2, page);
                    break;
                case 4:
                    presenter.loadOrderList(page);
                    break;
            }
        }
    }

    private void handleOrderAction(int action, int position, final Order data) {
        switch (action) {
            case 6:
                // The chat opens only when the order has a shop with an owner; otherwise the
                // action does nothing.
                Order.Shop shop = data.getShop();
                if (shop != null && shop.getOwner() != null) {
                    ChatDialogMsg chatDialogMsg = new ChatDialogMsg();
                    chatDialogMsg.setWith_user_id(shop.getOwner().getId());
                    chatDialogMsg.setWith_user_username(shop.getOwner().getUsername());
                    chatDialogMsg.setWith_user_avatar(shop.getOwner().getAvatar());
                    ActivityRouter.openChatMessage(getContext(), chatDialogMsg);
                }
                break;
            case 51: //取消订单
                // The confirm button cancels the order captured as data, so a later click on
                // another row cannot change which order this dialog cancels.
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_cancel_order), "",
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.cancelOrder(data);
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
                break;
            case 55: //确认收货
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_receiving), "",
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming receipt passes the row position and the adapter along
                                // with the order to the presenter.
                                presenter.confirmReceived(data, position, orderAdapter);
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
                break;
            case 54: //申请退款
                // Refund (54) and return-and-refund (56) share the same prompt and both open page
                // 62 with the total fee and suid; they differ only in the shipment flag, false
                // here and true there.
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_refund), "",
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("from_page", 61);
                                bundle.putDouble("data", data.getTotal_fee());
                                bundle.putString("id", data.getSuid());
                                bundle.putBoolean("shipment", false);
                                openPage(62, bundle);
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
                break;
            case 53:
                // Reads selectedOrder, which equals data here because the click listener sets it
                // just before calling this method.
                ActivityRouter.openAppraiseOrder(getContext(), selectedOrder);
                break;
            case 56: //退货退款
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_refund), "",
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("from_page", 61);
                                bundle.putDouble("data", data.getTotal_fee());
                                bundle.putString("id", data.getSuid());
                                bundle.putBoolean("shipment", true);
                                openPage(62, bundle);
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
                break;
            case 52:
                // The pay dialog and its click listener are built once; later pay actions only
                // update its data and show it again.
                if (payDialog == null) {
                    payDialogView = new PayForOrderDialogView(getContext());
                    payDialog = new AlertDialog.Builder(getContext())
                            .setView(payDialogView)
                            .create();

                    payDialogView.setOnClickEvent(new SgkItemClickListener() {
                        @Override
                        public void clickView(View view, int action, int position, Object item) {
                            if (26 == action) { //取消支付
                                payDialog.dismiss();
                            } else if (25 == action) { //马上支付
                                // Paying needs a chosen method; without one status 100159 goes to
                                // onPrompt, which shows a toast from its default branch.
                                if (!payDialogView.hasPayMethodChecked()) {
                                    onPrompt(100159);
                                } else {
                                    // selectedOrder is read at click time, so the reused dialog
                                    // pays for the order last passed to setData.
                                    presenter.beginPayForOrder(getActivity(), selectedOrder.getSuid(), payDialogView.getPayType());
                                }
                            }
                        }
                    });
                }
                payDialogView.setData(selectedOrder);
                payDialog.show();
                break;
            case 57:
                Bundle bundle = new Bundle();
                bundle.putInt("from_page", 61);
                // The whole order is serialized into the bundle for the status page opened through
                // index 65.
                bundle.putSerializable("data", data);
                openPage(65, bundle);
                break;
            case 58:
                confirmDialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.buy_inquiry_confirm_to_cancel_to_refunding), "",
                        getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After confirmation the order is deleted by its suid.
                                presenter.deleteOrder(data.getSuid());
                                confirmDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
                break;
            case 59: //订单物流信息
                Order.ExpressExtra extra = data.getExpress_extras();
                // The express page opens only when the order carries express extras, passing the
                // company and the tracking suid.
                if (extra != null)
                    ActivityRouter.openShoppingExpress(getContext(), extra.getExpress_company(), extra.getExpress_suid());
                break;
        }
    }

    /**
     * Clears the loading dialog, the refresh spinner and the load-more state together, so
     * whichever of them started the request is stopped.
     */
    public void dismissLoading() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks the presenter for the next page number instead of tracking the page here.
        loadData(presenter.getPage());
    }

    /**
     * Maps a page index to a fragment class and navigates there with the bundle; an index with no
     * case leaves openFragment null and nothing opens.
     */
    public void openPage(int index, Bundle bundle) {
        Class openFragment = null;
        switch (index) {
            case 62:
                openFragment = ApplyForRefundFragment.class;
                break;
            case 63:
                openFragment = CompleteFragment.class;
                break;
            case 60:
                openFragment = AppraiseOrderFragment.class;
                break;
            case 65:
                openFragment = OrderStatusFragment.class;
                break;
        }
        if (openFragment != null)
            pageManager.navigateTo(openFragment, bundle, 2);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter exists only if prepare ran, hence the null check before unsubscribing.
            presenter.unsubscribeAll2();
        }
        // Pairs with the register call in prepare so no events reach a destroyed fragment.
        EventBusUtils.unregister(this);
    }

    //region view

    @Override
    public void onHandleData(int status, Object data) {
        // Status 6 carries the fetched orders; after the list is refreshed, express info is
        // requested for the adapter's full data list.
        if (status == 6) {
            List<Order> orderList = (List<Order>) data;
            presenter.refreshList(orderList, orderAdapter);
            presenter.loadExpressInfos(orderAdapter.getDataList(), orderAdapter);
        } else if (status == 65) {
            handlePayResult((PayResult) data);
        }
    }

    @Override
    public void onShowToast(String error) {

    }

    @Override
    public void onPrompt(int status) {
        // The message lookup also receives whether the tab is visible to the user.
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), status, TAG, isUserVisible());
        switch (status) {
            case 2:
                // Loading is shown only when the refresh layout can refresh and this tab is
                // visible, so tabs loading in the background show no dialog.
                if (refreshLayout.canRefresh() && isUserVisible())
                    showLoading(true);
                break;
            case 64:
                dismissLoading();
                showToast(msg);
                // After the toast, the completion page opens with type 61 and the selected order,
                // only if an order was ever selected.
                if (selectedOrder != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 61);
                    bundle.putSerializable("data", selectedOrder);
                    openPage(63, bundle);
                }
                break;
            case 67:
                // Status 67 comes from a successful payment in handlePayResult, so the pay dialog
                // has been created by then; the completion page then opens with type 55.
                payDialog.dismiss();
                dismissLoading();
                showToast(msg);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 55);
                openPage(63, bundle);
                break;
            case 100073:
                // Status 100073 turns off load-more and ends loading without a toast; onRefresh
                // turns load-more back on.
                refreshLayout.setAllowLoadMore(false);
                dismissLoading();
                break;
            default:
                showToast(msg);
                dismissLoading();
                break;
        }
    }

    //endregion

    @Override
    public void onSucceed(Bundle data) {

    }

    //region 刷新订单状态

    @Subscribe
    public void onReceiver(IndexedView iv) {
        // Events 17 and 18 reload page 1 only in tabs 0 and 4; event 20, posted after a successful
        // payment, reloads page 1 in every tab.
        switch (iv.getIndex()) {
            case 17:
            case 18:
                if (currentType == 0 || currentType == 4) {
                    loadData(1);
                }
                break;
            case 20:
                loadData(1);
                break;
        }
    }
    //endregion

    //region swipe 刷新
    @Override
    public void onRefresh() {
        // Re-enables load-more, which status 100073 may have turned off, before reloading from
        // page 1.
        refreshLayout.setAllowLoadMore(true);
        loadData(1);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Without an injected dispatcher, visibility changes only reach the base class.
        if (eventSource == null)
            return;

        // The fragment is a ComponentListener on the dispatcher only while its tab is visible to
        // the user.
        if (isVisibleToUser) {
            eventSource.addEventListener(this);
        } else {
            eventSource.removeEventListener(this);
        }
    }
    //endregion
}
