/*
 * Applies freshly fetched notebook restrictions on the handler's thread by calling
 * updatePermissions, skipped when the fragment is no longer ready.
 */
package com.evernote.ui;

final class PermissionsUiRunnable implements Runnable {
    final PermissionsFetchRunnable task;

    PermissionsUiRunnable(PermissionsFetchRunnable permissionsFetchRunnable) {
        this.task = permissionsFetchRunnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.task.fragment.isFragmentReady()) {
            this.task.fragment.updatePermissions();
        }
    }
}
