/*
 * Posted with a delay by FocusScrollListener; scrolls the form to the view's top offset minus 20
 * pixels, leaving a small margin above it.
 */
package com.evernote.support;

import android.view.View;

final class ScrollToViewRunnable implements Runnable {
    final FocusScrollListener focusListener;
    final View view;

    ScrollToViewRunnable(FocusScrollListener listener, View v) {
        focusListener = listener;
        view = v;
    }

    @Override
    public final void run() {
        focusListener.activity.scrollView.scrollTo(0, view.getTop() - 20);
    }
}
