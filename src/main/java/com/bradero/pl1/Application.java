/*
 * Application subclass whose attachBaseContext only defers to the platform and adds no setup.
 */
package com.bradero.pl1;

import android.content.Context;

@SuppressWarnings("unused")
public class Application extends android.app.Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
