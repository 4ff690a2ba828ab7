/*
 * Replays an Enter key press (key code 66) on the edit text's own key listener once it is posted
 * to the edit text's handler.
 */
package com.evernote.note.composer.richtext.Views;

import android.view.KeyEvent;

final class KeyEventRunnable
  implements Runnable
{
  final KeyEvent event;
  final NewlineKeyFilter filter;

  KeyEventRunnable(NewlineKeyFilter paramNewlineKeyFilter, KeyEvent paramKeyEvent)
  {
    this.filter = paramNewlineKeyFilter;
    this.event = paramKeyEvent;
  }

  @Override
  public final void run()
  {
    this.filter.editText.keyListener.onKey(this.filter.editText, 66, this.event);
  }
}
