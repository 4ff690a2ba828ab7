/*
 * A plain paragraph group whose view is the inflated EvernoteEditText itself, with no wrapper
 * layout. It writes its text as HTML, optionally inside a div, and snapshots itself into a
 * RichViewGroupInstance; it offers no splitting. EditTextRVGSavedInstance is its parcelable state,
 * and the bullet saved state extends it.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;

public final class EditTextViewGroup extends AbstractRichViewGroup
{

    public EditTextViewGroup(Context context)
    {
        editText = (EvernoteEditText)((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.text_richtext_view, null, false);
        disableEditing();
    }

    public final void appendHtml(boolean flag, StringBuilder stringbuilder)
    {
        // With the flag set the HTML is wrapped as <div>...</div>; empty text still gives an empty
        // div, because EvernoteEditText.appendHtml writes nothing for it.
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
        // Plain groups don't split at the cursor, and callers get null.
        return null;
    }

    public final RichViewGroupInstance toInstance()
    {
        Spannable spannable = editText.getText();
        // The four-argument constructor leaves checked false, extra null and indentLevel 0.
        return new RichViewGroupInstance("EditTextViewGroup", spannable.subSequence(0, spannable.length()), editText.hasFocus(), editText.getSelectionEnd());
    }

    public static class EditTextRVGSavedInstance extends RVGSavedInstance {

        public static final Parcelable.Creator CREATOR = new EditTextSavedInstanceCreator();
        public CharSequence text = null;
        public int selectionEnd;

        protected EditTextRVGSavedInstance(Parcel paramParcel) {
            super(paramParcel);
            this.selectionEnd = paramParcel.readInt();
            // Text is read only after a 1 marker; with 0 it stays null. This read order must match
            // writeToParcel, since BulletRVGSavedInstance reads its depth right after these
            // fields.
            if (paramParcel.readInt() == 1) {
                this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(paramParcel);
            }
        }

        public EditTextRVGSavedInstance(boolean isFocused, CharSequence text, int selectionEnd) {
            super(isFocused);
            this.viewType = "EditTextViewGroup";
            this.text = text;
            this.selectionEnd = selectionEnd;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.selectionEnd);
            if (this.text != null) {
                dest.writeInt(1);
                TextUtils.writeToParcel(this.text, dest, flags);
            }
            else {
                dest.writeInt(0);
            }

        }
    }
}
