/*
 * Feeds push-service broadcasts to the manifest's receiver and checks the notifications it posts
 * and what MainActivity hands to Native. broadcast wraps extras in the PUSH_APPID action and
 * drains the main looper. push sends a payload as UTF-8 bytes, message builds the JSON, and tapped
 * reads back the Intent behind a posted notification. The tests cover the notification id and
 * target for each message type, replacement on a shared id, rejection of malformed payloads, the
 * client-id path and the filtering of tapped pushes.
 */
package com.pellelix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/**
 * The push service's broadcasts, through the manifest's PushReceiver, and a tapped push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNative.class)
public class PushTest
{
    private Application app;
    private ShadowNotificationManager notifications;
    
    @Before
    public void setUp()
    {
        ShadowNative.calls.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
    
    private void broadcast(Intent extras)
    {
        app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_APPID").putExtras(extras));
        // The receiver's work runs on the main looper, so the looper must be drained before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }
    
    private void push(String json)
    {
        broadcast(new Intent().putExtra("action", PushConsts.GET_MSG_DATA)
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
    }
    
    private static String message(String msg, String data)
    {
        // Example: message("Hi", "\"id\":\"1\"") gives {"msg":"Hi","data":{"id":"1"}}. Both
        // arguments are inserted without escaping.
        return "{\"msg\":\"" + msg + "\",\"data\":{" + data + "}}";
    }
    
    private Intent tapped(int notifyId)
    {
        return shadowOf(notifications.getNotification(notifyId).contentIntent).getSavedIntent();
    }
    
    @Test
    public void pushMessageBecomesNotificationOpeningMainActivity()
    {
        push(message("New report", "\"id\":\"9\",\"type\":\"health_new\""));
        
        // A health_new push is expected under notification id -2, with the app name as its title
        // and msg as its text.
        Notification notification = notifications.getNotification(-2);
        assertEquals("Pellelix", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New report", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = tapped(-2);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra(MainActivity.PARAM_PUSH_ID));
        assertEquals("health_new", intent.getStringExtra(MainActivity.PARAM_PUSH_TYPE));
        // There is no username in this message's data, so no phone extra is set.
        assertNull(intent.getStringExtra(MainActivity.PARAM_PUSH_USER_PHONE));
    }
    
    @Test
    public void eachTypeGetsItsNotificationIdAndTarget()
    {
        push(message("Update", "\"id\":\"1\",\"type\":\"version_update\",\"url\":\"http://localhost/app.apk\""));
        push(message("Event", "\"id\":\"2\",\"type\":\"event_new\""));
        push(message("Order", "\"id\":\"17\",\"type\":\"order_tip\",\"username\":\"13800000000\""));
        push(message("Other", "\"id\":\"3\",\"type\":\"something_else\""));
        
        // Four distinct ids are expected. version_update uses -1 and opens its url with
        // ACTION_VIEW, event_new uses -3, and order_tip uses the message's own id, 17, with
        // username as the phone extra. Any other type uses 0.
        assertEquals(4, notifications.size());
        Intent update = tapped(-1);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://localhost/app.apk", update.getDataString());
        assertEquals("event_new", tapped(-3).getStringExtra(MainActivity.PARAM_PUSH_TYPE));
        Intent order = tapped(17);
        assertEquals("17", order.getStringExtra(MainActivity.PARAM_PUSH_ID));
        assertEquals("13800000000", order.getStringExtra(MainActivity.PARAM_PUSH_USER_PHONE));
        assertEquals("something_else", tapped(0).getStringExtra(MainActivity.PARAM_PUSH_TYPE));
    }
    
    @Test
    public void sameIdReplacesShownNotification()
    {
        push(message("First", "\"id\":\"1\",\"type\":\"event_new\""));
        push(message("Second", "\"id\":\"2\",\"type\":\"event_new\""));
        
        // Both event_new messages share id -3, so the second replaces the first.
        assertEquals(1, notifications.size());
        assertEquals("2", tapped(-3).getStringExtra(MainActivity.PARAM_PUSH_ID));
    }
    
    @Test
    public void malformedPayloadPostsNothingAndIsLogged()
    {
        // Six bad inputs: text that is not JSON, no msg, no id, no type, version_update without a
        // url, and an order_tip whose id is not a number. Each must post nothing and log one
        // failure under GH:Push.
        for (String bad : Arrays.asList("not json",
                "{\"data\":{\"id\":\"1\",\"type\":\"event_new\"}}",
                message("No id", "\"type\":\"event_new\""),
                message("No type", "\"id\":\"1\""),
                message("No url", "\"id\":\"1\",\"type\":\"version_update\""),
                message("Bad id", "\"id\":\"x\",\"type\":\"order_tip\",\"username\":\"1\""))) {
            push(bad);
        }
        
        assertEquals(0, notifications.size());
        assertEquals(6, Collections.frequency(ShadowLog.getLogsForTag("GH:Push").stream()
                .map(log -> log.msg).toList(), "Push message failed"));
    }
    
    @Test
    public void clientIdIsKeptAsDeviceTokenAndHandedToNative()
    {
        MainActivity activity = StartTest.launch(new Intent());
        
        // The client id arrives with the GET_CLIENTID action and must be kept as the device token
        // and passed to Native.updateDeviceToken.
        broadcast(new Intent().putExtra("action", PushConsts.GET_CLIENTID).putExtra("clientid", "cid-1"));
        
        assertEquals("cid-1", activity.getDeviceToken());
        assertEquals(Arrays.asList("updateDeviceToken cid-1"), ShadowNative.calls);
    }
    
    @Test
    public void tappedPushReachesNativeUnlessItLaunchedTheApp()
    {
        Intent launching = new Intent()
                .putExtra(MainActivity.PARAM_PUSH_ID, "5")
                .putExtra(MainActivity.PARAM_PUSH_TYPE, "event_new");
        MainActivity activity = StartTest.launch(launching);
        
        // This intent has the same id and type as the launching intent, so it is not reported
        // again.
        activity.onNewIntent(new Intent(launching));
        // This intent has no type, so nothing is reported.
        activity.onNewIntent(new Intent().putExtra(MainActivity.PARAM_PUSH_ID, "6"));
        activity.onNewIntent(new Intent(launching).putExtra(MainActivity.PARAM_PUSH_ID, "6")
                .putExtra(MainActivity.PARAM_PUSH_USER_PHONE, "138"));
        // Same id as the launch but a different type counts as new, and the missing phone reaches
        // Native as null.
        activity.onNewIntent(new Intent(launching).putExtra(MainActivity.PARAM_PUSH_TYPE, "order_tip"));
        
        assertEquals(Arrays.asList("updatePush 6 event_new 138", "updatePush 5 order_tip null"),
                ShadowNative.calls);
    }
}
