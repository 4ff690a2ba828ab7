/*
 * Builds the attachment action menu for NewNoteFragment from a list of string resource ids, where
 * each id is both the row's text and the key of its action. Callers fill the public items list.
 * onItemSelected maps the chosen row to removing, viewing or editing the attachment at
 * fragment.attachDialogPos, logs a button-click event and dismisses dialog 3.
 */
package com.evernote.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.publicinterface.licensing.ExternalAppHandler;

import java.util.ArrayList;

final class AttachmentMenuAdapter extends BaseAdapter {
    final NewNoteFragment fragment;
    /**
     * Holds string resource ids; getCount and getView read this list directly, so the adapter must
     * be notified after any change to it.
     */
    public final ArrayList<Integer> items = new ArrayList<>();

    public AttachmentMenuAdapter(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    public final void clearItems() {
        this.items.clear();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup v) {
        if (convertView == null) {
            // New rows are inflated with the fragment's activity as context; recycled rows only
            // get new text.
            convertView = View.inflate(this.fragment.activity, R.layout.simple_list_item_2, null);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(this.items.get(position).intValue());
        return convertView;
    }

    public final void onItemSelected(int position) {
        ExternalAppHandler.getUpsellIntent(this.fragment.activity, "evernote.skitch");
        // Dispatch is on the resource id stored at position; any id other than remove, view or
        // edit does nothing and leaves the dialog open.
        switch (this.items.get(position).intValue()) {
            case R.string.remove:
                this.fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment", "attachmentRemove", 0);
                // Each action logs first, then acts on attachDialogPos, then dismisses dialog 3.
                this.fragment.removeAttachment(this.fragment.attachDialogPos);
                this.fragment.activity.dismissDialog(3);
                return;
            case R.string.view:
                this.fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment", "attachmentView", 0);
                this.fragment.viewAttachment(this.fragment.attachDialogPos);
                this.fragment.activity.dismissDialog(3);
                return;
            case R.string.edit:
                this.fragment.tracker.trackEvent("ButtonClick", "NewNoteFragment", "attachmentEdit", 0);
                this.fragment.editAttachmentAt(this.fragment.attachDialogPos);
                this.fragment.activity.dismissDialog(3);
                return;
            default:
                return;
        }
    }
}
