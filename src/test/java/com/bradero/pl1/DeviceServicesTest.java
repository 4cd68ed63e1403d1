/*
 * Robolectric checks of GameActivity's device-facing hooks. A share broadcast is tracked through
 * AppsFlyerLib, and a token refresh starts the registration service, which stores a sent flag and
 * logs the token. Static queries report connectivity, the user agent and whether a proxy is set.
 * Tests that use the game launch it with Game.start. Tests that change system properties restore
 * them, because those properties outlive a single test.
 */
package com.bradero.pl1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

import org.bradero.lib.GF2Activity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void shareResultsSendOneEventPerExtra() {
        Game.start();
        // Cleared after start, so only events from this broadcast are counted.
        AppsFlyerLib.getInstance().trackedEvents.clear();
        application.sendBroadcast(new Intent(application, NativeShareReceiver.class)
                .putExtra("android.intent.extra.CHOSEN_COMPONENT", "com.example.chat/.Share")
                .putExtra("extra", 7));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> events = AppsFlyerLib.getInstance().trackedEvents;
        // Two extras give two events, each reporting one extra's value as activity_selected,
        // whatever that extra's key is.
        assertEquals(2, events.size());
        assertTrue(events.contains("native_share_results {activity_selected=com.example.chat/.Share}"));
        assertTrue(events.contains("native_share_results {activity_selected=7}"));
    }

    @Test
    public void tokenRefreshRegistersTheToken() throws Exception {
        Robolectric.buildService(AppInstanceIDListenerService.class,
                new Intent(InstanceIDListenerService.ACTION_INSTANCE_ID)).create().startCommand(0, 1);
        // The shadow only records the service the listener starts, so the test checks its class
        // and then runs that service itself with the recorded intent.
        Intent registration = shadowOf(application).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        // The sent flag may be written on another thread, so this polls up to 100 times at 50 ms,
        // about 5 s in all.
        for (int i = 0; i < 100 && !preferences.contains(RegistrationIntentService.SENT_TOKEN_TO_SERVER); i++) {
            Thread.sleep(50);
        }
        assertTrue(preferences.getBoolean(RegistrationIntentService.SENT_TOKEN_TO_SERVER, false));
        String token = InstanceID.getInstance(application).getToken("YOUR_SENDER_ID", "GCM");
        // The first log entry under the service's tag holds the same token that InstanceID returns
        // for that sender and scope.
        assertEquals("Registration token: " + token, ShadowLog.getLogsForTag("RegistrationIntentService").get(0).msg);
    }

    @Test
    public void engineQueriesAnswerFromTheDevice() {
        Game.start();
        assertTrue(GameActivity.isConnected());
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(GameActivity.isConnected());
        // With the weak reference's target cleared, the query also answers false, even with the
        // network state set above.
        GF2Activity.mainActivity = new WeakReference<>(null);
        assertFalse(GameActivity.isConnected());

        System.setProperty("http.agent", "Dalvik/2.1.0");
        // The answer is read from the http.agent property, which is cleared again right after.
        assertEquals("Dalvik/2.1.0", GameActivity.getDefaultUserAgentString());
        System.clearProperty("http.agent");
    }

    @Test
    public void proxyCountsUnlessBothPropertiesAreUnset() {
        // The flag is false only while both proxy properties are unset; host alone, port alone or
        // both make it true.
        assertFalse(GameActivity.isHttpProxyEnabledJNI());
        System.setProperty("http.proxyHost", "proxy.local");
        assertTrue(GameActivity.isHttpProxyEnabledJNI());
        System.setProperty("http.proxyPort", "8080");
        assertTrue(GameActivity.isHttpProxyEnabledJNI());
        System.clearProperty("http.proxyHost");
        assertTrue(GameActivity.isHttpProxyEnabledJNI());
    }
}
