/*
 * Builds BulletViewGroups and connects each one's edit text to the listeners the factory holds. It
 * tags both the edit text and the layout with the group, so handlers can get the group back from
 * either view. Incoming text goes through RichTextSanitizer.trimTrailing before it is set.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;

import com.evernote.note.composer.richtext.RichTextSanitizer;

public class BulletViewGroupFactory extends RichViewFactory
{

    public BulletViewGroupFactory()
    {
    }

    protected final void bindView(BulletViewGroup bulletviewgroup, CharSequence charsequence)
    {
        EvernoteEditText evernoteedittext = bulletviewgroup.getEditText();
        evernoteedittext.setOnSelectionChangedListner(selectionListener);
        // Only the text watcher is checked for null; the other listeners are set as they are.
        if(textWatcher != null)
            evernoteedittext.addTextChangedListener(textWatcher);
        evernoteedittext.setOnFocusChangeListener(focusListener);
        evernoteedittext.setOnKeyListener(keyListener);
        evernoteedittext.setOnEditorActionListener(editorActionListener);
        evernoteedittext.setOnLongClickListener(longClickListener);
        evernoteedittext.setOnClickListener(clickListener);
        // The toolbar reads the edit text's tag to find the current group, so this tag must point
        // at the group.
        evernoteedittext.setTag(bulletviewgroup);
        bulletviewgroup.getView().setTag(bulletviewgroup);
        CharSequence charsequence1 = RichTextSanitizer.trimTrailing(charsequence);
        // Null or empty text leaves the single space the constructor already added; other text
        // gets a trailing space, with the cursor at 0.
        if(charsequence1 != null && charsequence1.length() > 0)
        {
            evernoteedittext.setText(charsequence1);
            evernoteedittext.appendTrailingSpace(0);
        }
        bulletviewgroup.setViewFactory(this);
    }

    public RichViewGroup createFromInstance(Context context, RichViewGroupInstance richviewgroupinstance)
    {
        // The indent is restored from the snapshot.
        BulletViewGroup bulletviewgroup = (BulletViewGroup)createFromText(context, richviewgroupinstance.content);
        // A saved selection end that is out of range is caught inside
        // EvernoteEditText.setSelection, and the cursor stays at 0, where binding left it.
        bulletviewgroup.getEditText().setSelection(richviewgroupinstance.selectionEnd);
        bulletviewgroup.setIndent(richviewgroupinstance.indentLevel);
        bulletviewgroup.setViewFactory(this);
        return bulletviewgroup;
    }

    public RichViewGroup createFromText(Context context, CharSequence charsequence)
    {
        BulletViewGroup bulletviewgroup = new BulletViewGroup(context);
        bindView(bulletviewgroup, charsequence);
        return bulletviewgroup;
    }
}
