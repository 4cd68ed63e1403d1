/*
 * Starts the game activity under Robolectric and checks its screen: a layout that holds a
 * GF2EditText first and the shared GF2GLSurfaceView second. It then drives that view's renderer by
 * hand on the GL thread through surface creation, a resize and two frames, and sends one touch.
 * Last, it compares the calls recorded in Game.engine(), in order, with the expected log.
 */
package com.bradero.pl1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import org.bradero.lib.GF2Activity;
import org.bradero.lib.GF2EditText;
import org.bradero.lib.GF2GLSurfaceView;
import org.bradero.lib.GF2Renderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
    @Test
    public void startShowsTheGameViewAndDrivesTheEngine() throws Exception {
        GameActivity activity = Game.start().get();

        assertSame(activity, GF2Activity.mainActivity.get());
        // The content frame holds the game layout as its first child, and that layout must list
        // the text field before the GL view.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GF2EditText);
        GF2GLSurfaceView view = GF2GLSurfaceView.mainView;
        assertSame(view, layout.getChildAt(1));
        System.out.println("GameActivity shows " + layout.getClass().getSimpleName() + "[" + layout.getChildAt(0).getClass().getSimpleName()
                + ", " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + "]");

        GF2Renderer renderer = view.mRenderer;
        Game.onGlThread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        });
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // The empty task gives the GL thread a turn, so the touch that was queued there is in the
        // engine log before the check below.
        Game.onGlThread(() -> { });

        assertEquals(List.of("nativeSetAssetManager set", "nativeGetGLContextVersion 2",
                "nativeInit " + view.getWidth() + " " + view.getHeight(), "nativeRender", "nativeRender",
                "nativeTouchesBegin 0:10.0,20.0"), Game.engine());
    }
}
