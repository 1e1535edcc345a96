/* Stand-in for the Baidu map SDK (a renderer): an empty view inflated from the layout that
 * holds one BaiduMap and keeps the last lifecycle call it got. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View
{
    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    public void onResume()
    {
        state = "resumed";
    }

    public void onPause()
    {
        state = "paused";
    }

    public void onDestroy()
    {
        state = "destroyed";
    }

    public String getState()
    {
        return state;
    }

    private final BaiduMap map = new BaiduMap();
    private String state = "created";
}
