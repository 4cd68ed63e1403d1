/*
 * Stand-in for the maker's own SDK (with in-app purchases, a billing service not rebuilt here):
 * the game only starts it, and nothing here is paid.
 */
package com.bradero.ghsdk;

import android.content.Context;

public final class BradeRoSdk {
    private static Context context;

    public static void sdkInitialize(Context context, Object listener) {
        BradeRoSdk.context = context.getApplicationContext();
    }
}
