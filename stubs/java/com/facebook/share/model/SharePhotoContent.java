/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;

public final class SharePhotoContent extends ShareModel {
    private SharePhotoContent(Bundle params) {
        super(params);
    }

    public static class Builder {
        private final ArrayList<Bundle> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.getParams());
            return this;
        }

        public SharePhotoContent build() {
            Bundle params = new Bundle();
            params.putParcelableArrayList("photos", photos);
            return new SharePhotoContent(params);
        }
    }
}
