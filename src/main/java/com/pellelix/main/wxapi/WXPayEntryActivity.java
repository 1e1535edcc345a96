package com.pellelix.main.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pellelix.main.Native;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this class, by its name, with the answer to a pay request. The answer goes to
 * Native.wxpayResult and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    public void onResp(BaseResp resp)
    {
        try {
            Native.wxpayResult(resp.errCode, resp.openId);
        } catch (Throwable e) {
            Log.e("GH:Native", "Native.wxpayResult not registered", e);
        }
        
        finish();
    }
}
