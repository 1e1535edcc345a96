/* Stand-in for the Baidu location SDK (a device service): one fix and where it came from. */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation
{
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeCacheLocation = 4;

    BDLocation(Location fix)
    {
        // Only the GPS and network types arise here; the offline and cache types are never
        // produced.
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
    }

    public int getLocType()
    {
        return locType;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    private final int locType;
    private final double latitude;
    private final double longitude;
}
