/*
 * Stand-in for the Alipay SDK's PayTask (a billing service). It takes no payment: every order is
 * answered unpaid, as when the user cancels (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
    public PayTask(Activity activity)
    {
    }

    /**
     * Blocks like the real one; call it off the UI thread.
     */
    public String pay(String orderInfo, boolean showLoading)
    {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}
