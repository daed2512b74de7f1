/*
 * Shows the seller's shop home screen: a header with the user and shop figures, an order-count
 * summary, and menu rows that each open one shop management page. bindView finds the views and
 * wires the click handlers. prepare then creates a ShopManageController, asks it for shop details,
 * fills the header from the session user and registers for events. The controller answers through
 * onHandleData, where data type 50 fills the header and summary. Sticky NavEvent codes 1 and 2
 * switch the header's login state, and onDestroy pauses the controller and unregisters from the
 * event bus.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.ShopDetailInfo;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.event.NavEvent;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.personal.view.PersMenuItem;
import com.alletra.kiinii.shopping.view.SellerInfoView;
import com.alletra.kiinii.shopping.view.ShopOrderSummaryView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卖家访问的商店主页
 */
public class SellerMainFragment extends BaseFragment implements View.OnClickListener, ViewDataHandler {
    SellerInfoView sellerInfoView; // view_seller_info
    ShopOrderSummaryView orderSummaryView; // view_shop_order_summary
    PersMenuItem manageGoodsItem; // view_menu_manage_goods
    PersMenuItem manageOrderItem; // view_menu_manage_order
    PersMenuItem manageAmountItem; // view_menu_manage_amount
    PersMenuItem manageExpressItem; // view_menu_manage_express
    PersMenuItem manageShopItem; // view_menu_manage_shop
    PersMenuItem manageAppraiseItem; // view_menu_manage_appraise
    /**
     * Created in prepare, so it stays null if the fragment is destroyed before prepare runs.
     */
    private ShopManageController presenter;
    private TextView publishGoodButton;

    private void initListeners() {
        manageGoodsItem.setOnClickListener(this);
        manageOrderItem.setOnClickListener(this);
        manageAmountItem.setOnClickListener(this);
        manageExpressItem.setOnClickListener(this);
        manageShopItem.setOnClickListener(this);
        manageAppraiseItem.setOnClickListener(this);
        publishGoodButton.setOnClickListener(this);
        // Shared handler (the inherited itemClickListener) that is given to sellerInfoView. Type 7 goes
        // back, type 6 opens the notice messages, and other types do nothing.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object data) {
                if (7 == type) {
                    goBack();
                } else if (6 == type) {
                    // 打开消息中心
                    ActivityRouter.openNoticeMessages(getContext());
                }
            }
        };
        // Must run after itemClickListener is assigned above, or the header would get the previous
        // value of the inherited field.
        sellerInfoView.setOnClickEvent(itemClickListener); // view_seller_info
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup view, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_seller_main, view, false);
    }

    /**
     * Each branch compares the clicked view's id with one row's own id, so every row needs a
     * distinct id in the layout. The first match wins, and a view whose id matches none of them
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == manageGoodsItem.getId()) { // view_menu_manage_goods
            ActivityRouter.openManageShopGoods(getContext());
        } else if (v.getId() == manageOrderItem.getId()) { //view_menu_manage_order
            ActivityRouter.openManageShopOrders(getContext());
        } else if (v.getId() == manageAmountItem.getId()) { // view_menu_manage_amount
            ActivityRouter.openManageShopAmount(getContext());
        } else if (v.getId() == manageExpressItem.getId()) { // view_menu_manage_express
            ActivityRouter.openManageShopExpress(getContext());
        } else if (v.getId() == manageShopItem.getId()) { // view_menu_manage_shop
            ActivityRouter.openManageShop(getContext());
        } else if (v.getId() == manageAppraiseItem.getId()) { // view_menu_manage_appraise
            ActivityRouter.openManageShopAppraise(getContext());
        } else if (v.getId() == publishGoodButton.getId()) { // btn_publish_good
            ActivityRouter.openPublishGoods(getContext(), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before prepare has created the controller.
        if (presenter != null)
            presenter.pausePage();
        // Pairs with the register call at the end of prepare.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onHandleData(int dataType, Object extra) {
        // Other data types are ignored. The cast throws if type 50 ever carries something other
        // than ShopDetailInfo, while a null extra passes through and showShopInfo returns early.
        if (dataType == 50) {
            showShopInfo((ShopDetailInfo) extra);
        }
    }

    /**
     * Because the subscription is sticky, the last NavEvent posted before register in prepare is
     * delivered at once, so the header gets the current login state. MAIN delivery keeps the view
     * calls on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiverNewMsg(NavEvent event) {
        if (event == null) return;
        // Codes other than 1 and 2 leave the header's login state as it was.
        if (1 == event.getCode()) {
            sellerInfoView.setLogin(true);
        } else if (2 == event.getCode()) {
            sellerInfoView.setLogin(false);
        }
    }

    @Override
    public void onPrompt(int currentStatus) {
    }

    @Override
    public void bindView(View view, Bundle saveInstanceState) {
        sellerInfoView = (SellerInfoView) findViewById(R.id.view_seller_info);
        orderSummaryView = (ShopOrderSummaryView) findViewById(R.id.view_shop_order_summary);
        manageGoodsItem = (PersMenuItem) findViewById(R.id.view_menu_manage_goods);
        manageOrderItem = (PersMenuItem) findViewById(R.id.view_menu_manage_order);
        manageAmountItem = (PersMenuItem) findViewById(R.id.view_menu_manage_amount);
        manageExpressItem = (PersMenuItem) findViewById(R.id.view_menu_manage_express);
        manageShopItem = (PersMenuItem) findViewById(R.id.view_menu_manage_shop);
        manageAppraiseItem = (PersMenuItem) findViewById(R.id.view_menu_manage_appraise);
        pageManager = PageManager.fromActivity(getBaseActivity());
        publishGoodButton = (TextView) findViewById(R.id.btn_publish_good);
        // Must come after every findViewById above, because initListeners dereferences all of
        // these fields.
        initListeners();
    }

    @Override
    public void prepare(Bundle data) {
        // Gets the application context, so the controller does not hold onto this fragment's
        // activity.
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        // The result comes back through onHandleData with data type 50.
        presenter.loadShopDetail();
        // Fills the header from the session first. showShopInfo later overwrites the name with the
        // shop detail's username.
        showUserInfo();
        EventBusUtils.register(this);
    }

    private void showUserInfo() {
        User user = SessionManager.getCurrentUser();
        // With no current user the header is left untouched until shop details arrive.
        if (user != null) {
            sellerInfoView.setUserName(user.getName());
            sellerInfoView.loadAvatar(user.getId(), user.getAvatar());
        }
    }

    private void showShopInfo(ShopDetailInfo info) {
        if (info == null) return;
        sellerInfoView.setShopLogo(info.getLogo());
        sellerInfoView.setUserName(info.getUsername());
        sellerInfoView.setShopName(info.getName());
        sellerInfoView.setVisitedCount(info.getVisits());
        sellerInfoView.setFollowedCount(info.getFans_count());
        sellerInfoView.setIncomeCount(info.getRevenue());
        // Argument order: awaiting payment, awaiting delivery, awaiting withdrawal, awaiting
        // receipt.
        orderSummaryView.setCounts(info.getWaiting_pay_orders_count(), info.getWaiting_delivery_orders_count(),
                info.getWaiting_withdraw_orders_count(), info.getWaiting_receive_orders_count());
    }

    @Override
    public void onSucceed(Bundle data) {
    }

    @Override
    public void onShowToast(String prompt) {

    }
}
