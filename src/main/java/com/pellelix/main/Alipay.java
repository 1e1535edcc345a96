package com.pellelix.main;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through the Alipay SDK and hands its result string to Native.alipayResult.
 */
public class Alipay
{
    public Alipay(Activity activity)
    {
        this.activity = activity;
    }
    
    /**
     * PayTask.pay blocks until the user is done, so it runs on a thread of its own.
     */
    public void pay(final String orderInfo)
    {
        new Thread(new Runnable() {
            @Override public void run() {
                PayTask task = new PayTask(activity);
                String result = task.pay(orderInfo, true);
                
                try {
                    Native.alipayResult(result);
                } catch (Throwable e) {
                    Log.e("GH:Native", "Native.alipayResult not registered", e);
                }
            }
        }).start();
    }
    
    private final Activity activity;
}
