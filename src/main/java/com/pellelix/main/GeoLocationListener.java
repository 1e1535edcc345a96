/*
 * Passes location updates to a native object whose handle it holds, until reset sets the handle to
 * zero.
 */
package com.pellelix.main;

public class GeoLocationListener
{
    private volatile long native_instance;
    
    public GeoLocationListener()
    {
        this.native_instance = 0;
    }
    
    public GeoLocationListener(long native_instance)
    {
        this.native_instance = native_instance;
    }
    
    public synchronized void reset()
    {
        native_instance = 0;
    }
    
    /**
     * Shares the lock with reset, so once reset returns no later call passes the old handle on.
     * With a zero handle the update is dropped.
     */
    public synchronized void locationUpdated(GeoLocation location)
    {
        if (native_instance != 0) {
            nativeLocationUpdated(native_instance, location);
        }
    }
    
    private static native void nativeLocationUpdated(long native_instance,
                                                     GeoLocation location);
}
