/*
 * Builds to-do blocks that have a check box, wiring the stored listeners, tags and text into each
 * block's edit text. When building from a saved instance, it then restores the checked state and
 * the caret.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.widget.CompoundButton;

import com.evernote.note.composer.richtext.RichTextSanitizer;

public final class ToDoViewFactory extends RichViewFactory
{
  private CompoundButton.OnCheckedChangeListener checkedListener;

  @Override
  public final RichViewGroup createFromText(Context paramContext, CharSequence paramCharSequence)
  {
    ToDoViewGroup localToDoViewGroup = new ToDoViewGroup(paramContext);
    EvernoteEditText localEvernoteEditText = localToDoViewGroup.getEditText();
    // Listeners are set directly even when null; only the text watcher is added conditionally.
    localEvernoteEditText.setOnSelectionChangedListner(this.selectionListener);
    if (this.textWatcher != null)
      localEvernoteEditText.addTextChangedListener(this.textWatcher);
    localEvernoteEditText.setOnFocusChangeListener(this.focusListener);
    localEvernoteEditText.setOnKeyListener(this.keyListener);
    localEvernoteEditText.setOnEditorActionListener(this.editorActionListener);
    localEvernoteEditText.setOnClickListener(this.clickListener);
    localEvernoteEditText.setOnLongClickListener(this.longClickListener);
    // Both the edit text and the root view carry the block as their tag, so a listener given
    // either view can get back to the block.
    localEvernoteEditText.setTag(localToDoViewGroup);
    localToDoViewGroup.getView().setTag(localToDoViewGroup);
    // Text is set only when trimTrailing leaves something; otherwise the edit text keeps what the
    // constructor gave it.
    CharSequence localCharSequence = RichTextSanitizer.trimTrailing(paramCharSequence);
    if ((localCharSequence != null) && (localCharSequence.length() > 0))
    {
      localEvernoteEditText.setText(localCharSequence);
      localEvernoteEditText.appendTrailingSpace(0);
    }
    // One checked-change listener is shared by every to-do group this factory creates
    if (this.checkedListener == null)
      this.checkedListener = new CheckedChangeListener(this, localToDoViewGroup);
    localToDoViewGroup.getCheckBox().setOnCheckedChangeListener(this.checkedListener);
    // This factory is attached to the block here, so splitAtCursor on the block uses it.
    localToDoViewGroup.setViewFactory(this);
    return localToDoViewGroup;
  }

  @Override
  public final RichViewGroup createFromInstance(Context paramContext, RichViewGroupInstance paramRichViewGroupInstance)
  {
    ToDoViewGroup localToDoViewGroup = (ToDoViewGroup)createFromText(paramContext, paramRichViewGroupInstance.content);
    try
    {
      // A failure while setting the checked state is swallowed, and the box keeps the state the
      // layout gave it. The caret is then put at the saved selectionEnd.
      localToDoViewGroup.setChecked(paramRichViewGroupInstance.checked);
    }
    catch (Exception localException)
    {
    }
    localToDoViewGroup.getEditText().setSelection(paramRichViewGroupInstance.selectionEnd);
    return localToDoViewGroup;
  }
}
