/*
 * Orders ItemEntry objects by ascending position, casting each argument, so any other type of
 * argument throws ClassCastException.
 */
package com.evernote.ui.widget;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {

    @Override
    public final int compare(Object x, Object y) {
        return compareByPosition((ItemEntry) x, (ItemEntry) y);
    }

    private static int compareByPosition(ItemEntry d1, ItemEntry d2) {
        return d1.position - d2.position;
    }

}
