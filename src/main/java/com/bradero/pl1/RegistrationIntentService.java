package com.bradero.pl1;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * IntentService runs each start request on its own worker thread, one at a time.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    private static final String SENDER_ID = "YOUR_SENDER_ID";

    public RegistrationIntentService() {
        // IntentService needs a name for its worker thread; the tag is used.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void _sendRegistrationToServer(String token) {

    }
}
