/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    /**
     * Only keeps the context; the real SDK also loads its app id from the manifest.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
