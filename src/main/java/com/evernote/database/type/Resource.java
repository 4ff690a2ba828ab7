/*
 * Holds one attachment record (identity, owning note guid, file paths, mime, size, hash, length,
 * sync flags, optional ink signature and extras) and moves it between a database cursor, another
 * instance and an Android Parcel. The cursor constructor reads named columns, and the copy
 * constructor shares references with its source. writeToParcel and the Parcel constructor form a
 * matched pair: a Parcel is read strictly in the order it was written, so their field order and
 * presence flags must stay in step.
 */
package com.evernote.database.type;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evernote.eninkcontrol.util.InkSignature;

import org.json.JSONException;
import org.json.JSONObject;

public class Resource implements Parcelable {
	
	/**
	 * Looked up by the platform when unparcelling, which is why it must be a public static field
	 * named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new ResourceCreator();
	
	public int width = 0;
	
	public int height = 0;
	
	public int usn = 0;
		
	public String noteGuid;
	
	public InkSignature inkSignature;
	
	public String resourceFile;
	
	public String sourcePath;
	
	public String mime;
	
	public byte[] hash = null;
	
	/**
	 * Starts at -1 when built from a hash and mime alone; the cursor and parcel constructors
	 * overwrite it.
	 */
	public long length = -1;
	
	public String guid;
	
	public boolean cached = false;
	
	public boolean dirty = false;
	
	public String filename = null;
	
	/**
	 * Set to true here only by the cursor constructor when inview is true; otherwise it is carried
	 * over by copy or parcel, or left false.
	 */
	public boolean inDatabase;
	
	public Bundle extras = null;
	
	/**
	 * Builds an unsaved resource from a hash and mime; every other field keeps its default, e.g.
	 * length -1 and inDatabase false.
	 */
	public Resource(byte[] r, String mime)	{
		this.hash = r;
		this.mime = mime;
	}
	
	/**
	 * A field-by-field copy in which hash, inkSignature and extras are references, so the new
	 * object shares the same array and objects with r and changes made through either show in
	 * both.
	 */
	public Resource(Resource r)
	{
	    guid = r.guid;
	    noteGuid = r.noteGuid;
	    resourceFile = r.resourceFile;
	    sourcePath = r.sourcePath;
	    mime = r.mime;
	    width = r.width;
	    height = r.height;
	    usn = r.usn;
	    hash = r.hash;
	    length = r.length;
	    cached = r.cached;
	    dirty = r.dirty;
	    filename = r.filename;
	    inDatabase = r.inDatabase;
	    inkSignature = r.inkSignature;
	    extras = r.extras;
	}

