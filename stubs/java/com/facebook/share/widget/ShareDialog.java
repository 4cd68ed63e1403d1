/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): only the
 * members the game calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;

public class ShareDialog extends FacebookDialogBase<Sharer.Result> {
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";

    public ShareDialog(Activity activity) {
        super(activity, ACTION_SHARE, 0xFB02);
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
    }
}
