/*
 * Single-method test over an EvernoteFragment; accept returns true to select it.
 */
package com.evernote.ui;

public interface EvernoteFragmentPredicate {
    public boolean accept(EvernoteFragment fragment);
}
