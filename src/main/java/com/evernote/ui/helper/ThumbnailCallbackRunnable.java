/*
 * Delivers one finished load to the listener on the handler it is posted to, first lowering the
 * busy count the worker raised for that load.
 */
package com.evernote.ui.helper;

final class ThumbnailCallbackRunnable implements Runnable
{
    final ThumbnailLoader loader;
    final String key;
    final int what;
    final Object payload;
    
    ThumbnailCallbackRunnable(final ThumbnailLoader l, final String s, final int w, final Object o)
    {
        loader = l;
        key = s;
        what = w;
        payload = o;
    }
    
    @Override
    public final void run()
    {
        synchronized (loader.counterLock)
        {
            loader.busyCount--;
        }
        loader.callback.onThumbnailReady(key, what, payload);
    }
}
