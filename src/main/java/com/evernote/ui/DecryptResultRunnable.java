/*
 * Applies a decryption result on the handler's thread once DecryptContentRunnable has finished,
 * doing nothing at all if the fragment is no longer ready.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class DecryptResultRunnable implements Runnable {
    final String decrypted;
    final DecryptContentRunnable task;

    DecryptResultRunnable(DecryptContentRunnable decryptContentRunnable, String str) {
        this.task = decryptContentRunnable;
        this.decrypted = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.task.fragment.isFragmentReady()) {
            this.task.fragment.showProgress(false);
            // A null result means decryption failed: a toast is shown, the password dialog is
            // dismissed if this request came from it and one exists, and the decrypt dialog is
            // shown again.
            if (this.decrypted == null) {
                Toast.makeText(this.task.fragment.getActivity().getApplicationContext(), R.string.failed_to_descrypt_content, Toast.LENGTH_LONG).show();
                if (this.task.visible && this.task.fragment.passwordDialog != null) {
                    this.task.fragment.passwordDialog.dismiss();
                }
                this.task.fragment.showDecryptDialog();
                return;
            }
            // The plain text is stored in encryptionInfo.label before the page script runs, and
            // the script gets the block's priority as its index, e.g. priority 2 builds
            // replaceEncryptedBlockAtIndexWithContent(2);.
            this.task.fragment.encryptionInfo.label = this.decrypted;
            this.task.fragment.webView.loadUrl("javascript:replaceEncryptedBlockAtIndexWithContent(" + Integer.toString(this.task.fragment.encryptionInfo.priority) + ");");
            if (this.task.visible) {
                this.task.fragment.passwordDialog.dismiss();
            }
            NoteViewFragment.refreshContent(this.task.fragment);
        }
    }
}
