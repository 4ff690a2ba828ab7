/*
 * A view that draws nothing itself and serves only to signal when drawing starts. On its first
 * onDraw it calls the FirstDrawListener, if one is set, and then never calls it again.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class LayoutReporter extends View {

    boolean firstDraw = true;
    FirstDrawListener mFirstDrawListener;

    public LayoutReporter(Context context) {
        super(context);
    }

    public LayoutReporter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutReporter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (firstDraw) {
            if (mFirstDrawListener != null) {
                mFirstDrawListener.firstDraw();
            }
            // Cleared even when no listener is set, so a listener attached after the first draw is
            // never called.
            firstDraw = false;
        }
    }

    public void setFirstDrawListener(FirstDrawListener listener) {
        mFirstDrawListener = listener;
    }

    public interface FirstDrawListener {
        void firstDraw();
    }

}
