/*
 * Cancel button of the discard confirmation: logs the click, dismisses the dialog, then rebuilds
 * the attachment gallery and notifies its adapter so the attachment views redraw against the
 * current data.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DiscardCancelListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    DiscardCancelListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.noteFragment.tracker.trackEvent("ButtonClick", "NewNoteFragment", "discard_conf_cancel", 0);
        dialog.dismiss();
        this.noteFragment.updateAttachmentGallery();
        this.noteFragment.attachmentAdapter.notifyDataSetChanged();
        return;
    }
}
