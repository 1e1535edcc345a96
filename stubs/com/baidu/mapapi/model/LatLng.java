/* Stand-in for the Baidu map SDK (a renderer): a position in degrees. */
package com.baidu.mapapi.model;

public class LatLng
{
    public LatLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double latitude;
    public final double longitude;
}
