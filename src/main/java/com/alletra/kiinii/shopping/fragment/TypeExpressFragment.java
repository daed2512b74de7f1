/*
 * Lets the user pick a courier company and enter a tracking number for an order, then submits them
 * through OrderController. The company comes from a dialog listing a string array, and picking the
 * "other" entry reveals a free-text company field. prepare reads the origin page and the order
 * from the arguments. The complete button sends the order's suid, the company text, the
 * other-company text and the number, using the cart-specific call when the page was opened from
 * page 61. A prompt of 66, like the toolbar back button, returns to the previous page with
 * from_page 66.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract2.ShopView;
import com.alletra.kiinii.mvp.presenter.OrderController;
import com.alletra.kiinii.shopping.view.ShoppingSettingItem;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 选择物流公司
 */
public class TypeExpressFragment extends BaseFragment implements View.OnClickListener, ShopView {
    private static final String TAG = TypeExpressFragment.class.getSimpleName();

    private ShoppingSettingItem companyItem;
    private ShoppingSettingItem otherCompanyItem;
    //快递单号
    private ShoppingSettingItem serialNumberItem;
    //分割线
    private View otherCompanyDivider;
    private Button completeButton;
    /**
     * 快递公司列表
     */
    private ListView expressListView;
    /**
     * 选择快递公司的适配器
     */
    private ArrayAdapter<String> expressAdapter;
    /**
     * 选择快递公司的弹窗
     */
    private MaterialDialog expressDialog;
    /**
     * 记录从哪个页面跳转过来的
     */
    private int fromPage;
    /**
     * 订单实体类
     */
    private Order order;
    private OrderController presenter;

    private void bindClickListeners() {
        companyItem.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    /**
     * Builds the courier list and dialog once per view binding; every tap on the company item
     * reuses them.
     */
    private void initExpressDialog() {
        String[] company = getResources().getStringArray(R.array.buy_order_express_list);
        expressAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, company);

        expressListView = new ListView(getContext());
        expressListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        expressListView.setDividerHeight(0);
        expressListView.setAdapter(expressAdapter);
        expressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the entry equal to the express_other string shows the other-company
                // field and its divider, and any other pick hides them again; in both cases the
                // picked text becomes the company item's display text.
                String cur = expressAdapter.getItem(position);
                if (getString(R.string.express_other).equals(cur)) {
                    //点击其他
                    otherCompanyItem.setVisibility(View.VISIBLE);
                    otherCompanyDivider.setVisibility(View.VISIBLE);
                } else {
                    otherCompanyDivider.setVisibility(View.GONE);
                    otherCompanyItem.setVisibility(View.GONE);
                }
                companyItem.setShowText(cur);
                expressDialog.dismiss();
            }
        });

        // The dialog's only button is labelled cancel and just dismisses it, leaving the previous
        // pick in place.
        expressDialog = new MaterialDialog(getContext());
        expressDialog.setTitle(getString(R.string.total_select_logistics));
        expressDialog.setContentView(expressListView);
        expressDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressDialog.dismiss();
            }
        });
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_order_order_status_title));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewType, int position, Object addition) {
                // Back returns with from_page 66, the same marker a prompt of 66 sends, so the
                // previous page gets one marker for both exits.
                if (viewType == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 66);
                    goBackWithBundle(bundle);
                }
            }
        });
    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_type_express, parent, false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Submitting needs an order from the arguments; without one the click only logs a warning.
        // The other-company text is sent even when that field is hidden.
        if (viewId == completeButton.getId()) {
            if (order != null) {
                //提交物流信息
                if (fromPage == 61) {
                    presenter.submitExpressInfoViaCart(order.getSuid(), companyItem.getShowText(), otherCompanyItem.getInputText(),
                            serialNumberItem.getInputText());
                } else {
                    presenter.submitExpressInfo(order.getSuid(), companyItem.getShowText(), otherCompanyItem.getInputText(),
                            serialNumberItem.getInputText());
                }
            } else {
                Log.w(TAG, "onClick()# commit express failed, because Order object is null");
            }
        } else if (viewId == companyItem.getId()) {
            //选择物流
            expressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unsubscribeAll2();
        }
    }

    @Override
    public void onHandleData(int viewType, Object addition) {

    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(this.getContext(), code, TAG);
        if (code == 2) {
            //加载中
            showLoading(true);
        } else if (code == 66) {
            Bundle bundle = new Bundle();
            bundle.putInt("from_page", 66);
            goBackWithBundle(bundle);
            hideLoading();
            showToast(msg);
        } else {
            hideLoading();
            showToast(msg);
        }
    }

    @Override
    public void onShowToast(String msg) {
        // Unlike onPrompt, this does not hide the loader.
        showToast(msg);
    }

    @Override
    public void onSucceed(Bundle succeedData) {

    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        companyItem = (ShoppingSettingItem) findViewById(R.id.view_express_company);
        otherCompanyItem = (ShoppingSettingItem) findViewById(R.id.view_other_express_company);
        serialNumberItem = (ShoppingSettingItem) findViewById(R.id.view_express_serialnumber);
        otherCompanyDivider = findViewById(R.id.view_other_express_divider);
        completeButton = (Button) findViewById(R.id.btn_complete);
        //initialize
        companyItem.setItemText(getString(R.string.buy_order_express_company_tag));
        companyItem.setEditTextVisible(View.GONE);
        otherCompanyItem.setItemText(getString(R.string.buy_please_enter_other_express_company));
        otherCompanyItem.setEditTextVisible(View.VISIBLE);
        otherCompanyItem.setInputType(InputType.TYPE_CLASS_TEXT);
        serialNumberItem.setItemText(getString(R.string.buy_order_express_serial_num_tag).concat(":"));
        serialNumberItem.setEditTextVisible(View.VISIBLE);
        pageManager = PageManager.fromActivity(getBaseActivity());

        bindClickListeners();
        initToolBar();
        initExpressDialog();
    }

    @Override
    public void prepare(Bundle paramsData) {
        presenter = new OrderController(getContext().getApplicationContext(), this);
        presenter.subscribeAll();
        // Empty arguments leave fromPage at 0 and order null, as does any page code other than 65
        // or 61. Codes 65 and 61 both read the order from "data" and differ only in the title,
        // which is set only if the toolbar already exists.
        if (!BundleUtils.isEmpty(paramsData)) {
            fromPage = paramsData.getInt("from_page");
            if (fromPage == 65) {
                order = (Order) paramsData.getSerializable("data");
                if (getToolBar() != null) {
                    getToolBar().setTitle(getString(R.string.buy_order_order_status_title));
                }
            } else if (fromPage == 61) {
                order = (Order) paramsData.getSerializable("data");
                if (getToolBar() != null) {
                    getToolBar().setTitle(getString(R.string.buy_order_send_goods_title));
                }
            }
        }
    }
}
