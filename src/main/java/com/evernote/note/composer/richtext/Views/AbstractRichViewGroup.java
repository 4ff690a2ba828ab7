/*
 * Supplies the shared editing moves for rich text blocks. Each block wraps one edit text inside a
 * root view returned by getView. Merging, replacing and splitting all work on the parent ViewGroup
 * by child index: text is moved or copied between edit texts, and a block built by a factory is
 * inserted next to this one or in its place. Focus and caret then go to the block that receives
 * the text. Subclasses set editText before these methods run, and splitAtCursor also needs
 * setViewFactory called first.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.richtext.RichTextSanitizer;

public abstract class AbstractRichViewGroup
  implements RichViewGroup
{
  private static final org.a.a.m log = LoggerFactory.getLogger(AbstractRichViewGroup.class.getSimpleName());
  protected EvernoteEditText editText;
  protected RichViewFactory viewFactory = null;

  /**
   * Does nothing while editText is null; otherwise it passes the flag on to initFilters.
   */
  protected final void setEditTextFocusable(boolean focusable)
  {
    if (this.editText != null)
      this.editText.initFilters(focusable);
  }

  public final void disableEditing()
  {
    setEditTextFocusable(false);
  }

  @Override
  public final EvernoteEditText getEditText()
  {
    return this.editText;
  }

  @Override
  public final void requestFocus()
  {
    View localView = getView();
    if (localView != null)
      localView.requestFocus();
  }

  /**
   * Stores the factory that splitAtCursor uses to build the block that holds the text after the
   * cursor.
   */
  public final void setViewFactory(RichViewFactory paramRichViewFactory)
  {
    this.viewFactory = paramRichViewFactory;
  }

  @Override
  public final RichViewFactory getViewFactory()
  {
    return this.viewFactory;
  }

  @Override
  public final void mergeInto(ViewGroup paramViewGroup, RichViewGroup paramRichViewGroup)
  {
    // Appends this block's text to the target block only when it has non-whitespace content, and
    // leaves the caret at the join: target "abc" plus "def" gives "abcdef" with the caret at 3.
    // This view is removed and the target is focused even when nothing was appended.
    Editable localEditable1 = this.editText.getText();
    String str = localEditable1.toString().trim();
    int i = !TextUtils.isEmpty(str) ? str.length() : 0;
    if (i != 0)
    {
      EvernoteEditText localEvernoteEditText = paramRichViewGroup.getEditText();
      if (localEvernoteEditText != null)
      {
        Editable localEditable2 = localEvernoteEditText.getText();
        int j = localEditable2.length();
        localEditable2.append(localEditable1);
        localEvernoteEditText.setText(localEditable2);
        localEvernoteEditText.setSelection(j);
      }
    }
    paramViewGroup.removeView(getView());
    paramRichViewGroup.getEditText().requestFocus();
  }

  @Override
  public final RichViewGroup replaceWith(Context paramContext, ViewGroup paramViewGroup, RichViewFactory paramRichViewFactory)
  {
    // The same text is rebuilt by the given factory and the new view goes in at the old view's
    // index, so block order is kept. The caret lands before the last character: "hello" gives 4,
    // and empty text gives 0.
    CharSequence localCharSequence = this.editText.getText();
    RichViewGroup localRichViewGroup = paramRichViewFactory.createFromText(paramContext, localCharSequence);
    int i = paramViewGroup.indexOfChild(getView());
    paramViewGroup.removeView(getView());
    paramViewGroup.addView(localRichViewGroup.getView(), i);
    localRichViewGroup.requestFocus();
    int j = localCharSequence.length();
    EvernoteEditText localEvernoteEditText = localRichViewGroup.getEditText();
    int k = j > 0 ? j - 1 : 0;
    localEvernoteEditText.setSelection(k);
    return localRichViewGroup;
  }

  @Override
  public RichViewGroup splitAtCursor(Context paramContext, ViewGroup paramViewGroup)
  {
    // Text from the cursor to the end goes to a new block inserted just after this one, while
    // deleteFrom is applied to this block's text at the cursor. The new block gets focus with the
    // caret at its start.
    Spannable localSpannable = this.editText.getText();
    int i = this.editText.getSelectionStart();
    CharSequence localCharSequence = localSpannable.subSequence(i, localSpannable.length());
    RichTextSanitizer.deleteFrom(localSpannable, i);
    RichViewGroup localRichViewGroup = this.viewFactory.createFromText(paramContext, localCharSequence);
    int j = 1 + paramViewGroup.indexOfChild(getView());
    paramViewGroup.addView(localRichViewGroup.getView(), j);
    EvernoteEditText localEvernoteEditText = localRichViewGroup.getEditText();
    localEvernoteEditText.requestFocus();
    localEvernoteEditText.setSelection(0);
    return localRichViewGroup;
  }

  @Override
  public final RichViewGroup splitAt(Context paramContext, ViewGroup paramViewGroup, RichViewFactory paramRichViewFactory, int offset)
  {
    Spannable localSpannable1 = this.editText.getText();
    int i = localSpannable1.length();
    boolean bool = false;
    CharSequence localCharSequence = null;
    if (i > 0)
    {
      // A newline at offset is dropped from the tail, so "ab\ncd" split at 2 gives "cd". With
      // empty text the tail stays null, and that null is handed to the factory.
      if (localSpannable1.charAt(offset) == '\n')
        bool = true;
      localCharSequence = localSpannable1.subSequence(bool ? offset + 1 : offset, i);
    }
    Spannable localSpannable2 = RichTextSanitizer.deleteFrom(localSpannable1, offset);
    RichViewGroup localRichViewGroup = paramRichViewFactory.createFromText(paramContext, localCharSequence);
    // j starts as this view's index and ends either there or one past it, so the new block either
    // replaces this one or follows it.
    int j = paramViewGroup.indexOfChild(getView());
    // Without a leading newline and with nothing left, the new group takes this group's place
    if ((!bool) && ((localSpannable2 == null) || (localSpannable2.length() == 0)))
      paramViewGroup.removeView(getView());
    else
      j++;
    paramViewGroup.addView(localRichViewGroup.getView(), j, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    EvernoteEditText localEvernoteEditText = localRichViewGroup.getEditText();
    // The caret goes to the trimmed length of the new block's text, so "cd " gives 2 and the caret
    // sits before the trailing whitespace.
    int l = localEvernoteEditText.getText().toString().trim().length();
    localEvernoteEditText.requestFocus();
    localEvernoteEditText.setSelection(l > 0 ? l : 0);
    return localRichViewGroup;
  }

  @Override
  public abstract View getView();
}
