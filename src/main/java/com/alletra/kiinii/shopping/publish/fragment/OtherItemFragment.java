/*
 * Edits two attributes of a goods item, its style and its occasion, and returns the edited item as
 * JSON. prepare reads a GoodsOfShop from the fragment arguments, shows its current values and asks
 * a ShopManageController for both option lists. These come back through onHandleData as maps from
 * option key to display label. Tapping a row opens a single-choice dialog built from the matching
 * map, and a choice updates both the row text and the product. Toolbar type 81 sends the goods
 * back under KEY_GOODS_INPUT_DATA, while type 101 leaves without data.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OtherItemFragment extends BaseFragment implements View.OnClickListener, ViewDataHandler {
    private SettingItemView styleItem;
    private SettingItemView occasionItem;

    private ShopManageController presenter;

    private HashMap<String, String> stylesMap;
    private HashMap<String, String> occasionsMap;

    private GoodsOfShop goods;

    /**
     * Writes the product's first style and its readable occasion only into rows that are still
     * blank, so existing row text is kept. An empty style list leaves the style row alone.
     */
    private void fillRightTexts() {
        Product product = goods.getProduct();
        String style = product.getStyles().size() > 0 ? product.getStyles().get(0) : null;
        if(!TextUtils.isEmpty(style) && TextUtils.isEmpty(styleItem.getRightText()))
            styleItem.setRightText(style);
        if(!TextUtils.isEmpty(product.getOccasion_readable()) && TextUtils.isEmpty(occasionItem.getRightText()))
            occasionItem.setRightText(product.getOccasion_readable());
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.item_other));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object obj) {
                if (type == 101) {
                    OtherItemFragment.this.goBack();
                } else if (type == 81) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PublishGooddActivity.KEY_GOODS_INPUT_DATA, GsonUtils.toJson(goods));
                    OtherItemFragment.this.goBackWithBundle(bundle);
                }
            }
        });
    }

    /**
     * type 0 means styles and 2 means occasions, the only values onClick passes. Returns without a
     * dialog while the matching map is null or empty, for example before the controller has
     * delivered it.
     */
    private void showOptionDialog(final int type) {
        Iterator<Map.Entry<String, String>> iterator = null;
        int size = 0;
        if(type == 0) {
            if(stylesMap == null || stylesMap.size() < 1)
                return;

            size = stylesMap.size();
            iterator = stylesMap.entrySet().iterator();
        } else if(type == 2) {
            if(occasionsMap == null || occasionsMap.size() < 1)
                return;

            size = occasionsMap.size();
            iterator = occasionsMap.entrySet().iterator();
        }

        // Labels and keys are copied in HashMap iteration order, so the choices are not sorted.
        // items[k] and values[k] stay paired.
        final String items[] = new String[size];
        final String values[] = new String[size];
        int i = 0;
        while(iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            items[i] = (String) entry.getValue();
            values[i] = (String) entry.getKey();
            i++;
        }

        String currentSelection = "";
        if(type == 0)
            currentSelection = styleItem.getRightText();
        else if (type == 2)
            currentSelection = occasionItem.getRightText();

        // Compares the row text with the labels to preselect the current choice. -1 leaves nothing
        // checked, and with duplicate labels the last match wins.
        int index = -1;
        for(int j = 0; j < size; j++) {
            if(TextUtils.equals(currentSelection, items[j]))
                index = j;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if(type == 0)
            builder.setTitle(getString(R.string.label_style));
        else if(type == 2)
            builder.setTitle(getString(R.string.suit_scene));
        builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(type == 0) {
                    styleItem.setRightText(items[which]);
                    // Clears the styles list and adds the chosen label, so the product ends with
                    // one style.
                    goods.getProduct().getStyles().clear();
                    goods.getProduct().getStyles().add(items[which]);
                } else if(type == 2) {
                    occasionItem.setRightText(items[which]);
                    // The occasion key must be numeric: choosing the label stored under key "3"
                    // sets occasion 3, while a non-numeric key throws NumberFormatException.
                    int occasion = Integer.parseInt(values[which]);
                    goods.getProduct().setOccasion(occasion);
                }

                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_item, container, false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == styleItem.getId()) {
            showOptionDialog(0);
        } else if(id == occasionItem.getId()) {
            showOptionDialog(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null)
            this.presenter.pausePage();
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 60:
                // The casts are unchecked: types 60 and 61 must carry key-to-label maps of
                // strings, and any other type is ignored.
                stylesMap =  (HashMap<String, String>) data;
                break;
            case 61:
                occasionsMap = (HashMap<String, String>) data;
                break;
        }
    }

    @Override
    public void onPrompt(int what) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void bindView(View layout, Bundle data) {
        this.pageManager = PageManager.fromActivity(getBaseActivity());
        initToolbar();
        styleItem = (SettingItemView) findViewById(R.id.item_style);
        styleItem.setOnClickListener(this);
        occasionItem = (SettingItemView) findViewById(R.id.item_occasions);
        occasionItem.setOnClickListener(this);
    }

    @Override
    public void prepare(Bundle data) {
        // Reads getArguments, not the data parameter. The goods and its product must be present,
        // since fillRightTexts uses them at once.
        goods = (GoodsOfShop) getArguments()
                .getSerializable(PublishGooddActivity.KEY_GOODS_INPUT_DATA);
        fillRightTexts();
        // Both option requests start here, and showOptionDialog does nothing until their maps
        // arrive. resumePage pairs with pausePage in onDestroy.
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadProductOptions("styles");
        presenter.loadProductOptions("occasions");

    }
}
