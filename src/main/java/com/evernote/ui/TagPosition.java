/*
 * Holds a tag item together with a list's first visible position as one record.
 */
package com.evernote.ui;

import com.evernote.ui.helper.TagItem;

public final class TagPosition {
    TagItem tag;
    int firstVisiblePosition;

    public TagPosition(TagItem tagItem, int pos) {
        tag = tagItem;
        firstVisiblePosition = pos;
    }
}
