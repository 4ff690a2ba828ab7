/*
 * Pin-locked host activity whose main content is a new EmailPickerFragment.
 */
package com.evernote.ui;

public class EmailPickerActivity extends EvernoteFragmentActivity {
  @Override
  public final boolean isPinLockEnabled() {
    return true;
  }

  @Override
  public final EvernoteFragment createMainFragment() {
    return EmailPickerFragment.newInstance();
  }
}
