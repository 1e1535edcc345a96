/*
 * Handles broadcasts from the push SDK. A client ID is saved in Data and passed to native code. A
 * payload message is parsed as JSON and shown as a notification. Tapping it either opens the url
 * of a version update or reopens MainActivity with the push id, type and user phone as extras.
 * MainActivity reads those extras at launch or in onNewIntent.
 */
package com.pellelix.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushConsts;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        
        // The SDK puts its event code under action, and events other than the two handled here are
        // ignored.
        switch (bundle.getInt("action")) {
        case PushConsts.GET_MSG_DATA: {
            // 获取透传（payload）数据
            byte[] payload = bundle.getByteArray("payload");
            onReceiveMessageData(context, payload);
            break;
        }
        
        case PushConsts.GET_CLIENTID: {
            // 获取 ClientID(CID)
            String clientid = bundle.getString("clientid");
            onReceiveClientId(context, clientid);
            break;
        }

        default: {
            break;
        }
        }
    }
    
    private static void onReceiveMessageData(Context context, byte[] payload)
    {
        Log.d("GH:Push", "Received message data: " + payload);
        
        // A message with no payload shows no notification.
        if (payload == null) {
            return;
        }
        
        try {
            // Expects a top-level msg string and a data object holding id and type. Bad JSON or
            // any missing field throws and ends in the catch below, so no notification is shown.
            JSONObject object = new JSONObject(new String(payload, "UTF-8"));
            JSONObject dataobj = object.getJSONObject("data");
            String id = dataobj.getString("id");
            String type = dataobj.getString("type");
            String msg = object.getString("msg");
            
            String url = null;
            String user_phone = null;
            
            Log.d("GH:Push", "Received message: id(" + id + ") type(" + type + ") msg(" + msg + ")");
            
            // Version, health and event messages use fixed negative ids, so a new message of one
            // of those types replaces the previous one. Order tips use their own numeric id, and
            // unknown types share id 0.
            int notifyid = 0;
            
            if (TYPE_VERSION_UPDATE.equals(type)) {
                url = dataobj.getString("url");
                notifyid = NOTIFICATION_ID_VERSION_UPDATE;
            } else if (TYPE_HEALTH_NEW.equals(type)) {
                notifyid = NOTIFICATION_ID_HEALTH_NEW;
            } else if (TYPE_EVENT_NEW.equals(type)) {
                notifyid = NOTIFICATION_ID_EVENT_NEW;
            } else if (TYPE_ORDER_TIP.equals(type)) {
                user_phone = dataobj.getString("username");
                // getInt also accepts a numeric string, so an id of "42" gives notification id 42.
                // A non-numeric id throws and drops the message.
                notifyid = dataobj.getInt("id");
            }
            
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(context.getText(R.string.app_name))
                            .setContentText(msg)
                            .setTicker(msg)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true);
            
            Intent notifyIntent = null;
            
            // Version updates open the url outside the app, while every other type reopens
            // MainActivity carrying the push fields.
            if (TYPE_VERSION_UPDATE.equals(type)) {
                notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                notifyIntent = new Intent(context, MainActivity.class);
                notifyIntent.putExtra(MainActivity.PARAM_PUSH_ID, id);
                notifyIntent.putExtra(MainActivity.PARAM_PUSH_TYPE, type);
                notifyIntent.putExtra(MainActivity.PARAM_PUSH_USER_PHONE, user_phone);
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            
            // Each notification id gets its own request code: a version update gives 0x10000 - 1 =
            // 65535, and an order id of 5 gives 65541. FLAG_UPDATE_CURRENT then refreshes only the
            // pending intent with the same code instead of another notification's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_BASE + notifyid,
                    notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            
            NotificationManager manager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyid, builder.build());
        } catch (Throwable e) {
            Log.e("GH:Push", "Push message failed", e);
        }
    }
    
    private static void onReceiveClientId(Context context, String clientid)
    {
        Log.d("GH:Push", "Received device token: " + clientid);
        
        // Saved in Data first, so MainActivity.getDeviceToken returns it even if the native call
        // below fails.
        Data.getInstance().setDeviceToken(clientid);
        
        try {
            Native.updateDeviceToken(clientid);
        } catch (Throwable e) {
            Log.d("GH:Native", "Native.updateDeviceToken not registered", e);
        }
    }
    
    private static final String TYPE_VERSION_UPDATE = "version_update";
    private static final String TYPE_HEALTH_NEW = "health_new";
    private static final String TYPE_EVENT_NEW = "event_new";
    private static final String TYPE_ORDER_TIP = "order_tip";
    
    /**
     * Added to the notification id to form each PendingIntent request code.
     */
    private static final int REQUEST_CODE_BASE = 0x10000;
    
    private static final int NOTIFICATION_ID_VERSION_UPDATE = -1;
    private static final int NOTIFICATION_ID_HEALTH_NEW = -2;
    private static final int NOTIFICATION_ID_EVENT_NEW = -3;
}
