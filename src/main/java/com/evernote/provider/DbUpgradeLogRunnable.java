/*
 * Runs the duplicate-tag repair on the given database, then logs the upgrade. The log line is
 * reached only if the repair finishes, and any exception is swallowed so a failed repair cannot
 * end the thread running it.
 */
package com.evernote.provider;

import android.database.sqlite.SQLiteDatabase;

final class DbUpgradeLogRunnable implements Runnable
{
  final EvernoteDatabaseHelper owner;
  final SQLiteDatabase database;
  DbUpgradeLogRunnable(EvernoteDatabaseHelper owner, SQLiteDatabase database)
  {
    this.owner = owner;
    this.database = database;
  }

  public final void run()
  {
    try {
      EvernoteDatabaseHelper.fixDuplicateTags(database);
      EvernoteDatabaseHelper.log.d("Upgraded to version 2.5.1");
    } catch (Exception e) {
      //ignore
    }
  }
}
