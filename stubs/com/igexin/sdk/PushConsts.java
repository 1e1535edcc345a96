/* Stand-in for the Getui push SDK (the push service): the "action" values of its broadcasts. */
package com.igexin.sdk;

public class PushConsts
{
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}
