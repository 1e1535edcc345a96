/*
 * Opens MapActivity the way MainActivity does and checks what it shows. open starts it from
 * MainActivity with a title and a location. It then pushes the intent through a Parcel, so the
 * GeoLocation extra goes through writeToParcel and CREATOR, and launches MapActivity with the
 * rebuilt intent. The tests cover a marker for a valid location, a bare map for an invalid or
 * missing one, and the back control, closing animations and MapView lifecycle.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The map screen as MainActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest
{
    /** Opens a MapActivity from MainActivity, its intent parcelled as it is between processes. */
    private static ActivityController<MapActivity> open(GeoLocation location)
    {
        MainActivity main = StartTest.launch(new Intent());
        main.startMapActivity("Clinic", location);
        // startMapActivity must apply the push enter animation when it starts the map screen.
        assertEquals(R.anim.activity_push_enter, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        
        // The map screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader the rebuilt extras could not resolve GeoLocation when
        // MapActivity reads the Parcelable.
        delivered.setExtrasClassLoader(MapActivity.class.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity(MapActivity.class, delivered).setup();
    }
    
    private static GeoLocation location(boolean valid)
    {
        GeoLocation location = new GeoLocation();
        location.setValid(valid);
        // The valid and invalid cases use the same coordinates, so only the flag differs.
        location.setLatitude(39.908692);
        location.setLongitude(116.397477);
        return location;
    }
    
    @Test
    public void validLocationGetsMarkerAtConvertedPosition()
    {
        MapActivity activity = open(location(true)).get();
        
        assertEquals("Clinic", ((TextView)activity.findViewById(R.id.titleView)).getText().toString());
        BaiduMap map = ((MapView)activity.findViewById(R.id.mapView)).getMap();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(1, map.getOverlays().size());
        MarkerOptions marker = (MarkerOptions)map.getOverlays().get(0);
        assertEquals(R.drawable.ic_location, marker.getIcon().resourceId);
        // The same place in BD-09: GCJ-02 moved by about 0.006 north and 0.0065 east.
        assertEquals(39.9151, marker.getPosition().latitude, 0.0005);
        assertEquals(116.4039, marker.getPosition().longitude, 0.0005);
        // The camera must centre on the converted marker position, not the raw coordinates, at
        // zoom 16.
        assertEquals(marker.getPosition(), map.getMapStatus().target);
        assertEquals(16f, map.getMapStatus().zoom, 0f);
    }
    
    @Test
    public void invalidOrMissingLocationShowsMapAlone()
    {
        // An invalid flag and a null extra must behave the same: no marker and no map status,
        // meaning the camera was never set.
        for (GeoLocation location : new GeoLocation[] {location(false), null}) {
            BaiduMap map = ((MapView)open(location).get().findViewById(R.id.mapView)).getMap();
            
            assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
            assertTrue(map.getOverlays().isEmpty());
            assertNull(map.getMapStatus());
        }
    }
    
    @Test
    public void backControlClosesWithPopAndMapViewFollowsLifecycle()
    {
        ActivityController<MapActivity> controller = open(location(true));
        MapActivity activity = controller.get();
        MapView mapView = activity.findViewById(R.id.mapView);
        assertEquals("resumed", mapView.getState());
        
        // The test takes the first child of the title bar's parent to be the back control, and
        // clicking it must start finishing the activity.
        View titleView = activity.findViewById(R.id.titleView);
        ((ViewGroup)titleView.getParent()).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        activity.finish();
        // These are the pop enter and exit animations that finish applies.
        assertEquals(R.anim.activity_pop_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_pop_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        
        // The MapView's state must track the activity through pause and destroy.
        controller.pause();
        assertEquals("paused", mapView.getState());
        controller.stop().destroy();
        assertEquals("destroyed", mapView.getState());
    }
}
