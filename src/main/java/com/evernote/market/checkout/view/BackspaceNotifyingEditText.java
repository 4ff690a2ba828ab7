/*
 * An EditText that reports a backspace pressed with the cursor at the very start to an
 * EditTextCallback, so a container can move focus back to the previous field. The check runs both
 * before the input method, in onKeyPreIme, which then marks the key handled, and in onKeyDown,
 * which still passes the key to the parent. With no listener set, both methods behave like a plain
 * EditText.
 */
package com.evernote.market.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evernote.logging.LoggerFactory;

public class BackspaceNotifyingEditText extends EditText
{
    private static final org.a.a.m log = LoggerFactory.getLogger(BackspaceNotifyingEditText.class.getSimpleName());

    public BackspaceNotifyingEditText(Context context)
    {
        super(context);
    }

    public BackspaceNotifyingEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BackspaceNotifyingEditText(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        boolean handled = super.onKeyPreIme(keyCode, event);

        if (backspaceListener != null)
        {
            log.a((Object) "onKeyPreIme()");

            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();

            // This needs a key-down of the delete key and a collapsed cursor at position 0. The
            // cursor at 0 triggers it even when the field has text; a selection from 0 to 1 does
            // not.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                    && selStart == selEnd && selStart == 0)
            {
                backspaceListener.onEditTextReady(this);
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // the key event is not logged, it carries the typed card digit
        log.a((Object) "onKeyDown()");

        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            log.a((Object) "keycode delete onkeydown");
            if (backspaceListener != null)
            {
                int selStart = getSelectionStart();
                // Only the selection start is checked here, so a selection that begins at 0 also
                // notifies.
                if (selStart == 0)
                {
                    backspaceListener.onEditTextReady(this);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passing null turns the notifications off, as CreditCardView.detachListeners does.
     */
    public void setBackspaceListener(EditTextCallback backspaceListener)
    {
        this.backspaceListener = backspaceListener;
    }

    private EditTextCallback backspaceListener;

}
