package com.evernote.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs the duplicate tag fix; any exception is ignored, so a failed fix still leaves the upgrade
 * in place.
 */
final class DbUpgradeLogRunnable implements Runnable
{
  final ProviderDatabaseHelper owner;
  final SQLiteDatabase database;
  DbUpgradeLogRunnable(ProviderDatabaseHelper owner, SQLiteDatabase database)
  {
    this.owner = owner;
    this.database = database;
  }

  public final void run()
  {
    try {
      ProviderDatabaseHelper.fixDuplicateTags(database);
      ProviderDatabaseHelper.log.d("Upgraded to version 2.5.1");
    } catch (Exception e) {
      //ignore
    }
  }
}
