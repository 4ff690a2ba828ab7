/*
 * Input filter that turns a single typed newline into an Enter key press for the edit text's key
 * listener instead of inserting it into the text.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;

import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

final class NewlineKeyFilter implements InputFilter
{
  final EvernoteEditText editText;

  NewlineKeyFilter(EvernoteEditText paramEvernoteEditText)
  {
    this.editText = paramEvernoteEditText;
  }

  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    try
    {
      // A typed newline is swallowed and passed on as an Enter key press
      if ((source != null) && (source.length() == 1) && (source.charAt(0) == '\n'))
      {
        if (this.editText.keyListener != null)
        {
          // Action 0 is a key-down and code 66 is Enter. Off the main thread, the call is posted
          // to the edit text's handler rather than made directly.
          KeyEvent localKeyEvent = new KeyEvent(0, 66);
          if (Looper.myLooper() != Looper.getMainLooper())
            this.editText.handler.post(new KeyEventRunnable(this, localKeyEvent));
          else
            this.editText.keyListener.onKey(this.editText, 66, localKeyEvent);
        }
        // Returning an empty string drops the newline from the text.
        return "";
      }
    }
    catch (Exception localException)
    {
      try
      {
        ErrorReporter.report(new ReportedException(localException), false);
      }
      catch (Exception localException1)
      {
      }
    }
    // Null tells the framework to keep the input as given. This is also the result after a failure
    // has been reported.
    return null;
  }
}
