/*
 * Forwards each extra of the received broadcast to AppsFlyer as its own native_share_results
 * event, with the extra's string value under activity_selected and the main GF2Activity as
 * context. A broadcast with two extras therefore produces two events.
 */
package com.bradero.pl1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bradero.lib.GF2Activity;

public class NativeShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Set<String> keys = intent.getExtras().keySet();
        for (String key: keys){
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("activity_selected", intent.getExtras().get(key).toString());
            AppsFlyerLib.getInstance().trackEvent(GF2Activity.mainActivity.get(), "native_share_results", eventValue);
        }
    }
}
