package com.evernote.util;

import android.content.Context;

import java.io.File;

/**
 * Thread that writes a problem log file named after the given prefix,
 * unless such a file already exists.
 */
final class ProblemLogCreateThread extends Thread {
    
    /** The name of the log we want to create */
    final String prefix;
    
    /** The context */
    final Context context;
    
    /**
     * Constructor
     * 
     * @param prefix The prefix to use for the problem log
     */
    ProblemLogCreateThread(final String prefix, final Context context) {
        super();
        this.prefix = prefix;
        this.context = context;
    }
    
    @Override
    public final void run() {
        
        // Trimming runs before the existence check, so a log removed by the trim is written again.
        LogUtils.trimLogFiles();
        
        // The match is a prefix test, so prefix "a" also matches an existing "ProblemLog_ab.txt"
        // and skips writing.
        String nameToCheck = "ProblemLog_" + this.prefix;
        
        // Check to see if we've already created this
        // log
        
        File[] files = LogUtils.listLogFiles();
        // A null list, when the directory cannot be read, counts as no existing file, so the log
        // is written.
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    if (f.getName().startsWith(nameToCheck)) {
                        // already created this file
                        LogUtils.logger.a((Object) "File already exists");
                        return;
                    }
                }
            }
        }
        
        LogUtils.createLogFile(context, "ProblemLog_"
                + this.prefix + ".txt");
    }
}
