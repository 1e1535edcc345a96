package com.pellelix.main;

/**
 * A WeChat Pay order as the C++ layer fills it in; the fields of WeChat's PayReq.
 */
public class WxpayRequest
{
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
