package com.alletra.kiinii.common.util;

import java.util.Locale;

public class DecimalFormatter {

    /***
     * format number to decimal with two decimals
     *
     * @param d double
     * @return double string
     */
    public static String formatTwoDecimals(double d) {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale; 3.14159
        // becomes "3.14".
        return String.format(Locale.ENGLISH, "%.2f", d);
    }
}
