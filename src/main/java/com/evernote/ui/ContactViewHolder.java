/*
 * Caches a row's TextViews in its tag; emailView stays null in single-line rows.
 */
package com.evernote.ui;

import android.widget.TextView;

final class ContactViewHolder {
    TextView nameView;
    TextView emailView;
}
