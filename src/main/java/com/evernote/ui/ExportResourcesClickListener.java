/*
 * Starts an export of the resources checked in a selection list by sending an EXPORT_RESOURCES
 * intent to EvernoteService. The note guid, its linked flag, and the checked guids and ids travel
 * as extras, and the service is started through the application context.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evernote.client.EvernoteService;
import com.evernote.ui.helper.ListSelectionHelper;

final class ExportResourcesClickListener implements DialogInterface.OnClickListener {
    final NoteViewFragment fragment;
    final ListSelectionHelper resources;

    ExportResourcesClickListener(NoteViewFragment noteViewFragment, ListSelectionHelper listSelectionHelper) {
        this.fragment = noteViewFragment;
        this.resources = listSelectionHelper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        String[] resourceUris = this.resources.getCheckedGuids();
        // With nothing checked, no intent is built and no service is started.
        if (resourceUris.length > 0) {
            // The ids are read only after the guids are known to be non-empty; the two arrays go
            // out as resource_uris and resource_lengths.
            int[] resourceLengths = this.resources.getCheckedIds();
            Intent intent = new Intent();
            intent.setAction("com.evernote.action.EXPORT_RESOURCES");
            intent.putExtra("guid", this.fragment.noteGuid);
            intent.putExtra("is_linked", this.fragment.isLinked);
            intent.putExtra("resource_uris", resourceUris);
            intent.putExtra("resource_lengths", resourceLengths);
            // setClass makes the intent explicit, so EvernoteService is its only target even
            // though an action string is also set.
            intent.setClass(this.fragment.activity.getApplicationContext(), EvernoteService.class);
            this.fragment.activity.getApplicationContext().startService(intent);
        }
    }
}
