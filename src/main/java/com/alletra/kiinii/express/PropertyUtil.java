/*
 * Works on a caller-owned String array in which each slot records one choice as
 * "specIndex,categoryIndex". setPropertyIndex writes a slot in place, isAllFilled checks that
 * every slot has been written, and buildPropertyText turns the slots into the chosen category
 * names joined by commas. The first number in a slot is the slot's own index, so slot i always
 * refers to spec i.
 */
package com.alletra.kiinii.express;

import android.text.TextUtils;

import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

public class PropertyUtil {

    public static String buildPropertyText(String[] propertyArray, Product.Property property) {
        StringBuilder propText = new StringBuilder();
        if (property != null && CollectionUtils.isNotEmptyArray(propertyArray)) {
            List<Product.PropertySpec> list = property.getSpecs();
            if (CollectionUtils.isNotEmptyList(list)) {
                for (int i = 0; i < propertyArray.length; i++) {
                    if (!TextUtils.isEmpty(propertyArray[i])) {
                        // Null or empty slots are skipped, so unchosen properties simply leave no
                        // text.
                        String[] props = propertyArray[i].split(",");
                        if (CollectionUtils.isNotEmptyArray(props)) {
                            // Both numbers must parse and be in range for the spec list and its
                            // category list, otherwise parseInt or List.get throws; a null spec or
                            // an empty category list skips the slot.
                            Product.PropertySpec propertySpec = list.get(Integer.parseInt(props[0]));
                            if (propertySpec != null && CollectionUtils.isNotEmptyList(propertySpec.getCategory())) {
                                String propertyName =
                                    propertySpec.getCategory().get(Integer.parseInt(props[1]));
                                // Names are joined with commas; for example, slots {"0,1", null,
                                // "2,0"} with spec 0 categories [S, M, L] and spec 2 categories
                                // [Red, Blue] give "M,Red".
                                if (propText.length() > 0) {
                                    propText.append(",");
                                }
                                propText.append(propertyName);
                            }
                        }
                    }
                }
            }
        }

        return propText.toString();
    }

    public static boolean isAllFilled(String[] propertyArray) {
        // A null or zero-length array counts as not filled.
        if (CollectionUtils.isEmptyArray(propertyArray)) {
            return false;
        }
        boolean isAllFilled = true;
        for (int i = 0; i < propertyArray.length; i++) {
            // A single empty slot makes the result false, and the loop still runs to the end.
            if (TextUtils.isEmpty(propertyArray[i])) {
                isAllFilled = false;
            }
        }
        return isAllFilled;
    }

    public static void setPropertyIndex(String[] propertyIndexArray, int propertyIndex, int subPropertyIndex) {
        // A null or empty array is ignored, while a propertyIndex outside the array's bounds
        // throws.
        if (CollectionUtils.isEmptyArray(propertyIndexArray)) {
            return;
        }
        // For example, (1, 3) stores "1,3" in slot 1, which is the format buildPropertyText
        // parses.
        propertyIndexArray[propertyIndex] = propertyIndex + "," + subPropertyIndex;
    }

}
