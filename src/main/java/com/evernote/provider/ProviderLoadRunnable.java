/*
 * Holds a provider, a path and an open database so that fetchOnlineSuggestions can be called with
 * the provider's current context and account on whatever thread executes this runnable.
 */
package com.evernote.provider;

import android.database.sqlite.SQLiteDatabase;

final class ProviderLoadRunnable implements Runnable
{
    final EvernoteProvider provider;
    final String path;
    final SQLiteDatabase database;
    ProviderLoadRunnable(EvernoteProvider provider, String path, SQLiteDatabase db)
    {
        this.provider = provider;
        this.path = path;
        this.database = db;
    }

    public final void run()
    {
        provider.fetchOnlineSuggestions(provider.getContext(), provider.account,
                path, false, database);
    }
}
