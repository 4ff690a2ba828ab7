/*
 * Runnable that replays one online search. run calls the provider's getOnlineSearchResult2 with
 * the stored context, account, accountName, key and database, always passing true as the fifth
 * argument. The constructor's mode and query arguments are stored as accountName and key.
 */
package com.evernote.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evernote.client.AccountInfo;

final class ProviderTask implements Runnable
  {
    ProviderTask(EvernoteProvider provider, Context context, AccountInfo accountInfo, String mode, String query, SQLiteDatabase db)
    {
      this.provider = provider;
      this.context = context;
      this.account = accountInfo;
      this.accountName = mode;
      this.key = query;
      this.database = db;
    }

    public final void run()
    {
      this.provider.getOnlineSearchResult2(this.context, this.account, this.accountName, this.key, true, this.database);
    }

    final Context context;
    final String key;
    final SQLiteDatabase database;
    final AccountInfo account;
    final String accountName;
    final EvernoteProvider provider;
  }
