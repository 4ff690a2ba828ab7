/*
 * Base dialog fragment holding one callback of type T for subclasses to invoke. onCreate applies a
 * light dialog style, which a subclass can replace by calling setStyle after super.
 */
package com.evernote.ui.markup.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evernote.R;

public class ListenerDialogFragment<T> extends DialogFragment {

    protected T listener;

    public final void setListener(final T listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogAppThemeLight);
    }
}
