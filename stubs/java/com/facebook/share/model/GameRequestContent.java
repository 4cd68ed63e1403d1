/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.model;

import android.os.Bundle;

public final class GameRequestContent extends ShareModel {
    /**
     * Holds only APP_USERS; the real enum has other filters too.
     */
    public enum Filters { APP_USERS }

    /**
     * Only ASKFOR here; the real enum also has SEND and TURN.
     */
    public enum ActionType { ASKFOR }

    private GameRequestContent(Bundle params) {
        super(params);
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder setTitle(String title) {
            params.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            params.putString("message", message);
            return this;
        }

        public Builder setFilters(Filters filters) {
            params.putString("filters", filters.name());
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            params.putString("action_type", actionType.name());
            return this;
        }

        public Builder setObjectId(String objectId) {
            params.putString("object_id", objectId);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(params);
        }
    }
}
