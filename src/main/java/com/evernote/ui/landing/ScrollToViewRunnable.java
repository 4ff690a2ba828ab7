package com.evernote.ui.landing;

import android.view.View;

/**
 * Runnable that scrolls the registration scroll view to the provided {@link View}
 *
 */
final class ScrollToViewRunnable implements Runnable {

    /* package */ final RegistrationFocusListener listener;
    /* package */ final View view;

    /* package */ ScrollToViewRunnable(RegistrationFocusListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        // Scrolls so that the view sits 20 px below the top; a view at 300 scrolls to 280.
        listener.fragment.outerScrollView.scrollTo(0, view.getTop() - 20);
    }
}
