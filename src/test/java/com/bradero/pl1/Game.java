/*
 * Helpers for the Robolectric tests. start launches GameActivity through its full lifecycle and
 * lays out its views. playing also creates the first surface, so native init has run. onGlThread
 * runs code on the game view's GL thread and blocks until it has finished. engine reads back, in
 * order, the calls the engine logged.
 */
package com.bradero.pl1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.bradero.lib.GF2GLSurfaceView;
import org.bradero.lib.GF2Renderer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Starts the game as Android does, plays the part of the host's GL thread, and reads what reached
 * the stand-in engine.
 */
final class Game {
    static ActivityController<GameActivity> start() {
        return start(Environment.MEDIA_MOUNTED);
    }

    /**
     * Launches GameActivity with its real lifecycle, on a device whose storage is in that state.
     * The renderer's init flags live as long as the process, so they start clear as in a new one.
     */
    static ActivityController<GameActivity> start(String storageState) {
        ShadowEnvironment.setExternalStorageState(storageState);
        ReflectionHelpers.setStaticField(GF2Renderer.class, "initialized", false);
        ReflectionHelpers.setStaticField(GF2Renderer.class, "downloadedAndinitialized", false);
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Lays the views out, so the game view has its size before the first surface.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /**
     * Starts the game and creates its first surface, so the engine is initialized; the log then
     * starts empty.
     */
    static ActivityController<GameActivity> playing() throws InterruptedException {
        ActivityController<GameActivity> game = start();
        surfaceCreated();
        ShadowLog.clear();
        return game;
    }

    /**
     * Runs the host's part on the game view's GL thread and waits until it, and all that was
     * queued before it, has run.
     */
    static void onGlThread(Runnable hostPart) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The task records a failure instead of throwing it, so the GL thread stays alive and the
        // failure is raised on the test thread below.
        GF2GLSurfaceView.mainView.queueEvent(() -> {
            try {
                hostPart.run();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        // Queued events run in order, so once the latch opens every event queued before this one
        // has also run. Ten seconds bounds a stalled GL thread.
        assertTrue("GL thread stalled", done.await(10, TimeUnit.SECONDS));
        if (failure.get() != null) {
            // Wrapping the failure keeps its stack trace as the cause.
            throw new AssertionError(failure.get());
        }
    }

    static void surfaceCreated() throws InterruptedException {
        // Passes null for both the GL and the config arguments, as the tests do wherever they
        // create a surface.
        onGlThread(() -> GF2GLSurfaceView.mainView.mRenderer.onSurfaceCreated(null, null));
    }

    /** Each call the stand-in engine received, in order. */
    static List<String> engine() {
        // Each engine call is one log entry under the libgame tag; only its message is kept.
        return ShadowLog.getLogsForTag("libgame").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
