/*
 * Stand-in for the WeChat open SDK (a billing service). WeChat is not here: a request from a
 * registered app is answered unpaid (errCode -2, the user cancelled) the way WeChat answers, by
 * starting the app's wxapi.WXPayEntryActivity with the answer, which handleIntent reads.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory
{
    public static IWXAPI createWXAPI(final Context context, String appId)
    {
        return new IWXAPI() {
            @Override public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }

            @Override public boolean sendReq(BaseReq req) {
                if (registeredAppId == null) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                answer.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }

            private String registeredAppId = appId;
        };
    }

    private static final String EXTRA_ERR_CODE = "wx_err_code";
    private static final int ERR_USER_CANCEL = -2;
}
