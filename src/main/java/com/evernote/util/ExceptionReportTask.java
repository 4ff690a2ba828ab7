/*
 * A Runnable that holds one ReportedException and passes it to Crashlytics when its thread runs.
 */
package com.evernote.util;

final class ExceptionReportTask implements Runnable {

  final ReportedException exception;

  ExceptionReportTask(ReportedException e) {
    exception = e;
  }

  @Override
  public final void run() {
    // send to Crashlytics
	  com.crashlytics.android.Crashlytics.logException(exception);
  }
}
