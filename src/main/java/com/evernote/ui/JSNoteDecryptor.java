/*
 * Two-step exchange with the page. decryptContent stores the encrypted block, its index, the hint
 * and the cipher flag in a NoteViewTaskInfo on the fragment and shows the decrypt dialog.
 * getDecryptedContent later compares its index with that info's priority field and returns the
 * label field.
 */
package com.evernote.ui;

import android.webkit.JavascriptInterface;

import com.evernote.ui.helper.AbstractHelper;

/**
 * Bridge called from the note page's script to start decryption of an encrypted block and later
 * collect its result.
 */
class JSNoteDecryptor extends AbstractHelper {
    final NoteViewFragment fragment;

    JSNoteDecryptor(NoteViewFragment noteviewfragment) {
        super();
        fragment = noteviewfragment;
    }

    @JavascriptInterface
    public void decryptContent(String content, int index, String hint, String cipher) {
        // Only the exact text "AES" sets isAes. Any other cipher name, including null or "aes",
        // passes false.
        boolean isAes = "AES".equals(cipher);
        NoteViewFragment.log.debug((new StringBuilder()).append("decryptContent::index=").append(index).append(" hint=").append(hint).append("::isAES=").append(isAes).toString());
        // the page passes the literal "undefined" when there is no hint
        if (hint == null || hint.equals("undefined"))
            hint = null;
        // Only one pending decryption is kept; a new request replaces any earlier unanswered one.
        fragment.encryptionInfo = new NoteViewTaskInfo(fragment, content, index, hint, isAes);
        fragment.showDecryptDialog();
    }

    /**
     * Hands out the result once: a match on index clears the stored info, so a second call for the
     * same block returns null.
     */
    @JavascriptInterface
    public String getDecryptedContent(int index) {
        NoteViewFragment.log.debug((new StringBuilder()).append("getDecryptedContent::index=").append(index).toString());
        String content;
        // The stored info only answers for the block it was created for; any other index gets
        // null.
        if (fragment.encryptionInfo != null && fragment.encryptionInfo.priority == index) {
            content = fragment.encryptionInfo.label;
            fragment.encryptionInfo = null;
        } else {
            content = null;
        }
        return content;
    }
}
