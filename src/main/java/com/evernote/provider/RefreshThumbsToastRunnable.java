/*
 * Shows the long refreshing-thumbnails toast through the database helper's application context,
 * swallowing any exception so a failed toast cannot break the caller's thread.
 */
package com.evernote.provider;

import android.widget.Toast;

import com.evernote.R;

final class RefreshThumbsToastRunnable implements Runnable
{
  final EvernoteDatabaseHelper owner;
  RefreshThumbsToastRunnable(EvernoteDatabaseHelper helper)
  {
    owner = helper;
  }

  public final void run()
  {
    try {
      Toast.makeText(owner.appContext, R.string.refreshing_thumbs, Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      //ignore
    }
  }
}
