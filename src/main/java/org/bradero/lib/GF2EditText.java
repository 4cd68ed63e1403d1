/*
 * A single-line text field whose keyboard offers a done action. On Back, once setMainView has been
 * called, it gives focus back to the game view, passes the key code to that view's handleKeyDown
 * and consumes the event. Other keys, and Back before a view is set, keep EditText's own handling.
 * EngineGlueTest shows this Back reaching the engine as key code 4.
 */
package org.bradero.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The text field of the game view. Back leaves it for the game view, which hands the key to the
 * engine.
 */
public class GF2EditText extends EditText {
    private GF2GLSurfaceView mainView;

    public GF2EditText(Context context) {
        super(context);
        // One line, so the keyboard offers the done action that ends the entry.
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setMainView(GF2GLSurfaceView glSurfaceView) {
        mainView = glSurfaceView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mainView != null) {
            mainView.requestFocus();
            mainView.handleKeyDown(keyCode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
