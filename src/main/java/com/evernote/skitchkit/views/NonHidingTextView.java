/*
 * Owns one hidden edit text and moves it to where text is being edited. The field starts anchored
 * to the bottom of this layout. showEditorAt and beginEditing each replace its layout params with
 * a top-anchored margin, clear or load its contents, then request focus and show the soft
 * keyboard. Keyboard results go to the optional receiver, and text watchers, including a drawing
 * view, get every change typed into the field.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.evernote.skitchkit.keyboard.KeyboardResultReceiver;
import com.evernote.skitchkit.views.active.HiddenEditText;

/**
 * View that helps position an EditText at its desired location.
 */
public class NonHidingTextView extends RelativeLayout {

    private HiddenEditText editText;

    private KeyboardResultReceiver keyboardReceiver;

    public NonHidingTextView(Context context) {

        super(context);
        initEditText();
    }

    public NonHidingTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initEditText();
    }

    public NonHidingTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initEditText();
    }

    private void initEditText() {

        // This layout fills its parent, so the top margins used for placement are measured across
        // the whole available area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editText = new HiddenEditText(getContext());

        // Until an editor is shown, the field sits at the bottom of this layout.
        LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        editText.setLayoutParams(params);

        addView(editText);
    }

    private void positionEditTextAt(float y) {

        LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Only the top margin is set, so the field sits at the left edge with its top at the given
        // y.
        params.setMargins(0, (int) y, 0, 0);

        editText.setLayoutParams(params);
    }

    private void positionEditTextAtRect(RectF rFrame) {

        LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The field goes just below the box, with its left edge at the box's left and its top at
        // the box's bottom. For example, a box from (20, 50) to (200, 90) puts it at x 20, y 90.
        params.setMargins((int) rFrame.left, (int) rFrame.bottom, 0, 0);

        editText.setLayoutParams(params);
    }

    public final void addTextWatcher(TextWatcher watcher) {

        editText.addTextChangedListener(watcher);
    }

    public void setText(String s2) {

        editText.setText(s2);
    }

    public void setCursorAtEnd() {

        // Puts the caret after the last character; on empty text that is position 0.
        editText.setSelection(editText.getText().length());
    }

    private void showKeyboard() {

        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        // keyboardReceiver stays null until setKeyboardReceiver is called, and the input method
        // manager accepts a null receiver, in which case the result is not reported.
        imm.showSoftInput(editText, 0, keyboardReceiver);
    }

    public final void hideKeyboard() {

        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0, keyboardReceiver);
    }

    public final void showEditorAt(float y) {

        // Clearing first means a newly placed editor starts empty, unlike beginEditing, which
        // loads existing text.
        clearText();
        positionEditTextAt(y);
        showKeyboard();
    }

    public final void beginEditing(String existingText, RectF rBox) {

        // A null text becomes a single space, not an empty string, so the field starts with one
        // character and the caret after it.
        String s = existingText != null ? existingText : " ";
        setText(s);
        setCursorAtEnd();
        positionEditTextAtRect(rBox);
        showKeyboard();
    }

    public final void clearText() {

        editText.setText("");
    }

    /** Typed text goes to the drawing view's active node. */
    public final void setDrawingView(SkitchActiveDrawingView drawingView) {
        // The drawing view is registered as a text watcher, and each edit reaches it through that
        // listener.
        addTextWatcher(drawingView);
    }

    public void setKeyboardReceiver(KeyboardResultReceiver keyboardReceiver) {
        this.keyboardReceiver = keyboardReceiver;
    }
}
