/*
 * Stores product spec selections as "mark,selected" strings in an array indexed by mark, and reads
 * them back. putSpecPair fills one slot, isAllFilled reports whether every slot is set, and
 * buildSpecText turns each pair into a category label. To get a label, the mark picks a spec from
 * the property's list and the selected value picks an entry from that spec's category list.
 */
package com.alletra.kiinii.shopping.helper;

import android.text.TextUtils;

import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

public class ProductSpecUtils {

    /**
     * 把相应的mark,value,放入指定数组索引下
     */
    public static void putSpecPair(String[] specs, int mark, int selected) {
        if (!CollectionUtils.isEmptyArray(specs)) {
            // The mark is both the array index and the first field, so mark 2 with selection 0
            // stores "2,0" in specs[2]; a mark outside the array throws.
            specs[mark] = mark + "," + selected;
        }
    }

    /**
     * 根据选定的规格生成规格描述
     */
    public static String buildSpecText(String[] items, Product.Property property) {
        StringBuilder description = new StringBuilder();
        if (property == null || !CollectionUtils.isNotEmptyArray(items)) {
            return description.toString();
        }
        List<Product.PropertySpec> specs = property.getSpecs();
        if (!CollectionUtils.isNotEmptyList(specs)) {
            return description.toString();
        }
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (!TextUtils.isEmpty(item)) {
                // A pair "1,3" picks spec 1 and then its category at index 3; empty slots and
                // specs without categories add nothing.
                String[] pairs = item.split(",");
                if (CollectionUtils.isNotEmptyArray(pairs)) {
                    //辅助键
                    String mark = pairs[0];
                    //细分键
                    String value = pairs[1];
                    Product.PropertySpec propertySpec = specs.get(Integer.parseInt(mark));
                    if (propertySpec != null && CollectionUtils.isNotEmptyList(propertySpec.getCategory())) {
                        String category = propertySpec.getCategory().get(Integer.parseInt(value));
                        // A comma is added only between labels, so two labels "Red" and "L" give
                        // "Red,L".
                        if (description.length() > 0) {
                            description.append(",");
                        }
                        description.append(category);
                    }
                }
            }
        }
        return description.toString();
    }

    /**
     * 检测所有的项是否都填写完毕
     */
    public static boolean isAllFilled(String[] specs) {
        // A null or empty array is not filled, and any null or empty slot makes the result false.
        boolean flag = false;
        if (!CollectionUtils.isEmptyArray(specs)) {
            flag = true;
            for (int i = 0; i < specs.length; i++) {
                String item = specs[i];
                if (TextUtils.isEmpty(item)) {
                    flag = false;
                }
            }
        }
        return flag;
    }

}
