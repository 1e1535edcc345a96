/*
 * Displays one location on a Baidu map under a title bar, taking both from the intent extras
 * PARAM_TITLE and PARAM_LOCATION that MainActivity.startMapActivity fills. The map SDK is set up
 * before the layout is inflated. A valid location gets a marker and becomes the map's centre at
 * zoom 16. Lifecycle calls are passed on to the MapView, and every finish plays the pop animation.
 */
package com.pellelix.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class MapActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must run before setContentView because the layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        
        setContentView(R.layout.activity_map);
        
        initStatusBarColor();
        
        Intent intent = getIntent();
        String title = intent.getStringExtra(PARAM_TITLE);
        // A missing or invalid location still shows the map, just without a marker or a move.
        GeoLocation location = intent.getParcelableExtra(PARAM_LOCATION);
        
        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(title);
        
        mapView = findViewById(R.id.mapView);
        map = mapView.getMap();
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        
        // 位置有效时添加标记并将地图移到该位置
        if (location != null && location.isValid()) {
            LatLng pos = getPosition(location);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
            OverlayOptions option = new MarkerOptions().position(pos).icon(bitmap);
            map.addOverlay(option);
            
            // Zoom 16 gives a close, street-level view around the marker.
            MapStatus mapStatus = new MapStatus.Builder().target(pos).zoom(16).build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            map.setMapStatus(update);
        }
    }
    
    /**
     * Converts the stored latitude and longitude from the COMMON coordinate type into the map's
     * own coordinate system before they are used for the marker and the centre.
     */
    private static LatLng getPosition(GeoLocation location)
    {
        LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
        
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(pos);
        
        return converter.convert();
    }
    
    @Override
    protected void onResume()
    {
        // The MapView gets resume, pause and destroy calls from this activity's matching lifecycle
        // methods.
        super.onResume();
        
        mapView.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        mapView.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        mapView.onDestroy();
    }
    
    @Override
    public void finish()
    {
        // The pop animation is set here rather than at each call site, so back presses and the
        // title-bar icon share it.
        super.finish();
        
        overridePendingTransition(R.anim.activity_pop_enter, R.anim.activity_pop_exit);
    }
    
    public void onBackIconClick(View view)
    {
        // onBackPressed finishes the activity, so the overridden finish applies the pop animation.
        onBackPressed();
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initStatusBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Unlike MainActivity, this screen fixes its status bar to the primary colour resource
            // instead of taking a colour from the caller.
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary));
        }
    }

    private BaiduMap map;
    private MapView mapView;
    
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_LOCATION = "location";
}
