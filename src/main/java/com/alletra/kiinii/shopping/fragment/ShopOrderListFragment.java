/*
 * Shows a shop's orders for one status, chosen by an integer passed as the fragment's data, with
 * pull-to-refresh, load-more and per-order actions. ShopManageController loads the pages and
 * changes orders. After each page is appended, OrderController loads express info for the whole
 * adapter list. A row click stores the order in selectedOrder and goes through handleOrderAction,
 * which opens confirmation dialogs, a pay dialog, an inline price editor, chat or express screens,
 * or other fragments through openPage. Presenters, the EventBus subscription and the eventSource
 * listener are all set up in prepare or on becoming visible, and are undone in onDestroy or on
 * becoming hidden.
 */
package com.alletra.kiinii.shopping.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ComponentListener;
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
import com.alletra.kiinii.common.view.dialog.EditPriceDialogView;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.adapter.ManageOrdersAdapter;
import com.alletra.kiinii.shopping.view.PayForOrderDialogView;
import com.alletra.kiinii.view.callback.EventDispatcher;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The lint suppression covers the EventDispatcher constructor. A fragment the system recreates
 * goes through the empty constructor, which leaves eventSource null, and setUserVisibleHint allows
 * for that.
 */
@SuppressLint("ValidFragment")
public class ShopOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener, ShopView, ComponentListener {
    private static final String TAG = ShopOrderListFragment.class.getSimpleName();

    private SgkRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * An inline view from the layout rather than a dialog. Action 98 shows and hides it through
     * its visibility.
     */
    private EditPriceDialogView editPriceDialogView;

    private SgkRecycleAdapter<Order> adapter;

    private ShopManageController presenter;

    private OrderController statsPresenter;

    private PayForOrderDialogView payDialogView;

    /**
     * Shared by every confirmation action, and each new confirmation replaces it. The button
     * handlers read this field when clicked, so they dismiss whichever dialog is stored at that
     * moment.
     */
    private MaterialDialog materialDialog;

    /**
     * The pay dialog and its view are built on the first action 52 and then reused.
     */
    private Dialog payDialog;

    /**
     * Set on every row click before dispatch. Actions 52 and 53 and onPrompt code 64 read it.
     */
    private Order selectedOrder;

    /**
     * The last filter loadOrders read, set even when the value maps to no request. onReceiver uses
     * it to decide whether to reload.
     */
    private int orderType;

    private EventDispatcher eventSource;

    public ShopOrderListFragment() { }

