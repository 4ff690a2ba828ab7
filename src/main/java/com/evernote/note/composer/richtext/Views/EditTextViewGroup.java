package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;

/**
 * Plain paragraph group. Its view is the edit text itself.
 */
public final class EditTextViewGroup extends AbstractRichViewGroup
{

    public EditTextViewGroup(Context context)
    {
        editText = (EvernoteEditText)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.text_richtext_view, null, false);
        disableEditing();
    }

    public final void appendHtml(boolean flag, StringBuilder stringbuilder)
    {
        // flag wraps the paragraph in a div.
        if(flag)
            stringbuilder.append("<div>");
        editText.appendHtml(stringbuilder);
        if(flag)
            stringbuilder.append("</div>");
    }

    public final View getView()
    {
        return editText;
    }

    public final String getTypeName()
    {
        return "EditTextViewGroup";
    }

    public final RichViewGroup splitAtCursor(Context context, ViewGroup viewgroup)
    {
        // Plain text groups cannot be split; returns null.
        return null;
    }

    public final RichViewGroupInstance toInstance()
    {
        Spannable spannable = editText.getText();
        return new RichViewGroupInstance("EditTextViewGroup", spannable.subSequence(0, spannable.length()), editText.hasFocus(), editText.getSelectionEnd());
    }
}
