/*
 * Static wrappers over the JPush client API that start push at launch, clear shown notifications,
 * and bind or unbind this device's alias.
 */
package com.alletra.kiinii.common.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alletra.kiinii.common.util.LogUtils;

import java.util.Set;

public class PushDelegate {

    // 删除别名时使用的序列号，每次调用前自增
    private static int aliasId = 101;

    public static void clearNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    public static void initPush(Context context) {
        JPushInterface.setDebugMode(false);    // 关闭调试日志
        JPushInterface.init(context);            // 初始化 JPush
    }

    /**
     * alias 别名
     * @param context context
     * @param strAlias 别名
     */
    public static void setAlias(Context context, String strAlias){
        try {
            JPushInterface.setAlias(context, strAlias, new TagAliasCallback() {

                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    // Only a result code of 0 is logged, as a successful alias registration; other
                    // codes go unreported.
                    if (code == 0) {
                        LogUtils.info("PushDelegate", "register JPush'Alias is succeed");
                    }
                }
            });
        }catch(Exception e){

        }
    }

    /**
     * 删除别名
     */
    public static void deleteAlias(Context context) {
        try {
            // The pre-increment gives each delete call a new sequence number, so the first call
            // sends 102 and the next sends 103.
            JPushInterface.deleteAlias(context, ++aliasId);
        }catch (Exception e){

        }
    }

}
