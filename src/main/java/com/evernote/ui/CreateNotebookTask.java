/*
 * Background step of notebook creation. It checks whether the name is already used in either
 * notebook source, checks the notebook limit when creating, and posts exactly one UI-thread task
 * with the outcome. SubmitNotebookTask receives the name-exists flag and saves;
 * ShowNameExistsErrorTask and ShowSubmitFailureTask clean up instead of saving. Each posted task
 * reaches the fragment and the create flag through owner.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Context;

import com.evernote.Evernote;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;

import java.lang.ref.WeakReference;

/**
 * Background thread that checks name availability and dispatches to UI.
 */
final class CreateNotebookTask implements Runnable {

    final CreateNotebookClickListener owner;
    final String name;
    final boolean isBusinessNotebook;
    final Activity activity;
    final boolean isSyncNotebook;
    final WeakReference<NotebookFragment> fragmentRef;

    CreateNotebookTask(CreateNotebookClickListener listener, String name,
                       boolean isBusiness, Activity activity, boolean isSync,
                       WeakReference<NotebookFragment> fragRef) {
        this.owner = listener;
        this.name = name;
        this.isBusinessNotebook = isBusiness;
        this.activity = activity;
        this.isSyncNotebook = isSync;
        this.fragmentRef = fragRef;
    }

    @Override
    public final void run() {
        try {
            // If the fragment is not ready, nothing is posted, so no follow-up task runs.
            if (owner.fragment.isFragmentReady()) {
                boolean nameExist;
                final Context ctx = Evernote.getAppContext();
                // A match in either NotebookList or NotebookListAdapter counts as existing; the
                // flag is passed on, not acted on here.
                nameExist = NotebookList.hasNotebookName(ctx, name) || NotebookListAdapter.hasNotebookWithName(ctx, name);
                // When creating and the notebook limit is reached (checkNotebookLimit shows its
                // dialog), only dialog 36 is removed and nothing is saved; every other case goes to save.
                if (owner.isCreatingNew && NotebookFragment.accessCheckNotebookLimit(owner.fragment, !isBusinessNotebook, isBusinessNotebook)) {
                    activity.runOnUiThread(new ShowNameExistsErrorTask(this));
                } else {
                    activity.runOnUiThread(new SubmitNotebookTask(this, nameExist));
                }
            }
        } catch (Exception ex) {
            NotebookFragment.LOG7.error("notebookNameExists()::failed", ex);
            // Any exception, including one from the limit check, leads to ShowSubmitFailureTask on
            // the UI thread.
            activity.runOnUiThread(new ShowSubmitFailureTask(this));
        }
    }
}
