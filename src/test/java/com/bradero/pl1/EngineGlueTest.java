/*
 * Robolectric checks that input, lifecycle and rendering reach the engine. Each test starts the
 * game through Game, and most use Game.playing so the first surface has already initialized the
 * engine. Events are delivered to the view on the main thread and reach the engine on the GL
 * thread, so each test runs an empty Game.onGlThread task before reading Game.engine. The touch
 * helper builds multi-pointer events, and a custom shadow counts GLSurfaceView pauses.
 */
package com.bradero.pl1;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.bradero.lib.GF2GLSurfaceView;
import org.bradero.lib.GF2Renderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineGlueTest {
    /**
     * One pointer per x,y pair, with ids 0, 1 and so on. For example, touch(ACTION_MOVE, 11, 21,
     * 31, 41) gives two pointers at (11,21) and (31,41). An odd trailing value is dropped by the
     * integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero, and
        // both precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void nativeInitWaitsForTheDataThenFramesRenderThrottled() throws Exception {
        GameActivity activity = Game.start().get();
        GF2GLSurfaceView view = GF2GLSurfaceView.mainView;
        GF2Renderer renderer = view.mRenderer;
        ShadowLog.clear();

        activity.downloadingDone = false;
        Game.onGlThread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onDrawFrame(null);
        });
        // With the flag false, neither the surface nor the frame sends anything to the engine.
        assertEquals(List.of(), Game.engine());

        // Data ready: the next frame inits; a later surface re-inits at once.
        activity.downloadingDone = true;
        Game.onGlThread(() -> {
            renderer.onDrawFrame(null);
            renderer.onSurfaceCreated(null, null);
            renderer.onDrawFrame(null);
        });
        // Init carries the view's size as laid out by Game.start.
        String init = "nativeInit " + view.getWidth() + " " + view.getHeight();
        assertEquals(List.of(init, "nativeRender", init, "nativeRender"), Game.engine());
        // Across both inits, exactly one log entry appears under the activity's tag.
        assertEquals(1, ShadowLog.getLogsForTag("GF2Activity").size());

        // At an interval of 0.1 s, one surface and one frame take at least 100 ms (100_000_000
        // ns). The finally block restores 1/60 s even when the GL task fails.
        GF2Renderer.setAnimationInterval(0.1);
        long start = System.nanoTime();
        try {
            Game.onGlThread(() -> {
                renderer.onSurfaceCreated(null, null);
                renderer.onDrawFrame(null);
            });
        } finally {
            GF2Renderer.setAnimationInterval(1.0 / 60);
        }
        assertTrue(System.nanoTime() - start >= 100_000_000L);
    }

    @Test
    public void touchesReachTheEngine() throws Exception {
        Game.playing();
        GF2GLSurfaceView view = GF2GLSurfaceView.mainView;
        view.onTouchEvent(touch(ACTION_DOWN, 10, 20));
        // A second finger toggles the debug menu in development builds only; this one is not.
        view.onTouchEvent(touch(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        view.onTouchEvent(touch(ACTION_MOVE, 11, 21, 31, 41));
        view.onTouchEvent(touch(ACTION_UP, 12, 22));
        view.onTouchEvent(touch(ACTION_CANCEL, 13, 23));
        // The empty task runs after the touch events queued on the GL thread, so all of them have
        // reached the engine.
        Game.onGlThread(() -> { });

        // The second finger's down sends nothing. One move carries both pointers' coordinates, and
        // up and cancel both end as touches-end calls.
        assertEquals(List.of("nativeTouchesBegin 0:10.0,20.0", "nativeTouchesMove ids=0 xs=11.0,31.0 ys=21.0,41.0",
                "nativeTouchesEnd 0:12.0,22.0", "nativeTouchesEnd 0:13.0,23.0"), Game.engine());
    }

    @Test
    public void keysOnTheGameViewAndBackOnTheTextFieldReachTheEngine() throws Exception {
        Game.playing();
        GF2GLSurfaceView view = GF2GLSurfaceView.mainView;
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        view.getTextField().requestFocus();
        view.getTextField().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Game.onGlThread(() -> { });

        // 29 is KEYCODE_A. 4 is KEYCODE_BACK, handed on from the text field to the game view.
        assertEquals(List.of("nativeKeyDown 29", "nativeKeyDown 4"), Game.engine());
    }

    @Test
    public void textEntryHandsTypingToTheEngine() throws Exception {
        GameActivity activity = Game.playing().get();
        GF2GLSurfaceView view = GF2GLSurfaceView.mainView;
        EditText field = (EditText) view.getTextField();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        String before = view.getContentText();

        // Opening the keyboard fills the field with the engine's current text, which takes effect
        // only once the main looper runs.
        GF2GLSurfaceView.openIMEKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, field.getText().toString());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        field.append("ab");
        field.getText().delete(field.length() - 1, field.length());
        Game.onGlThread(() -> { });
        // Typing "ab" and then deleting the "b" leaves the engine one "a" longer.
        assertEquals(before + "a", view.getContentText());

        // The field stops at the engine's maximum length.
        field.append("x".repeat(30));
        Game.onGlThread(() -> { });
        // The 30 characters overflow the maximum, so the field is cut to exactly that length and
        // the engine holds the same text.
        assertEquals(view.getMaxTextLength(), field.length());
        String entry = field.getText().toString();
        assertEquals(entry, view.getContentText());

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GF2GLSurfaceView.closeIMEKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        field.setText("");
        Game.onGlThread(() -> { });
        // Done reaches the engine as an end-of-entry insert. Once the keyboard is closed, clearing
        // the field no longer changes the engine's text.
        assertTrue(Game.engine().contains("nativeInsertText (end of entry) text=" + entry));
        assertEquals(entry, view.getContentText());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /** The host's GL view, which counts the pauses that reach its GL thread. */
    @Implements(GLSurfaceView.class)
    public static class PausedGLView extends ShadowGLSurfaceView {
        static int pauses;

        @Implementation
        protected void onPause() {
            pauses++;
        }
    }

    @Test
    @Config(shadows = PausedGLView.class)
    public void pauseAndResumeReachTheEngine() throws Exception {
        ActivityController<GameActivity> game = Game.playing();
        // Static, so it is reset before the pause that is counted.
        PausedGLView.pauses = 0;
        game.pause();
        assertEquals(1, PausedGLView.pauses);
        game.resume();
        Game.onGlThread(() -> { });

        assertEquals(List.of("nativeOnPause", "nativeOnResume"), Game.engine());
    }

    @Test
    public void rawPixelsSwapRedAndBlueAndFlipTheRows() {
        Bitmap bitmap = GF2Renderer.RawPixelsToBitmap(2, 2, new int[]{0xFF0000FF, 0xFF00FF00, 0xFF112233, 0xFFFFFFFF});

        // Rows come in bottom first, and in each pixel the low byte and the third byte swap.
        // Example: input index 2, 0xFF112233, is row 1 column 0 and ends up at (0,0) as
        // 0xFF332211. Index 0, 0xFF0000FF, ends up at (0,1) as 0xFFFF0000.
        assertEquals(0xFF332211, bitmap.getPixel(0, 0));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(1, 0));
        assertEquals(0xFFFF0000, bitmap.getPixel(0, 1));
        assertEquals(0xFF00FF00, bitmap.getPixel(1, 1));
    }
}
