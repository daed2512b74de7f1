/*
 * Shows the outcome screen for one of three flows, chosen by the int under type in the bundle: 55,
 * 61 or 36. prepare sets the title, sub-title visibility, icon, button labels and toolbar title
 * for that type, and for 61 it keeps the order from data. onClick routes each button by the same
 * type: back, to MyOrdersMainFragment, to AppraiseOrderFragment, or finishing the activity.
 * AppraiseOrderFragment opens this screen with type 36.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

public class CompleteFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView iconView;
    private Button leftButton;
    private Button rightButton;

    /**
     * Stays 0 until prepare reads a non-empty bundle; any value other than 55, 61 or 36 keeps the
     * layout defaults, and both buttons then do nothing.
     */
    private int pageType;

    /**
     * Filled only for type 61, where the right button needs it.
     */
    private Order order;


    private void initButtons() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.buy_shopping_orders_complete));

        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object data) {
                // Back returns without a bundle, whatever the flow type.
                if (type == 101) {
                    goBack();
                }
            }
        });
    }



    /**
     * Code 61 opens MyOrdersMainFragment with no bundle, code 60 opens AppraiseOrderFragment with
     * the caller's bundle, and other codes do nothing.
     */
    public void navigateByCode(int nextPage, Bundle bundle) {
        if (nextPage == 61) {
            pageManager.navigateTo(MyOrdersMainFragment.class, null, 0);
        } else if (nextPage == 60) {
            pageManager.navigateTo(AppraiseOrderFragment.class, bundle, 3);
        }
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_create_order_complete, container, false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Left button: type 55 opens the orders list, while types 61 and 36 go back.
        if (viewId == leftButton.getId()) {
            if (pageType == 55) {
                navigateByCode(61, null);
            } else if (pageType == 61) {
                goBack();
            } else if (pageType == 36) {
                goBack();
            }
        } else if (viewId == rightButton.getId()) {
            // Right button: types 55 and 36 finish the host activity. Type 61 opens the appraisal
            // screen with the order under data, tagged 63, which matches what
            // AppraiseOrderFragment reads, and does nothing if no order arrived.
            if (pageType == 55) {
                getActivity().finish();
            } else if (pageType == 61) {
                if (order != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_page", 63);
                    bundle.putSerializable("data", order);
                    navigateByCode(60, bundle);
                }
            } else if (pageType == 36) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_complete_title);
        subTitleView = (TextView) findViewById(R.id.tv_complete_sub_title);
        iconView = (ImageView) findViewById(R.id.img_icon);
        leftButton = (Button) findViewById(R.id.btn_complete_left);
        rightButton = (Button) findViewById(R.id.btn_complete_right);
        // pageManager must be set here before navigateByCode can use it.
        pageManager = PageManager.fromActivity(getBaseActivity());

        initButtons();
        initToolBar();
    }


    @Override
    public void prepare(Bundle savedInstanceState) {

        if (!BundleUtils.isEmpty(savedInstanceState)) {
            pageType = savedInstanceState.getInt("type");
            // getToolBar may return null or another toolbar type, so each branch changes the title
            // only on an SgkToolBar.
            BaseToolBar toolBar = getToolBar();
            if (pageType == 55) {
                titleView.setText(getString(R.string.buy_orders_complete_prompt));
                subTitleView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.mipmap.ic_pay_for_succeed);
                leftButton.setText(getString(R.string.buy_btn_look_at_order));
                rightButton.setText(getString(R.string.buy_btn_go_about));
                if (toolBar != null && toolBar instanceof SgkToolBar) {
                    ((SgkToolBar) toolBar).setTitle(getString(R.string.buy_shopping_orders_complete));
                }
            } else if (pageType == 61) {
                titleView.setText(getString(R.string.buy_receiving_complete_prompt));
                subTitleView.setVisibility(View.GONE);
                iconView.setImageResource(R.mipmap.ic_receiving_succeed);
                leftButton.setText(getString(R.string.buy_btn_look_at_order));
                rightButton.setText(getString(R.string.buy_btn_go_to_appraise));
                if (toolBar != null && toolBar instanceof SgkToolBar) {
                    toolBar.setTitle(getString(R.string.buy_shopping_orders_receiving));
                }
                order = (Order) savedInstanceState.getSerializable("data");
            } else if (pageType == 36) {
                titleView.setText(getString(R.string.buy_appraise_complete_prompt));
                subTitleView.setVisibility(View.GONE);
                iconView.setImageResource(R.mipmap.ic_appraise_succeed);
                leftButton.setText(getString(R.string.buy_btn_look_at_order));
                rightButton.setText(getString(R.string.buy_btn_go_about));
                if (toolBar != null && toolBar instanceof SgkToolBar) {
                    ((SgkToolBar) toolBar).setTitle(getString(R.string.buy_shopping_orders_appraise));
                }
            }
        }
    }
}