	/**
	 * Both branches read the same columns; the only difference is that inview marks the record as
	 * inDatabase, which stays false otherwise. The integer flag columns count as true only when
	 * greater than zero, so both 0 and negative values give false.
	 */
	public Resource(Cursor c, boolean inview) {
		if( inview )
		{
			this.inDatabase = true;
	        this.guid = c.getString(c.getColumnIndex("guid"));
	        this.noteGuid = c.getString(c.getColumnIndex("note_guid"));
	        this.resourceFile = c.getString(c.getColumnIndex("resource_file"));
	        this.mime = c.getString(c.getColumnIndex("mime"));
			this.width = c.getInt(c.getColumnIndex("width"));
			this.height = c.getInt(c.getColumnIndex("height"));
			this.usn = c.getInt(c.getColumnIndex("usn"));
			this.hash = c.getBlob(c.getColumnIndex("hash"));
			this.length = c.getLong(c.getColumnIndex("length"));
			this.cached = c.getInt(c.getColumnIndex("cached")) > 0;
			this.dirty = c.getInt(c.getColumnIndex("dirty")) > 0;
			this.filename = c.getString(c.getColumnIndex("filename"));
			try {
				// An empty or null ink column leaves inkSignature null. Malformed JSON is logged
				// and also leaves it null rather than failing the whole row.
				String inkSignature = c.getString(c.getColumnIndex("ink_signature"));
				if(!TextUtils.isEmpty(inkSignature)) {
					JSONObject jsonInk = new JSONObject(inkSignature);
					this.inkSignature = new InkSignature(jsonInk);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		else
		{
	        this.guid = c.getString(c.getColumnIndex("guid"));
	        this.noteGuid = c.getString(c.getColumnIndex("note_guid"));
	        this.resourceFile = c.getString(c.getColumnIndex("resource_file"));
	        this.mime = c.getString(c.getColumnIndex("mime"));
	        this.width = c.getInt(c.getColumnIndex("width"));
	        this.height = c.getInt(c.getColumnIndex("height"));
	        this.usn = c.getInt(c.getColumnIndex("usn"));
	        this.hash = c.getBlob(c.getColumnIndex("hash"));
	        this.length = c.getLong(c.getColumnIndex("length"));
	        this.cached = c.getInt(c.getColumnIndex("cached")) > 0;
	        this.dirty = c.getInt(c.getColumnIndex("dirty")) > 0;
	        this.filename = c.getString(c.getColumnIndex("filename"));
	        try {
				String inkSignature = c.getString(c.getColumnIndex("ink_signature"));
				if(!TextUtils.isEmpty(inkSignature)) {
					JSONObject jsonInk = new JSONObject(inkSignature);
					this.inkSignature = new InkSignature(jsonInk);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
    }
	
	// Parcelling
	protected Resource(Parcel in) {
		if(in.readInt() == 1) {
	        this.guid = in.readString();
		}
		if(in.readInt() == 1) {
			this.noteGuid = in.readString();
		}
		if(in.readInt() == 1) {
			this.resourceFile = in.readString();
		}
		if(in.readInt() == 1) {
			this.sourcePath = in.readString();
		}
		if(in.readInt() == 1) {
			this.mime = in.readString();
		}
		if(in.readInt() == 1) {
			this.filename = in.readString();
		}
		if(in.readInt() == 1) {
			try {
				// The string is consumed before it is parsed, so a parse failure leaves
				// inkSignature null without shifting later reads.
				this.inkSignature = new InkSignature(new JSONObject(in.readString()));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		this.width = in.readInt();
		this.height = in.readInt();
		this.usn = in.readInt();
		this.length = in.readLong();
		if(in.readInt() == 1) {
			// Expects exactly 16 bytes, because readByteArray fills this preset buffer and
			// requires the written array to have the same length.
			this.hash = new byte[16];
			in.readByteArray(this.hash);
		}
		this.cached = in.readInt() > 0;
		this.dirty = in.readInt() > 0;
		this.inDatabase = in.readInt() > 0;
		// Null extras round-trip as null through writeBundle and readBundle.
		this.extras = in.readBundle();
    }

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// Every nullable field writes a 0 or 1 presence int first; keep this sequence aligned with
		// the Parcel constructor when adding fields.
		if(this.guid != null) {
			out.writeInt(1);
			out.writeString(this.guid);
		} else {
			out.writeInt(0);
		}
		if(this.noteGuid != null) {
			out.writeInt(1);
			out.writeString(this.noteGuid);
		} else {
			out.writeInt(0);
		}
		if(this.resourceFile != null) {
			out.writeInt(1);
			out.writeString(this.resourceFile);
		} else {
			out.writeInt(0);
		}
		if(this.sourcePath != null) {
			out.writeInt(1);
			out.writeString(this.sourcePath);
		} else {
			out.writeInt(0);
		}
		if(this.mime != null) {
			out.writeInt(1);
			out.writeString(this.mime);
		} else {
			out.writeInt(0);
		}
		if(this.filename != null) {
			out.writeInt(1);
			out.writeString(this.filename);
		} else {
			out.writeInt(0);
		}
		if(this.inkSignature != null) {
			try {
				String ink = this.inkSignature.toJson().toString();
				out.writeInt(1);
				out.writeString(ink);
			} catch (JSONException ex) {
				ex.printStackTrace();
				// Keep the parcel layout intact when the signature can't be written
				out.writeInt(0);
			}
		} else {
			out.writeInt(0);
		}
		out.writeInt(this.width);
		out.writeInt(this.height);
		out.writeInt(this.usn);
		out.writeLong(this.length);
		if(this.hash != null) {
			out.writeInt(1);
			out.writeByteArray(this.hash);
		} else {
			out.writeInt(0);
		}
		// Booleans are written as 1 or 0 ints and read back as greater than zero.
		out.writeInt(this.cached?1:0);
		out.writeInt(this.dirty?1:0);
		out.writeInt(inDatabase?1:0);
		out.writeBundle(this.extras);
	}
}
