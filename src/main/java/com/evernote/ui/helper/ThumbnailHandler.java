/*
 * Runs on the background looper and handles each process request by taking the newest pending
 * message from the loader's queue and loading it. After a successful load with a listener set, it
 * raises the busy count. When that count exceeds the loader's threshold, it sleeps 200 ms, slowing
 * the worker until the UI side catches up.
 */
package com.evernote.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ThumbnailHandler extends Handler
{
    final ThumbnailLoader loader;

    ThumbnailHandler(final ThumbnailLoader loader2, final Looper looper)
    {
        super(looper);
        loader = loader2;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        Message m = null;
        boolean success = false;
        int count = 0;
        try
        {
            synchronized (loader.queueLock)
            {
                if (loader.pendingMessages != null && !loader.pendingMessages.isEmpty())  {
                    m = loader.pendingMessages.removeFirst();
                }
                else {
                    // Queue is empty: drop further process requests
                    this.removeMessages(10);
                }
            }
            if (m != null)
            {
                success = loader.processMessage(m);
                synchronized (loader.counterLock)
                {
                    // Only a posted callback runnable lowers the count again.
                    if (success && loader.callback != null) loader.busyCount++;
                    count = loader.busyCount;
                }
                try {
                    if (count > loader.throttleThreshold) {
                        Thread.sleep(200);
                    }
                }
                catch (Exception e) {}
            }
        }
        catch (Exception ex) {}
    }
}
