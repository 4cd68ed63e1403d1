/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;

public class GameRequestDialog extends FacebookDialogBase<GameRequestDialog.Result> {
    public static final String ACTION_GAME_REQUEST = "com.facebook.stub.GAME_REQUEST";

    /**
     * A request that was sent; the request screen gives back its "request_id".
     */
    public static final class Result {
        private final String requestId;

        public Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, ACTION_GAME_REQUEST, 0xFB03);
    }

    @Override
    protected Result result(Intent data) {
        return new Result(data == null ? null : data.getStringExtra("request_id"));
    }
}
