/*
 * Holds dimension resource ids, not pixel sizes, so they must be resolved through Resources before
 * use.
 */
package com.evernote.announcements;

import com.evernote.R;

/** Sizes of the announcement list grid. */
final class Dimens {
    static final int minColumnWidth = R.dimen.announcement_min_column_width;
    static final int itemMargin = R.dimen.announcement_item_margin;
}
