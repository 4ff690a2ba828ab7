/*
 * Holds view id resource ids for findViewById on the list and web layouts.
 */
package com.evernote.announcements;

import com.evernote.R;

/** Views of the announcement list and web screens. */
final class ViewIds {
    static final int grid = R.id.announcements_grid;
    static final int footerText = R.id.footer_text;
    static final int loading = R.id.loading;
    static final int spinner = R.id.spinner;
    static final int webView = R.id.web_view;
}
