/*
 * Gives each PayResult.Result constant a case number for switching: SUCCESS, CANCEL and FAIL get
 * 1, 2 and 3.
 */
package com.alletra.kiinii.personal.dialog;

import com.alletra.kiinii.common.model.PayResult;

/**
 * Ordinal lookup table used when switching over PayResult.Result.
 */
public final class PayResultSwitchMap {
    /**
     * The array is sized to the number of constants, so any constant not set below keeps 0 and
     * matches no case.
     */
    public static final int[] $SwitchMap$com$alletra$kiinii$common$model$PayResult$Result = new int[PayResult.Result.values().length];

    static {
        $SwitchMap$com$alletra$kiinii$common$model$PayResult$Result[PayResult.Result.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$alletra$kiinii$common$model$PayResult$Result[PayResult.Result.CANCEL.ordinal()] = 2;
        $SwitchMap$com$alletra$kiinii$common$model$PayResult$Result[PayResult.Result.FAIL.ordinal()] = 3;
    }
}
