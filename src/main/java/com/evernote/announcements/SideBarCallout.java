/*
 * Holds one sidebar callout: an int position plus title, uri and image strings, built from JSON,
 * from a Parcel or field by field. Callouts sort by position through compareTo, become JSON
 * through toJson, and cross process boundaries as a Parcelable through CREATOR. Every field is
 * mutable through setters or package access, and nothing is synchronized.
 */
package com.evernote.announcements;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Side Bar Callout in the announcement
 */
public class SideBarCallout implements Parcelable, Comparable {

    /**
     * Rebuilds callouts from a Parcel in the order written by writeToParcel.
     */
    public static final Creator<SideBarCallout> CREATOR = new SideBarCalloutCreator();

    // json source constructor fields
    static final String JSON_FIELD_POSITION = "pos";
    /**
     * These keys are shared by toJson() and the JSON constructor. Renaming one stops stored JSON
     * from being read back.
     */
    static final String JSON_FIELD_TITLE = "title";
    static final String JSON_FIELD_URI = "uri";
    static final String JSON_FIELD_IMAGE = "img";
    /**
     * Also serves as the log tag when toJson fails.
     */
    static final String JSON_TAG = "SideBarCallout";

    // data fields
    int position;
    /**
     * title, uri and image may be null when set through the default or field constructor or a
     * setter, while the JSON constructor always yields non-null strings.
     */
    String title;
    String uri;
    String image;

    /**
     * Package-visible variant of the Parcel constructor
     */
    SideBarCallout(final Parcel in, final byte ignored) {
        // The byte parameter only makes this signature different, so that package code can reach
        // the private Parcel constructor.
        this(in);
    }

    /**
     * Leaves position 0 and the strings null until setters fill them, and toString then prints
     * "null" for each string.
     */
    public SideBarCallout() {
    }

    /**
     * Stores the arguments as given, nulls included, with no checks.
     */
    public SideBarCallout(final int position, final String title, final String uri, final String image) {
        this.position = position;
        this.title = title;
        this.uri = uri;
        this.image = image;
    }

    public SideBarCallout(final JSONObject json) {
        // optInt and optString yield 0 and "" for missing keys, so absent fields become 0 or empty
        // rather than null.
        this.position = json.optInt(JSON_FIELD_POSITION);
        this.title = json.optString(JSON_FIELD_TITLE);
        this.uri = json.optString(JSON_FIELD_URI);
        this.image = json.optString(JSON_FIELD_IMAGE);
    }

    /**
     * Position is the only sort key, so changing it moves the callout within any list later sorted
     * by compareTo.
     */
    public final void setPosition(final int position) {
        this.position = position;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getUri() {
        return uri;
    }

    public final void setUri(final String uri) {
        this.uri = uri;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(final String image) {
        this.image = image;
    }

    /**
     * Implementation of Comparable interface to allow sorting of callouts
     *
     * @param another Other callout object to compare to
     * @return less than 0 if another is larger, greater than 0 if another is smaller, 0 if both are the same
     */
    @Override
    public int compareTo(final Object another) {
        // Anything that is not a callout throws ClassCastException.
        return comparePosition((SideBarCallout) another);
    }

    /**
     * Compare the position of two callout objects
     *
     * @param another Another callout object to compare to
     * @return less than 0 if another is larger, greater than 0 if another is smaller, 0 if both are the same
     */
    private int comparePosition(final SideBarCallout another) {
        // A null argument compares as equal. Otherwise the result is the difference in position,
        // for example position 3 against 1 gives 2.
        return another == null ? 0 : position - another.position;
    }

    public final JSONObject toJson() {
        // Returns null if building fails. JSONObject.put with a null value leaves the key out, and
        // the key reads back as "".
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(JSON_FIELD_POSITION, position);
            // For position 2, title "A", a null uri and image "i", the result holds pos, title and
            // img only, and the JSON constructor reads uri back as empty.
            json.put(JSON_FIELD_TITLE, title);
            json.put(JSON_FIELD_URI, uri);
            json.put(JSON_FIELD_IMAGE, image);
        } catch (final JSONException e) {
            Log.e(JSON_TAG, "Error creating json object", e);
            json = null;
        }
        return json;
    }

    /**
     * String representation of the callout
     */
    @Override
    public String toString() {
        // Example output: pos=1, title=Tips, uri=null, image=null.
        final StringBuilder sb = new StringBuilder();
        sb.append("pos=").append(position).append(", ");
        sb.append("title=").append(title).append(", ");
        sb.append("uri=").append(uri).append(", ");
        sb.append("image=").append(image);
        return sb.toString();
    }

    /**
     * Zero because the parcel holds only an int and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the private Parcel constructor below.
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(image);
    }

    /**
     * Unlike JSON, a null string survives the Parcel round trip as null, because writeString and
     * readString carry null.
     */
    private SideBarCallout(final Parcel in) {
        position = in.readInt();
        title = in.readString();
        uri = in.readString();
        image = in.readString();
    }
}
