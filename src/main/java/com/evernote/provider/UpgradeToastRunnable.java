/*
 * Shows the long database-upgrade toast through the helper's application context, ignoring any
 * exception so the caller's thread keeps running.
 */
package com.evernote.provider;

import android.widget.Toast;

import com.evernote.R;

final class UpgradeToastRunnable implements Runnable
{
  final EvernoteDatabaseHelper owner;
  UpgradeToastRunnable(EvernoteDatabaseHelper owner)
  {
    this.owner = owner;
  }

  public final void run()
  {
    try {
      Toast.makeText(owner.appContext, R.string.upgrade_db, Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      //ignore
    }
  }
}
