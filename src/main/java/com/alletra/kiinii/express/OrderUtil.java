/*
 * Static helpers that compute figures and strings for order and shipping screens: an order total
 * from item prices and amounts, a comma-joined list of cart item ids, place names split out of
 * express templates, city names joined into one string, and a status test on an order. The
 * splitting and joining helpers all use the public static separator field, so a change to it
 * changes both what joins produce and what splits accept. String.split treats the separator as a
 * regular expression, and the current one holds no regex metacharacters.
 */
package com.alletra.kiinii.express;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderUtil {

    private static final String   TAG               = "a";
    public static String separator         = "、";

    /**
     * 计算出订单总价
     */
    public static double getTotalPrice(Order order) {
        // A null order totals 0 rather than throwing.
        if (order == null) {
            return 0;
        }
        List<Order.Item> items = order.getItems();
        double total = 0;
        for (int i = 0; i < items.size(); i++) {
            Order.Item item = items.get(i);
            // Each line adds price times amount; for example, items (2.5 × 4) and (10 × 1) total
            // 20.0, summed in double arithmetic.
            total += item.getPrice() * item.getAmount();
        }
        return total;
    }

    /**
     * 将订单页购物车信息ID拼接成字符串
     *
     * @param cart 购物车信息实体类
     */
    public static String joinCartItemIds(ShoppingCart cart) {
        // A null cart logs and yields an empty string, and a null or empty item list also yields
        // an empty string.
        if (cart == null) {
            Log.e(TAG, "getCartItemsId: ShoppingCart is null");
            return "";
        }

        List<ShoppingCart.Item> items = cart.getItems();
        StringBuffer itemIds = new StringBuffer();
        if (!CollectionUtils.isEmptyList(items)) {
            for (int i = 0; i < items.size(); i++) {
                ShoppingCart.Item item = items.get(i);
                // Only the first id goes in without a leading comma, so ids 3, 7 and 9 give
                // "3,7,9".
                if (i == 0) {
                    itemIds.append(item.getCartitem_id());
                } else {
                    itemIds.append(",");
                    itemIds.append(item.getCartitem_id());
                }
            }
        }
        return itemIds.toString();
    }

    /**
     * 从所有的快递模板中收集地址名字
     *
     * @param templateList 模板信息
     */
    public static List<String> collectPlaceNames(Context context, List<ShopExpressTemplate.Place> templateList) {
        // Both context and templateList must be non-null, since the loop and the resource lookup
        // dereference them directly.
        List<String> placeNames = new ArrayList<>();
        for (int i = 0; i < templateList.size(); i++) {
            ShopExpressTemplate.Place item = templateList.get(i);

            // Null entries and entries with an empty name add nothing.
            if (item == null || TextUtils.isEmpty(item.getName())) {
                continue;
            }

            // A place whose name equals the default-fee string resource is skipped entirely, so it
            // never shows up among the collected names.
            if (context.getString(R.string.buy_shop_express_default_fee).equals(item.getName())) {
                continue;
            }

            // A name such as "A、 B" becomes the two entries "A" and "B", each trimmed, and names
            // repeated across places are kept as duplicates.
            String[] split = item.getName().split(separator);
            for (int j = 0; j < split.length; j++) {
                placeNames.add(split[j].trim());
            }
        }
        return placeNames;
    }

    /**
     * 将地址名字拆分成地址列表
     *
     * @param place 地址基本信息
     */
    public static List<String> splitPlaceNames(ShopExpressTemplate.Place place) {
        List<String> placeNames = new ArrayList<>();
        // A null place or name gives an empty, mutable list.
        if (place == null || place.getName() == null) {
            return placeNames;
        }

        // This does no default-fee filtering, and an empty name splits into a single "" entry.
        String[] split = place.getName().split(separator);
        for (int i = 0; i < split.length; i++) {
            placeNames.add(split[i].trim());
        }
        return placeNames;
    }

    /**
     * 将城市名字用《、》分隔开
     *
     * @param cities 城市列表信息
     */
    public static String joinCityNames(List<ExpressToLocation.City> cities) {
        // A null or empty list gives "".
        if (CollectionUtils.isEmptyList(cities)) {
            return "";
        }

        StringBuilder cityNames = new StringBuilder();
        for (int i = 0; i < cities.size(); i++) {
            // The separator goes before every city except the first, so ["X", "Y"] becomes "X、Y".
            if (i != 0) {
                cityNames.append(separator);
            }
            ExpressToLocation.City city = cities.get(i);
            cityNames.append(city.getName());
        }
        return cityNames.toString();
    }


    /**
     * Returns true only for the six status codes listed below, and false for a null order.
     */
    public static boolean isOrderPending(Order order) {
        if (order == null) {
            return false;
        }
        return order.getStatus() == 1000
            || order.getStatus() == 103
            || order.getStatus() == 1001
            || order.getStatus() == 1002
            || order.getStatus() == 3
            || order.getStatus() == 1003;
    }

}
