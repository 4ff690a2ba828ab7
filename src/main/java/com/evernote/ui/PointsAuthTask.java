/*
 * Fetches an auth token for activity.mAccountInfo through EvernoteService.getSession2, then posts
 * a PointsUrlLoader to activity.handler to load the Points page.
 */
package com.evernote.ui;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.client.EvernoteService;
import com.evernote.sync.SyncException;

final class PointsAuthTask implements Runnable {

  final WebActivity activity;

  PointsAuthTask(WebActivity activity1) {
    activity = activity1;
  }

  public final void run() {
    String authToken = null;
    boolean authFail = false;
    try {
      authToken = EvernoteService.getSession2(activity, activity.mAccountInfo).getAuthToken();
    } catch (UserException | SystemException | SyncException e) {
      // Every failure is treated the same: authFail is set and authToken stays null.
      authFail = true;
    } catch (Exception e) {
      authFail = true;
    }
    activity.handler.post(new PointsUrlLoader(this, authFail, authToken));
  }
}
