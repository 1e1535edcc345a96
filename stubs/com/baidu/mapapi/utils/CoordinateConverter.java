/* Stand-in for the Baidu map SDK (a renderer): converts COMMON (GCJ-02) coordinates to the
 * map's BD-09 ones with the published BD-09 offset formula. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter
{
    public enum CoordType { COMMON }

    public CoordinateConverter from(CoordType type)
    {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng source)
    {
        this.source = source;
        return this;
    }

    public LatLng convert()
    {
        if (from != CoordType.COMMON || source == null) {
            return source;
        }
        double x = source.longitude;
        double y = source.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng source;
}
