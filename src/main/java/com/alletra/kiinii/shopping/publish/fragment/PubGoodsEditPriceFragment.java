/*
 * Turns a product's specification data into an editable table of prices and inventory, and writes
 * the edits back. prepare receives a Product.Property under "EXT_KEY_DATA", shows up to two spec
 * names in the header and fills the adapter from buildRows. Either toolbar action first runs
 * saveEdits, which rebuilds the property's price map from the rows. It then passes the same
 * property on, back to the previous page or forward to the format-complete page. Each SpecRow is
 * one main category, with parallel lists whose entries line up by index.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.shopping.publish.adapter.PubGoodsEditPriceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PubGoodsEditPriceFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SgkRecycleAdapter<SpecRow> adapter;
    private HeaderView headerView;
    /**
     * Shared by prepare, buildRows and saveEdits; its price map is keyed by "main" or "main,sub"
     * category strings.
     */
    private Product.Property property;

    /**
     * Clears and rebuilds the price map from the rows, so entries no longer in the table
     * disappear. A two-level row "Red" with subcategories ["S","M"] and prices ["10",""] becomes
     * key "Red,S" with price 10 and key "Red,M" with an empty price. Each subcategory index must
     * have a matching price and inventory.
     */
    private void saveEdits() {
        List<SpecRow> dataList = adapter.getDataList();

        Product.PriceInfo priceInfo;
        property.getData().clear();

        for (SpecRow row : dataList) {
            if (row.subcategories.size() > 0) {
                for (int i = 0; i < row.subcategories.size(); i++) {
                    String category = row.subcategories.get(i);
                    String inv = row.inventories.get(i);
                    String price = row.prices.get(i);
                    priceInfo = new Product.PriceInfo();
                    priceInfo.price = price;
                    priceInfo.inventory = inv;
                    // 键格式：主规格,次规格
                    category = "" + row.category + "," + category;
                    property.getData().put(category, priceInfo);
                }

            } else {
                // A single-level row is stored under its bare category, and missing values fall
                // back to empty strings.
                priceInfo = new Product.PriceInfo();
                String category = row.category;
                String inv = row.inventories.size() > 0 ? row.inventories.get(0) : "";
                String price = row.prices.size() > 0 ? row.prices.get(0) : "";
                priceInfo.price = price;
                priceInfo.inventory = inv;
                property.getData().put(category, priceInfo);
            }
        }
    }

    /**
     * 将{@link Product.Property}的规格数据转为表格数据。
     */
    private List<SpecRow> buildRows() {
        List<SpecRow> rows = new ArrayList<>();

        // With saved prices, rows follow the first spec's category order, and each map entry is
        // matched to its main category through its key. Entries whose main category is not in the
        // first spec are left out.
        Map<String, Product.PriceInfo> priceData = this.property.getData();
        if (priceData.size() > 0) {
            Product.PropertySpec spec;
            SpecRow row = null;

            spec = this.property.getSpecs().get(0);
            for (int i = 0; i < spec.getCategory().size(); i++) {
                String category = spec.getCategory().get(i);

                for (Map.Entry<String, Product.PriceInfo> entry : priceData.entrySet()) {
                    String categories = entry.getKey();
                    if (TextUtils.isEmpty(categories)) continue;

                    Product.PriceInfo priceInfo = entry.getValue();

                    String mainCategory = categories;
                    String subCategory = null;
                    // A key like "Red,S" gives main "Red" and sub "S", and a key without a comma
                    // is main only. Because split drops trailing empty strings, "Red," gives one
                    // part and is skipped. Only the first two parts of a longer key are used.
                    if (categories.contains(",")) {
                        String[] cs = categories.split(",");
                        if (cs.length < 2) {
                            continue;
                        }
                        mainCategory = cs[0];
                        subCategory = cs[1];
                    }

                    if (TextUtils.equals(mainCategory, category)) {
                        // A new row starts only when the main category changes, so all entries for
                        // one category gather in one row, in map iteration order.
                        if (row == null || !TextUtils.equals(row.category, mainCategory)) {
                            row = new SpecRow();
                            row.category = mainCategory;
                            rows.add(row);
                        }

                        if (!TextUtils.isEmpty(subCategory)) {
                            row.subcategories.add(subCategory);
                        }

                        row.prices.add(priceInfo.price);
                        row.inventories.add(priceInfo.inventory);
                    }
                }
            }

        } else {
            // Without saved prices the table is generated from the specs with empty values. Only
            // the first two specs are read, and at least one must exist.
            List<Product.PropertySpec> specList = this.property.getSpecs();
            Product.PropertySpec spec1 = specList.get(0);

            if (specList.size() > 1) {
                Product.PropertySpec spec2 = specList.get(1);

                // Two specs give one row per first-spec category, each holding every second-spec
                // category. Colours [Red, Blue] and sizes [S, M] give two rows of two empty slots
                // each. Equal categories in a row of the list share one table row.
                SpecRow row = null;
                for (String category1 : spec1.getCategory()) {

                    if (row == null || !TextUtils.equals(row.category, category1)) {
                        row = new SpecRow();
                        row.category = category1;
                        rows.add(row);
                    }

                    for (String category2 : spec2.getCategory()) {
                        row.subcategories.add(category2);
                        row.prices.add("");
                        row.inventories.add("");
                    }
                }

            } else {
                //单重属性
                for (String category1 : spec1.getCategory()) {
                    // Single-spec rows have no subcategories and one empty price and inventory
                    // slot at index 0.
                    SpecRow row = new SpecRow();
                    row.category = category1;
                    row.prices.add("");
                    row.inventories.add("");
                    rows.add(row);
                }
            }
        }

        return rows;
    }

    private void initToolbar() {
        SgkToolBar toolbar = new SgkToolBar(getContext());
        addToolBar(toolbar);
        toolbar.setTitle(getString(R.string.edit_format));
        toolbar.setRightText(getString(R.string.common_next_step));
        toolbar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int position, Object item) {
                // Edits are saved before either action, so going back also returns the edited
                // property.
                saveEdits();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXT_KEY_DATA", property);

                switch (type) {
                    case 101:
                        goBackWithBundle(bundle);
                        break;
                    case 81: {
                        navigateToNext(106, bundle);
                        break;
                    }
                }
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; prepare supplies the rows later.
        adapter = new PubGoodsEditPriceAdapter(getContext(), recyclerView, null);
        headerView = new HeaderView(getContext());
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only destination 106 is handled; any other value does nothing.
     */
    public void navigateToNext(int dest, Bundle args) {
        switch (dest) {
            case 106:
                pageManager.navigateTo(FormatCompleteFragment.class, args, 1);
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_goods_edit_price, container, false);
    }

    /**
     * The header view is created in initViews, which must run before prepare uses it.
     */
    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());
        initToolbar();
        initViews();
    }

    @Override
    public void prepare(Bundle data) {
        if (data != null) {
            Product.Property p = (Product.Property) data.getSerializable("EXT_KEY_DATA");
            if (p != null) {
                property = p;

                // setMainCategory is called twice. The first call fills the empty main label, and
                // the second finds it filled and writes the secondary label instead.
                Product.PropertySpec first = property.getSpecs().get(0);
                headerView.setMainCategory(first.getName());
                if(property.getSpecs().size() > 1) {
                    Product.PropertySpec second = property.getSpecs().get(1);
                    headerView.setMainCategory(second.getName());
                } else {
                    headerView.hideSecondary();
                }

                adapter.refreshNotify(buildRows());
            }
        }
    }

    /**
     * One table row. Index i of subcategories, prices and inventories describes the same
     * combination. A single-level row keeps subcategories empty and has one slot in each of the
     * other lists.
     */
    public static class SpecRow {
        public String category;
        public ArrayList<String> subcategories = new ArrayList<>();
        public ArrayList<String> prices = new ArrayList<>();
        public ArrayList<String> inventories = new ArrayList<>();

        // 按下标清空该行的数据
        public void clearAt(int pos) {
            // The subcategory is blanked only on two-level rows. A pos outside the lists throws
            // IndexOutOfBoundsException.
            if (subcategories.size() > 0) {
                subcategories.set(pos, "");
            }
            prices.set(pos, "");
            inventories.set(pos, "");
        }

        /**
         * Removing and then adding at the same index replaces the value in place: prices ["5","8"]
         * with ("9", 1) become ["5","9"].
         */
        public void setPriceAt(String price, int position) {
            prices.remove(position);
            prices.add(position, price);
        }

        public void setInventoryAt(String inventory, int position) {
            inventories.remove(position);
            inventories.add(position, inventory);
        }

    }

    /**
     * Table header showing the main spec name and, when present, the second spec name.
     */
    private static class HeaderView extends FrameLayout {

        private TextView mainText;
        private TextView secondaryText;

        public HeaderView(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this header as the root attaches the layout directly to it.
            View root = inflater.inflate(R.layout.header_pub_goods_edit_price_list, this);
            mainText = (TextView) root.findViewById(R.id.category_main);
            secondaryText = (TextView) root.findViewById(R.id.category_secondary);
        }

        /**
         * What this sets depends on state. While the main label is empty, it takes the text; after
         * that, calls go to the secondary label, and an empty value hides it while keeping its
         * space.
         */
        public void setMainCategory(String category) {
            if (TextUtils.isEmpty(mainText.getText().toString())) {
                mainText.setText(category);
                mainText.setVisibility(VISIBLE);
            } else {
                if (!TextUtils.isEmpty(category)) {
                    secondaryText.setText(category);
                    secondaryText.setVisibility(VISIBLE);
                } else {
                    secondaryText.setVisibility(INVISIBLE);
                }
            }
        }

        /**
         * INVISIBLE keeps the label's space in the layout, so the header's columns do not shift.
         */
        public void hideSecondary() {
            secondaryText.setVisibility(INVISIBLE);
        }
    }
}
