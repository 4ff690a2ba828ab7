// Stands in for the Google Analytics v3 library's GAServiceManager; hits are not sent anywhere.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static GAServiceManager instance;
    private int period;

    public static synchronized GAServiceManager getInstance() {
        if (instance == null) {
            instance = new GAServiceManager();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        period = seconds;
    }

    /**
     * Does nothing here; the library's dispatchLocalHits sends stored hits right away.
     */
    public void dispatchLocalHits() {
    }
}
