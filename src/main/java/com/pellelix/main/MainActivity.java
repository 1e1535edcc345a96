/*
 * Hosts the Qt app and gives its native layer access to Android services: device and package info,
 * status bar colour, push payloads, web and map screens, the Alipay and Wxpay helpers, and Baidu
 * location. Push extras from the launching intent go into the Data singleton before Qt starts.
 * Later intents are sent to Native.updatePush only when they differ from that first push. The
 * public location methods post their work to the UI thread through runOnUiThread, and the internal
 * methods touch the listener list and client only there. The client delivers one fix and then
 * stops itself, so each new fix needs another startLocationClient call.
 */
package com.pellelix.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MainActivity extends QtActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The extras are stored before super.onCreate runs, so Data already holds the initial push
        // when the superclass starts up; any of the three may be null.
        Intent intent = getIntent();
        String initialPushId = intent.getStringExtra(PARAM_PUSH_ID);
        String initialPushType = intent.getStringExtra(PARAM_PUSH_TYPE);
        String initialPushUserPhone = intent.getStringExtra(PARAM_PUSH_USER_PHONE);
        Data.getInstance().updateInitialPush(initialPushId, initialPushType, initialPushUserPhone);
        
        super.onCreate(savedInstanceState);
        
        // The listener list is created once here and only cleared in onDestroy; all later
        // additions and removals happen on the UI thread.
        locationListeners = new ArrayList<GeoLocationListener>();
        
        initStatusBarColor();
        
        alipay = new Alipay(this);
        wxpay = new Wxpay(this);
        
        // 启动 Getui 服务并初始化
        PushManager.getInstance().initialize(getApplicationContext());
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        String id = intent.getStringExtra(PARAM_PUSH_ID);
        String type = intent.getStringExtra(PARAM_PUSH_TYPE);
        String userPhone = intent.getStringExtra(PARAM_PUSH_USER_PHONE);
        // A push that lacks an id or a type is dropped, while a null userPhone is still forwarded.
        if (id != null && type != null) {
            Data data = Data.getInstance();
            
            // 只有与启动时的推送不同时才通知 Native 层
            if (!id.equals(data.getInitialPushId()) || !type.equals(data.getInitialPushType())) {
                // Catching Throwable rather than Exception means an UnsatisfiedLinkError from an
                // unbound native method is logged instead of ending the activity.
                try {
                    Native.updatePush(id, type, userPhone);
                } catch (Throwable e) {
                    Log.e("GH:Native", "Native.updatePush not registered", e);
                }
            }
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // onPause stops the client without clearing locationClientActive, so a request still
        // waiting for a fix restarts here when the activity returns.
        if (isLocationClientActive()) {
            locationClient.start();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        if (isLocationClientActive()) {
            locationClient.stop();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // The client is stopped before the listeners are dropped, so no later callback reaches a
        // listener after destruction.
        stopLocationClientInternal();
        locationListeners.clear();
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initStatusBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This flag is needed for the window to paint the status bar itself, which lets the
            // colour set in updateStatusBarColor show.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
    
    public String getDeviceId_2()
    {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    public int getVersionCode()
    {
        // Returns 0 when the package lookup fails.
        int code = 0;
        
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GH", "Failed to get version code", e);
        }
        
        return code;
    }
    
    public String getVersionName()
    {
        // Returns null when the package lookup fails or no version name is set.
        String name = null;
        
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GH", "Failed to get version name", e);
        }
        
        return name;
    }
    
    public String getSource()
    {
        // The value comes from the manifest meta-data under METADATA_SOURCE; it is null when there
        // is no meta-data block, no such key, or the lookup fails.
        String source = null;
        
        try {
            ApplicationInfo app_info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            if (app_info.metaData != null) {
                source = app_info.metaData.getString(METADATA_SOURCE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GH", "Failed to get source", e);
        }
        
        return source;
    }
    
    public String getDeviceToken()
    {
        // The device token and the initial push getters below only read what the Data singleton
        // already holds.
        return Data.getInstance().getDeviceToken();
    }
    
    public String getInitialPushId()
    {
        return Data.getInstance().getInitialPushId();
    }
    
    public String getInitialPushType()
    {
        return Data.getInstance().getInitialPushType();
    }
    
    public String getInitialPushUserPhone()
    {
        return Data.getInstance().getInitialPushUserPhone();
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateStatusBarColor(final int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window changes are posted to the UI thread whatever thread the caller is on; below
            // Lollipop the call does nothing.
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    getWindow().setStatusBarColor(color);
                }
            });
        }
    }
    
    public void updateUserStatus(boolean loggedIn,
                                 String userToken,
                                 String userPhone)
    {
        // Login state is only recorded in Data; nothing else in this activity reads it.
        Data.getInstance().updateUser(loggedIn, userToken, userPhone);
    }
    
    public void requestLoginEnd()
    {
        // Opens WebActivity with no title or url extras and uses the unpopup animations instead of
        // the push ones.
        Intent intent = new Intent(this, WebActivity.class);
        startActivityForResult(intent, REQUEST_CODE_WEB_ACTIVITY);
        overridePendingTransition(R.anim.activity_unpopup_enter, R.anim.activity_unpopup_exit);
    }
    
    /**
     * The WebActivity launchers put the extras "title", "url" and, in the three-argument versions,
     * "fixed_title"; those with "Immediately" pass 0,0 to skip the transition animation.
     */
    public void startWebActivity(String title, String url)
    {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_CODE_WEB_ACTIVITY);
        overridePendingTransition(R.anim.activity_push_enter, R.anim.activity_push_exit);
    }
    
    public void startWebActivity(String title, String url, boolean fixed_title)
    {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("fixed_title", fixed_title);
        startActivityForResult(intent, REQUEST_CODE_WEB_ACTIVITY);
        overridePendingTransition(R.anim.activity_push_enter, R.anim.activity_push_exit);
    }
    
    public void startWebActivityImmediately(String title, String url)
    {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_CODE_WEB_ACTIVITY);
        overridePendingTransition(0, 0);
    }
    
    public void startWebActivityImmediately(String title, String url, boolean fixed_title)
    {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("fixed_title", fixed_title);
        startActivityForResult(intent, REQUEST_CODE_WEB_ACTIVITY);
        overridePendingTransition(0, 0);
    }
    
    public void startMapActivity(String title, GeoLocation location)
    {
        // GeoLocation travels as a parcelable extra, and MapActivity reads it back with
        // getParcelableExtra under the same key.
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra(MapActivity.PARAM_TITLE, title);
        intent.putExtra(MapActivity.PARAM_LOCATION, location);
        startActivityForResult(intent, REQUEST_CODE_MAP_ACTIVITY);
        overridePendingTransition(R.anim.activity_push_enter, R.anim.activity_push_exit);
    }
    
    public void startAlipay(final String orderInfo)
    {
        // Payments start on the UI thread, which the Alipay and Wxpay objects built in onCreate
        // are used from.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                alipay.pay(orderInfo);
            }
        });
    }
    
    public void startWxpay(final WxpayRequest request)
    {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                wxpay.pay(request);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for the two request codes this activity uses are ignored; every other code is
        // passed to the superclass.
        switch (requestCode) {
        case REQUEST_CODE_WEB_ACTIVITY:
        case REQUEST_CODE_MAP_ACTIVITY: {
            break;
        }
        
        default: {
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
        }
    }
    
    public void addLocationListener(final GeoLocationListener listener)
    {
        // The public add, remove, start and stop methods only post the matching Internal method,
        // so the list and the client are changed only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                addLocationListenerInternal(listener);
            }
        });
    }
    
    public void removeLocationListener(final GeoLocationListener listener)
    {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                removeLocationListenerInternal(listener);
            }
        });
    }
    
    public void startLocationClient()
    {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                startLocationClientInternal();
            }
        });
    }
    
    public void stopLocationClient()
    {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                stopLocationClientInternal();
            }
        });
    }
    
    protected List<GeoLocationListener> getLocationListeners()
    {
        return locationListeners;
    }
    
    protected void addLocationListenerInternal(GeoLocationListener listener)
    {
        // Adding a listener that is already present is ignored, so each listener gets a fix at
        // most once per callback.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }
    
    protected void removeLocationListenerInternal(GeoLocationListener listener)
    {
        // Removing a listener that is not present changes nothing.
        locationListeners.remove(listener);
    }
    
    protected boolean isLocationClientActive()
    {
        return locationClient != null && locationClientActive;
    }
    
    protected void startLocationClientInternal()
    {
        // The client is created and configured once, on first use, and reused after that:
        // high-accuracy mode with "bd09ll" coordinates.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationClient.registerLocationListener(new LocationListener());
            
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            locationClient.setLocOption(option);
        }
        
        locationClient.start();
        locationClientActive = true;
    }
    
    protected void stopLocationClientInternal()
    {
        if (locationClient != null) {
            locationClient.stop();
            locationClientActive = false;
        }
    }
    
    /**
     * Handles one Baidu callback: while the client is active, each listener gets its own
     * GeoLocation, marked valid only for GPS, network, offline or cached results. Then the client
     * always stops, so each start gives at most one delivery.
     */
    private class LocationListener implements BDLocationListener
    {
        @Override public void onReceiveLocation(BDLocation location) {
            if (isLocationClientActive()) {
                Log.d("GH", "Received BDLocation (type:" + location.getLocType()
                        + " lat:" + location.getLatitude()
                        + " lng:" + location.getLongitude()
                        + ")");
                
                for (GeoLocationListener listener : getLocationListeners()) {
                    // Each listener gets a new object, so no listener can change the value another
                    // one receives.
                    GeoLocation geo_location = new GeoLocation();
                    
                    switch (location.getLocType()) {
                    case BDLocation.TypeGpsLocation: // gps定位结果
                    case BDLocation.TypeNetWorkLocation: // 网络定位结果
                    case BDLocation.TypeOffLineLocation: // 离线定位结果
                    case BDLocation.TypeCacheLocation: { // 上次缓存的结果
                        geo_location.setValid(true);
                        break;
                    }
                    
                    default: {
                        geo_location.setValid(false);
                        break;
                    }
                    }
                    
                    // Latitude and longitude are copied even when the fix is invalid, so listeners
                    // must check isValid before using them.
                    geo_location.setLatitude(location.getLatitude());
                    geo_location.setLongitude(location.getLongitude());
                    listener.locationUpdated(geo_location);
                }
            }
            
            // This runs even when the client was inactive, so a late callback still leaves the
            // client stopped.
            stopLocationClientInternal();
        }
    }
    
    private static final String METADATA_SOURCE = "com.pellelix.main.SOURCE";
    
    public static final String PARAM_PUSH_ID = "push_id";
    public static final String PARAM_PUSH_TYPE = "push_type";
    public static final String PARAM_PUSH_USER_PHONE = "push_user_phone";
    
    /**
     * Distinct codes let onActivityResult recognise and swallow results from the web and map
     * screens.
     */
    private static final int REQUEST_CODE_WEB_ACTIVITY = 0x2001;
    private static final int REQUEST_CODE_MAP_ACTIVITY = 0x2002;
    
    private List<GeoLocationListener> locationListeners;
    private LocationClient locationClient;
    /**
     * Set true only by startLocationClientInternal and false only by stopLocationClientInternal;
     * onPause and onResume leave it unchanged.
     */
    private boolean locationClientActive = false;
    
    Alipay alipay;
    Wxpay wxpay;
}
