package com.alletra.kiinii.common.util;

import android.content.Context;
import android.widget.Toast;

import com.alletra.kiinii.common.app.SogokeApp;

/**
 * One toast at a time: a new message replaces the one on screen.
 */
public class ToastUtils {

    private static Toast toast;

    public static void show(Context context, String msg) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), StringUtils.nullToEmpty(msg), Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(String msg) {
        show(SogokeApp.getInstance(), msg);
    }

    public static void show(int resId) {
        show(SogokeApp.getInstance().getString(resId));
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
