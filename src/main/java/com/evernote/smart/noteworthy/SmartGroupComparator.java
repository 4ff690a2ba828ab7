/*
 * Sorts groups by startTime, latest first. For example, start times 9 and 5 compare as -1, so 9
 * sorts ahead; equal times give 0.
 */
package com.evernote.smart.noteworthy;

import java.util.Comparator;

public final class SmartGroupComparator implements Comparator {

    public SmartGroupComparator()
    {
    }

    public final int compare(Object first, Object second)
    {
        return compareGroups((SmartGroup) first, (SmartGroup) second);
    }

    private static int compareGroups(SmartGroup smartgroup, SmartGroup smartgroup1)
    {
        return smartgroup.startTime > smartgroup1.startTime ? -1 : smartgroup.startTime != smartgroup1.startTime ? 1 : 0;
    }
}
