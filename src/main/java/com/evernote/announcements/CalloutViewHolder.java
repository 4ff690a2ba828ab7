/*
 * Cached title and body views of a callout row, stored as its tag.
 */
package com.evernote.announcements;

import android.view.ViewGroup;
import android.widget.TextView;

final class CalloutViewHolder {
    ViewGroup root;
    long id;
    TextView title;
    TextView body;
}
