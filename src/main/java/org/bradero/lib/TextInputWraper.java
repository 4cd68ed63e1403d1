/*
 * Keeps mText equal to the text the engine holds and turns each change of the field into the
 * smallest edit at the end: deleteBackward calls, then one insertText. setOriginText must set the
 * starting text before typing begins; otherwise the first difference is measured from the wrong
 * text and the engine is sent the wrong deletes.
 */
package org.bradero.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Hands what is typed into the text field to the engine: new characters through insertText,
 * removed ones through deleteBackward, and the done action as a newline.
 */
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
    private final GF2GLSurfaceView mainView;
    private String mText = "";

    public TextInputWraper(GF2GLSurfaceView mainView) {
        this.mainView = mainView;
    }

    /**
     * The text the engine already holds, as the field shows it when the keyboard opens.
     */
    public void setOriginText(String text) {
        mText = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A maximum of zero or less means no limit.
        int maxLength = mainView.getMaxTextLength();
        if (maxLength > 0 && s.length() > maxLength) {
            // Cutting the text calls this method again, which hands the rest to the engine.
            s.delete(maxLength, s.length());
            return;
        }

        // The engine edits at the end only: what follows the common start is deleted, then typed.
        int common = 0;
        // Example: mText is "abc" and the field now shows "abx". The common start is 2, so the
        // loop sends one deleteBackward and then insertText("x"), and mText becomes "abx". When
        // the field equals mText, nothing is sent.
        while (common < mText.length() && common < s.length() && mText.charAt(common) == s.charAt(common)) {
            common++;
        }
        for (int i = common; i < mText.length(); i++) {
            mainView.deleteBackward();
        }
        if (common < s.length()) {
            mainView.insertText(s.subSequence(common, s.length()).toString());
        }
        mText = s.toString();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // mText is left alone, so the newline is not counted in the next comparison with the
            // field.
            mainView.insertText("\n");
        }
        // Not consumed, so the field also takes its own done action and hides the keyboard.
        return false;
    }
}
