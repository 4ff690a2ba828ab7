/*
 * Hands out loggers wrapped in SafeLogger, and builds the appender container passed to m.f().a
 * once per process. initialize adds a RollingFileAppender only below SDK 16, and adds
 * LogcatAppender and CrashlyticsAppender on every version. getLogDirectory resolves and caches a
 * storage directory for log files and drops a .nomedia marker in the storage directory.
 */
package com.evernote.logging;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;
import com.evernote.util.ossupport.OsSupportHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.a.a.c_2;
import org.a.a.m;

public final class LoggerFactory {
    private static String logDirectory;

    public static m getLogger(String name) {
        return new SafeLogger(new m(name));
    }

    public static m getLogger(Class clazz) {
        // Uses the simple class name, so classes with the same simple name in different packages
        // get the same logger name.
        return (new SafeLogger(new m(clazz.getSimpleName())));
    }

    private static boolean initialized = false;

    public static synchronized void initialize() {
        // The flag is set only after the whole setup succeeds, so a failed attempt is retried on
        // the next call. Being synchronized keeps two threads from building the setup at once.
        if (initialized) {
            return;
        }

        // Any failure here is reported and swallowed.
        try {
            m.f().e();
            c_2 al = new c_2();
            if (Build.VERSION.SDK_INT < 16) {
                al.a(new RollingFileAppender());
                // The same container is attached again below; both calls pass the same object.
                m.f().a(al);
            }

            LogcatAppender logcatAppender = new LogcatAppender();
            al.a(logcatAppender);
            al.a(new CrashlyticsAppender());
            m.f().a(al);
            initialized = true;
        } catch (Exception e) {
            // Reporting the failure is itself wrapped, so nothing thrown by the tracker or
            // reporter escapes initialize.
            try {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker tracker = com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance();
                tracker.trackEvent("Exception", "EvernoteLogger", "logger_init_error", 0);
                ErrorReporter.report(new ReportedException(e), false);
            } catch (Exception e2) {
                // fail silently.
            }
        }
    }

    public static synchronized String getLogDirectory(Context context) throws FileNotFoundException {
        // The path is cached after the first success, and later calls return it without rechecking
        // the mount state. The FileNotFoundException for unmounted storage can come only before
        // caching. When both directory lookups give null, null is returned uncached, so the next
        // call tries again.
        if (logDirectory == null) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                throw new FileNotFoundException();
            }
            OsSupportHelper.getInstance();
            File dir = OsSupportHelper.getStorageDir(context);
            if (dir == null) {
                OsSupportHelper.getInstance();
                dir = OsSupportHelper.getFallbackStorageDir(context);
            }
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                createNoMediaFile(context);

                logDirectory = dir.getPath();

                if (logDirectory == null) {
                    throw new FileNotFoundException();
                }
            }

            return logDirectory;
        } else {
            return logDirectory;
        }
    }

    public static void createNoMediaFile(Context context) {
        try {
            OsSupportHelper.getInstance();
            File noMediaDirectory = OsSupportHelper.getStorageDir(context);
            // Does nothing when getStorageDir gives null, which includes the case where
            // getLogDirectory used the fallback directory. I/O failures are ignored.
            if (noMediaDirectory == null) {
                return;
            }
            File nomediaFile = new File(noMediaDirectory.getPath(), ".nomedia");
            if (!nomediaFile.exists()) {
                nomediaFile.createNewFile();
            }
        } catch (FileNotFoundException e) {
            // do nothing.
        } catch (IOException e) {
            // don't care
        }
    }
}
