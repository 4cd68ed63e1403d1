/*
 * Hosts the native game's GL surface and moves input from the UI thread to the GL thread, where
 * GF2Renderer passes it to native code. Touches, keys, text insertion and deletion, and pause and
 * resume are each wrapped in a queueEvent Runnable. Keyboard requests flow the other way: the
 * static openIMEKeyboard and closeIMEKeyboard post messages to a Handler built in initView, which
 * shows or hides the soft keyboard over a linked GF2EditText. The static mainView, handler and
 * textInputWraper belong to the most recently constructed view.
 */
package org.bradero.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bradero.pl1.BuildConfig;

/**
 * A {@link GLSurfaceView} that works together with
 * {@link GF2Activity} + {@link GF2Renderer}
 */
public class GF2GLSurfaceView extends GLSurfaceView {
    public GF2Renderer mRenderer;
    public static GF2GLSurfaceView mainView;

    /**
     * Shared by all instances; only the Context constructor asks native code for it, so the
     * AttributeSet constructor reuses the last value fetched, or 1 if none was.
     */
    private static int mEGLContextVersion = 1;

    private static final String TAG = GF2GLSurfaceView.class.getCanonicalName();

    private GF2EditText mTextField;
    private static TextInputWraper textInputWraper;

    private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
    private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;

    private static Handler handler;

    public GF2GLSurfaceView(Context context) {
        super(context);

        mEGLContextVersion = nativeGetGLContextVersion();

        initView();
    }

    public GF2GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Set up Renderer
     */
    public void setGF2Renderer(GF2Renderer renderer) {
        mRenderer = renderer;
        setRenderer(mRenderer);
    }

