/*
 * Starts the app as a launcher would, through the manifest's launch intent for this package. The
 * tests check that MainActivity keeps the push extras given at launch and sets up both payment
 * objects. They also check that the push stub logged its initialize call. launch builds the
 * activity through create, start and resume, and WebActivityTest reuses it to get a running
 * MainActivity.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: MainApplication, then the manifest's launcher activity, as a launcher starts them.
 * This test is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    static MainActivity launch(Intent extras)
    {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the putExtras on the
        // next line would then throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
    
    @Test
    public void launcherStartsAppAndKeepsLaunchingPush()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent push = new Intent()
                .putExtra(MainActivity.PARAM_PUSH_ID, "42")
                .putExtra(MainActivity.PARAM_PUSH_TYPE, "order_tip")
                .putExtra(MainActivity.PARAM_PUSH_USER_PHONE, "13800000000");
        
        MainActivity activity = launch(push);
        
        assertEquals(MainActivity.class.getName(), activity.getComponentName().getClassName());
        assertEquals("42", activity.getInitialPushId());
        assertEquals("order_tip", activity.getInitialPushType());
        assertEquals("13800000000", activity.getInitialPushUserPhone());
        assertNotNull(activity.alipay);
        assertNotNull(activity.wxpay);
        // The push stub's initialize logs "initialize" plus the context's package name under the
        // tag PushManager. get(0) throws if nothing was logged under that tag.
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.contains("com.pellelix.main"));
    }
    
    @Test
    public void launchWithoutPushKeepsNone()
    {
        // An empty Intent adds no extras, so every push getter is expected to return null.
        MainActivity activity = launch(new Intent());
        
        assertNull(activity.getInitialPushId());
        assertNull(activity.getInitialPushType());
        assertNull(activity.getInitialPushUserPhone());
    }
}
