/*
 * Keeps one Context for the whole process in a static field, replaced by each setContext call.
 */
package org.bradero.lib;

import android.content.Context;

/**
 * Bitmaps for the engine; the game only gives it its context at start.
 */
public class GF2Bitmap {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
