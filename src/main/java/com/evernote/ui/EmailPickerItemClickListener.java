/*
 * Toggles the tapped contact in the fragment's selection list. Once that list is non-empty, it
 * returns the list as the "EMAIL_CONTACTS" extra and closes the picker.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evernote.ui.EmailPickerFragment.EmailContact;

final class EmailPickerItemClickListener implements AdapterView.OnItemClickListener {

    final EmailPickerFragment fragment;
    EmailPickerItemClickListener(EmailPickerFragment fragment) { this.fragment = fragment; }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmailPickerFragment.log.a((Object)("position " + position + " clicked"));
        // Looked up by position; null means there is no cursor or the row is out of range.
        EmailContact contact = (EmailContact) fragment.adapter.getItem(position);
        if (contact == null) { return; }

        if (fragment.contacts.contains(contact)) {
            fragment.contacts.remove(contact);
        } else {
            fragment.contacts.add(contact);
        }

        // Example: with an empty list, tapping A gives size 1, so the result is set and the picker
        // closes. With a list holding only A, tapping A gives size 0, so the picker stays open.
        if (fragment.contacts.size() > 0) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("EMAIL_CONTACTS", fragment.contacts);
            fragment.setResultIntent(intent);
            fragment.activity.startFragment(fragment, new Intent("ACTION_FRAGMENT_FINISHED"));
        }
    
    }
    
}
