/*
 * One block of a rich text note: a view with its edit text. A block can write itself out as HTML
 * and as a saved instance, and can merge, replace or split itself within a parent ViewGroup.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract interface RichViewGroup
{
  public abstract void appendHtml(boolean shouldWrapDivs, StringBuilder paramStringBuilder);

  public abstract EvernoteEditText getEditText();

  public abstract String getTypeName();

  public abstract RichViewFactory getViewFactory();

  public abstract View getView();

  public abstract void mergeInto(ViewGroup paramViewGroup, RichViewGroup paramRichViewGroup);

  public abstract RichViewGroup replaceWith(Context paramContext, ViewGroup paramViewGroup, RichViewFactory paramRichViewFactory);

  public abstract void requestFocus();

  /**
   * offset is an index into this block's text; the text from there on moves to the new block
   * returned.
   */
  public abstract RichViewGroup splitAt(Context paramContext, ViewGroup paramViewGroup, RichViewFactory paramRichViewFactory, int offset);

  public abstract RichViewGroup splitAtCursor(Context paramContext, ViewGroup paramViewGroup);

  public abstract RichViewGroupInstance toInstance();
}
