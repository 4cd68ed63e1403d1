/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

public final class SharePhoto extends ShareModel {
    private SharePhoto(Bundle params) {
        super(params);
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder setBitmap(Bitmap bitmap) {
            params.putParcelable("bitmap", bitmap);
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(params);
        }
    }
}
