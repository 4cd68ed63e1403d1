/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareModel;

/**
 * Opens a Facebook screen for a result, with the content in its "content" extra; the result
 * comes back through the activity's onActivityResult to the registered callback.
 */
public abstract class FacebookDialogBase<RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    protected abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, callback, this::result);
    }

    /**
     * Always starts an activity for this stub action, unlike the real dialog, which first picks a
     * native or web mode.
     */
    public void show(ShareModel content) {
        activity.startActivityForResult(new Intent(action).putExtra("content", content.getParams()), requestCode);
    }
}
