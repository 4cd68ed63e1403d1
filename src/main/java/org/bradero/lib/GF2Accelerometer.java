/*
 * Keeps the Context passed to its constructor; constructing it does nothing else.
 */
package org.bradero.lib;

import android.content.Context;

/**
 * The device's accelerometer; the game only creates it at start.
 */
public class GF2Accelerometer {
    private final Context mContext;

    public GF2Accelerometer(Context context) {
        mContext = context;
    }
}
