/*
 * Shows a three-button dialog and forwards save, discard and cancel clicks to a
 * SaveDiscardListener set through setListener.
 */
package com.evernote.ui.markup.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;

public class SaveDiscardDialog extends ListenerDialogFragment<SaveDiscardListener> implements View.OnClickListener {
    private View saveButton;
    private View cancelButton;
    private View discardButton;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                      final ViewGroup container,
                                      final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.save_discard_dialog_fragment, container, false);
        saveButton = root.findViewById(R.id.save);
        cancelButton = root.findViewById(R.id.cancel);
        discardButton = root.findViewById(R.id.discard);

        // The fragment handles all three clicks itself and tells the buttons apart by view
        // identity in onClick.
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(final View v) {
        // With a listener set, each button goes to it and the method returns, so dismissing the
        // dialog is left to the listener.
        if (listener != null) {
            if (v == saveButton) {
                listener.save();
                return;
            } else if (v == discardButton) {
                listener.discard();
                return;
            } else if (v == cancelButton) {
                listener.cancel();
                return;
            }
        }
        // Without a listener, cancel still closes the dialog, while save and discard do nothing.
        if (v == cancelButton) {
            dismiss();
        }
    }
}
