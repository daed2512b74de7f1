/*
 * Shows one order in a RecyclerView and, when the publish button is pressed, sends its appraisal
 * through OrderController.commitOrder. prepare takes the order from the bundle under data when the
 * tag is 61 or 63; CompleteFragment sends tag 63 with the order it holds. Prompt 63 from the
 * controller leads on to CompleteFragment with type 36, which that screen shows as the appraisal
 * result. The toolbar back button returns tagged 60.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.adapter.OrdersAppraiseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppraiseOrderFragment extends BaseFragment implements View.OnClickListener, ShopView {

    private static final String TAG = AppraiseOrderFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private Button publishButton;

    private OrderController orderController;

    private SgkRecycleAdapter<Order> orderAdapter;
    /**
     * Stays null when no order arrives in the bundle, and then the publish button does nothing.
     */
    private Order selectedOrder;

    /**
     * The adapter is created in bindView and filled in prepare, so bindView must run first.
     */
    private void initRecyclerView() {
        orderAdapter = new OrdersAppraiseAdapter(getContext(), recyclerView, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(orderAdapter);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_order_appraise_title));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object data) {
                if (type == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 60);
                    goBackWithBundle(bundle);
                }
            }
        });
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onShowToast(String message) {
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    /**
     * Only code 63 navigates, to CompleteFragment with the given bundle; other codes are ignored.
     */
    public void navigateByCode(int nextPage, Bundle bundle) {
        if (nextPage == 63) {
            pageManager.navigateTo(CompleteFragment.class, bundle, 3);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_appraise_order, container, false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The appraisal, message and photo list are read from selectedOrder at click time and sent
        // together with its suid.
        if (viewId == publishButton.getId()) {
            if (selectedOrder != null)
                orderController.commitOrder(selectedOrder.getSuid(), selectedOrder.getAppraise(), selectedOrder.getMessage(), selectedOrder.getUpload_photos());
        }
    }

    @Override
    public void onHandleData(int what, Object data) {

    }

    @Override
    public void onPrompt(int what) {
        String msg = RespStatusHandler.getMessage(getContext(), what, TAG);
        switch (what) {
            case 2:
                showLoading(true);
                break;
            // Code 63 toasts and hides the spinner, then opens CompleteFragment with type 36;
            // other codes except 2 only toast and hide.
            case 63:
                showToast(msg);
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 36);
                navigateByCode(63, bundle);
                break;
            default:
                showToast(msg);
                hideLoading();
                break;
        }

    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.list_goods);
        pageManager = PageManager.fromActivity(getBaseActivity());
        publishButton = (Button) findViewById(R.id.btn_publish_appraise);
        publishButton.setOnClickListener(this);

        initRecyclerView();
        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        orderController = new OrderController(getContext().getApplicationContext(), this);
        if (!BundleUtils.isEmpty(savedInstanceState)) {
            int fromPage = savedInstanceState.getInt("from_page");
            // Both tags carry the order under data, wrapped in a one-item list so the adapter
            // shows it; other tags and an empty bundle leave the list empty.
            if (fromPage == 61 || fromPage == 63) {
                selectedOrder = (Order) savedInstanceState.get("data");
                if (selectedOrder != null) {
                    List<Order> orders = new ArrayList<>();
                    orders.add(selectedOrder);
                    orderAdapter.refreshNotify(orders);
                }
            }
        }
    }
}
