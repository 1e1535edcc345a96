/*
 * Declares the native functions that Java calls into. Callers catch Throwable because calling one
 * before its implementation is registered throws an Error.
 */
package com.pellelix.main;

public final class Native
{
    public static native void updateDeviceToken(String token);
    public static native void updatePush(String id, String type, String user_phone);
    public static native void newEvent();
    public static native void alipayResult(String result);
    public static native void wxpayResult(int code, String openId);
    public static native void requestLogin();
    public static native void requestLoginCleanup();
}
