/*
 * Positive-button handler for the notebook name dialog. It reads and trims the name, dismisses the
 * dialog and restores the action bar. It then works out whether the notebook is a business one and
 * whether the selected item is a NotebookItem. Finally it starts a CreateNotebookTask thread
 * carrying these values, which checks the name and posts the outcome back to the UI thread.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evernote.R;
import com.evernote.ui.helper.BusinessNotebookEntry;
import com.evernote.ui.helper.NotebookItem;
import com.evernote.ui.helper.NotebookItem2;

import java.lang.ref.WeakReference;

/**
 * Positive button click listener for creating or renaming a notebook.
 */
final class CreateNotebookClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;
    final EditText nameField;
    final RadioGroup radioGroup;
    final boolean isCreatingNew;
    final NotebookItem2 currentNotebook;

    CreateNotebookClickListener(NotebookFragment frag, EditText et, RadioGroup rg, boolean create, NotebookItem2 nb) {
        this.fragment = frag;
        this.nameField = et;
        this.radioGroup = rg;
        this.isCreatingNew = create;
        this.currentNotebook = nb;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        try {
            final String name = nameField.getText().toString().trim();
            // The weak reference lets the later UI-thread tasks skip hiding the action bar if the
            // fragment is no longer reachable.
            final WeakReference<NotebookFragment> nblRef = new WeakReference<NotebookFragment>(fragment);

            dialog.dismiss();
            fragment.setActionBarVisible(true);

            // && binds before ||, so the notebook counts as business when the radio group is
            // visible with business_nb checked, or when renaming while a BusinessNotebookEntry is
            // selected. For example, creating with the group hidden gives false.
            final boolean bsNotebook = radioGroup != null && radioGroup.getVisibility() == View.VISIBLE
                    && radioGroup.getCheckedRadioButtonId() == R.id.business_nb
                    || !isCreatingNew
                    && fragment.selectedItem instanceof BusinessNotebookEntry;
            final boolean syncNotebook = !bsNotebook && fragment.selectedItem instanceof NotebookItem;

            // The name lookup runs on a new thread, off the UI thread.
            new Thread(new CreateNotebookTask(this, name, bsNotebook, fragment.activity, syncNotebook, nblRef)).start();
        } catch (Exception ex) {
            // Failures are only logged; by this point the dialog may already be dismissed.
            NotebookFragment.LOG7.error("SetPostiveButton()::failed", ex);
        }
    }
}
