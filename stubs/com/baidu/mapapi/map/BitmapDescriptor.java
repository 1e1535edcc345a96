/* Stand-in for the Baidu map SDK (a renderer): an image, named by its resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor
{
    BitmapDescriptor(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public final int resourceId;
}
