/*
 * Base activity that saves itself in a static weak reference on create and then calls the
 * subclass's OnCreateGeneric to set up its services. The subclass later calls finishOnCreate,
 * which builds the game view and sets downloadingDone. Meanwhile the renderer calls
 * rendererInitialized on the GL thread, and native init runs only once that flag is true. Activity
 * results go to facebookCallbackManager, so the subclass must create it in OnCreateGeneric before
 * any Facebook screen returns. Pause and resume go on to the game view once it exists.
 */
package org.bradero.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base activity of the game: it keeps the services the engine uses and shows the game view, a
 * {@link GF2GLSurfaceView} with its {@link GF2Renderer} and the {@link GF2EditText} for text
 * entry. The game's activity sets the services up in {@link #OnCreateGeneric()}.
 */
public abstract class GF2Activity extends Activity {
    private static final String TAG = "GF2Activity";

    /**
     * The activity the engine's static calls act on.
     */
    public static WeakReference<GF2Activity> mainActivity;

    protected AudioManager audio;
    protected GF2Music backgroundMusicPlayer;
    protected GF2Sound soundPlayer;
    protected AssetManager assetManager;
    protected ActivityManager.MemoryInfo minfo;
    protected GF2Accelerometer accelerometer;
    protected String externalFilesDir;
    protected String externalOBBDir = "";
    protected CallbackManager facebookCallbackManager;
    protected ShareDialog shareDialog;
    protected GameRequestDialog requestDialog;

    /**
     * Set once the game's data is ready; the renderer reads it on the GL thread.
     */
    public volatile boolean downloadingDone = false;

    protected GF2GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weak, so the static field does not keep a finished activity alive. It is set before
        // OnCreateGeneric runs, so anything that reads it during setup already sees this activity.
        mainActivity = new WeakReference<GF2Activity>(this);
        OnCreateGeneric();
    }

    protected abstract void OnCreateGeneric();

    /**
     * Builds and shows the game view; the data is ready from then on.
     */
    protected void finishOnCreate() {
        FrameLayout layout = new FrameLayout(this);

        GF2EditText textField = new GF2EditText(this);
        // Added first, so the GL view added after it is drawn over it in the FrameLayout. The
        // field spans the full width and takes only its own height.
        layout.addView(textField, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mGLSurfaceView = new GF2GLSurfaceView(this);
        mGLSurfaceView.setGF2Renderer(new GF2Renderer(this));
        mGLSurfaceView.setTextField(textField);
        layout.addView(mGLSurfaceView);

        setContentView(layout);
        // Set last: the volatile write publishes the earlier writes, so a GL thread that reads
        // true also sees mGLSurfaceView and its renderer assigned.
        downloadingDone = true;
    }

    protected void finishAssetManager() {
        // This class never assigns assetManager, so the subclass must set it before calling this.
        nativeSetAssetManager(assetManager);
    }

    /**
     * Called on the GL thread by the first surface; native init waits until the data is ready.
     */
    public void rendererInitialized(GL10 gl) {
        // Skipped while the data is not ready. EngineGlueTest shows native init then happening on
        // the first frame drawn after the flag turns true, and at once on any later surface.
        if (downloadingDone) {
            mGLSurfaceView.mRenderer.doNativeInit();
        }
    }

    public void ndkGameInitialized() {
        Log.d(TAG, "Native game initialized");
    }

    /**
     * Needs facebookCallbackManager to exist already, since the dialog registers its callback with
     * it. The callbacks only log; on success the log carries the request id, which FacebookTest
     * checks.
     */
    protected void registerSpecificFacebookCallback() {
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(facebookCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.d(TAG, "Facebook request sent: " + result.getRequestId());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook request cancel!");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "Facebook request error!");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the Facebook callback manager, which passes it to whichever
        // dialog or login callback registered with it.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // The game view exists only once finishOnCreate has run.
    @Override
    protected void onPause() {
        super.onPause();
        if (mGLSurfaceView != null) {
            // EngineGlueTest shows this pause and the resume below reaching the engine as
            // nativeOnPause and nativeOnResume.
            mGLSurfaceView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onResume();
        }
    }

    // Facebook calls made by the engine
    public abstract void facebookLogin();

    public abstract void facebookLogout();

    public abstract boolean hasValidFacebookAccessToken();

    public abstract String getFacebookAccessToken();

    public abstract String getFacebookUserId();

    public abstract void facebookShareLink(String link);

    public abstract void facebookShareScreenshot(Bitmap bitmap);

    /**
     * Public, so the subclass can report login and share outcomes to the engine. FacebookTest sees
     * them arrive as cancel, error, success and share success.
     */
    public static native void nativeOnFacebookLoginSuccess();
    public static native void nativeOnFacebookLoginCancel();
    public static native void nativeOnFacebookLoginError();
    public static native void nativeOnFacebookShareSuccess();
    /**
     * Private, so it is reached only through finishAssetManager.
     */
    private static native void nativeSetAssetManager(AssetManager assetManager);
}
