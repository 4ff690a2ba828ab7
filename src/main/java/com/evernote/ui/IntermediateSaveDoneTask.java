/*
 * Posted after a successful intermediate save. Under dialogLock, and only if the fragment is still
 * ready, it collapses the toolbar and shows the back button.
 */
package com.evernote.ui;

final class IntermediateSaveDoneTask implements Runnable {
    final IntermediateSaveTask parent;

    IntermediateSaveDoneTask(IntermediateSaveTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        synchronized (this.parent.fragment.dialogLock) {
            if (this.parent.fragment.isFragmentReady()) {
                this.parent.fragment.toolbarCollapsed = true;
                this.parent.fragment.showBackButton();
            }
        }
    }
}
