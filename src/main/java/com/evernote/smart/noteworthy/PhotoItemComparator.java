/*
 * Sorts SmartGroup.PhotoItem objects oldest first. For example, timestamps 5 and 9 compare as -1,
 * equal timestamps give 0, and 9 against 5 gives 1.
 */
package com.evernote.smart.noteworthy;

import java.util.Comparator;

public final class PhotoItemComparator implements Comparator {

    final SmartGroup group;
    
    protected PhotoItemComparator(SmartGroup groupIn) {
        group = groupIn;
    }

    public final int compare(Object object, Object object1) {
        return comparePhotoItems((SmartGroup.PhotoItem)object,(SmartGroup.PhotoItem)object1);
    }

    private static int comparePhotoItems(SmartGroup.PhotoItem photoitem, SmartGroup.PhotoItem photoitem1) {
        return photoitem1.timestamp > photoitem.timestamp ? -1 : photoitem1.timestamp != photoitem.timestamp ? 1 : 0;
    }
}
