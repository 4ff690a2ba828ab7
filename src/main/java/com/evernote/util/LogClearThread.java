/*
 * Background thread that deletes every entry in the log directory, not just log files, and logs
 * any Throwable instead of letting it end the thread with an error.
 */
package com.evernote.util;

import java.io.File;

/**
 * Clears ALL existing log files.
 *
 */
final class LogClearThread extends Thread {

    @Override
    public final void run() {
        try {

            String logPath = LogUtils.getLogDirectory();
            if (logPath != null) {
                File logDir = new File(logPath);
                if (logDir.exists()) {
                    // listFiles gives null when the path is not a directory or cannot be read, and
                    // then nothing is deleted.
                    File[] logFiles = logDir.listFiles();
                    if (logFiles != null) {

                        LogUtils.logger.a((Object) ("Clearing log files: "
                                + logFiles.length));

                        if (logFiles != null && logFiles.length > 0) {
                            for (File f : logFiles) {
                                if (f != null) {
                                    // File.delete does not remove non-empty subdirectories, and
                                    // its result is ignored.
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.logger.b("Exception while clearing the logs", t);
        }
    }
}
