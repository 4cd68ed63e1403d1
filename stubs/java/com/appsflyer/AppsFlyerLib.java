/*
 * Stand-in for the AppsFlyer SDK (an ad attribution service, not rebuilt here): it keeps each
 * event it is given and shows it in the log.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<String> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Sends nothing, unlike the real SDK, which reports each event to AppsFlyer.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        trackedEvents.add(event);
        Log.i("AppsFlyer", event);
    }
}
