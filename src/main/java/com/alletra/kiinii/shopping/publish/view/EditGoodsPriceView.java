/*
 * Shows one editable price-and-stock card for a SpecRow: a header with its category and one
 * CategoryStockRow per subcategory, or a single unnamed row when there are none. setInfo stores
 * the SpecRow and rebuilds the rows. Each row's tag holds its index, and edits and deletes write
 * back to that same SpecRow at that index through setPriceAt, setInventoryAt and clearAt. The
 * lastOne flag is read while rows are built, so setIsLastOne must come before setInfo for the
 * first rows to honour it.
 */
package com.alletra.kiinii.shopping.publish.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.shopping.publish.fragment.PubGoodsEditPriceFragment;

import java.util.ArrayList;

public class EditGoodsPriceView extends FrameLayout {
    private TextView firstCategoryView;
    private LinearLayout secondCategoryLayout;

    private PubGoodsEditPriceFragment.SpecRow categoryInfo;
    /**
     * When true, the card's final remaining row keeps no delete button; it is read both while
     * building rows and on each delete click.
     */
    private boolean lastOne = false;

    public EditGoodsPriceView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_goods_price, this);

        secondCategoryLayout = (LinearLayout) findViewById(R.id.layout_category_second);
        firstCategoryView = (TextView) findViewById(R.id.category_first);
    }

    private void buildSecondCategories() {
        // Clearing first lets setInfo run again on the same card without stacking a second set of
        // rows.
        secondCategoryLayout.removeAllViews();

        // Subcategory i pairs with prices.get(i) and inventories.get(i), so both lists need at
        // least as many entries as there are subcategories.
        ArrayList<String> subCategories = categoryInfo.subcategories;
        if (subCategories != null && subCategories.size() > 0) {
            for (int i = 0; i < subCategories.size(); i++) {
                String secondCategory = subCategories.get(i);
                CategoryStockRow categoryStockRow = new CategoryStockRow(getContext());
                // The tag must be set before setPrice and setStock, because those fire the row's
                // text watchers, which unbox getTag() as the index to write to.
                categoryStockRow.setTag(i);
                categoryStockRow.setCategoryName(secondCategory);
                categoryStockRow.setPrice(categoryInfo.prices.get(i));
                categoryStockRow.setStock(categoryInfo.inventories.get(i));
                // Every row but the last gets a divider; with three subcategories, rows 0 and 1
                // show one and row 2 does not.
                if (i != subCategories.size() - 1) {
                    categoryStockRow.showDivider();
                }
                // Delete starts hidden only for a lone subcategory on the last card; with two or
                // more, every row starts deletable.
                if (lastOne && subCategories.size() == 1) {
                    categoryStockRow.setDeleteVisible(false);
                } else {
                    categoryStockRow.setDeleteVisible(true);
                }
                secondCategoryLayout.addView(categoryStockRow);
            }
        } else {
            // Without subcategories, one row at index 0 covers the whole category, its name
            // INVISIBLE so the fields keep their place; prices and inventories still need an entry
            // at 0.
            CategoryStockRow categoryStockRow = new CategoryStockRow(getContext());
            categoryStockRow.setTag(0);
            categoryStockRow.hideCategoryName();
            categoryStockRow.setPrice(categoryInfo.prices.get(0));
            categoryStockRow.setStock(categoryInfo.inventories.get(0));
            if (lastOne) {
                categoryStockRow.setDeleteVisible(false);
            }
            secondCategoryLayout.addView(categoryStockRow);
        }

    }

    private void setFirstCategory(String text) {
        firstCategoryView.setText(text);
    }

    public void setInfo(PubGoodsEditPriceFragment.SpecRow info) {
        this.categoryInfo = info;
        setFirstCategory(info.category);
        buildSecondCategories();
    }

    public void setIsLastOne(boolean isLastOne) {
        lastOne = isLastOne;
    }

    /**
     * Non-static so each row can reach the card's categoryInfo, lastOne and secondCategoryLayout.
     */
    private class CategoryStockRow extends FrameLayout {
        private TextView categoryNameView;
        private View deleteButton;
        private EditText priceEdit;
        private EditText stockEdit;
        private View dividerView;

        public CategoryStockRow(@NonNull Context context) {
            super(context);
            initView();
        }

        private void initView() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_goods_and_stock, this);
            categoryNameView = (TextView) findViewById(R.id.category_name);
            deleteButton = findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hidden with GONE rather than removed, so the other rows keep their tags and
                    // stay matched to the same SpecRow indexes after clearAt.
                    setVisibility(GONE);
                    categoryInfo.clearAt((Integer) getTag());
                    // On the last card, the final visible row loses its delete button.
                    if (lastOne) {
                        View remaining = null;
                        int visibleRows = 0;
                        // buildSecondCategories adds only CategoryStockRow children, which makes
                        // the cast below hold; e.g. with rows 0 to 2 and row 2 already deleted,
                        // deleting row 0 leaves visibleRows at 1, so row 1 loses its button.
                        for (int i = 0; i < secondCategoryLayout.getChildCount(); i++) {
                            View child = secondCategoryLayout.getChildAt(i);
                            if (child.getVisibility() != GONE) {
                                visibleRows++;
                                remaining = child;
                            }
                        }
                        if (visibleRows == 1) {
                            ((CategoryStockRow) remaining).setDeleteVisible(false);
                        }
                    }
                }
            });

            stockEdit = (EditText) findViewById(R.id.edt_stock);
            stockEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Takes the whole field, not the changed span, and writes it to this row's
                    // index on every change, including the setText done by setStock.
                    String text = stockEdit.getText().toString();
                    categoryInfo.setInventoryAt(text, (Integer) getTag());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            priceEdit = (EditText) findViewById(R.id.edt_price);
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = priceEdit.getText().toString();
                    categoryInfo.setPriceAt(text, (Integer) getTag());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            dividerView = findViewById(R.id.line);
        }


        public void hideCategoryName() {
            categoryNameView.setVisibility(INVISIBLE);
        }

        public void setCategoryName(String name) {
            categoryNameView.setText(name);
        }

        public void setPrice(String price) {
            // Empty or null values leave the field as inflated, so its watcher does not fire for
            // them.
            if (!TextUtils.isEmpty(price)) {
                priceEdit.setText(price);
            }
        }

        public void setStock(String stock) {
            if (!TextUtils.isEmpty(stock)) {
                stockEdit.setText(stock);
            }
        }

        public void setDeleteVisible(boolean visible) {
            // INVISIBLE rather than GONE keeps the button's space, so the row's fields do not
            // shift when it hides.
            deleteButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        }

        public void showDivider() {
            dividerView.setVisibility(VISIBLE);
        }
    }
}
