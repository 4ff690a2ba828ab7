// Stands in for the Google Analytics v3 library's GAServiceManager (scrambled name); hits are not sent anywhere.
package com.google.analytics.tracking.android;

public class w {

    private static w instance;
    private int period;

    public static synchronized w a() {
        if (instance == null) {
            instance = new w();
        }
        return instance;
    }

    /** setLocalDispatchPeriod(seconds) */
    public void a(int seconds) {
        period = seconds;
    }

    /** dispatchLocalHits() */
    public void c() {
    }
}
