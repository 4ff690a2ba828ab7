/*
 * Handles uncaught exceptions by scanning the stack trace and choosing one of three outcomes. A
 * crash whose trace contains a frame from the analytics libraries is dropped. A
 * NullPointerException from PopupWindow's scroll listener before API 14 restarts the app. Any
 * other crash goes to the handler given at construction. Restart and passed-on crashes are both
 * recorded as analytics events first. The scan stops at the first matching frame, so whichever
 * rule a frame meets first decides the outcome.
 */
package com.evernote;

import android.os.Build;

import com.evernote.ui.helper.UiHelper;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.a.a.l;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

  final Evernote app;

  /**
   * Receives every crash that is neither ignored nor restarted. If it is null, such crashes end
   * here after being tracked.
   */
  final Thread.UncaughtExceptionHandler defaultHandler;

  CrashHandler(final Evernote app, final Thread.UncaughtExceptionHandler appacularHandler) {
    this.app = app;
    this.defaultHandler = appacularHandler;
  }

  /**
   * Restarts the app on the PopupWindow scroll crash seen before API 14, ignores crashes coming
   * from the analytics libraries and reports all others before passing them on.
   */
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable) {
    boolean restart = false;
    boolean ignore = false;
    // Each frame is logged as it is scanned, so the log holds the trace only up to the frame that
    // ended the scan.
    StackTraceElement[] stackTrace = throwable.getStackTrace();
    if (stackTrace != null) {
      for (StackTraceElement element : stackTrace) {
        String trace = element.toString();
        Evernote.LOG.a((Object) trace);
        // Compares each frame against the package name of GoogleAnalyticsTracker's class, so the
        // check follows wherever that library's package is.
        if (element.getClassName().contains(GoogleAnalyticsTracker.class.getPackage().getName())) {
          Evernote.LOG.a((Object) "Ignore exception since it contains GoogleHttpClient class");
          ignore = true;
          break;
        }

        if (element.getClassName().contains("com.google.analytics")) {
          Evernote.LOG.a((Object) "Ignore exception since it contains GA v3 class");
          ignore = true;
          break;
        }

        // This test runs per frame, so an analytics frame that appears earlier in the trace wins
        // and the crash is ignored instead of restarted.
        if (throwable instanceof NullPointerException
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && trace != null && trace.indexOf("android.widget.PopupWindow$1.onScrollChanged") != -1) {
          restart = true;
          break;
        }        
      }
    }

    if (!ignore) {
      // Every crash that is not ignored, including restarts, is counted once under CrashHandler
      // and once under its type. The instanceof chain takes the first match, so an
      // ArrayIndexOutOfBoundsException is counted as IndexOutOfBoundsException.
      AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "CrashHandler", 0);

      if (throwable instanceof NullPointerException) {
        AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "NullPointerException", 0);      
      } else if (throwable instanceof IndexOutOfBoundsException) {
        AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "IndexOutOfBoundsException", 0);      
      } else if (throwable instanceof SecurityException) {
        AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "SecurityException", 0);      
      } else if (throwable instanceof IllegalStateException) {
        AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "IllegalStateException", 0);      
      } else {
        AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "OtherException", 0);
      }
    }

    if (restart) {
      Evernote.LOG.b("Uncaught exception, restarting Evernote", throwable);
      l.b();
      AnalyticsTracker.getInstance().trackEvent("Exception", "Evernote", "restartEvernote", 0);
      // The restart path never calls the original handler.
      UiHelper.restartApp();
    } else if (!ignore && defaultHandler != null) {
      Evernote.LOG.a("Uncaught exception, Notifying real exception handler", throwable);
      l.b();
      defaultHandler.uncaughtException(thread, throwable);
    }
  }
}
