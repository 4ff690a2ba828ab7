package com.evernote.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View holder for one row of AdvanceSearchGroupAdapter.
 */
final class ListItemHolder {

    final AdvanceSearchGroupAdapter adapter;

    private ListItemHolder(AdvanceSearchGroupAdapter arg1) {
        adapter = arg1;
    }

    // package-visible entry to the private constructor
    ListItemHolder(AdvanceSearchGroupAdapter arg1, byte ignored) {
        // The byte argument only selects this constructor; its value is never read.
        this(arg1);
    }

    ImageView icon;

    RelativeLayout container;

    TextView subtitle;

    TextView title;
}
