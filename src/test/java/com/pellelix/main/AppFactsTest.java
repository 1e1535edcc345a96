/*
 * Launches MainActivity and checks the getters the C++ layer calls against manifest values and
 * device settings. It then checks the two setters: the status bar colour goes straight to the
 * window, and user status is written into the Data singleton.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App and device facts the C++ layer reads, and what it hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFactsTest
{
    @Test
    public void factsComeFromManifestAndDevice()
    {
        MainActivity activity = StartTest.launch(new Intent());
        // ANDROID_ID is set after launch, so getDeviceId_2 must read the setting when called
        // rather than keep a value from startup.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        
        assertEquals(1, activity.getVersionCode());
        assertEquals("1.0", activity.getVersionName());
        assertEquals("official", activity.getSource());
        assertEquals("a1b2c3", activity.getDeviceId_2());
        
        activity.updateStatusBarColor(Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        
        activity.updateUserStatus(true, "T", "P");
        Data data = Data.getInstance();
        assertTrue(data.isUserLoggedIn());
        assertEquals("T", data.getUserToken());
        assertEquals("P", data.getUserPhone());
    }
}
