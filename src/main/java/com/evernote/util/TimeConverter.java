/*
 * Converts seconds, minutes, hours and days to milliseconds by chaining multiplications.
 */
package com.evernote.util;

public final class TimeConverter {
    /**
     * Uses int arithmetic, so inputs above 2,147,483 seconds (596 hours) wrap around.
     */
    public static final int secondsToMillis(int seconds) {
        return seconds * 1000;
    }

    public static final int minutesToMillis(int minutes) {
        return TimeConverter.secondsToMillis(minutes * 60);
    }

    public static final int hoursToMillis(int hours) {
        return TimeConverter.minutesToMillis(hours * 60);
    }

    public static final long daysToMillis(int days) {
        // computed in long so that longer periods don't overflow
        return days * 24L * 60 * 60 * 1000;
    }
}
