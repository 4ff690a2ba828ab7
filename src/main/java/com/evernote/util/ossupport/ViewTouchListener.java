/*
 * Single-method callback with the same signature as View.OnTouchListener.onTouch.
 */
package com.evernote.util.ossupport;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives touch and hover events of a view; returns whether the event was consumed.
 */
public interface ViewTouchListener {
    boolean onTouch(View view, MotionEvent event);
}
