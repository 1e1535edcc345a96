/* Stand-in for TalkingData's TCAgent (an analytics service): logs each event and page change. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent
{
    public static void onEvent(Context context, String eventId)
    {
        onEvent(context, eventId, null, null);
    }

    /**
     * Only logs in this stub; TalkingData's TCAgent reports events to its servers.
     */
    public static void onEvent(Context context, String eventId, String label, Map<String, Object> kv)
    {
        Log.i(TAG, "event " + eventId + " label " + label + " " + kv);
    }

    public static void onResume(Activity activity)
    {
        Log.i(TAG, "resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity)
    {
        Log.i(TAG, "pause " + activity.getLocalClassName());
    }

    private static final String TAG = "TCAgent";
}