    public ShopOrderListFragment(EventDispatcher eventSource) {
        this.eventSource = eventSource;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_shop_order_list, container, false);
    }

    @Override
    public void bindView(View contentView, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);
        editPriceDialogView = (EditPriceDialogView) findViewById(R.id.view_edit_price);

        pageManager = PageManager.fromActivity(getBaseActivity());

        initRefreshLayout();

    }

    private void initRefreshLayout() {
        //加大下拉刷新距离
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        //加大下拉刷新位置
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        //添加刷新监听
        refreshLayout.setOnRefreshListener(this);
        //新增加载监听
        refreshLayout.setOnLoadListener(this);

        // Row clicks with a null order are dropped, so handleOrderAction always gets a non-null
        // order.
        adapter = new ManageOrdersAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));
        adapter.setOnItemListener(new SgkItemClickListener<Order>() {
            @Override
            public void clickView(View v, int what, int position, Order order) {
                if (order != null) {
                    selectedOrder = order;

                    handleOrderAction(what, position, order);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Paired with EventBusUtils.unregister in onDestroy. onReceiver gets IndexedView events
        // only between the two calls.
        EventBusUtils.register(this);

        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        // Both presenters report back to this fragment through the same ShopView callbacks.
        statsPresenter = new OrderController(getContext().getApplicationContext(), this);

        presenter.resumePage();
        // Paired with unsubscribeAll2 in onDestroy.
        statsPresenter.subscribeAll();

        // Loads only when the adapter holds nothing, so a second prepare call keeps the rows
        // already shown.
        if (adapter.isEmpty()) {
            loadOrders(1);
        }
    }

    private void loadOrders(int page) {
        if (getData() != null) {
            int type = (int) getData();
            orderType = type;

            // Values 0 to 4 map to the filters "all", "0", "1", "2" and "complete", and only "all"
            // passes true. For example, data 2 sends loadOrders("1", page, false). Other values
            // send nothing.
            switch (type) {
                case 0:
                    presenter.loadOrders("all", page, true);
                    break;
                case 1:
                    presenter.loadOrders("0", page, false);
                    break;
                case 2:
                    presenter.loadOrders("1", page, false);
                    break;
                case 3:
                    presenter.loadOrders("2", page, false);
                    break;
                case 4:
                    presenter.loadOrders("complete", page, false);
                    break;
                default:

                    break;
            }
        }
    }

    private void handleOrderAction(int action, int position, Order order) {
        switch (action) {
            case 6: //联系店主
                // Opens a chat only when the order has a shop with an owner, using the owner's id,
                // username and avatar.
                Order.Shop shop = order.getShop();
                if (shop != null && shop.getOwner() != null) {
                    ChatDialogMsg dialogMsg = new ChatDialogMsg();
                    dialogMsg.setWith_user_id(shop.getOwner().getId());
                    dialogMsg.setWith_user_username(shop.getOwner().getUsername());
                    dialogMsg.setWith_user_avatar(shop.getOwner().getAvatar());

                    ActivityRouter.openChatMessage(getContext(), dialogMsg);
                }
                break;
            case 51: //取消订单
                // The confirm button passes the order's suid to updateShopStatus; both buttons
                // close the dialog.
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.common_cancel_to_order),
                        getString(R.string.buy_inquiry_confirm_to_cancel_order_no_recovery),
                        getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (order != null) {
                                    presenter.updateShopStatus(order.getSuid());
                                }

                                materialDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });

                materialDialog.show();
                break;
            case 52: //立即支付
                // Built only once; later taps reuse the same dialog and its click handler.
                if (payDialog == null) {
                    payDialogView = new PayForOrderDialogView(getContext());
                    payDialog = new AlertDialog.Builder(getContext()).setView(payDialogView).create();
                    payDialogView.setOnClickEvent(new SgkItemClickListener() {
                        @Override
                        public void clickView(View v, int what, int position, Object data) {
                            // 26 closes the dialog. 25 with no pay method checked raises prompt
                            // 100159, which goes to onPrompt's default branch and shows a toast.
                            if (26 == what) {
                                payDialog.dismiss();
                            } else if (25 == what) {
                                if (!payDialogView.hasPayMethodChecked()) {
                                    onPrompt(100159);
                                }
                            }
                        }
                    });
                }
                // Refreshed on each show, so the dialog always shows the order clicked last.
                payDialogView.setData(selectedOrder);
                payDialog.show();
                break;
            case 53: //订单详情
                ActivityRouter.openAppraiseOrder(getContext(), selectedOrder);
                break;
            case 54: //申请退款
                // An empty message string is passed, so this dialog shows only the title and
                // buttons.
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.buy_inquiry_confirm_to_refund),
                        "",
                        getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the total fee and suid to page 62 with shipment false.
                                // Case 56 sends the same bundle with shipment true.
                                Bundle bundle = new Bundle();
                                bundle.putInt("from_page", 61);
                                bundle.putDouble("data", order.getTotal_fee());
                                bundle.putString("id", order.getSuid());
                                bundle.putBoolean("shipment", false);

                                openPage(62, bundle);

                                materialDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });

                materialDialog.show();
                break;
            case 55: //确认收货
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.buy_inquiry_confirm_to_receiving),
                        "",
                        getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                materialDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });

                materialDialog.show();
                break;
            case 56: //申请退款（已发货）
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.buy_inquiry_confirm_to_refund),
                        "",
                        getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("from_page", 61);
                                bundle.putDouble("data", order.getTotal_fee());
                                bundle.putString("id", order.getSuid());
                                // The only difference from case 54 is shipment set to true.
                                bundle.putBoolean("shipment", true);

                                openPage(62, bundle);

                                materialDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });

                materialDialog.show();
                break;
            case 57: //查看订单
                // Cases 57 and 95 build the same bundle and both open page 65.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("from_page", 61);
                bundle1.putSerializable("data", order);
                openPage(65, bundle1);
                break;
            case 58: //取消退款
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.buy_inquiry_confirm_to_cancel_to_refunding),
                        "",
                        getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });

                materialDialog.show();
                break;
            case 59: // 查看物流
                // Opens express tracking only when the order carries express extras.
                Order.ExpressExtra extra = order.getExpress_extras();
                if (extra != null) {
                    ActivityRouter.openShoppingExpress(getContext(), extra.getExpress_company(), extra.getExpress_suid());
                }

                break;
            case 99: // 取消订单
                // Sends the same updateShopStatus request as case 51; only the dialog's message
                // string differs.
                materialDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getString(R.string.common_cancel_to_order),
                        getString(R.string.buy_inquiry_confirm_to_cancel_pay_for_order),
                        getString(R.string.common_btn_confirm),
                        getString(R.string.common_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (order != null) {
                                    presenter.updateShopStatus(order.getSuid());
                                }

                                materialDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });

                materialDialog.show();
                break;
            case 95: //查看订单状态
                // Reuses bundle1 from case 57's declaration, which is in scope for the whole
                // switch.
                bundle1 = new Bundle();
                bundle1.putInt("from_page", 61);
                bundle1.putSerializable("data", order);
                openPage(65, bundle1);
                break;
            case 98: //修改价格
                if (order != null) {
                    // Seeds the editor with the total fee as a float. The listener is replaced
                    // each time the editor opens.
                    editPriceDialogView.setVisibility(View.VISIBLE);
                    editPriceDialogView.setPrice((float) order.getTotal_fee());
                    editPriceDialogView.setOnClickEvent(new SgkItemClickListener() {
                        @Override
                        public void clickView(View v, int what, int position, Object data) {
                            // Only what 25 sends the order's suid and new price to applyWithdraw.
                            // Every click, 25 or not, hides the editor.
                            if (what == 25) {
                                presenter.applyWithdraw(order.getSuid(), editPriceDialogView.getNewPrice());
                            }

                            editPriceDialogView.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case 100: //发货
                // Opens page 66 with the order in the bundle.
                bundle1 = new Bundle();
                bundle1.putInt("from_page", 61);
                bundle1.putSerializable("data", order);
                openPage(66, bundle1);
                break;
            default:

                break;
        }
    }

    /**
     * 完成加载
     */
    public void finishLoading() {
        showLoading(false);

        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * 根据页面编号跳转
     */
    public void openPage(int page, Bundle bundle) {
        // Each known page number opens its fragment through pageManager with the same final
        // argument 2. Unknown numbers do nothing.
        switch (page) {
            case 60:
                pageManager.navigateTo(AppraiseOrderFragment.class, bundle, 2);
                break;
            case 62:
                pageManager.navigateTo(ApplyForRefundFragment.class, bundle, 2);
                break;
            case 63:
                pageManager.navigateTo(CompleteFragment.class, bundle, 2);
                break;
            case 65:
                pageManager.navigateTo(ShopOrderStatusFragment.class, bundle, 2);
                break;
            case 66:
                pageManager.navigateTo(TypeExpressFragment.class, bundle, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from the presenter's counter.
        loadOrders(presenter.getGoodsPage());
    }

    @Override
    public void onShowToast(String content) {
        // Ends every loading state before showing the toast.
        finishLoading();

        showToast(content);
    }

    @Override
    public void onHandleData(int type, Object data) {
        // After a type 54 page is appended, express info is requested for every order now in the
        // adapter, not just the new ones. Type 65 carries a payment result.
        if (type == 54) {
            presenter.appendGoodsPage((List<Order>) data, adapter);

            statsPresenter.loadExpressInfos(adapter.getDataList(), adapter);
        } else if (type == 65) {
            handlePayResult((PayResult) data);
        }
    }

    private void handlePayResult(PayResult result) {
        // SUCCESS goes to prompt 67 and posts IndexedView(20), which makes every registered
        // instance, this one included, reload page 1. CANCEL, FAIL and INVALID go to prompts 68,
        // 100160 and 100055, which fall to the default toast.
        switch (result.getResult()) {
            case SUCCESS:
                onPrompt(67);

                EventBusUtils.post(new IndexedView(20));
                break;
            case CANCEL:
                onPrompt(68);
                break;
            case FAIL:
                onPrompt(100160);
                break;
            case INVALID:
                onPrompt(100055);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessageOrEmpty(getContext(), code, TAG, isUserVisible());

        switch (code) {
            // Shows the message, then opens page 63 with type 61 and the selected order, but only
            // if an order was ever selected.
            case 64:
                finishLoading();
                showToast(msg);
                if (selectedOrder != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 61);
                    bundle.putSerializable("data", selectedOrder);

                    openPage(63, bundle);
                }
                break;
            // Turns load-more off until onRefresh turns it back on.
            case 100073:
                refreshLayout.setAllowLoadMore(false);
                finishLoading();
                break;
            // Closes the pay dialog and opens page 63 with type 55 and no order.
            case 67:
                payDialog.dismiss();
                finishLoading();

                showToast(msg);

                Bundle bundle = new Bundle();
                bundle.putInt("type", 55);

                openPage(63, bundle);
                break;
            case 2:
                // Shows the overlay only while the list is empty, so a refresh over existing rows
                // keeps only the pull spinner.
                if (isListEmpty(refreshLayout, adapter)) {
                    showLoading(true);
                }
                break;
            default:
                showToast(msg);
                finishLoading();
                break;
        }
    }

    public void onSucceed(Bundle data) {

    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, undoing code 100073, before page 1 is requested again.
        refreshLayout.setAllowLoadMore(true);

        loadOrders(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each presenter is null if prepare never ran.
        if (presenter != null) {
            presenter.pausePage();
        }

        if (statsPresenter != null) {
            statsPresenter.unsubscribeAll2();
        }

        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onReceiver(IndexedView indexedView) {
        // Types 17 and 18 reload page 1 only for filters 0 and 4. For example, a list with
        // orderType 2 ignores them, while type 20 reloads any list.
        switch (indexedView.getType()) {
            case 17:
            case 18:
                if (orderType == 0 || orderType == 4) {
                    loadOrders(1);
                }
                break;
            case 20:
                loadOrders(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Listens on eventSource only while visible. eventSource is null when the empty
        // constructor was used.
        if (eventSource != null) {
            if (isVisibleToUser) {
                eventSource.addEventListener(this);
            } else {
                eventSource.removeEventListener(this);
            }
        }
    }

}
