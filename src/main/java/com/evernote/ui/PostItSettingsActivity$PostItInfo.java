package com.evernote.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.evernote.PostItColor;

/**
 * Settings for one sticker: its notebook and tag associations and its notebook and reminder
 * switches. It is parcelled through toBundle and fromBundle.
 */
public class PostItSettingsActivity$PostItInfo
  implements Parcelable, Cloneable
{
  public static final Parcelable.Creator<PostItSettingsActivity$PostItInfo> CREATOR = new PostItInfoCreator();
  String nbGuid;
  private boolean nbLinked;
  private String nbName;
  private boolean nbBusiness;
  private boolean nbOn;
  private boolean reminderOn;
  private String tagGuid;
  private boolean tagLinked;
  private String tagName;
  private int stickerId;

  // lets the parcel creator reach the private parcel constructor
  PostItSettingsActivity$PostItInfo(Parcel parcel, byte accessMarker)
  {
    this(parcel);
  }

  PostItSettingsActivity$PostItInfo()
  {
  }

  /**
   * Fields have to be read in exactly the order writeToParcel writes them. nbBusiness is not
   * parcelled, so it comes back false.
   */
  private PostItSettingsActivity$PostItInfo(Parcel parcel)
  {
    this.tagGuid = parcel.readString();
    this.tagName = parcel.readString();
    if (parcel.readByte() == 1)
      this.tagLinked = true;
    else
      this.tagLinked = false;
    this.nbGuid = parcel.readString();
    this.nbName = parcel.readString();
    if (parcel.readByte() == 1)
      this.nbLinked = true;
    else
      this.nbLinked = false;
    if (parcel.readByte() == 1)
      this.reminderOn = true;
    else
      this.reminderOn = false;
    if (parcel.readByte() == 1)
      this.nbOn = true;
    else
      this.nbOn = false;
    this.stickerId = parcel.readInt();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public final String getNbGuid()
  {
    return this.nbGuid;
  }

  public final String getNbName()
  {
    return this.nbName;
  }

  public final int getStickerId()
  {
    return this.stickerId;
  }

  public final String getTagName()
  {
    return this.tagName;
  }

  public final boolean isNbBusiness()
  {
    return this.nbBusiness;
  }

  public final boolean isNbLinked()
  {
    return this.nbLinked;
  }

  public final boolean isNbOn()
  {
    return this.nbOn;
  }

  public final boolean isReminderOn()
  {
    return this.reminderOn;
  }

  public final void setNbBusiness(boolean nbBusiness)
  {
    this.nbBusiness = nbBusiness;
  }

  public final void setNbGuid(String nbGuid)
  {
    this.nbGuid = nbGuid;
  }

  public final void setNbLinked(boolean nbLinked)
  {
    this.nbLinked = nbLinked;
  }

  public final void setNbName(String nbName)
  {
    this.nbName = nbName;
  }

  public final void setNbOn(boolean nbOn)
  {
    this.nbOn = nbOn;
  }

  public final void setReminderOn(boolean reminderOn)
  {
    this.reminderOn = reminderOn;
  }

  public final void setStickerId(int stickerId)
  {
    this.stickerId = stickerId;
  }

  public final void setTagGuid(String tagGuid)
  {
    this.tagGuid = tagGuid;
  }

  public final void setTagLinked(boolean tagLinked)
  {
    this.tagLinked = tagLinked;
  }

  public final void setTagName(String tagName)
  {
    this.tagName = tagName;
  }

  @Override
  public String toString()
  {
    // fromId is given the stored id as is, so this relies on the id being a known color.
    return "id:" + PostItColor.fromId(this.stickerId).toString() + " tag_guid:" + this.tagGuid + " tag_name:" + this.tagName + " tag_linked:" + this.tagLinked + " nb_guid:" + this.nbGuid + " nb_name:" + this.nbName + " nb_linked:" + this.nbLinked + " reminderOn:" + this.reminderOn + " nbOn:" + this.nbOn;
  }

  /**
   * The order here is the format the parcel constructor reads, so changing one needs the same
   * change in the other.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.tagGuid);
    parcel.writeString(this.tagName);
    parcel.writeByte(this.tagLinked ? (byte) 1 : (byte) 0);
    parcel.writeString(this.nbGuid);
    parcel.writeString(this.nbName);
    parcel.writeByte(this.nbLinked ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.reminderOn ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.nbOn ? (byte) 1 : (byte) 0);
    parcel.writeInt(this.stickerId);
  }

  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
