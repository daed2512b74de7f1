/*
 * Shows the shop's amount accounts in a list and opens an edit page for the account the user taps.
 * bindView finds the RecyclerView, sets up navigation and builds the adapter. prepare then creates
 * a ShopManageController that reports back to this fragment, and asks it to load the accounts. The
 * controller answers through onHandleData with type 52 and the account list, and through onPrompt
 * with status codes that switch the loading indicator or show a toast. onDestroy pauses the
 * controller that prepare resumed.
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
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.adapter.ShopAmountAccountAdapter;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.List;

public class ManageShopAmountInfoFragment extends BaseFragment implements ViewDataHandler {

    private static final String TAG = ManageShopAmountInfoFragment.class.getSimpleName();

    RecyclerView recyclerView;
    private SgkRecycleAdapter<ShopAmountAccount> adapter;
    private ShopManageController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_manage_amount_detail, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // pageManager is an inherited field. openEditPage navigates through it, so it must be set
        // here, before any item click can arrive.
        pageManager = PageManager.fromActivity(getBaseActivity());
        initListeners();
        // setupRecycler uses recyclerView, so it must run after the findViewById call above.
        setupRecycler();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // The controller gets the application context rather than the fragment's context, and this
        // fragment as its callback target.
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        // resumePage runs before the first load request, and onDestroy balances it with pausePage.
        presenter.resumePage();
        presenter.loadAmountAccounts(false);
    }

    private void initListeners() {

    }

    private void setupRecycler() {
        // The adapter starts with no data; rows arrive later through refreshNotify in
        // onHandleData.
        adapter = new ShopAmountAccountAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));
        adapter.setOnItemListener(new SgkItemClickListener<ShopAmountAccount>() {
            @Override
            public void clickView(View v, int type, int pos, ShopAmountAccount shopAmountAccount) {
                // Only a non-null account opens the editor, and a null item makes the click do
                // nothing. The account goes under the key "data" for the edit page to read.
                if (shopAmountAccount != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", shopAmountAccount);
                    // 91 is the only page type that openEditPage handles.
                    openEditPage(91, bundle);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 52:
                // For type 52 the data must be a List of ShopAmountAccount, or this cast fails.
                // Other types are ignored.
                adapter.refreshNotify((List<ShopAmountAccount>) data);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    /**
     * 2:加载中
     */
    @Override
    public void onPrompt(int code) {
        // The message is looked up for every code, with the fragment's visibility passed along,
        // but only the default branch uses it.
        String message = RespStatusHandler.getMessageOrEmpty(getContext(), code, TAG, isUserVisible());
        switch (code) {
            // Code 2 only turns the loading indicator on. Any other code shows its message and
            // turns the indicator off.
            case 2:
                showLoading(true);
                break;
            default:
                showToast(message);
                hideLoading();
                break;
        }
    }

    @Override
    public void onShowToast(String tips) {

    }

    public void hideLoading() {
        showLoading(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.pausePage();
        }
    }

    public void openEditPage(int pageType, Bundle data) {
        switch (pageType) {
            case 91:
                // Only page type 91 leads anywhere; any other value does nothing.
                pageManager.navigateTo(EditShopAmountAccountFragment.class, data, 2);
                break;
        }
    }

}
