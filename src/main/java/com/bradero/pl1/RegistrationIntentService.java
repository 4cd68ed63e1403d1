/*
 * Runs on the IntentService worker thread: it asks InstanceID for a token for SENDER_ID with scope
 * "GCM", then hands it to sendRegistrationToServer, which only logs it. The outcome is kept as a
 * boolean under SENT_TOKEN_TO_SERVER in the default shared preferences, true once the token is
 * handed on and false when getToken throws IOException.
 */
package com.bradero.pl1;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    private static final String SENDER_ID = "YOUR_SENDER_ID";

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * The name given to super names the worker thread that runs onHandleIntent.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");
            sendRegistrationToServer(token);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    /**
     * No server is named, so the token is only logged.
     */
    private void sendRegistrationToServer(String token) {
        Log.i(TAG, "Registration token: " + token);
    }
}
