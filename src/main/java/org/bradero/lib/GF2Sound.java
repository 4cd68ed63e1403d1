/*
 * Keeps the Context passed to its constructor; constructing it does nothing else.
 */
package org.bradero.lib;

import android.content.Context;

/**
 * The sound effects player; the game only creates it at start.
 */
public class GF2Sound {
    private final Context mContext;

    public GF2Sound(Context context) {
        mContext = context;
    }
}
