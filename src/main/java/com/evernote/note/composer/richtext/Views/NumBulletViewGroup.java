/*
 * Bullet block whose marker is a number label. It saves its text, focus, caret, trimmed label and
 * indent into an instance. Its parcelable saved state adds the number to the parent's fields.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.text.Spannable;
import android.os.Parcel;
import android.os.Parcelable;

public final class NumBulletViewGroup extends BulletViewGroup
{
  public NumBulletViewGroup(Context paramContext)
  {
    super(paramContext);
    this.bulletText.setText("1");
  }

  /**
   * The label is the number followed by a period, so 3 becomes "3."; the factory strips that
   * period when it reads the label back.
   */
  public final void setNumber(int number)
  {
    this.bulletText.setText(String.valueOf(number) + ".");
  }

  @Override
  public final RichViewGroupInstance toInstance()
  {
    Spannable localSpannable = this.editText.getText();
    CharSequence localCharSequence = localSpannable.subSequence(0, localSpannable.length());
    // The label is stored as trimmed text such as "3.", not as an int, so restoring it goes
    // through the factory's parsing.
    return new RichViewGroupInstance("NumBulletViewGroup", localCharSequence, this.layout.hasFocus(), this.editText.getSelectionEnd(), this.bulletText.getText().toString().trim(), this.indentLevel);
  }

  @Override
  public final String getTypeName()
  {
    return "NumBulletViewGroup";
  }

    public static class NumBulletRVGSavedInstance extends BulletViewGroup.BulletRVGSavedInstance {

        public static final Parcelable.Creator CREATOR = new NumBulletSavedInstanceCreator();
        public int number;

        public NumBulletRVGSavedInstance(boolean isFocused, CharSequence paramCharSequence, int selectionEnd, int indentLevel, int number) {
            super(isFocused, paramCharSequence, selectionEnd, indentLevel);
            this.viewType = "NumBulletViewGroup";
            this.number = number;
        }

        protected NumBulletRVGSavedInstance(Parcel parcel) {
            super(parcel);
            // The number is read after the parent's fields, matching writeToParcel, which writes
            // it last. The two orders must stay in step.
            this.number = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.number);
        }
    }
}
