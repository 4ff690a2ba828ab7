/*
 * Base for parcelable groups of photo items with time bounds, position, title and content.
 * Construction loads a process-wide byte cap from the active account, and recalculateBounds keeps
 * the items sorted and their total size recounted, so addItem can refuse an item that would pass
 * the cap. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * each nullable field behind an int presence flag. It takes the application context because the
 * context is not written. Subclasses supply the intent, related-notes lookup, note creation and
 * cancel handling.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SmartGroup implements Parcelable {

	/**
	 * Sum of item sizes; it is not parcelled and is rebuilt by recalculateBounds.
	 */
	private long totalBytes = 0;
	
	public Intent intent;
	
	public String groupType;
	public Double longitude;
	public Double latitude;
	public long startTime;
	public long endTime;
	public String title;
	public String content;
	public String defaultTitle; // auto-generated title based on photos location
	public NoteGroupCursor relatedNotesTask;

	public List<PhotoItem> items;
	public String label;
	protected Context context;
    
    /**
     * 0 means not loaded yet; the value is shared by all groups and kept once set, even if the
     * active account later changes.
     */
    private static long maxBytes = 0;

	/**
	 * items is set before init so the initial list is sorted and measured; a list larger than the
	 * cap throws IndexOutOfBoundsException.
	 */
	protected SmartGroup(Context ctx, String grpType, List<PhotoItem> pics) {
		items = pics;
		init(ctx, grpType);
	}

	protected SmartGroup(Context ctx, String grpType) {
		init(ctx, grpType);
	}
    

	private static void loadMaxBytes()
	{
		if (maxBytes == 0) {
			AccountInfo info = AccountManager2.getInstance().getActiveAccount();
			
	    	// With no active account the cap stays 0 and is looked up again on the next
	    	// construction; 104857600 is 100 × 1024 × 1024 bytes and 26214400 is 25 × 1024 × 1024.
	    	if (!AccountManager2.getInstance().hasActiveAccount() || info == null) {
	    		// no account
	    	} else {
	    		// 100 MB or 25 MB
	    		maxBytes = info.isAboveNormalPrivilege() ?
	    				104857600L : 
	    				26214400L;
	    	}
		}
	}
	
	private void init(Context ctx, String grpType)
	{
		context = ctx;
		groupType = grpType;
		loadMaxBytes();
		
		if (items != null && !items.isEmpty()) {
			recalculateBounds();
			if (totalBytes > maxBytes) {
				throw new IndexOutOfBoundsException();
			}
		}
	}

	public final void launchIntent()
	{
		Intent createIntent = getIntent();
		if (createIntent != null) {
			context.startActivity(createIntent);
		}
	}
	
	public boolean addItem(PhotoItem pi, boolean forceAdd)
	{	
		// For example, with a 25 MB cap and 24 MB held, a 2 MB item is refused; an accepted item
		// triggers a resort and recount.
		if (totalBytes + pi.sizeBytes > maxBytes) {
			return false;
		}
		if (items == null) {
			items = new ArrayList<PhotoItem>();
		}
		items.add(pi);
		recalculateBounds();
		return true;
	}		

	public SmartGroup(Parcel in) {

		Log.d("SmartGroup", "SmartGroup(Parcel in)");
		groupType = in.readString();
		startTime = in.readLong();
		endTime = in.readLong();

		if (in.readInt() > 0) {
			latitude = in.readDouble();
		}
		if (in.readInt() > 0) {
			longitude = in.readDouble();
		}
		if (in.readInt() > 0) {
			label = in.readString();
		}
		if (in.readInt() > 0) {
			title = in.readString();
		}
		if (in.readInt() > 0) {
			content = in.readString();
		}
		if (in.readInt() > 0) {
			defaultTitle = in.readString();
		}
		if (in.readInt() > 0) {
			items = new ArrayList<PhotoItem>();
			in.readList(items, PhotoItem.class.getClassLoader());
			// Called from the constructor, so a subclass override such as PhotoGroup's also resets
			// the time bounds from the items.
			recalculateBounds();
		}
		context = Evernote.getAppContext();
		loadMaxBytes();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		Log.d("SmartGroup", "writeToParcel()");
		out.writeString(groupType);
		out.writeLong(startTime);
		out.writeLong(endTime);

		if (latitude != null) {
			out.writeInt(1);
			out.writeDouble(latitude);
		} else {
			out.writeInt(0);
		}

		if (longitude != null) {
			out.writeInt(1);
			out.writeDouble(longitude);
		} else {
			out.writeInt(0);
		}

		if (label != null) {
			out.writeInt(1);
			out.writeString(label);
		} else {
			out.writeInt(0);
		}
		if (title != null) {
			out.writeInt(1);
			out.writeString(title);
		} else {
			out.writeInt(0);
		}
		if (content != null) {
			out.writeInt(1);
			out.writeString(content);
		} else {
			out.writeInt(0);
		}
		if (defaultTitle != null) {
			out.writeInt(1);
			out.writeString(defaultTitle);
		} else {
			out.writeInt(0);
		}
		// An empty list is written as absent and so comes back as null.
		if (items == null || items.isEmpty()) {
			out.writeInt(0);
		} else {
			out.writeInt(1);
			out.writeList(items);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public abstract Intent getIntent();

	public abstract NoteGroupCursor findRelatedNotes();

	public abstract void createNote();

	public abstract void handleCancel();

  	public final void deleteItem(PhotoItem item)
  	{
  		List<PhotoItem> items = new ArrayList<PhotoItem>();
  		items.add(item);
  		deleteItems(items);
  	}
  	
	private void deleteItems(List<PhotoItem> items2)
	{
		// Removed items have their URIs passed to PhotoGroupUtils.addDoNotConsiderUris and their
		// sizes subtracted; items are not re-sorted and times are not recomputed.
		items.removeAll(items2);
		List<Uri> uris = new ArrayList<Uri>(); 
		for (PhotoItem item : items2) {
			uris.add(item.uri);
			totalBytes -= item.sizeBytes;
		}
		PhotoGroupUtils.addDoNotConsiderUris(context, uris);
	}

  	public final void detachItem(PhotoItem item)
  	{
  		List<PhotoItem> items = new ArrayList<PhotoItem>();
  		items.add(item);
  		detachItems(items);
  	}

  	private void detachItems(List<PhotoItem> items2)
	{
		// Unlike deleteItems, no URIs are recorded; bounds come from the first and last remaining
		// items in their last sorted order and stay unchanged when none remain.
		items.removeAll(items2);
		if (items.size() > 0) {
			startTime = items.get(0).timestamp;
			endTime = items.get(items.size()-1).timestamp;
		}
		for (PhotoItem item : items2) {
			totalBytes -= item.sizeBytes;
		}
	}
  	
	protected void recalculateBounds()
	{
		if (items != null) {
			Collections.sort(items, new PhotoItemComparator(this));
		}

		// recount from scratch so repeated calls do not add sizes twice
		totalBytes = 0;
		for (PhotoItem item : items) {
			totalBytes += item.sizeBytes;
		}
	}

    /**
     * Built from a Uri, an item measures sizeBytes from it, while timestamp stays 0 and position
     * null until assigned.
     */
    public static class PhotoItem implements Parcelable
    {
        public Uri uri;
        public String caption;
        public Double latitude;
        public Double longitude;
        public long timestamp;
        public long sizeBytes;

    	@Override
    	public int describeContents() {
    		return 0;
    	}

    	@Override
    	public void writeToParcel(Parcel out, int flags) {
    		// Written as URI string, timestamp, flagged caption, latitude and longitude, then
    		// size; the Parcel constructor reads the same order, and uri must be non-null.
    		out.writeString(uri.toString());
    		out.writeLong(timestamp);
    		if (caption != null) {
    			out.writeInt(1);
    			out.writeString(caption);
    		} else {
    			out.writeInt(0);
    		}

    		if (latitude != null) {
    			out.writeInt(1);
    			out.writeDouble(latitude);
    		} else {
    			out.writeInt(0);
    		}

    		if (longitude != null) {
    			out.writeInt(1);
    			out.writeDouble(longitude);
    		} else {
    			out.writeInt(0);
    		}
    		out.writeLong(sizeBytes);
    	}

    	public PhotoItem(Uri uri) {
    		this.uri = uri;
    		this.sizeBytes = FileUtils.getUriLength(Evernote.getAppContext(), uri);
    	}

    	public PhotoItem(Parcel in) {
    		uri = Uri.parse(in.readString());
    		timestamp = in.readLong();
    		if (in.readInt() > 0) {
    			caption = in.readString();
    		}
    		if (in.readInt() > 0) {
    			latitude = in.readDouble();
    		}
    		if (in.readInt() > 0) {
    			longitude = in.readDouble();
    		}
    		sizeBytes = in.readLong();
    	}
    	public static final Parcelable.Creator<PhotoItem> CREATOR = new PhotoItemCreator();

    }
}
