/*
 * Callback that receives a view together with its new selection start and end.
 */
package com.evernote.note.composer.richtext.Views;

import android.view.View;

public abstract interface OnSelectionChangedListener
{
  public abstract void onSelectionChanged(View paramView, int selectionStart, int selectionEnd);
}
