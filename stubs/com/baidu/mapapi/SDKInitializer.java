/* Stand-in for the Baidu map SDK (a renderer): nothing needs setting up before a MapView here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer
{
    public static void initialize(Context context)
    {
    }
}
