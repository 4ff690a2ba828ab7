// Stands in for the Google Analytics v3 library's Logger and its Logger.LogLevel.
package com.google.analytics.tracking.android;

public class Logger {

    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    private LogLevel level = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }
}
