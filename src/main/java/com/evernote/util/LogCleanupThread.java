/*
 * Background thread that prunes the log directory. It first deletes files older than ten days,
 * then, if more than ten log files remain, deletes the surplus with the oldest modification times.
 * Any Throwable is logged and LogUtils.startLogCleanupAll is called.
 */
package com.evernote.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Cleans up log files on a background thread: removes old files and limits
 * the number of remaining log files.
 */
final class LogCleanupThread extends Thread {
    
    @Override
    public final void run() {
        try {
            
            // A null directory means nothing is deleted.
            String logDirPath = LogUtils.getLogDirectory();
            if (logDirPath != null) {
                
                // delete old files that are older then 10 days
                FileUtils.deleteOlderThan(new File(logDirPath), 24 * 60 * 60
                        * 1000 * 10);
                
                // The list is taken after the age-based deletion, so the count reflects only the
                // files left.
                File[] logFiles = LogUtils.listLogFiles();
                
                final int MAX_LOG_FILES = 10;
                if (logFiles != null && logFiles.length > MAX_LOG_FILES) {
                    
                    LogUtils.logger.a((Object) ("Too many log files: "
                            + logFiles.length));
                    
                    HashMap<Long, File> modifiedTimeMap = new HashMap<Long, File>(
                            logFiles.length);
                    
                    if (logFiles != null && logFiles.length > 0) {
                        for (File f : logFiles) {
                            if (f != null) {
                                long time = f.lastModified();
                                // Each file needs its own key, so equal timestamps are bumped by 1
                                // ms until free. Two files at 5000 become 5000 and 5001, in array
                                // order.
                                while (modifiedTimeMap.containsKey(time)) {
                                    time++;
                                }
                                modifiedTimeMap.put(time, f);
                            }
                        }
                        
                        ArrayList<Long> modifiedTimes = new ArrayList<Long>(
                                modifiedTimeMap.keySet());
                        // Ascending order puts the oldest timestamps first.
                        Collections.sort(modifiedTimes);
                        
                        // With 13 files this deletes the three with the oldest timestamps, found
                        // at sorted positions 2 down to 0.
                        for (int i = logFiles.length - MAX_LOG_FILES; i > 0; i--) {
                            File f = modifiedTimeMap.get(modifiedTimes
                                    .get(i - 1));
                            if (f != null) {
                                LogUtils.logger.a((Object) ("Deleting file: " + f));
                                // The result of delete is ignored, so a file that cannot be
                                // removed stays in place.
                                f.delete();
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LogUtils.logger.b("Exception while trying to cleanup logs", t);
            // Runs only after a failure anywhere in the cleanup above.
            LogUtils.startLogCleanupAll();
        }
    }
}
