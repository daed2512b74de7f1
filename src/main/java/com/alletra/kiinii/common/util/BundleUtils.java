package com.alletra.kiinii.common.util;

import android.os.Bundle;

/**
 * 捆绑获取辅助类。
 */
public class BundleUtils {

    /**
     * 判断捆绑数据是否为空。
     *
     * @param bundle 捆绑数据
     * @return 如果传递过来的数据为空，返回true，否则返回false。
     */
    public static boolean isEmpty(Bundle bundle) {
        // Null counts as empty, so callers need no separate null check.
        return bundle == null || bundle.isEmpty();
    }

    /**
     * 判断捆绑数据是否不空。
     *
     * @param bundle 捆绑数据
     * @return 如果传递过来的数据为不空，返回true，否则返回false。
     */
    public static boolean isNotEmpty(Bundle bundle) {
        return !isEmpty(bundle);
    }

}
