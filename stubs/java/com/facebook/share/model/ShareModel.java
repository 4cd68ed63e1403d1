/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * What a builder was given, as the Facebook screen that shows it receives it.
 */
public abstract class ShareModel {
    private final Bundle params;

    protected ShareModel(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }
}
