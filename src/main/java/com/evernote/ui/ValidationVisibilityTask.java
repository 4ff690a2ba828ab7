/*
 * Shows errorView only when the checked name exists, still matches the field, and differs from the
 * edited notebook's own name; otherwise hides it.
 */
package com.evernote.ui;

import android.view.View;

/**
 * Runnable that updates the error text visibility on the UI thread.
 */
final class ValidationVisibilityTask implements Runnable {

    final NameValidationTask parent;
    final boolean nameExists;
    final String name;

    ValidationVisibilityTask(NameValidationTask outer, boolean exists, String nameText) {
        this.parent = outer;
        this.nameExists = exists;
        this.name = nameText;
    }

    @Override
    public final void run() {
        if (parent.fragment.isFragmentReady()) {
            // The text comparison drops stale results: if the user kept typing after the check,
            // the error is hidden. Keeping a notebook's current name is not flagged.
            if (nameExists
                    && name.equals(parent.nameField.getText().toString())
                    && (parent.notebook == null || !parent.notebook.name.equals(name))) {
                parent.errorView.setVisibility(View.VISIBLE);
            } else {
                parent.errorView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
