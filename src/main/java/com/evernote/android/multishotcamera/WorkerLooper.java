/*
 * Lazily starts one shared background HandlerThread and hands its Looper to callers posting work
 * off the main thread.
 */
package com.evernote.android.multishotcamera;

import android.os.HandlerThread;
import android.os.Looper;

public class WorkerLooper
{

    private static Looper sLooper;

    public WorkerLooper()
    {
    }

    /**
     * Synchronized so concurrent first calls start only one thread; priority 10 is background
     * priority.
     */
    public static synchronized Looper singleton()
    {
        if(sLooper == null)
        {
            HandlerThread handlerthread = new HandlerThread(WorkerLooper.class.getName(), 10);
            handlerthread.start();
            sLooper = handlerthread.getLooper();
        }
        return sLooper;
    }
}