    /**
     * Init Data
     */
    protected void initView() {
        setFocusableInTouchMode(false);

        textInputWraper = new TextInputWraper(this);

        // Bound to the thread running the constructor, so the keyboard work below runs there even
        // when the static keyboard methods are called from the GL thread.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case HANDLER_CLOSE_IME_KEYBOARD:
                        if (mTextField != null) {
                            // Detaching the watcher first means later edits to the hidden field no
                            // longer reach textInputWraper.
                            mTextField.removeTextChangedListener(textInputWraper);
                            InputMethodManager imm = (InputMethodManager) GF2GLSurfaceView.mainView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mTextField.getWindowToken(), 0);
                        }
                        break;
                    case HANDLER_OPEN_IME_KEYBOARD:
                        if (mTextField != null && mTextField.requestFocus()) {
                            // The watcher is off while the field is cleared and refilled with the
                            // renderer's text, so that reset does not reach textInputWraper as
                            // edits; setOriginText records the starting text before the watcher is
                            // attached again.
                            mTextField.removeTextChangedListener(textInputWraper);
                            mTextField.setText("");
                            String text = (String) msg.obj;
                            mTextField.append(text);
                            textInputWraper.setOriginText(text);
                            mTextField.addTextChangedListener(textInputWraper);
                            InputMethodManager imm = (InputMethodManager) GF2GLSurfaceView.mainView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mTextField, 0);
                        }
                        break;
                }
            }
        };

        mainView = this;

        // setEGLContextClientVersion has to come before setRenderer. With the context not
        // preserved on pause, a resume can create a new context, and onSurfaceCreated then runs
        // again.
        mainView.setEGLContextClientVersion(mEGLContextVersion);
        mainView.setPreserveEGLContextOnPause(false);
    }

    @Override
    public void onPause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnPause();
            }
        });

        // The superclass runs last: the GL thread takes the queued event before it pauses and
        // drops the context.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Mirror of onPause: the superclass resumes the GL thread first, then the renderer's
        // resume hook is queued to run on it.
        super.onResume();

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnResume();
            }
        });
    }

    public TextView getTextField() {
        return mTextField;
    }


    /**
     * The wiring needs textInputWraper from initView; passing null leaves no field, and the
     * keyboard messages then do nothing.
     */
    public void setTextField(GF2EditText pTextField) {
        mTextField = pTextField;

        if (mTextField != null && textInputWraper != null) {
            mTextField.setOnEditorActionListener(textInputWraper);
            mTextField.setMainView(this);
            requestFocus();
        }
    }

    /**
     * Callable from any thread once a view exists; the text is read from the renderer on the
     * caller's thread and is empty before native init.
     */
    public static void openIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = mainView.getContentText();
        handler.sendMessage(msg);
    }


    public String getContentText() {
        return mRenderer.getContentText();
    }

    public int getMaxTextLength() {
        return mRenderer.getMaxTextLength();
    }


    /**
     * Callable from any thread once a view exists; the hiding itself happens later on the
     * handler's thread.
     */
    public static void closeIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        handler.sendMessage(msg);
    }

    /**
     * Queued to the GL thread, where the renderer drops the call until native init has run.
     */
    public void insertText(final String text) {
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleInsertText(text);
            }
        });
    }

    public void deleteBackward() {
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.handleDeleteBackward();
            }
        });
    }

    public void handleKeyDown(final int keyCode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleKeyDown(keyCode);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Touch events
    //////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Using queueEvent's Runnable will ensure that the native call is executed
     * on the renderer's thread, which owns the OpenGL Context.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Ids and positions are copied out now because the MotionEvent may be reused after this
        // method returns, while the Runnables run later.
        int pointerNumber = event.getPointerCount();
        final int ids[] = new int[pointerNumber];
        final float xs[] = new float[pointerNumber];
        final float ys[] = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        // ACTION_MASK strips the pointer index bits, so a second finger going down (action 0x0105)
        // matches ACTION_POINTER_DOWN (5).
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Down, up and cancel report only the first pointer, always under id 0.
                final float xDown = xs[0];
                final float yDown = ys[0];

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.handleActionDown(0, xDown, yDown);
                    }
                });
                break;

            /*
             * Non-primary pointer up.
             */
            case MotionEvent.ACTION_POINTER_UP: {
                final int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                final int idPointerUp = event.getPointerId(indexPointUp);
                final float xPointerUp = event.getX(indexPointUp);
                final float yPointerUp = event.getY(indexPointUp);
            }
            break;

            /*
             * Primary pointer up
             */
            case MotionEvent.ACTION_UP:
                final float xUp = xs[0];
                final float yUp = ys[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.handleActionUp(0, xUp, yUp);
                    }
                });
                break;

            /*
             * Non-primary pointer down.
             */
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Shifting by ACTION_POINTER_ID_SHIFT (8) recovers the pointer index: 0x0105 >> 8
                // = 1.
                int indexPointDown = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int idPointerDown = event.getPointerId(indexPointDown);
                float xPointerDown = event.getX(indexPointDown);
                float yPointerDown = event.getY(indexPointDown);

                // In development builds a second finger going down toggles the native debug menu.
                if (BuildConfig.IS_DEVELOPMENT) {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.nativeToggleDebugMenu();
                        }
                    });
                }
            }
            break;

            case MotionEvent.ACTION_MOVE:

                // The xs and ys arrays are built anew for each event, so the GL thread reads them
                // without sharing them with later touches.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        int ids[] = {0};
                        mRenderer.handleActionMove(ids, xs, ys);
                    }
                });
                break;

            // A cancelled gesture reaches native code as a touch end at the first pointer's
            // position.
            case MotionEvent.ACTION_CANCEL:
                final float xCancel = xs[0];
                final float yCancel = ys[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.handleActionUp(0, xCancel, yCancel);
                    }
                });
                break;
        }

        invalidate();

        if (BuildConfig.IS_DEVELOPMENT) {
            dumpEvent(event);
        }

        // Every touch is reported as consumed, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is only stored here; it reaches native code through nativeInit in doNativeInit,
        // because the renderer's onSurfaceChanged does nothing.
        mRenderer.setScreenWidthAndHeight(w, h);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleKeyDown(keyCode);
            }
        });
        // Returning true consumes every key, Back included, so none falls through to default
        // handling.
        return true;
    }

    private static native int nativeGetGLContextVersion();

    /**
     * Logs one line per event; a second finger down at index 1 gives "event ACTION_POINTER_DOWN[1]
     * [0, 0] 120, 40 [1, 1] 300, 80", with names indexed by the masked action code.
     */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("[" ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append("] " );
        }
        sb.append(" " );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("[" ).append(i);
            sb.append(", " ).append(event.getPointerId(i));
            sb.append("] " ).append((int) event.getX(i));
            sb.append(", " ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) {
                sb.append(" " );
            }
        }
        Log.d(TAG, sb.toString());
    }
}
