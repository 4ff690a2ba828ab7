/*
 * Click handler that opens DateTimePickerActivity with request code 5 when the quick reminder
 * input holds at least one character. An empty input makes the click do nothing.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.ui.datetimepicker.DateTimePickerActivity;

final class QuickReminderClickListener implements View.OnClickListener {

    final NoteListFragment fragment;

    QuickReminderClickListener(NoteListFragment h) {
        fragment = h;
    }

    @Override
    public final void onClick(View view) {
        // The length check is on the untrimmed text, so an input of only spaces still opens the
        // picker.
        if (fragment.quickReminderInput.getText()
            .length() > 0) {

            NoteListFragment.LOG.info((Object) "handling quick reminder date");
            Intent dateTimePickerIntent = new Intent(fragment.activity, DateTimePickerActivity.class);
            fragment.launchActivityForResult(dateTimePickerIntent, 5);
        }
    }
}
