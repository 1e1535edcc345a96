/* Stand-in for the WeChat open SDK (a billing service): a request to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq
{
}
