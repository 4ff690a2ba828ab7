package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.evernote.R;

public final class ToDoViewGroup extends AbstractRichViewGroup
{
  private RelativeLayout rootLayout;
  private CheckBox checkBox;

  public ToDoViewGroup(Context paramContext)
  {
    // The layout is inflated with no parent, so the caller must add getView() to a container.
    this.rootLayout = ((RelativeLayout)((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.todo_richtext_view, null, false));
    this.checkBox = ((CheckBox)this.rootLayout.findViewById(R.id.checkbox_mini));
    this.editText = ((EvernoteEditText)this.rootLayout.findViewById(R.id.text));
    this.editText.appendTrailingSpace(0);
    // Filters are set up for an editable block at construction; disableEditing later turns them
    // off.
    setEditTextFocusable(true);
  }

  @Override
  public final View getView()
  {
    return this.rootLayout;
  }

  @Override
  public final String getTypeName()
  {
    return "ToDoViewGroup";
  }

  @Override
  public final void appendHtml(boolean shouldWrapDivs, StringBuilder paramStringBuilder)
  {
    paramStringBuilder.append("<div>");
    paramStringBuilder.append("<en-todo");
    if (this.checkBox.isChecked())
      paramStringBuilder.append(" checked=\"true\"");
    paramStringBuilder.append("/>");
    this.editText.appendHtml(paramStringBuilder);
    paramStringBuilder.append("</div>");
  }

  @Override
  public final RichViewGroupInstance toInstance()
  {
    Spannable localSpannable = this.editText.getText();
    CharSequence localCharSequence = localSpannable.subSequence(0, localSpannable.length());
    return new RichViewGroupInstance("ToDoViewGroup", localCharSequence, this.rootLayout.hasFocus(), this.editText.getSelectionEnd(), this.checkBox.isChecked());
  }

  public final void setChecked(boolean checked)
  {
    this.checkBox.setChecked(checked);
  }

  public final CheckBox getCheckBox()
  {
    return this.checkBox;
  }

    public static class ToDoRVGSavedInstance extends EditTextViewGroup.EditTextRVGSavedInstance {

        public static final Parcelable.Creator CREATOR = new ToDoRVGSavedInstanceCreator();
        public boolean checked;

        public ToDoRVGSavedInstance(boolean isFocused, CharSequence cursor, int start, boolean isChecked) {
            super(isFocused, cursor, start);
            this.viewType = "ToDoViewGroup";
            this.checked = isChecked;
        }

        protected ToDoRVGSavedInstance(Parcel parcel) {
            super(parcel);
            // The flag is stored as an int, 1 for checked and 0 otherwise, and read back as true
            // for any positive value. It follows the parent's fields in both the read and the
            // write.
            this.checked = parcel.readInt() > 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(this.checked ? 1 : 0);
        }
    }
}
