/*
 * Posted task that passes its stored intent to the fragment's handleIncomingIntent, so the intent
 * is processed only when the handler runs it.
 */
package com.evernote.ui;

import android.content.Intent;

final class QuickSaveRunnable implements Runnable
{

    public final void run()
    {
        fragment.handleIncomingIntent(intent);
    }

    QuickSaveRunnable(QuickSaveFragment quicksavefragment, Intent i)
    {
        fragment = quicksavefragment;
        intent = i;
    }

    final QuickSaveFragment fragment;
    final Intent intent;
}
