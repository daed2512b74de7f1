/*
 * Shows a read-only summary of a product's format data and lets the user pick one value per spec
 * to see that combination's price and stock. prepare reads a Product.Property whose specs each
 * hold a name and a category list, and whose data map is keyed by comma-joined category values.
 * loadCategoryTags fills one or two tag clouds with the values that have stock and taps the first
 * tag of each. Each tap stores the chosen value, looks up the matching data entry and repaints the
 * highlight. bindView must run before prepare, which writes into the views and relies on the tag
 * listeners bindView installs.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.TagCloud.TagCloudView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FormatCompleteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Posted through EventBusUtils when the toolbar sends type 81, carrying the current property
     * to any subscriber.
     */
    public static class PropertyEvent{
        Product.Property property;
    }

    private TextView priceView;
    private TextView stockView;
    private View editButton;
    private View deleteButton;

    private Product.Property property;

    private TextView firstCategoryView;
    private TextView secondCategoryView;

    private TagCloudView mainTagCloud;
    private TagCloudView secondaryTagCloud;

    private String selectedMainTag;
    private String selectedSecondaryTag;

    private String price;
    private String inventory;

    /**
     * Repaints every child of the cloud, so only the tag at pos shows the pressed background and
     * green text and the rest get the normal background and grey text. Every child is cast to
     * TextView, so the cloud must hold only TextViews.
     */
    private void highlightTag(TagCloudView cloudView, int pos) {
        final int count = cloudView.getChildCount();
        final Resources res = this.getResources();
        for(int i = 0; i < count; i++) {
            final TextView view = (TextView) cloudView.getChildAt(i);
            if(pos == i) {
                view.setBackgroundResource(R.drawable.bg_tag_pressed);
                view.setTextColor(res.getColor(R.color.common_green_a485));
            } else {
                view.setBackgroundResource(R.drawable.bg_tag_normal);
                view.setTextColor(0xffa9a9a9);
            }
        }
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.item_goods_format));
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object data) {
                // Type 101 hands the current property back to the previous page under
                // EXT_KEY_DATA; type 81 broadcasts it as a PropertyEvent and then calls
                // bindPageManager.
                if (type == 101) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXT_KEY_DATA", property);
                    FormatCompleteFragment.this.goBackWithBundle(bundle);
                } else if(type == 81) {
                    PropertyEvent event = new PropertyEvent();
                    event.property = property;
                    EventBusUtils.post(event);
                    bindPageManager();
                }
            }
        });
    }

    /**
     * True when at least one data key holding categ as one of its comma-separated values has both
     * a non-empty inventory and a non-empty price.
     */
    private boolean hasStock(String categ) {
        for(Map.Entry<String, Product.PriceInfo> entry : property.getData().entrySet()) {
            String key = entry.getKey();
            Product.PriceInfo info = entry.getValue();
            // Matches whole values only: key "Red,M" splits into [Red, M], so hasStock("M") can be
            // true but hasStock("Re") cannot.
            if(Arrays.asList(key.split(",")).contains(categ) && !(TextUtils.isEmpty(info.inventory) || TextUtils.isEmpty(info.price)))
                return true;
        }

        return false;
    }

    /**
     * Nothing changes until a main tag is chosen. With a secondary tag chosen, the key must be
     * "main,secondary". With no secondary tag, the key must be the main tag, and only when there is
     * exactly one spec. Otherwise no entry matches and the views keep their old text.
     */
    private void updatePriceAndStock() {
        if(!TextUtils.isEmpty(selectedMainTag)) {
            // Map keys are distinct, so at most one entry equals the composed key; the loop does
            // not break, but no later entry can overwrite the match.
            for(Map.Entry<String, Product.PriceInfo> entry : property.getData().entrySet()) {
                String key = entry.getKey();
                Product.PriceInfo info = null;
                if(!TextUtils.isEmpty(selectedSecondaryTag)) {
                    if(key.equals(selectedMainTag + "," + selectedSecondaryTag))
                        info = entry.getValue();
                } else if(property.getSpecs().size() == 1){
                    if (key.equals(selectedMainTag))
                        info = entry.getValue();
                }

                if(info != null) {
                    price = info.price;
                    inventory = info.inventory;
                    // Price is shown after the full-width currency sign U+FFE5, and stock as its
                    // raw string.
                    priceView.setText("\uffe5" + price);
                    stockView.setText(inventory);
                }
            }
        }
    }

    private void loadCategoryTags() {
        // Needs at least one spec. The first spec's categories feed the main cloud, keeping only
        // values that hasStock finds in some entry with both price and inventory.
        final List<String> categories = property.getSpecs().get(0).getCategory();
        final List<String> tags = new ArrayList<>();
        for(String categ : categories) {
            if(hasStock(categ)) {
                tags.add(categ);
            }
        }

        mainTagCloud.setTags(tags);
        List<TextView> mainTagViews = mainTagCloud.getTagViews();
        if(mainTagViews != null && mainTagViews.size() > 0)
            mainTagViews.get(0).performClick();

        // A second spec gets its own visible cloud, filtered the same way. With one spec the
        // secondary cloud is hidden, and updatePriceAndStock matches on the main tag alone.
        if(property.getSpecs().size() > 1) {
            final List<String> secondCategories = property.getSpecs().get(1).getCategory();
            final List<String> secondTags = new ArrayList<>();

            for(String categ : secondCategories) {
                if(hasStock(categ)) {
                    secondTags.add(categ);
                }
            }

            secondaryTagCloud.setTags(secondTags);
            secondaryTagCloud.setVisibility(View.VISIBLE);
            List<TextView> secondaryTagViews = secondaryTagCloud.getTagViews();
            if(secondaryTagViews != null && secondaryTagViews.size() > 0)
                secondaryTagViews.get(0).performClick();
        } else {
            secondaryTagCloud.setVisibility(View.GONE);
        }
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.dialog_msg_delete_all_goods_format));
        builder.setNegativeButton(getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.common_btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming calls ActivityRouter.openEditFormat with null data and then
                // bindPageManager; cancelling only dismisses the dialog.
                ActivityRouter.openEditFormat(FormatCompleteFragment.this.getBaseActivity(),null);
                bindPageManager();
            }
        });
        builder.show();
    }

    public void handleResult(int code, Bundle bundle) {
        // Only code 107 is handled: it navigates to PubGoodsFormatFragment with no arguments. The
        // edit button reaches here through onClick.
        if(code == 107) {
            pageManager.navigateTo(PubGoodsFormatFragment.class, null, 0);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_goods_complete, container, false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == editButton.getId()) {
            handleResult(107, null);
        } else if (id == deleteButton.getId()) {
            showDeleteConfirm();
        }
    }

    @Override
    public void bindView(View layout, Bundle data) {
        this.pageManager = PageManager.fromActivity(getBaseActivity());
        initToolbar();

        priceView = (TextView) findViewById(R.id.tv_price);
        stockView = (TextView) findViewById(R.id.tv_stock);

        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        firstCategoryView = (TextView) findViewById(R.id.first_category_name);
        secondCategoryView = (TextView) findViewById(R.id.second_category_name);

        mainTagCloud = (TagCloudView) findViewById(R.id.category_main_tag_cloud);
        mainTagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos) {
                // pos indexes the tag list that loadCategoryTags set. The value is stored before
                // updatePriceAndStock runs, because the lookup reads selectedMainTag.
                selectedMainTag = mainTagCloud.getTags().get(pos);
                updatePriceAndStock();
                highlightTag(mainTagCloud, pos);
            }
        });

        secondaryTagCloud = (TagCloudView) findViewById(R.id.category_secondary_tag_cloud);
        secondaryTagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int pos) {
                // The stored value completes the "main,secondary" key that updatePriceAndStock
                // looks for.
                selectedSecondaryTag = secondaryTagCloud.getTags().get(pos);
                updatePriceAndStock();
                highlightTag(secondaryTagCloud, pos);
            }
        });
    }

    @Override
    public void prepare(Bundle data) {
        // The bundle must hold the property under EXT_KEY_DATA with at least one spec, or the next
        // line fails. The second label's visibility follows the same spec-count rule as the
        // secondary cloud.
        property = (Product.Property) data.getSerializable("EXT_KEY_DATA");
        firstCategoryView.setText(property.getSpecs().get(0).getName());
        if(property.getSpecs().size() > 1) {
            secondCategoryView.setVisibility(View.VISIBLE);
            secondCategoryView.setText(property.getSpecs().get(1).getName());
        } else {
            secondCategoryView.setVisibility(View.GONE);
        }

        loadCategoryTags();
    }
}
