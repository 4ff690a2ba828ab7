/*
 * Callback with no arguments, fired when block content changes, such as on a to-do toggle.
 */
package com.evernote.note.composer.richtext.Views;

public abstract interface OnChangeListener
{
  public abstract void onChanged();
}
