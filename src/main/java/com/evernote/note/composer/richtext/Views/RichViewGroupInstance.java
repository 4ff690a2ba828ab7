/*
 * A parcelable snapshot of one rich view group. It holds the type name passed first (stored in
 * text), the content, focus and selection end, plus checked, extra and indentLevel for the group
 * types that need them. The three public constructors differ only in which of those last three
 * they fill, and the rest keep false, null or 0. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RichViewGroupInstance
    implements Parcelable
{

    public RichViewGroupInstance(String s, CharSequence charsequence, boolean flag, int i)
    {
        text = null;
        content = null;
        checked = false;
        focused = false;
        extra = null;
        text = s;
        content = charsequence;
        focused = flag;
        selectionEnd = i;
    }

    public RichViewGroupInstance(String s, CharSequence charsequence, boolean flag, int i, boolean flag1)
    {
        text = null;
        content = null;
        checked = false;
        focused = false;
        extra = null;
        text = s;
        content = charsequence;
        focused = flag;
        selectionEnd = i;
        checked = flag1;
    }

    public RichViewGroupInstance(String s, CharSequence charsequence, boolean flag, int i, String s1, int j)
    {
        text = null;
        content = null;
        checked = false;
        focused = false;
        extra = null;
        text = s;
        content = charsequence;
        focused = flag;
        selectionEnd = i;
        extra = s1;
        indentLevel = j;
    }

    private RichViewGroupInstance(Parcel parcel)
    {
        text = null;
        content = null;
        text = parcel.readString();
        boolean flag;
        // Booleans are sent as 1 or 0, and any value above 0 reads as true.
        if(parcel.readInt() > 0)
            flag = true;
        else
            flag = false;
        checked = flag;
        boolean flag1;
        if(parcel.readInt() > 0)
            flag1 = true;
        else
            flag1 = false;
        focused = flag1;
        selectionEnd = parcel.readInt();
        extra = parcel.readString();
        indentLevel = parcel.readInt();
        // Content is read last, after indentLevel, as writeToParcel writes it.
        content = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private Parcel
     * constructor.
     */
    RichViewGroupInstance(Parcel parcel, byte byte0)
    {
        this(parcel);
    }

    public int describeContents()
    {
        return 0;
    }

    public String toString()
    {
        // Returns the plain text of content without its spans; content must be set.
        return content.toString();
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // Field order: type string, checked, focused, selectionEnd, extra, indentLevel, then
        // content through TextUtils.
        parcel.writeString(text);
        int j;
        if(checked)
            j = 1;
        else
            j = 0;
        parcel.writeInt(j);
        int k;
        if(focused)
            k = 1;
        else
            k = 0;
        parcel.writeInt(k);
        parcel.writeInt(selectionEnd);
        parcel.writeString(extra);
        parcel.writeInt(indentLevel);
        TextUtils.writeToParcel(content, parcel, i);
    }

    public static final android.os.Parcelable.Creator CREATOR = new RichViewGroupInstanceCreator();
    public boolean checked;
    public CharSequence content;
    public String extra;
    public boolean focused;
    public int indentLevel;
    public int selectionEnd;
    public String text;

}
