package com.evernote.ui.markup.fragments;

import android.support.v4.app.Fragment;

/**
 * Base fragment holding a listener that is dropped in onDetach(), so a callback is never made through a
 * stale reference afterwards.
 */
public abstract class ListenerFragment<T> extends Fragment {
    private T listener;

    public final T getListener() {
        return listener;
    }

    public final void setListener(final T listener) {
        this.listener = listener;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Callers of getListener() must expect null from here on.
        listener = null;
    }
}
