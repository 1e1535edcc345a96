/* Stand-in for the WeChat open SDK (a billing service): WeChat's answer. */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp
{
    public int errCode;
    public String openId;
}
