/*
 * Logs an IOException through the NoteSaver logger and reports it wrapped in a ReportedException.
 * It then lets a worker thread die with an uncaught IllegalStateException and polls the
 * CrashReport log tag for both throwables.
 */
package com.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evernote.logging.LoggerFactory;
import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A logged and reported exception, then an uncaught error, reach the crash service with the app's recent log lines. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

  @Test
  public void reportedAndUncaughtErrorsReachTheCrashService() throws Exception {
    // the app's start thread starts the crash service over the app's own CrashHandler
    for (int i = 0; i < 40 && Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler; i++) Thread.sleep(50);
    IOException full = new IOException("disk full");
    LoggerFactory.getLogger("NoteSaver").b("could not save", full);
    ErrorReporter.report(new ReportedException(full), false);
    Thread worker = new Thread(() -> {
      throw new IllegalStateException("boom");
    });
    worker.start();
    // The uncaught handler runs on the dying worker, so joining it means the crash has been handed
    // on before polling starts.
    worker.join();
    ShadowLog.LogItem handled = null, crash = null;
    // Polls up to 40 × 50 ms, about 2 s, keeping the latest entry of each kind.
    for (int i = 0; i < 40 && (crash == null || handled == null); i++) {
      Thread.sleep(50);
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
        if (item.throwable instanceof ReportedException) handled = item;
        if (item.throwable instanceof IllegalStateException) crash = item;
      }
    }
    assertEquals(full, handled.throwable.getCause());
    assertEquals("boom", crash.throwable.getMessage());
    // The crash entry's message must carry the earlier log line with its ERROR level and the
    // NoteSaver logger name.
    assertTrue(crash.msg, crash.msg.contains("ERROR <") && crash.msg.contains("> [NoteSaver] - could not save"));
  }
}
