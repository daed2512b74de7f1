package com.alletra.kiinii.common.util;

import static org.junit.Assert.assertEquals;

import com.alletra.kiinii.common.model.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultParserTest {

    @Test
    public void successNeedsBothMarkersAndCancelIsItsOwnResult() {
        assertEquals(PayResult.Result.SUCCESS,
            PayResultParser.parse("resultStatus={9000};memo={};result={success=true&sign=x}").getResult());
        assertEquals(PayResult.Result.FAIL, PayResultParser.parse("resultStatus={9000};result={}").getResult());
        assertEquals(PayResult.Result.CANCEL, PayResultParser.parse("resultStatus={6001};memo={}").getResult());
        assertEquals(PayResult.Result.FAIL, PayResultParser.parse("").getResult());
    }
}
