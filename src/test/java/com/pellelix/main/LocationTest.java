/*
 * Drives MainActivity's location client with simulated fixes and records what each registered
 * GeoLocationListener receives. setUp launches the activity and registers first twice and second
 * once. fix posts a Location to the shadow LocationManager and drains the main looper so queued
 * callbacks run before the asserts. The tests check that one fix stops the client, that gps and
 * network fixes both count, that pause, stop and destroy cut delivery, and that resume restarts
 * it.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Location listeners and the location client as the C++ layer drives them through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
    /** Stands for the C++ side that nativeLocationUpdated would reach. */
    static class Recorder extends GeoLocationListener
    {
        final List<GeoLocation> updates = new ArrayList<GeoLocation>();
        
        /**
         * Synchronized since updates may be added from a thread other than the test's.
         */
        @Override public synchronized void locationUpdated(GeoLocation location) {
            updates.add(location);
        }
    }
    
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final Recorder first = new Recorder();
    private final Recorder second = new Recorder();
    
    @Before
    public void setUp()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.addLocationListener(first);
        // Registering the same listener twice must still give it a single update per fix, as the
        // first test asserts.
        main.addLocationListener(first);
        main.addLocationListener(second);
    }
    
    private void fix(String provider, double latitude, double longitude)
    {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager)main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    @Test
    public void oneFixReachesEveryListenerOnceThenClientStops()
    {
        main.startLocationClient();
        fix(LocationManager.GPS_PROVIDER, 31.23, 121.47);
        // This fix arrives after the client stopped itself on the first one, so neither listener
        // records it.
        fix(LocationManager.GPS_PROVIDER, 1, 2);
        
        assertEquals(1, first.updates.size());
        assertEquals(1, second.updates.size());
        GeoLocation got = first.updates.get(0);
        assertTrue(got.isValid());
        assertEquals(31.23, got.getLatitude(), 0);
        assertEquals(121.47, got.getLongitude(), 0);
        // Each listener gets its own GeoLocation object, so a change made by one listener cannot
        // reach another.
        assertNotSame(got, second.updates.get(0));
    }
    
    @Test
    public void networkFixIsValidAndRemovedListenerGetsNothing()
    {
        main.removeLocationListener(second);
        main.startLocationClient();
        fix(LocationManager.NETWORK_PROVIDER, 22.54, 114.06);
        
        assertTrue(first.updates.get(0).isValid());
        assertTrue(second.updates.isEmpty());
    }
    
    @Test
    public void stoppedOrPausedClientDeliversNothingAndResumeRestartsIt()
    {
        main.startLocationClient();
        main.stopLocationClient();
        fix(LocationManager.GPS_PROVIDER, 1, 2);
        assertTrue(first.updates.isEmpty());
        
        main.startLocationClient();
        controller.pause();
        // The fix is dropped while paused, not queued: after resume, the first recorded fix is the
        // later one, at latitude 3.
        fix(LocationManager.GPS_PROVIDER, 1, 2);
        assertTrue(first.updates.isEmpty());
        controller.resume();
        fix(LocationManager.GPS_PROVIDER, 3, 4);
        assertEquals(3, first.updates.get(0).getLatitude(), 0);
    }
    
    @Test
    public void destroyStopsClientAndDropsListeners()
    {
        main.startLocationClient();
        controller.pause().stop().destroy();
        fix(LocationManager.GPS_PROVIDER, 1, 2);
        
        assertTrue(first.updates.isEmpty());
        // Destroy must also empty the listener list, not only stop the client.
        assertTrue(main.getLocationListeners().isEmpty());
    }
}
