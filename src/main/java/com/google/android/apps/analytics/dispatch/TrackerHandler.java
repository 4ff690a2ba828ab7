/*
 * Handles messages on the thread of the looper it is given, and acts only on message code 1 by
 * calling the tracker's stopSession.
 */
package com.google.android.apps.analytics.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the tracker thread; message 1 ends the session after dropping duplicate pending end
 * requests.
 */
final class TrackerHandler extends Handler
{
  final AnalyticsTracker tracker;

  TrackerHandler(AnalyticsTracker tracker, Looper looper)
  {
    super(looper);
    this.tracker = tracker;
  }

  @Override
  public final void handleMessage(Message message)
  {
	  try
	  {
		  switch(message.what)
		  {
		  case 1:
			  // Clears any other queued end so the session is stopped only once.
			  removeMessages(1);
			  tracker.stopSession();
		  }
	  } catch (Exception e)
	  {
		  // Any exception from stopSession is logged here rather than rethrown, so it never leaves
		  // handleMessage and reaches the looper.
		  AnalyticsTracker.LOG.b("mWorkerHandler"+e.toString(),e);
	  }
  }
}
