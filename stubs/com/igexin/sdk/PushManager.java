/*
 * Stand-in for the Getui push SDK (the push service). The service is not here: initialize only
 * logs. What the service would send, its broadcasts to PushReceiver, is what a run sends.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager
{
    public static PushManager getInstance()
    {
        return INSTANCE;
    }

    public void initialize(Context context)
    {
        Log.i("PushManager", "initialize " + context.getPackageName());
    }

    private static final PushManager INSTANCE = new PushManager();
}
