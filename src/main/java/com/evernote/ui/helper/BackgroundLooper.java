/*
 * Starts one shared background HandlerThread on the first call and returns its Looper; the method
 * is synchronized, so concurrent first calls create a single thread, and later calls reuse it.
 */
package com.evernote.ui.helper;

import android.os.HandlerThread;
import android.os.Looper;

public class BackgroundLooper {
    private static Looper sLooper = null;

    public static synchronized Looper getLooper() {
        HandlerThread handlerThread;
        if (BackgroundLooper.sLooper == null) {
            handlerThread = new HandlerThread(BackgroundLooper.class.getName(), 10);
            handlerThread.start();
            BackgroundLooper.sLooper = handlerThread.getLooper();
        }
        return BackgroundLooper.sLooper;
    }
}
