/*
 * Robolectric swaps this in for the static natives of Native, so each call appends one line to a
 * shared list instead of reaching native code. The line is the method name followed by its
 * arguments, each joined by a space.
 */
package com.pellelix.main;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the C++ layer's registered natives: records each call as "name arg…".
 */
@Implements(Native.class)
public class ShadowNative
{
    /**
     * The list is static and lives across tests, so a test must clear it first, as
     * WebActivityTest's setUp does. Otherwise an earlier test's calls would break the list
     * equality checks.
     */
    static final List<String> calls = new CopyOnWriteArrayList<String>();
    
    @Implementation protected static void updateDeviceToken(String token) { calls.add("updateDeviceToken " + token); }
    @Implementation protected static void updatePush(String id, String type, String phone) { calls.add("updatePush " + id + " " + type + " " + phone); }
    @Implementation protected static void newEvent() { calls.add("newEvent"); }
    @Implementation protected static void alipayResult(String result) { calls.add("alipayResult " + result); }
    /**
     * A null openId is recorded as the text null, giving for example "wxpayResult 0 null".
     */
    @Implementation protected static void wxpayResult(int code, String openId) { calls.add("wxpayResult " + code + " " + openId); }
    @Implementation protected static void requestLogin() { calls.add("requestLogin"); }
    @Implementation protected static void requestLoginCleanup() { calls.add("requestLoginCleanup"); }
}
