// Stands in for the Google Analytics v3 library's Fields (scrambled name).
package com.google.analytics.tracking.android;

public class t {

    /** customDimension(index) */
    public static String a(int index) {
        return "&cd" + index;
    }
}
