/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Setters fill one Bundle that build() passes on uncopied, so later setter calls change built
 * content; Facebook's SDK copies values at build.
 */
public final class ShareLinkContent extends ShareModel {
    private ShareLinkContent(Bundle params) {
        super(params);
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder setContentUrl(Uri contentUrl) {
            params.putParcelable("link", contentUrl);
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            params.putString("title", contentTitle);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            params.putString("description", contentDescription);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            params.putParcelable("picture", imageUrl);
            return this;
        }

        public Builder setQuote(String quote) {
            params.putString("quote", quote);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(params);
        }
    }
}
