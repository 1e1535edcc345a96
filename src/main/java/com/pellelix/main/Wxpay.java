/*
 * Builds a PayReq from a WxpayRequest, copying its seven fields unchanged, and sends it through a
 * WeChat API object made for the given activity. registerApp with the order's appId runs before
 * sendReq, and no result comes back to this class.
 */
package com.pellelix.main;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends WeChat a pay request. WeChat answers wxapi.WXPayEntryActivity.
 */
public class Wxpay
{
    public Wxpay(Activity activity)
    {
        this.activity = activity;
    }
    
    public void pay(WxpayRequest request)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(request.appId);
        
        PayReq req = new PayReq();
        req.appId = request.appId;
        req.partnerId = request.partnerId;
        req.prepayId = request.prepayId;
        req.packageValue = request.packageValue;
        req.nonceStr = request.nonceStr;
        req.timeStamp = request.timeStamp;
        req.sign = request.sign;
        api.sendReq(req);
    }
    
    private final Activity activity;
}
