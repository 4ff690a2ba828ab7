package com.evernote.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact value type. Equality and hash use name and email, and both may be null.
 */
public class EmailPickerFragment$EmailContact implements Parcelable, Comparable {
  public String name;
  public String email;

  public EmailPickerFragment$EmailContact(final String aName, final String anEmail) {
    name = aName;
    email = anEmail;
  }

  public EmailPickerFragment$EmailContact(final Parcel in) {
    name = in.readString();
    email = in.readString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((email == null) ? 0 : email.hashCode());
    return prime * result + ((name == null) ? 0 : name.hashCode());
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final EmailPickerFragment$EmailContact other = (EmailPickerFragment$EmailContact) obj;
    if (email == null) {
      if (other.email != null) {
        return false;
      }
    }
    else if (!email.equals(other.email)) {
      return false;
    }
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    }
    else if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }

  // these are sorted by name, then by email.
  public int compareTo(final Object obj) {
    final EmailPickerFragment$EmailContact c = (EmailPickerFragment$EmailContact) obj;
    int result = 0;
    if (name != null) {
      if (name.equals(c.name)) {
        if (email != null) {
          result = email.compareTo(c.email);
        }
      }
      else {
        // Throws NullPointerException when the other name is null and this one is not.
        result = name.compareTo(c.name);
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return "EmailContact: " + name + ", " + email;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * The field order must match the Parcel constructor: name, then email.
   */
  public void writeToParcel(final Parcel out, final int flags) {
    out.writeString(name);
    out.writeString(email);
  }

  public static final Parcelable.Creator<EmailPickerFragment$EmailContact> CREATOR = new EmailContactCreator();
}
