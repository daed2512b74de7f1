/*
 * Edit mode of the shopping cart. It shows the carts passed in the bundle, lets the user mark
 * items from the bottom menu and delete them after a confirm dialog, and opens a chat with an
 * item's seller. prepare creates OrderController and CartController, subscribes them and registers
 * this fragment on the event bus, and onDestroy undoes each of these. Quantity changes arrive as
 * IndexedView events, and CartController applies them to the adapter's list. The toolbar's back
 * and complete buttons both just leave the page.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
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
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.mvp.presenter.CartController;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.shopping.adapter.EditShoppingCartAdapter;
import com.alletra.kiinii.shopping.view.ShoppingCartBottomMenu;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;

public class EditShoppingCartFragment extends BaseFragment implements ShopView {
    private static final String TAG = ShoppingCartFragment.class.getSimpleName();
    /**
     * Holds the displayed carts. Every CartController call here receives the adapter, and most
     * also get its data list.
     */
    private SgkRecycleAdapter<ShoppingCart> adapter;
    /**
     * The current delete confirmation. It is assigned before show, so both button listeners, which
     * dismiss through this field, close the dialog they belong to.
     */
    private MaterialDialog dialog;

    private RecyclerView recyclerView;
    private SgkRefreshLayout refreshLayout;
    private ShoppingCartBottomMenu bottomMenu;

    private OrderController orderController;
    private CartController cartController;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_cart, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        bottomMenu = (ShoppingCartBottomMenu) findViewById(R.id.view_bottom_menu);
        pageManager = PageManager.fromActivity(getBaseActivity());

        initRecyclerView();
        initToolBar();
        bindBottomMenu();
    }

    private void bindBottomMenu() {
        bottomMenu.setRightText(getString(R.string.common_delete));
        bottomMenu.setOnClickEvent(
                new SgkItemClickListener() {
                    @Override
                    public void clickView(View view, int id, int position, Object object) {
                        // 43 and 44 mark every item for deletion or clear all marks. 25 asks for
                        // confirmation only when hasDeletedItems counts at least one marked item;
                        // otherwise the tap does nothing.
                        if (id == 43) {
                            cartController.markAllDeleted(true, adapter);
                        } else if (id == 44) {
                            cartController.markAllDeleted(false, adapter);
                        } else if (id == 25) {
                            //显示删除对话框
                            if (cartController.hasDeletedItems(adapter.getDataList()) > 0) {
                                dialog = DialogUtils.createTwoButtonDialog(
                                        getContext(), getString(R.string.buy_inquiry_confirm_to_delete),
                                        "",
                                        getString(R.string.common_btn_confirm),
                                        getString(R.string.common_btn_cancel),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The fragment is passed in as the ShopView together
                                                // with the adapter whose marked items are removed.
                                                cartController.deleteSelected(EditShoppingCartFragment.this, adapter);

                                                dialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 初始化recycle视图
     */
    private void initRecyclerView() {
        // Pull-to-refresh is switched off. The list is filled from the bundle in prepare instead
        // of by refreshing.
        refreshLayout.setEnabled(false);

        // The adapter starts with no data list, and prepare supplies one later.
        adapter = new EditShoppingCartAdapter(getContext(), recyclerView, null, true);
        adapter.setFooterView(new LoadFooterView(getContext()));
        adapter.setOnItemListener(new SgkItemClickListener<ShoppingCart>() {
            @Override
            public void clickView(View view, int type, int position, ShoppingCart object) {
                // 6: contact the seller of this cart item
                if (type == 6) {
                    // A null cart, or a cart with no seller, opens no chat.
                    Seller seller = (object != null) ? object.getSeller() : null;

                    if (seller != null) {
                        // The chat partner is identified by the seller's id, username and avatar.
                        ChatDialogMsg msg = new ChatDialogMsg();
                        msg.setWith_user_id(seller.getId());
                        msg.setWith_user_username(seller.getUsername());
                        msg.setWith_user_avatar(seller.getAvatar());

                        ActivityRouter.openChatMessage(getContext(), msg);
                    }
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置标题栏
     */
    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);

        toolBar.setTitle(getString(R.string.buy_shopping_cart_title));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object object) {
                // Back and complete do the same thing here: complete applies nothing itself, and
                // deletion goes through the bottom menu.
                if (id == 101) {
                    goBack();
                } else if (id == 81) {
                    goBack();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes what prepare registered. The controllers are null-checked for a destroy that
        // happens before prepare created them.
        EventBusUtils.unregister(this);

        if (orderController != null) orderController.unsubscribeAll2();
        if (cartController != null) cartController.unregister();

        // Resets the bottom menu's check state on the way out.
        if (bottomMenu != null) bottomMenu.setChecked(false);
    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void onShowToast(String msg) {
        // A toast from a controller also ends the loader.
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);

        switch (code) {
            // Code 2 starts the loader. Every other code ends it and shows the message resolved by
            // RespStatusHandler.
            case 2:
                showLoading(true);
                break;

            default:
                hideLoading();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle succeedMsg) {

    }


    /**
     * Delivered by the event bus between register in prepare and unregister in onDestroy. Codes 14
     * and 15 raise or lower the amount of the cart whose id the event carries, and other codes are
     * ignored.
     */
    @Subscribe
    public void onReceiver(IndexedView event) {
        int code = event.getCode();

        switch (code) {
            case 14:
                String creationId = (String) event.getValue("id");
                cartController.increaseAmount(creationId, adapter.getDataList(), adapter);
                break;
            case 15:
                String id = (String) event.getValue("id");
                cartController.decreaseAmount(id, adapter.getDataList(), adapter);
                break;
        }
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void prepare(Bundle bundle) {
        // Both controllers get the application context and report back to this fragment as its
        // ShopView.
        orderController = new OrderController(getContext().getApplicationContext(), this);
        cartController = new CartController(getContext().getApplicationContext(), this);
        orderController.subscribeAll();
        cartController.register();
        // Registering after the controllers exist means an IndexedView event never meets a null
        // cartController.
        EventBusUtils.register(this);


        // An empty bundle leaves the adapter without data. Otherwise the list under data goes
        // through copyCarts, and the adapter shows the returned list. This uses the adapter, so
        // bindView must already have run.
        if (!BundleUtils.isEmpty(bundle)) {
            List<ShoppingCart> oldCarts = (List<ShoppingCart>) bundle.getSerializable("data");
            List<ShoppingCart> newData = orderController.copyCarts(oldCarts);
            adapter.refreshNotify(newData);
        }
    }
}
