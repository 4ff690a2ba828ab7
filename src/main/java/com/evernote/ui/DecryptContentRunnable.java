/*
 * Decrypts one encrypted block's text, passing encryptionInfo.title as the key argument, on
 * whatever thread runs it, then posts the result, which may be null, to the fragment's handler for
 * DecryptResultRunnable to apply.
 */
package com.evernote.ui;

import com.evernote.util.ContentDecryptor;

final class DecryptContentRunnable implements Runnable {
    final NoteViewFragment fragment;
    final String template;
    final boolean visible;

    DecryptContentRunnable(NoteViewFragment noteViewFragment, String str, boolean z) {
        this.fragment = noteViewFragment;
        this.template = str;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String decrypted;
        // The checked flag selects decryptAES; otherwise the plain decrypt routine is used.
        if (this.fragment.encryptionInfo.checked) {
            decrypted = ContentDecryptor.decryptAES(this.fragment.encryptionInfo.title, this.template);
        } else {
            decrypted = ContentDecryptor.decrypt(this.fragment.encryptionInfo.title, this.template);
        }
        this.fragment.handler.post(new DecryptResultRunnable(this, decrypted));
    }
}
