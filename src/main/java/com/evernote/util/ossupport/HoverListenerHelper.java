/*
 * Sets or clears a view's hover listener: a null ViewTouchListener removes any hover listener, and
 * any other listener is wrapped in a HoverEventListener.
 */
package com.evernote.util.ossupport;

import android.view.View;

import com.evernote.logging.LoggerFactory;

public class HoverListenerHelper {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(HoverListenerHelper.class.getSimpleName());

    public static void setHoverListener(View view, ViewTouchListener listener) {
        if (listener == null) {
            view.setOnHoverListener(null);
        } else {
            view.setOnHoverListener(new HoverEventListener(listener));
        }
    }
}
