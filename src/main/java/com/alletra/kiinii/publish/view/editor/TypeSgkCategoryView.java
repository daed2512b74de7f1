/*
 * Shows a two-cell category picker in a horizontal row: a category cell and a sub-category cell,
 * each opening a MaterialDialog that holds a ListView. setData stores the category list and has
 * PublishController fill the top-level adapter. Picking a category records its id, resets any
 * sub-category choice, and asks the controller to refill the sub-category adapter for that
 * position. Picking a sub-category asks the controller to resolve its id from the current category
 * id and the row position. initAttrs builds both cells and then calls initViews, so the dialogs
 * and adapters exist before any click can reach them; callers read the result through the id and
 * text getters.
 */
package com.alletra.kiinii.publish.view.editor;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.common.model.Category;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.personal.view.SettingItemView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class TypeSgkCategoryView extends BLinearLayout implements View.OnClickListener, ItemDataHandler {
    private final static String TAG = TypeSgkCategoryView.class.getSimpleName();

    /**
     * Cells shown in the row; onClick tells them apart only by comparing the clicked view's id
     * with each cell's id.
     */
    private SettingItemView categorySettingItem;
    private SettingItemView subCategorySettingItem;

    private ListView categoryList;
    private ListView subCategoryList;
    /**
     * Both adapters are filled by the controller, never here; whether the sub-category adapter is
     * empty decides if its dialog may open.
     */
    private ArrayAdapter<String> categoryAdapter;
    private ArrayAdapter<String> subCategoryAdapter;

    private MaterialDialog categoryDialog;
    private MaterialDialog subCategoryDialog;

    /**
     * Built in initAttrs with this view as its ItemDataHandler; it fills both adapters and maps a
     * sub-category row back to an id.
     */
    private PublishController categoryPresenter;

    /**
     * Set only by setData, and only to a non-empty list; category clicks index into it by adapter
     * position.
     */
    private List<Category> categories;

    /**
     * Null until the first pick; clearSelection and a new category pick set the values to an empty
     * string rather than null.
     */
    private String categoryId;
    private String subCategoryId;

    public TypeSgkCategoryView(Context context) {
        super(context);
    }

    /**
     * Builds the two lists, their adapters and dialogs; the click handlers read fields such as
     * categories and categoryId at click time, not at build time.
     */
    private void initViews(final Context context) {
        categoryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        categoryList = new ListView(getContext());
        categoryList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        categoryList.setDividerHeight(0);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label comes from the adapter row, while the id comes from the list entry at
                // the same position; both rely on the controller filling the adapter in list
                // order.
                String category = categoryAdapter.getItem(position);
                categorySettingItem.setItemTextColor(getResources().getColor(R.color.common_black));
                categorySettingItem.setItemName(category);
                // Keeps a row beyond the stored list from indexing past it; in that case
                // categoryId keeps its previous value.
                if (position < categories.size()) {
                    Category categoryEntity = categories.get(position);
                    if (categoryEntity != null) {
                        categoryId = categoryEntity.getId();
                    }
                }
                LogUtils.info(TAG, "user pick category:" + category + ",id:" + categoryId);
                // A sub-category belongs to its parent, so a new parent clears the old choice and
                // restores the gray placeholder text in the second cell.
                subCategoryId = "";
                subCategorySettingItem.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
                subCategorySettingItem.setItemName(getResources().getString(R.string.common_subcategory));
                categoryDialog.dismiss();
                // Refills the sub-category adapter for the picked position, so the second dialog
                // shows only children of this category.
                categoryPresenter.fillChildCategoryAdapter(categories, position, subCategoryAdapter);
            }
        });

        categoryDialog = new MaterialDialog(getContext());
        categoryDialog.setTitle(context.getString(R.string.common_pick_category));
        categoryDialog.setContentView(categoryList);
        // The dialog's single button is labelled cancel and only closes it, leaving the current
        // selection unchanged.
        categoryDialog.setPositiveButton(context.getString(R.string.common_btn_cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryDialog.dismiss();
            }
        });

        subCategoryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        subCategoryList = new ListView(getContext());
        subCategoryList = new ListView(getContext());
        subCategoryList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        subCategoryList.setDividerHeight(0);
        subCategoryList.setAdapter(subCategoryAdapter);
        subCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the click against an empty list, which only logs a warning.
                if (!subCategoryAdapter.isEmpty()) {
                    String subCategory = subCategoryAdapter.getItem(position);
                    subCategorySettingItem.setItemTextColor(getResources().getColor(R.color.common_black));
                    subCategorySettingItem.setItemName(subCategory);
                    subCategoryDialog.dismiss();

                    // The id is resolved by the controller from the parent id and row position;
                    // the shown text is not used to find it.
                    subCategoryId = categoryPresenter.findChildCategoryId(categoryId, categories, position);
                    LogUtils.info(TAG, "user pick sub-category:" + subCategory + ",id:" + subCategoryId);
                } else {
                    LogUtils.warn(TAG, "SubCategoryAdapter is empty");
                }
            }
        });

        subCategoryDialog = new MaterialDialog(getContext());
        subCategoryDialog.setTitle(context.getString(R.string.common_subcategory));
        subCategoryDialog.setContentView(subCategoryList);
        subCategoryDialog.setPositiveButton(context.getString(R.string.common_btn_cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
                subCategoryDialog.dismiss();
            }
        });
    }

    /**
     * Resets only the ids; both cells keep their current labels, so the text getters still return
     * what was last shown.
     */
    public void clearSelection() {
        categoryId = "";
        subCategoryId = "";
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both cells get full width with weight 1 in a horizontal row, so they split the width
        // evenly.
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.common_white);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.common_publish_pick_item_height);
        categoryPresenter = new PublishController(getContext().getApplicationContext(), this);

        categorySettingItem = new SettingItemView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
        );
        layoutParams.weight = 1;
        categorySettingItem.setLayoutParams(layoutParams);
        categorySettingItem.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        categorySettingItem.setItemName(getResources().getString(R.string.common_category));
        categorySettingItem.setRightImage(R.mipmap.ic_to_down_arrow_gray);
        // Generated ids are what onClick compares against, so each cell must end up with a
        // distinct id.
        categorySettingItem.setId(ViewUtils.generateViewId());
        addView(categorySettingItem);

        subCategorySettingItem = new SettingItemView(getContext());
        LayoutParams subCategoryParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight
        );
        subCategoryParams.weight = 1;
        subCategorySettingItem.setLayoutParams(subCategoryParams);
        subCategorySettingItem.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        subCategorySettingItem.setItemName(getResources().getString(R.string.common_subcategory));
        subCategorySettingItem.setRightImage(R.mipmap.ic_to_down_arrow_gray);
        subCategorySettingItem.setId(ViewUtils.generateViewId() + 1);
        addView(subCategorySettingItem);

        categorySettingItem.setOnClickListener(this);
        subCategorySettingItem.setOnClickListener(this);

        // Runs last, after both cells exist, because the list click handlers update those cells.
        initViews(context);
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the displayed label, which is the placeholder string until a category is picked.
     */
    public String getCategoryText() {
        return categorySettingItem.getItemName();
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryText() {
        return subCategorySettingItem.getItemName();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The category dialog always opens; its list may be empty if setData has not been given
        // data yet.
        if (id == categorySettingItem.getId()) {
            categoryDialog.show();
        } else if (id == subCategorySettingItem.getId()) {
            // The sub-category dialog opens only once a category pick has filled its adapter;
            // otherwise a prompt is shown.
            if (!subCategoryAdapter.isEmpty()) {
                subCategoryDialog.show();
            } else {
                onPrompt(100130);
            }
        }
    }

    @Override
    public void onPrompt(int errorCode) {
        // Turns the code into a message through RespStatusHandler and shows it as a toast.
        showToast(RespStatusHandler.getMessage(getContext(), errorCode, TAG));
    }

    public void setData(List<Category> entityList) {
        // A null or empty list is logged and ignored, keeping any earlier categories and adapter
        // contents.
        if (CollectionUtils.isEmptyList(entityList)) {
            LogUtils.error(TAG, "List<Category> is null or empty");
            return;
        }

        this.categories = entityList;
        categoryPresenter.fillCategoryAdapter(this.categories, categoryAdapter);
    }

    public TypeSgkCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeSgkCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The remaining callbacks of the handler interface do nothing in this view.
     */
    @Override
    public void onHandleData(int requestType, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onItemData(int index, Object data) {

    }
}
