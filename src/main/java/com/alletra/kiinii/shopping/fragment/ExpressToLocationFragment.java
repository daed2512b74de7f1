/*
 * Lets the user tick destination cities for an express template and hands the ticked cities back.
 * bindView parses the city list from a JSON asset. prepare then sets the checked state from the
 * template and, when an existing place is being edited, from that place. The adapter rows and the
 * toolbar share one click listener. On complete, the checked cities either go back to the template
 * page with from_page 94 and the original pos, or are joined into the stored place's name and the
 * page returns with from_page 59.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.JsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.express.OrderUtil;
import com.alletra.kiinii.shopping.adapter.ExpressToLocationAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

public class ExpressToLocationFragment extends BaseFragment implements ViewDataHandler {
    private static final String TAG = ExpressToLocationFragment.class.getSimpleName();
    TextView checkedTitle;
    RecyclerView recyclerView;

    private List<ExpressToLocation> locations;
    private SgkRecycleAdapter<ExpressToLocation> adapter;

    /**
     * Set only when the page is opened with type 106. It is the place whose name complete
     * overwrites.
     */
    private ShopExpressTemplate.Place place;
    /**
     * True unless the page was opened with type 106. It decides which result bundle complete
     * builds.
     */
    private boolean returnsToTemplate;
    private ShopManageController shopController;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_express_to_location, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        checkedTitle = (TextView) findViewById(R.id.tv_checked_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // Fills the checked-cities title with an empty list until showCheckedCities sets the real
        // one.
        checkedTitle.setText(String.format(getContext().getString(R.string.buy_express_checked_city_fmt), ""));

        bindClickListeners();
        // locations must be loaded before initRecyclerView builds the adapter from it. itemClickListener
        // must exist before the adapter and the toolbar take it.
        loadLocations();
        initRecyclerView();
        initToolBar();
    }

    private void bindClickListeners() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object object) {
                if (id == 101) {
                    goBack();
                } else if (id == 81) {
                    Bundle args = new Bundle();
                    // Checked cities are collected from the adapter's rows at click time. An empty
                    // result sends code 1000171 through onPrompt and keeps the page open.
                    List<ExpressToLocation.City> cities = shopController.collectCheckedCities(adapter.getDataList());

                    if (CollectionUtils.isEmptyList(cities)) {
                        onPrompt(1000171);
                        return;
                    }

                    if (returnsToTemplate) {
                        args.putSerializable("data", (Serializable) cities);
                        args.putInt("from_page", 94);

                        // With no arguments, pos is not put, and the template page's getInt then
                        // reads 0.
                        if (getArguments() != null) {
                            args.putInt("pos", getArguments().getInt("pos"));
                        }
                    } else {
                        args.putInt("from_page", 59);
                        // The place object from the opening bundle is renamed to the joined city
                        // names. Only from_page 59 goes back, which makes the template page
                        // redraw.
                        place.setName(OrderUtil.joinCityNames(cities));
                    }
                    goBackWithBundle(args);
                } else if (id == 104) {
                    // Rewrites the title from the rows' current check states.
                    shopController.showCheckedCities(checkedTitle, adapter.getDataList());
                } else if (id == 43) {
                    // 43 and 44 set one row's checked flag through the row object. A null or
                    // non-ExpressToLocation object is ignored.
                    if (object != null && object instanceof ExpressToLocation) {
                        ((ExpressToLocation) object).setChecked(true);
                    }
                } else if (id == 44) {
                    if (object != null && object instanceof ExpressToLocation) {
                        ((ExpressToLocation) object).setChecked(false);
                    }
                }
            }
        };
    }

    @Override
    public void prepare(Bundle bundle) {
        // prepare uses the adapter and its data list, so bindView must have built them first.
        // resumePage here pairs with pausePage in onDestroy.
        shopController = new ShopManageController(getContext().getApplicationContext(), this);
        shopController.resumePage();

        if (BundleUtils.isNotEmpty(bundle)) {
            int type = bundle.getInt("type");
            // 106: editing the destinations of an existing place
            if (type == 106) {
                returnsToTemplate = false;

                ShopExpressTemplate template = (ShopExpressTemplate) bundle.getSerializable("data");
                ShopExpressTemplate.Place place = (ShopExpressTemplate.Place) bundle.getSerializable("items");

                shopController.refreshTemplateCities(template, adapter, adapter.getDataList());
                this.place = place;
                shopController.refreshCityCheckState(place, adapter, adapter.getDataList());
                shopController.showCheckedCities(checkedTitle, adapter.getDataList());
            } else {
                // Any other type, including a missing one read as 0, sends the cities back to the
                // template page.
                returnsToTemplate = true;

                ShopExpressTemplate template = (ShopExpressTemplate) bundle.getSerializable("data");
                shopController.refreshTemplateCities(template, adapter, adapter.getDataList());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (shopController != null) shopController.pausePage();
    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    /**
     * Code 2 starts the loader. Every other code shows the message resolved by RespStatusHandler.
     */
    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);

        switch (code) {
            case 2:
                showLoading(true);
                break;
            default:
                showToast(msg);
                hideLoading();
                break;
        }
    }

    @Override
    public void onSucceed(Bundle succeedMsg) {

    }

    /**
     * 加载本地jason数据
     */
    private void loadLocations() {
        // Reads the asset line by line; readLine drops the line breaks, which JSON does not need.
        // Any failure is only printed and locations keeps its previous value, so on the first load
        // the adapter then gets null.
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open("express_location.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line;

            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            this.locations = JsonUtils.parseList(buffer.toString(), ExpressToLocation.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Built from locations, so loadLocations must run first. Rows report their clicks through
        // the same listener as the toolbar.
        adapter = new ExpressToLocationAdapter(getContext(), recyclerView, locations);
        adapter.setOnItemListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);

        toolBar.setTitle(getString(R.string.buy_shopping_express_to_location_title));
        toolBar.setRightText(getContext().getString(R.string.common_next_step));
        toolBar.setOnClickEvent(itemClickListener);
    }

    public void hideLoading() {

    }
}
