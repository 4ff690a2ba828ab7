/*
 * Base for factories that create rich text blocks from plain text or from a saved instance. It
 * holds the listeners and the text watcher that get wired into the blocks it creates. Each setter
 * stores one of them and returns the factory, so calls can be chained. Any listener left unset
 * stays null.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public abstract class RichViewFactory
{
  protected TextView.OnEditorActionListener editorActionListener;
  protected View.OnFocusChangeListener focusListener;
  protected OnChangeListener changeListener;
  protected View.OnClickListener clickListener;
  protected View.OnLongClickListener longClickListener;
  protected View.OnKeyListener keyListener;
  protected OnSelectionChangedListener selectionListener;
  protected TextWatcher textWatcher;

  /**
   * Rebuilds a block from a saved instance, restoring its content along with state kept by that
   * block type, such as the checked flag or the number.
   */
  public abstract RichViewGroup createFromInstance(Context paramContext, RichViewGroupInstance paramRichViewGroupInstance);

  /**
   * Creates a fresh block holding the given text. The text can be null when splitAt splits an
   * empty block.
   */
  public abstract RichViewGroup createFromText(Context paramContext, CharSequence paramCharSequence);

  /**
   * Setters only store the reference. Blocks already created keep whatever they were wired with,
   * except for values read at event time, such as the change listener used by
   * CheckedChangeListener.
   */
  public final RichViewFactory setChangeListener(OnChangeListener paramOnChangeListener)
  {
    this.changeListener = paramOnChangeListener;
    return this;
  }

  public final RichViewFactory setClickListener(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
    return this;
  }

  public final RichViewFactory setEditorActionListener(TextView.OnEditorActionListener paramOnEditorActionListener)
  {
    this.editorActionListener = paramOnEditorActionListener;
    return this;
  }

  public final RichViewFactory setFocusListener(View.OnFocusChangeListener paramOnFocusChangeListener)
  {
    this.focusListener = paramOnFocusChangeListener;
    return this;
  }

  public final RichViewFactory setKeyListener(View.OnKeyListener paramOnKeyListener)
  {
    this.keyListener = paramOnKeyListener;
    return this;
  }

  public final RichViewFactory setLongClickListener(View.OnLongClickListener paramOnLongClickListener)
  {
    this.longClickListener = paramOnLongClickListener;
    return this;
  }

  public final RichViewFactory setSelectionListener(OnSelectionChangedListener paramOnSelectionChangedListener)
  {
    this.selectionListener = paramOnSelectionChangedListener;
    return this;
  }

  public final RichViewFactory setTextWatcher(TextWatcher paramTextWatcher)
  {
    this.textWatcher = paramTextWatcher;
    return this;
  }
}
