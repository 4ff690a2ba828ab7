// Stands in for the Google Analytics v3 library's Logger.LogLevel (scrambled name); at.a is the logger.
package com.google.analytics.tracking.android;

public enum at {
    VERBOSE, INFO, WARNING, ERROR;

    public static class a {
        private at level = WARNING;

        /** setLogLevel */
        public void a(at level) {
            this.level = level;
        }
    }
}
