/*
 * Holds layout resource ids for the list, its footer and the web screen, for inflation.
 */
package com.evernote.announcements;

import com.evernote.R;

/** Layouts of the announcement list and web screens. */
final class Layouts {
    static final int announcementsList = R.layout.announcements_list;
    static final int announcementsFooter = R.layout.announcements_footer;
    static final int announcementsWeb = R.layout.announcements_web;
}
