/*
 * A list item view: an inflated layout holding a bullet glyph and an editable text field, with a
 * depth that moves the glyph right by 70 pixels per level. indentLevel and the glyph's left margin
 * change together through indent, outdent and setIndent. The group can snapshot itself into a
 * RichViewGroupInstance, split at the cursor while keeping its depth, and write its text as HTML.
 * BulletRVGSavedInstance adds the depth to the parcelled edit text state.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;

public class BulletViewGroup extends AbstractRichViewGroup
{

    public BulletViewGroup(Context context)
    {
        // Depth starts at 0 with the glyph margin taken from the layout, and indent and outdent
        // adjust that margin relative to it.
        indentLevel = 0;
        LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
        layout = (RelativeLayout)layoutinflater.inflate(R.layout.bullet_richtext_view, null, false);
        bulletText = (TextView)layout.findViewById(R.id.text_mini);
        bulletText.setText(Html.fromHtml("&bull"));
        editText = (EvernoteEditText)layout.findViewById(R.id.text);
        // The empty field gets one space, with the cursor at 0 in front of it.
        editText.appendTrailingSpace(0);
        setEditTextFocusable(true);
    }

    public final void appendHtml(boolean flag, StringBuilder stringbuilder)
    {
        // The flag is ignored here, so the text's HTML is written without the div that
        // EditTextViewGroup can add.
        editText.appendHtml(stringbuilder);
    }

    public final int getIndent()
    {
        return indentLevel;
    }

    public final View getView()
    {
        return layout;
    }

    public String getTypeName()
    {
        return "BulletViewGroup";
    }

    public final void indent()
    {
        android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams)bulletText.getLayoutParams();
        // Each level adds 70 to the glyph's left margin, in pixels as layout margins are, and no
        // upper limit is applied.
        marginlayoutparams.leftMargin = 70 + marginlayoutparams.leftMargin;
        bulletText.setLayoutParams(marginlayoutparams);
        indentLevel = 1 + indentLevel;
    }

    public final void outdent()
    {
        android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams)bulletText.getLayoutParams();
        // Mirrors indent and does not stop below 0, so callers check getIndent first, as the
        // toolbar does.
        marginlayoutparams.leftMargin = marginlayoutparams.leftMargin - 70;
        bulletText.setLayoutParams(marginlayoutparams);
        indentLevel = -1 + indentLevel;
    }

    public final RichViewGroup splitAtCursor(Context context, ViewGroup container)
    {
        BulletViewGroup bulletviewgroup = (BulletViewGroup)super.splitAtCursor(context, container);
        // The group split off takes this group's depth, so it stays at the same indent.
        bulletviewgroup.setIndent(indentLevel);
        return bulletviewgroup;
    }

    public final void setIndent(int level)
    {
        android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams)bulletText.getLayoutParams();
        // Adds level times 70 to the current margin instead of resetting it, so margin and depth
        // match only on a group still at depth 0: a new group with margin m given setIndent(2)
        // ends at m + 140 with depth 2.
        marginlayoutparams.leftMargin = level * 70 + marginlayoutparams.leftMargin;
        bulletText.setLayoutParams(marginlayoutparams);
        indentLevel = level;
    }

    public RichViewGroupInstance toInstance()
    {
        Spannable spannable = editText.getText();
        // The snapshot holds a subSequence copy of the text, focus taken from the whole layout, no
        // extra string, and the current depth.
        return new RichViewGroupInstance("BulletViewGroup", spannable.subSequence(0, spannable.length()), layout.hasFocus(), editText.getSelectionEnd(), null, indentLevel);
    }

    protected RelativeLayout layout;
    protected int indentLevel;
    protected TextView bulletText;

    public static class BulletRVGSavedInstance extends EditTextViewGroup.EditTextRVGSavedInstance {

        public static final Parcelable.Creator CREATOR = new BulletSavedInstanceCreator();
        public int indentLevel;

        public BulletRVGSavedInstance(boolean isFocused, CharSequence paramCharSequence, int selectionEnd, int indentLevel) {
            super(isFocused, paramCharSequence, selectionEnd);
            this.viewType = "BulletViewGroup";
            this.indentLevel = indentLevel;
        }

        protected BulletRVGSavedInstance(Parcel parcel) {
            super(parcel);
            this.indentLevel = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The depth is written after all of the parent's fields, and the Parcel constructor
            // reads it back at that same position.
            dest.writeInt(this.indentLevel);
        }
    }
}
