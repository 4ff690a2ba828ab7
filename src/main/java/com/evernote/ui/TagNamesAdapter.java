/*
 * An ArrayAdapter over the given names with the caller's row layout and text view id; it keeps the
 * task but adds no behaviour.
 */
package com.evernote.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The tag names of the tag picker, one single-choice row each.
 */
final class TagNamesAdapter extends ArrayAdapter<CharSequence> {
    final SimpleTagSelectionActivity.TagsTask task;

    TagNamesAdapter(SimpleTagSelectionActivity.TagsTask task, Context context, int layout, int textId, String[] names) {
        super(context, layout, textId, names);
        this.task = task;
    }
}
