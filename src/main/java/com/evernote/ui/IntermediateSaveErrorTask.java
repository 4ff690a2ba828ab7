/*
 * Reports a failed intermediate save by dismissing the progress dialog and toasting the
 * exception's toString. It then collapses the toolbar and shows the back button as the success
 * path does, but without the lock or readiness check.
 */
package com.evernote.ui;

import android.widget.Toast;

final class IntermediateSaveErrorTask implements Runnable {
    final IntermediateSaveTask parent;
    final Exception error;

    IntermediateSaveErrorTask(IntermediateSaveTask parent, Exception error) {
        this.parent = parent;
        this.error = error;
    }

    @Override
    public final void run() {
        this.parent.fragment.dismissProgressDialog();
        // The exception text is shown as is.
        Toast.makeText(this.parent.fragment.appContext, this.error.toString(), Toast.LENGTH_SHORT).show();
        this.parent.fragment.toolbarCollapsed = true;
        this.parent.fragment.showBackButton();
    }
}
