/*
 * Static helpers for orders, carts and express-fee templates: a status check against a fixed set
 * of codes, comma-joined cart item ids, a price-times-amount order total, and splitting or joining
 * place names. The splitting and joining helpers both use the public mutable static separator, so
 * reassigning it changes both directions at once. No other state is kept apart from the log tag,
 * and the methods can be called in any order.
 */
package com.alletra.kiinii.shopping.helper;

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

public class OrderUtils {


    private static final String tag = OrderUtils.class.getSimpleName();

    //全局的分隔符
    public static String separator = "、";

    /**
     * 判断订单状态是否属于有效订单的状态
     */
    public static boolean isOrderStatusValid(Order order) {
        // A null order is invalid; otherwise only these six status codes count as valid.
        return order != null && (order.getStatus() == 1000 || order.getStatus() == 103 || order.getStatus() == 1001 || order.getStatus() == 1002 || order.getStatus() == 3 || order.getStatus() == 1003);
    }

    public static String getCartItemIds(ShoppingCart cart) {
        StringBuffer buffer;
        // A null cart is logged and yields an empty string, the same result as a cart with no
        // items.
        if (cart == null) {
            Log.e(tag, "getCartItemsId: ShoppingCart is null");
            return "";
        }
        //获取商品列表
        List<ShoppingCart.Item> items = cart.getItems();
        //添加id
        buffer = new StringBuffer();
        if (!CollectionUtils.isEmptyList(items)) {
            for (int i = 0; i < items.size(); i++) {
                ShoppingCart.Item item = items.get(i);
                // The first id gets no leading comma, so ids 5, 9 and 12 give "5,9,12".
                if (i == 0) {
                    buffer.append(item.getCartitem_id());
                } else {
                    buffer.append(",");
                    buffer.append(item.getCartitem_id());
                }
            }
        }
        return buffer.toString();
    }

    public static double getOrderTotal(Order order) {
        double total = 0;
        // A null order totals 0; otherwise, for example, price 2.5 with amount 4 plus price 10
        // with amount 1 gives 20.0.
        if (order != null) {
            List<Order.Item> items = order.getItems();
            for (int i = 0; i < items.size(); i++) {
                Order.Item item = items.get(i);
                total += item.getPrice() * item.getAmount();
            }
        }
        return total;
    }

    /**
     * 把多个名称为“、”分割合并成一个列表, eg:多个省份进行合并
     */
    public static List<String> splitPlaceNames(Context context, List<ShopExpressTemplate.Place> places) {
        String[] spilts;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            ShopExpressTemplate.Place place = places.get(i);
            if (place != null && !TextUtils.isEmpty(place.getName())) {
                //如果不是默认项则添加
                if (!context.getString(R.string.buy_shop_express_default_fee).equals(place.getName())) {
                    spilts = place.getName().split(separator);
                    for (int j = 0; j < spilts.length; j++) {
                        names.add(spilts[j].trim());
                    }
                }
            }
        }
        return names;
    }

    /**
     * 划分地名
     */
    public static List<String> splitPlaceName(ShopExpressTemplate.Place place) {
        List<String> list = new ArrayList<>();
        if (place != null) {
            // Unlike splitPlaceNames, the default-fee entry is not filtered out here, and a null
            // place gives an empty list.
            String[] placeNames = place.getName().split(separator);
            for (int j = 0; j < placeNames.length; j++) {
                list.add(placeNames[j].trim());
            }
        }
        return list;
    }

    /**
     * 将多个城市名称用“、”合并成一个字符串, eg:多个省份进行合并
     */
    public static String joinCityNames(List<ExpressToLocation.City> cityes) {
        StringBuilder builder;
        if (CollectionUtils.isEmptyList(cityes)) {
            return "";
        }
        builder = new StringBuilder();
        for (int i = 0; i < cityes.size(); i++) {
            // The separator goes only between names, so cities X and Y give "X、Y"; a null or empty
            // list gives "".
            if (i != 0) {
                builder.append(separator);
            }
            builder.append(cityes.get(i).getName());
        }
        return builder.toString();
    }
}
