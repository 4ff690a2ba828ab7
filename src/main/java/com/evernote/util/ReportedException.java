package com.evernote.util;

/**
 * Exception that is passed on to Crashlytics by {@link ErrorReporter}.
 */
public final class ReportedException extends Exception {
    public ReportedException() {
    }
    
    /**
     * Keeps t as the cause. The message becomes t.toString(), or null when t is null.
     */
    public ReportedException(final Throwable t) {
        super(t);
    }
    
    public ReportedException(final String message) {
        super(message);
    }
}
