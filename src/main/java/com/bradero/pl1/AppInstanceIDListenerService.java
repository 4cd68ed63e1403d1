/*
 * Answers the platform's token-refresh callback by starting RegistrationIntentService, which
 * fetches a fresh instance ID token on its own worker thread.
 */
package com.bradero.pl1;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class AppInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "AppInstanceIDListenerService";

    @Override
    public void onTokenRefresh(){
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
