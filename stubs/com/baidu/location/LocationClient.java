/*
 * Stand-in for the Baidu location SDK (a device service). start() takes one fix from Android's
 * LocationManager, from GPS or the network, and hands it to the listeners; stop() cancels.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
    public LocationClient(Context context)
    {
        manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        listeners.add(listener);
    }

    /**
     * The options change nothing here (see LocationClientOption).
     */
    public void setLocOption(LocationClientOption option)
    {
    }

    public void start()
    {
        stop();
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
    }

    public void stop()
    {
        manager.removeUpdates(fixListener);
    }

    private final LocationListener fixListener = new LocationListener() {
        @Override public void onLocationChanged(Location fix) {
            stop();
            BDLocation location = new BDLocation(fix);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
}
