/*
 * Builds plain EditTextViewGroups, wiring the factory's listeners onto each edit text and tagging
 * it with its group so handlers can find the group from the view. Unlike the bullet factory, it
 * sets the text without trimming and doesn't call setViewFactory.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;

public final class TextViewGroupFactory extends RichViewFactory
{

    public TextViewGroupFactory()
    {
    }

    public final RichViewGroup createFromInstance(Context context, RichViewGroupInstance richviewgroupinstance)
    {
        EditTextViewGroup edittextviewgroup = (EditTextViewGroup) createFromText(context, richviewgroupinstance.content);
        // Only content and selection end are restored; an out-of-range end is caught inside
        // EvernoteEditText.setSelection.
        edittextviewgroup.getEditText().setSelection(richviewgroupinstance.selectionEnd);
        return edittextviewgroup;
    }

    public final RichViewGroup createFromText(Context context, CharSequence charsequence)
    {
        EditTextViewGroup edittextviewgroup = new EditTextViewGroup(context);
        EvernoteEditText evernoteedittext = edittextviewgroup.getEditText();
        evernoteedittext.setOnKeyListener(keyListener);
        evernoteedittext.setOnSelectionChangedListner(selectionListener);
        if(textWatcher != null)
            evernoteedittext.addTextChangedListener(textWatcher);
        evernoteedittext.setOnClickListener(clickListener);
        evernoteedittext.setOnFocusChangeListener(focusListener);
        evernoteedittext.setOnEditorActionListener(editorActionListener);
        evernoteedittext.setOnLongClickListener(longClickListener);
        // Only the edit text is tagged, because it is also the group's view.
        evernoteedittext.setTag(edittextviewgroup);
        // Null or empty text leaves the field empty, without the single space that bullet groups
        // start with.
        if(charsequence != null && charsequence.length() > 0)
        {
            evernoteedittext.setText(charsequence);
            evernoteedittext.appendTrailingSpace(0);
        }
        return edittextviewgroup;
    }
}
