/*
 * Edits a product's specs before prices are set. prepare takes a Product.Property from extraData
 * under EXT_KEY_FORMATL_DATA and shows its specs through EditFormatAdapter. The toolbar's action
 * 101 returns the property under EXT_KEY_DATA; action 81 checks that the first spec, and the
 * second when there is more than one, have at least one category, then calls pruneData to fit the
 * price map to the spec combinations and opens PubGoodsEditPriceFragment with the same bundle. The
 * adapter built in bindView is used by prepare, so bindView must come first.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.shopping.publish.adapter.EditFormatAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditFormatFragment extends BaseFragment {

    public final String TAG = "EditFormatFragment";
    private RecyclerView recyclerView;
    private SgkRecycleAdapter adapter;
    /**
     * Stays null until prepare receives it; pruneData and the toolbar actions both read it.
     */
    private Product.Property property;

    // 按当前规格补齐缺失的价格库存项，并删除不再对应的项
    private void pruneData() {
        // Keys are a category name with one spec, or first,second with two; category names must
        // not contain a comma, since a comma marks a two-part key.
        Map<String, Product.PriceInfo> data = property.getData();
        // With two or more specs only the first two are read.
        if (property.getSpecs().size() == 1) {
            Iterator<Map.Entry<String, Product.PriceInfo>> it = property.getData().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Product.PriceInfo> entry = it.next();
                if (entry.getKey().contains(",")) {
                    it.remove();
                }
            }
            // Example: categories [Red, Blue] and keys {Red, Red,S, Green}: Red,S is dropped
            // above, Blue is added with empty price and inventory, then Green is dropped, leaving
            // {Red, Blue} with Red's values kept.
            List<String> category = property.getSpecs().get(0).getCategory();
            for (String name : category) {
                if (!data.containsKey(name)) {
                    Product.PriceInfo priceInfo = new Product.PriceInfo();
                    priceInfo.price = "";
                    priceInfo.inventory = "";
                    data.put(name, priceInfo);
                }
            }
            Iterator<Map.Entry<String, Product.PriceInfo>> its = property.getData().entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<String, Product.PriceInfo> entry = its.next();
                if (!category.contains(entry.getKey())) {
                    its.remove();
                }
            }
        } else {
            Iterator<Map.Entry<String, Product.PriceInfo>> it = property.getData().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Product.PriceInfo> entry = it.next();
                if (!entry.getKey().contains(",")) {
                    it.remove();
                }
            }
            List<String> category1 = property.getSpecs().get(0).getCategory();
            List<String> category2 = property.getSpecs().get(1).getCategory();
            // Adds every missing pair of the two category lists with empty values; existing pairs
            // keep their price and inventory.
            for (String first : category1) {
                for (String second : category2) {
                    String key = first + "," + second;
                    if (!data.containsKey(key)) {
                        Product.PriceInfo priceInfo = new Product.PriceInfo();
                        priceInfo.price = "";
                        priceInfo.inventory = "";
                        data.put(key, priceInfo);
                    }
                }
            }
            // Example: [Red] by [S, M] with keys {Red,S, Blue,S}: Red,M is added and Blue,S
            // removed. A key such as Red,S,X is checked only on its first two parts.
            Iterator<Map.Entry<String, Product.PriceInfo>> its = property.getData().entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<String, Product.PriceInfo> entry = its.next();
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                String[] split = key.split(",");
                // A key such as "Red," splits to [Red] and "," splits to no parts, so both are
                // removed here.
                if (split.length < 2) {
                    its.remove();
                    continue;
                }
                String first = split[0];
                String second = split[1];
                if (!category1.contains(first) || !category2.contains(second)) {
                    its.remove();
                    continue;
                }
            }
        }
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.edit_format));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View itemView, int action, int poisition, Object o) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXT_KEY_DATA", property);
                // Action 101 returns the property as it stands, without the checks or pruning of
                // action 81.
                if (action == 101) {
                    goBackWithBundle(bundle);
                } else if (action == 81) {
                    // A failed check shows the total_input_format toast and stays on the page,
                    // leaving the price map untouched.
                    if (property.getSpecs().get(0).getCategory().size() <= 0) {
                        ToastUtils.show(getString(R.string.total_input_format));
                        return;
                    }
                    if (property.getSpecs().size() > 1 && property.getSpecs().get(1).getCategory().size() <= 0) {
                        ToastUtils.show(getString(R.string.total_input_format));
                        return;
                    }
                    pruneData();
                    openPriceEditPage(105, bundle);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created with null data; the list stays empty until prepare calls refreshNotify.
        adapter = new EditFormatAdapter(getContext(), recyclerView, null);
        recyclerView.addItemDecoration(
                new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_divide_bold_big_line_width)));
        recyclerView.setAdapter(adapter);
    }

    public void openPriceEditPage(int action, Bundle bundle) {
        // Only action 105 navigates; any other value does nothing.
        if (action == 105) {
            pageManager.navigateTo(PubGoodsEditPriceFragment.class, bundle, 2);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle extraData) {
        return inflater.inflate(R.layout.fragment_edit_format, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());
        initToolBar();
        initRecyclerView();
    }

    @Override
    public void prepare(Bundle extraData) {
        if (extraData != null) {
            // A missing bundle or key leaves property and the list as they were.
            Product.Property serializable = (Product.Property) extraData.getSerializable("EXT_KEY_FORMATL_DATA");
            if (serializable != null) {
                property = serializable;
                adapter.refreshNotify(property.getSpecs());
            }
        }
    }
}
