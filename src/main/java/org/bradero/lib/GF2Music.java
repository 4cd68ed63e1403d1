/*
 * Keeps the Context passed to its constructor; constructing it does nothing else.
 */
package org.bradero.lib;

import android.content.Context;

/**
 * The background music player; the game only creates it at start.
 */
public class GF2Music {
    private final Context mContext;

    public GF2Music(Context context) {
        mContext = context;
    }
}
