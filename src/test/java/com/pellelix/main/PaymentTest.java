/*
 * Starts each payment from MainActivity and checks, through ShadowNative's list of recorded calls,
 * what result reaches Native. Alipay answers on a background thread, so its test polls. WeChat's
 * answer arrives by starting WXPayEntryActivity, which the test builds from the started intent.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pellelix.main.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Alipay and WeChat Pay as the C++ layer starts them; the stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNative.class)
public class PaymentTest
{
    private MainActivity main;
    
    @Before
    public void setUp()
    {
        // calls is static and shared between tests, so it is emptied before each one.
        ShadowNative.calls.clear();
        main = StartTest.launch(new Intent());
    }
    
    @Test
    public void alipayResultReachesNative() throws InterruptedException
    {
        main.startAlipay("out_trade_no=1&total_amount=0.01");
        
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, because Alipay.pay
        // delivers from its own thread.
        for (int i = 0; i < 500 && ShadowNative.calls.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("alipayResult resultStatus={6001};memo={user cancelled};result={}"),
                ShadowNative.calls);
    }
    
    @Test
    public void wxpayAnswerReachesNativeThroughEntryActivity()
    {
        WxpayRequest request = new WxpayRequest();
        request.appId = "wx0";
        request.prepayId = "p1";
        
        main.startWxpay(request);
        
        Intent answer = shadowOf(main).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // create runs handleIntent, whose onResp passes errCode and openId to Native and then
        // finishes the activity.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        assertEquals(Arrays.asList("wxpayResult -2 null"), ShadowNative.calls);
        assertTrue(entry.isFinishing());
    }
}
