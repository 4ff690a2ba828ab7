/*
 * Shows the long refreshing-thumbnails toast with the provider's context; it must run on a thread
 * with a Looper, such as the main thread.
 */
package com.evernote.provider;

import android.widget.Toast;

import com.evernote.R;

final class ProviderRefreshToastRunnable implements Runnable
{
    final EvernoteProvider provider;
    ProviderRefreshToastRunnable(EvernoteProvider provider)
    {
        this.provider = provider;
    }

    public final void run()
    {
        Toast.makeText(provider.getContext(), R.string.refreshing_thumbs, Toast.LENGTH_LONG).show();
    }
}
