/*
 * Handles taps on the rich text toolbar for one composer. A tap first schedules a refresh. A
 * non-empty selection is then formatted as a whole. With a collapsed cursor the button id picks
 * the action: list buttons turn the current group into a bullet, to-do or numbered group or back
 * into plain text, style buttons start or end a span at the cursor, and indent buttons change a
 * list group's depth. Structural changes run with composer.suppressUpdates set and cleared
 * afterwards, and any exception clears it too. The current edit text's tag must hold its
 * RichViewGroup.
 */
package com.evernote.note.composer.richtext;

import android.text.Spannable;
import android.view.View;

import com.evernote.R;
import com.evernote.help.PromoPrefs;
import com.evernote.note.composer.richtext.Views.BulletViewGroup;
import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.RichViewGroup;
import com.evernote.note.composer.richtext.Views.ToDoViewGroup;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class ToolbarClickListener implements View.OnClickListener
{
    final RichTextComposer composer;

    ToolbarClickListener(RichTextComposer composer)
    {
        this.composer = composer;
    }

    public final void onClick(View view)
    {
        // Holds the group whose formatting is refreshed afterwards; it stays null when unchecking
        // a list button finds a group of another type, or when outdenting only lowers the depth.
        RichViewGroup group = null;
        // The refresh is scheduled before anything else, so the selection path below gets it too.
        composer.scheduleRefresh();
        Spannable spannable = composer.currentEditText.getText();
        // Read once, before any edit; with a collapsed selection i is the cursor, and the style
        // cases use it as the span start.
        int i = composer.currentEditText.getSelectionEnd();
        int j = composer.currentEditText.getSelectionStart();
        // A selection dragged in either direction is formatted as a whole; this return comes
        // before the try, so the error handling and focus step below don't run for it.
        if(j != i)
        {
            composer.applyFormatToSelection(view, composer.currentEditText, j, i);
            return;
        }
        // With the cursor at the very end, a space is appended after it ("abc" with cursor 3
        // becomes "abc " with the cursor still at 3), so the range i to i+1 that the style cases
        // pass has a character to cover.
        if(i == spannable.length())
        {
            composer.suppressUpdates = true;
            composer.currentEditText.appendTrailingSpace(i);
            composer.suppressUpdates = false;
        }
        try
        {
        switch(view.getId()){
        case R.id.bullet:
        {
            // All three list buttons record a timestamp under the same key.
            PromoPrefs.saveTimestamp(composer.context, "fd_markup_list");
            // Checked means the list is being turned on; otherwise only an existing bullet group
            // is turned back into plain text.
            if(composer.bulletButton.isChecked())
            {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "bullet", 0);
                composer.suppressUpdates = true;
                // The formatter's spans are cleared before the split; the checkbox branch doesn't
                // do this.
                composer.formatter.clearSpans();
                final RichViewGroup container = (RichViewGroup)composer.currentEditText.getTag();
                Spannable editTextContent = composer.currentEditText.getText();
                int splitIndex = 0;
                // The split point is the index lastNewlineIndex returns when searching from just
                // before the cursor, falling back to 0 for empty text or a result of -1.
                if(editTextContent.length() > 0)
                {
                    int newlineIndex = RichTextComposer.lastNewlineIndex(editTextContent, composer.currentEditText.getSelectionEnd() - 1);
                    if(newlineIndex != -1)
                        splitIndex = newlineIndex;
                }
                // The current group is split with the bullet factory, and the returned group gets
                // empty formatting before updates resume.
                group = container.splitAt(composer.context, composer.container, composer.bulletFactory, splitIndex);
                composer.applyEmptyFormatting(group.getEditText());
                composer.suppressUpdates = false;
            } else
            {
                composer.suppressUpdates = true;
                RichViewGroup richviewgroup2 = (RichViewGroup)composer.currentEditText.getTag();
                // Only a group whose type name is exactly BulletViewGroup is converted, so a group
                // reporting NumBulletViewGroup is left alone by this button.
                if(richviewgroup2.getTypeName().equals("BulletViewGroup"))
                    group = richviewgroup2.replaceWith(composer.context, composer.container, composer.editTextFactory);
                composer.suppressUpdates = false;
            }
            composer.refreshFormatting(group);
            break;
        }

        case R.id.checkbox:
        {
            PromoPrefs.saveTimestamp(composer.context, "fd_markup_list");
            if(composer.checkboxButton.isChecked())
            {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "checkbox", 0);
                composer.suppressUpdates = true;
                RichViewGroup richviewgroup1 = (RichViewGroup)composer.currentEditText.getTag();
                int splitIndex = 0;
                // Unlike the bullet cases, the split point is the cursor itself: cursor 4 in
                // "ab\ncd" splits at 4, and empty text or a selection end of -1 gives 0.
                if(composer.currentEditText.getText().length() > 0)
                {
                    int selectionEnd = composer.currentEditText.getSelectionEnd();
                    if(selectionEnd != -1)
                        splitIndex = selectionEnd;
                }
                group = richviewgroup1.splitAt(composer.context, composer.container, composer.todoFactory, splitIndex);
                composer.applyEmptyFormatting(group.getEditText());
                composer.suppressUpdates = false;
            } else
            {
                composer.suppressUpdates = true;
                RichViewGroup richviewgroup = (RichViewGroup)composer.currentEditText.getTag();
                // This case tests the class with instanceof rather than comparing the type name.
                if(richviewgroup instanceof ToDoViewGroup)
                    group = richviewgroup.replaceWith(composer.context, composer.container, composer.editTextFactory);
                composer.suppressUpdates = false;
            }
            composer.refreshFormatting(group);
            break;
        }

        case R.id.numbullet:
        {
            PromoPrefs.saveTimestamp(composer.context, "fd_markup_list");
            if(composer.numBulletButton.isChecked())
            {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "numbullet", 0);
                composer.suppressUpdates = true;
                composer.formatter.clearSpans();
                final RichViewGroup container = (RichViewGroup)composer.currentEditText.getTag();
                Spannable spannable3 = composer.currentEditText.getText();
                int splitIndex = 0;
                if(spannable3.length() > 0)
                {
                    int newlineIndex = RichTextComposer.lastNewlineIndex(spannable3, composer.currentEditText.getSelectionEnd() - 1);
                    if(newlineIndex != -1)
                        splitIndex = newlineIndex;
                }
                group = container.splitAt(composer.context, composer.container, composer.numBulletFactory, splitIndex);
                // When the current group was already a list, its depth is copied to the new
                // numbered group, so it keeps the same indent.
                if(RichTextComposer.isListGroup(container))
                    ((BulletViewGroup)group).setIndent(((BulletViewGroup)container).getIndent());
                composer.applyEmptyFormatting(group.getEditText());
                composer.suppressUpdates = false;
            } else
            {
                composer.suppressUpdates = true;
                RichViewGroup richviewgroup3 = (RichViewGroup)composer.currentEditText.getTag();
                if(richviewgroup3.getTypeName().equals("NumBulletViewGroup"))
                    group = richviewgroup3.replaceWith(composer.context, composer.container, composer.editTextFactory);
                composer.suppressUpdates = false;
            }
            composer.refreshFormatting(group);
            // Numbers are recomputed after every numbered-list toggle, whether on or off.
            composer.renumberLists();
            break;
        }

        // When checked, each style button starts a span of its own code covering i to i+1; when
        // unchecked, it ends that span at i. Bold, underline and italics differ only in the code
        // they pass.
        case R.id.bold:
            if(composer.boldButton.isChecked())
            {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "bold", 0);
                composer.formatter.startSpan(1, spannable, i, i + 1);
            } else
            {
                composer.formatter.endSpan(1, spannable, i);
            }
            break;

        case R.id.underline:
        {
            if(composer.underlineButton.isChecked())
            {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "underline", 0);
                composer.formatter.startSpan(3, spannable, i, i + 1);
            } else
            {
                composer.formatter.endSpan(3, spannable, i);
            }
            break;
        }

        case R.id.italics:
            if(composer.italicsButton.isChecked())
            {
                AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "italics", 0);
                composer.formatter.startSpan(2, spannable, i, i + 1);
            } else
            {
                composer.formatter.endSpan(2, spannable, i);
            }
            break;
            
        case R.id.indent_left:
        {
            // Both indent buttons record a timestamp under a key shared between them.
            PromoPrefs.saveTimestamp(composer.context, "fd_sublists");
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "indent_left", 0);
            composer.suppressUpdates = true;
            final RichViewGroup container = (RichViewGroup)composer.currentEditText.getTag();
            String typeName = container.getTypeName();
            if("BulletViewGroup".equals(typeName) || "NumBulletViewGroup".equals(typeName))
            {
                // A list above depth 0 drops one level. At depth 0 the list group is removed and a
                // plain text group holding its text is added in its place, so the line leaves the
                // list.
                if(((BulletViewGroup)container).getIndent() > 0)
                {
                    ((BulletViewGroup)container).outdent();
                } else
                {
                    // The child index is taken before removeView, so the new plain group is
                    // inserted where the list item was.
                    int container2ContainerPosition = composer.container.indexOfChild(container.getView());
                    EvernoteEditText list = container.getEditText();
                    composer.container.removeView(container.getView());
                    group = composer.addGroup(composer.editTextFactory, container2ContainerPosition, list.getText());
                }
                if("NumBulletViewGroup".equals(typeName))
                    composer.renumberLists();
            }
            // The composer is marked changed even when the current group isn't a list and nothing
            // moved.
            composer.setChanged();
            composer.suppressUpdates = false;
            // Only the depth-0 conversion sets group, so a plain outdent refreshes nothing here.
            if(group != null)
                composer.refreshFormatting(group);
            break;
        }

        case R.id.indent_right:
        {
            PromoPrefs.saveTimestamp(composer.context, "fd_sublists");
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "RichTextComposer", "indent_right", 0);
            composer.suppressUpdates = true;
            final RichViewGroup container = (RichViewGroup)composer.currentEditText.getTag();
            String typeName = container.getTypeName();
            if("BulletViewGroup".equals(typeName) || "NumBulletViewGroup".equals(typeName))
            {
                ((BulletViewGroup)container).indent();
                if("NumBulletViewGroup".equals(typeName))
                    composer.renumberLists();
            }
            composer.setChanged();
            composer.suppressUpdates = false;
            break;
        }

        default:
            break;
        }
        } catch(Exception ex) {
            RichTextComposer.log.b("mBtnClickListner()::Error=", ex);
            // Any failure inside the cases clears suppressUpdates so later edits aren't left
            // suppressed, then reformats the current group.
            composer.suppressUpdates = false;
            composer.refreshFormatting((RichViewGroup)composer.currentEditText.getTag());
        } finally {
            // Style toggles give the focus back to the editor
            try {
            // Runs after every tap that reached the try, whether it succeeded or failed; its own
            // catch keeps a focus error from leaving onClick.
            switch(view.getId()){
            case R.id.underline: 
            case R.id.italics: 
            case R.id.bold: 
                if(!composer.currentEditText.hasFocus())
                    composer.currentEditText.requestFocus();
                break;
            }
            } catch(Exception ex) {
                RichTextComposer.log.b("caught", ex);
            }
        }
    } 
}
