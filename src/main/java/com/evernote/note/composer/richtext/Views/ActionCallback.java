/*
 * Callback with a single no-argument action to run when invoked.
 */
package com.evernote.note.composer.richtext.Views;

public abstract interface ActionCallback
{
  public abstract void invoke();
}
