/*
 * Drives the native game from the GL thread: onSurfaceCreated and onDrawFrame decide when
 * nativeInit runs, onDrawFrame renders and throttles each frame, and the handle methods pass input
 * and lifecycle events on only after init. The static initialized and downloadedAndinitialized
 * flags outlive renderer instances, so a recreated surface runs nativeInit again while
 * ndkGameInitialized reaches the activity once per process. Screen size comes from
 * GF2GLSurfaceView through setScreenWidthAndHeight.
 */
package org.bradero.lib;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GF2Renderer implements GLSurfaceView.Renderer {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final long NANOSECONDSPERSECOND = 1000000000L;
    private static final long NANOSECONDSPERMILLISECOND = 1000000L;
    /**
     * Target frame time in nanoseconds: 1/60 s gives 16,666,666.
     */
    private static long animationInterval = (long)(1.0 / 60 * GF2Renderer.NANOSECONDSPERSECOND);

    /**
     * Written by the view's onSizeChanged and read by nativeInit; 100 by 100 is used until a size
     * arrives.
     */
    public static int screenWidth = 100;
    public static int screenHeight = 100;

    // ===========================================================
    // Fields
    // ===========================================================

    private long last;
    private static boolean initialized = false;
    private static boolean downloadedAndinitialized = false;
    private GF2Activity mActivity = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public GF2Renderer(final GF2Activity pActivity) {
        this.mActivity = pActivity;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onSurfaceCreated(final GL10 pGL10, final EGLConfig pEGLConfig) {
        // On the first surface the activity's rendererInitialized is called instead, and native
        // init waits for onDrawFrame to see downloadingDone; later surfaces call nativeInit at
        // once.
        if (!GF2Renderer.initialized) {
            this.mActivity.rendererInitialized(pGL10);
        }
        else{
            this.doNativeInit();
        }

        this.last = System.nanoTime();
    }

    /**
     * Within this file it runs on the GL thread. ndkGameInitialized goes out only on the first
     * call in the process, and initialized is set last, so the handle methods stay inert until
     * nativeInit has returned.
     */
    public void doNativeInit() {
        GF2Renderer.nativeInit(GF2Renderer.screenWidth, GF2Renderer.screenHeight);
        if (!GF2Renderer.downloadedAndinitialized) {
            this.mActivity.ndkGameInitialized();
            GF2Renderer.downloadedAndinitialized = true;
        }
        GF2Renderer.initialized = true;
    }

    public void setScreenWidthAndHeight(final int pSurfaceWidth, final int pSurfaceHeight) {
        GF2Renderer.screenWidth = pSurfaceWidth;
        GF2Renderer.screenHeight = pSurfaceHeight;
    }

    @Override
    public void onSurfaceChanged(final GL10 pGL10, final int pWidth, final int pHeight) {
        /* Called after the surface is created and whenever
         * the OpenGL ES surface size changes.*/
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // Before init a frame draws nothing until the activity's downloadingDone is true; the
        // first such frame inits and then renders.
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeRender();
        }
        else if(mActivity.downloadingDone){
            this.doNativeInit();
            GF2Renderer.nativeRender();
        }

        final long now = System.nanoTime();
        final long interval = now - this.last;

        // A frame that finishes early sleeps twice the time left, in milliseconds: a 10 ms frame
        // against 16.67 ms sleeps (6,666,666 × 2) / 1,000,000 = 13 ms. last takes the pre-sleep
        // time, so the next interval includes this sleep.
        if (interval < GF2Renderer.animationInterval) {
            try {
                Thread.sleep(((GF2Renderer.animationInterval - interval) * 2) / GF2Renderer.NANOSECONDSPERMILLISECOND);
            } catch (Exception e) { }
        }
        this.last = now;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void handleActionDown(final int pID, final float pX, final float pY) {
        // Each handler drops its event until initialized is true; nothing is buffered.
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeTouchesBegin(pID, pX, pY);
        }
    }

    public void handleActionUp(final int pID, final float pX, final float pY) {
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeTouchesEnd(pID, pX, pY);
        }
    }

    public void handleActionCancel(final int[] pID, final float[] pX, final float[] pY) {
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeTouchesCancel(pID, pX, pY);
        }
    }

    public void handleActionMove(final int[] pID, final float[] pX, final float[] pY) {
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeTouchesMove(pID, pX, pY);
        }
    }

    public void handleOnPause() {
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeOnPause();
        }
    }

    public void handleOnResume() {
        if (GF2Renderer.initialized) {
            GF2Renderer.nativeOnResume();
        }

    }

    /**
     * Takes seconds: 1.0 / 30 gives 33,333,333 ns per frame.
     */
    public static void setAnimationInterval(final double pAnimationInterval) {
        GF2Renderer.animationInterval = (long)(pAnimationInterval * GF2Renderer.NANOSECONDSPERSECOND);
    }

    public void handleKeyDown(final int pKeyCode) {
        if (GF2Renderer.initialized == true) {
            GF2Renderer.nativeKeyDown(pKeyCode);
        }
    }

    public void handleInsertText(final String pInsertText) {
        if (GF2Renderer.initialized == true) {
            GF2Renderer.nativeInsertText(pInsertText);
        }
    }

    public void handleDeleteBackward() {
        if (GF2Renderer.initialized == true) {
            GF2Renderer.nativeDeleteBackward();
        }
    }
    /**
     * Before init the field reads as empty text with a length limit of 0.
     */
    public String getContentText() {
        if (GF2Renderer.initialized == true) {
            return  nativeGetContentText();
        }
        return "";
    }

    public int getMaxTextLength() {
        if (GF2Renderer.initialized == true) {
            return nativeGetMaxTextLength();
        }
        return 0;
    }

    private static native void nativeTouchesBegin(final int pID, final float pX, final float pY);
    private static native void nativeTouchesEnd(final int pID, final float pX, final float pY);
    private static native void nativeTouchesMove(final int[] pID, final float[] pX, final float[] pY);
    private static native void nativeTouchesCancel(final int[] pID, final float[] pX, final float[] pY);
    private static native boolean nativeKeyDown(final int pKeyCode);
    private static native void nativeRender();
    public static native void nativeInit(final int pWidth, final int pHeight);
    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void nativeInsertText(final String pText);
    private static native void nativeDeleteBackward();
    private static native String nativeGetContentText();
    private static native int nativeGetMaxTextLength();
    protected static native void nativeToggleDebugMenu();

    /**
     * Builds an ARGB_8888 Bitmap from width × height packed ints, swapping the red and blue bytes
     * and reversing the row order; data must hold at least that many entries.
     */
    public static Bitmap RawPixelsToBitmap(int width, int height, int[] data) {
        int[] resBitmap = new int[width * height];
        int row, redToBlue, blueToRed;
        row = 0;
        for (int i = 0; i < height; i++) {  // rows
            for (int item = 0; item < width; item++) { // each pixel
                int pix = data[i * width + item];
                redToBlue = (pix >> 16) & 0x000000FF;  // R to B
                blueToRed = (pix << 16) & 0x00FF0000; // B to R
                // For example 0x11223344 becomes 0x11443322: alpha 0x11 and green 0x33 stay, while
                // red 0x22 and blue 0x44 trade places.
                pix = (pix & 0xFF00FF00) | blueToRed | redToBlue; // inverse R and B, A and G keep preserved
                // row always equals i, so with height 4 row 0 lands in row 3.
                resBitmap[(height - row - 1) * width + item] = pix; // flip vertically
            }
            row++;
        }
        return Bitmap.createBitmap(resBitmap, width, height,
                Bitmap.Config.ARGB_8888);
    }
}
