package com.evernote.util;

import android.content.Context;

/**
 * Thread that trims the log files and then writes a new problem log file
 * named after the current time.
 */
final class ProblemLogWriterThread extends Thread {
    
    /** The context */
    final Context context;
    
    /**
     * Constructor
     */
    ProblemLogWriterThread(final Context context) {
        super();
        this.context = context;
    }
    
    @Override
    public final void run() {
        
        // Trimming runs first so the new log is not among the files removed.
        LogUtils.trimLogFiles();
        
        // The millisecond timestamp keeps each name distinct, e.g. "ProblemLog_1700000000000.txt".
        LogUtils.createLogFile(context, "ProblemLog_"
                + System.currentTimeMillis() + ".txt");
    }
    
}
