/*
 * Checks whether the text in the name field matches an existing notebook, then posts the result to
 * errorView, where ValidationVisibilityTask sets the error's visibility. The name is read once
 * here and passed along, so the posted task can detect edits made in between.
 */
package com.evernote.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.evernote.client.AccountManager2;
import com.evernote.ui.helper.NotebookItem2;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;

/**
 * Background task that checks whether the typed name already exists.
 */
final class NameValidationTask implements Runnable {

    final NotebookFragment fragment;
    final EditText nameField;
    final TextView errorView;
    final NotebookItem2 notebook;

    NameValidationTask(NotebookFragment frag, EditText et, TextView tv, NotebookItem2 nb) {
        this.fragment = frag;
        this.nameField = et;
        this.errorView = tv;
        this.notebook = nb;
    }

    @Override
    public final void run() {
        // Without a ready fragment or an active account, nothing is posted and errorView keeps its
        // current state.
        if (!fragment.isFragmentReady() || AccountManager2.getInstance().getActiveAccount() == null) {
            return;
        }

        final String name = nameField.getText().toString();
        boolean nameExist = false;
        try {
            nameExist = NotebookList.hasNotebookName(fragment.activity, name)
                    || NotebookListAdapter.hasNotebookWithName(fragment.activity, name);
        } catch (NullPointerException e) {
            NotebookFragment.LOG7.error("null pointer exception in createRenameNotebookDialog ignoring", e);
        }

        errorView.post(new ValidationVisibilityTask(this, nameExist, name));
    }
}
