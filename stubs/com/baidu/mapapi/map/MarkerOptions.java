/* Stand-in for the Baidu map SDK (a renderer): a marker, kept as given. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions
{
    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public BitmapDescriptor getIcon()
    {
        return icon;
    }

    private LatLng position;
    private BitmapDescriptor icon;
}
