/*
 * Feeds WXPayEntryActivity an intent with the pay command and reads back the toast it shows and
 * the paid flag CacheHelper keeps in the "ichuantu" preferences. The answer code comes from
 * WXAPIFactory.setPayResult, which the test sets before a call; without it the answer is a cancel.
 */
package com.ixvira.js.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ixvira.mb.commons.utils.CacheHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pay result: WeChat's pay answer reaches WXPayEntryActivity; unpaid unless a test sets it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    Context app = RuntimeEnvironment.getApplication();

    /** WeChat hands its pay answer over; returns the toast, after checking that the screen closed. */
    String payAnswer() {
        // The intent carries only the pay command, while the error code comes from the factory.
        Intent answer = new Intent(app, WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    boolean paid() {
        // Reads the preference file directly rather than through a CacheHelper getter.
        return app.getSharedPreferences("ichuantu", Context.MODE_PRIVATE).getBoolean(CacheHelper.CACHE_PAY_SUCC, false);
    }

    @Test
    public void unpaidByDefaultFailedOrPaidAsWeChatAnswers() {
        assertEquals("支付取消", payAnswer());
        WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", payAnswer());
        assertEquals(false, paid());
        WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", payAnswer());
        assertEquals(true, paid());
        // Clearing the flag first shows that the default cancel that follows does not set it
        // again.
        CacheHelper.instance.removePay();
        assertEquals("支付取消", payAnswer()); // the set answer applies once
        assertEquals(false, paid());
    }
}
