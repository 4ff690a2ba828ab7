/*
 * Groups photo items taken near each other in time or place. addItem admits a photo within fifteen
 * minutes of the group's bounds or, when restrict is set, at the same whole-degree position, then
 * leaves the size cap to the base class. generateAutoTitle reverse-geocodes the group position
 * into defaultTitle, which the create-note intent uses when no title is set. createNote and
 * handleCancel both pass every item URI to PhotoGroupUtils.addDoNotConsiderUris; createNote does
 * so after starting the note-creation activity.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.NoteGroupCursor;

import java.util.ArrayList;
import java.util.List;

public class PhotoGroup extends SmartGroup {

	private static final org.a.a.m log = LoggerFactory.getLogger(PhotoGroup.class);

	public PhotoGroup(Context context, List<SmartGroup.PhotoItem> items) {
		super(context, "PhotoGroup", items);
	}

	public PhotoGroup(Parcel in) {
		super(in);
		log.a((Object) "PhotoGroup(Parcel in)");
	}
  
	@Override
 	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		log.a((Object) "PhotoGroup(writeToParcel)");
	}

	public static long groupPhotos(Context context, ArrayList<SmartGroup> smartItems, long groupingTime) 
	{
		return PhotoGroupUtils.addPhotoGroups(context, smartItems, groupingTime);
	}

	@Override
	protected final void recalculateBounds()
	{
		// The base call sorts the items and recounts totalBytes before the first and last items
		// are read as bounds, so items must be non-empty here.
		super.recalculateBounds();
		startTime = items.get(0).timestamp;
		endTime = items.get(items.size()-1).timestamp;
		// Position comes from the last item in sorted order that has both coordinates; with none,
		// the previous latitude and longitude stay.
		for (SmartGroup.PhotoItem item : items) {
			if (item.latitude != null && item.longitude != null) {
				latitude = item.latitude;
				longitude = item.longitude;
			}
		}

	}

	@Override
	public final NoteGroupCursor findRelatedNotes() 
	{
		Log.d("PhotoGroup", "PhotoGroup::findRelatedNotes()");
		return null;
	}
	
	private Intent buildCreateNoteIntent()
	{
		Intent createIntent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
		// The context can be the application context, which needs FLAG_ACTIVITY_NEW_TASK to start
		// an activity.
		createIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Boxed Doubles resolve to the Serializable overload, so a missing coordinate is stored as
		// null rather than unboxed.
		createIntent.putExtra("LATITUDE", latitude);
		createIntent.putExtra("LONGITUDE", longitude);

		// Falls back to defaultTitle, which is null until generateAutoTitle has run.
		if (!TextUtils.isEmpty(title)) {
			createIntent.putExtra(Intent.EXTRA_TITLE, title);
		} else {
			createIntent.putExtra(Intent.EXTRA_TITLE, defaultTitle);		
		}
		createIntent.putExtra(Intent.EXTRA_TEXT,content);

		// The photo URIs of all items are attached as the stream.
		ArrayList<Uri> resources = new ArrayList<Uri>();
		for (SmartGroup.PhotoItem item : items) {
			resources.add(item.uri);
		}
		createIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, resources);

		return createIntent;
	}

	@Override
	public final void createNote()
	{
		Log.d("PhotoGroup", "PhotoGroup::createNote()");
		Intent createIntent = buildCreateNoteIntent();
		if (createIntent != null) {
			createIntent.putExtra("QUICK_SEND", true);
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (SmartGroup.PhotoItem item : items) {
				uris.add(item.uri);
			}
			context.startActivity(createIntent);
			PhotoGroupUtils.addDoNotConsiderUris(context, uris);
		}
	}

	public final String generateAutoTitle()
	{		
		Log.d("PhotoGroup", "PhotoGroup::generateAutoTitle()");

		// An empty group returns null and leaves defaultTitle unchanged.
		if (items == null || items.size() == 0) {
			return null;
		}
		int count = items.size();
		if (count == 0) return null;

		StringBuilder sb = null;
		// Geocoding runs only when both coordinates are set; any failure is logged and the title
		// is built without a place.
		if (latitude != null && longitude != null) {
			try {
				Geocoder geocoder = new Geocoder(context);
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
				if(addresses != null && addresses.size() > 0)  {
						
						sb = new StringBuilder("");
						Address loc = addresses.get(0);
						boolean appended = false;							
						String locationPart = loc.getLocality();
						if (!TextUtils.isEmpty(locationPart)) {
							sb.append(locationPart);
							appended = true;
						}
						
						String adminArea = loc.getAdminArea();
						// The admin area is added unless it equals the locality ignoring case, so
						// locality Springfield with area Illinois gives "Springfield, Illinois",
						// and with no locality no comma is added.
						if (!TextUtils.isEmpty(adminArea) && !adminArea.equalsIgnoreCase(locationPart)) {
							if (appended) {
								sb.append(", ");
							}
							sb.append(adminArea);
						}
				}
			} catch (Exception exc) {
				log.b("generateAutoTitle()", exc);
			}
		}
		// One item uses the singular string and more items use the plural; a found address appends
		// "@" and the place text.
		String title = count == 1 ?
			context.getString(R.string.snapshot) :
			context.getString(R.string.snapshots);
		if (sb != null) {
			title += "@" + sb.toString();
		}
		defaultTitle = title;
		return defaultTitle;
	}
	
	@Override
	public final Intent getIntent()
	{
		return null;
	}
	
	@Override
  	public final void handleCancel()
	{
		Log.d("PhotoGroup", "PhotoGroup::handleCancel()");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (SmartGroup.PhotoItem item : items) {
			uris.add(item.uri);
		}
		PhotoGroupUtils.addDoNotConsiderUris(context, uris);
	}

	private boolean isSameLocation(Double lat, Double lon)
	{
		// Both sides without coordinates count as the same place, while only one side without them
		// does not.
		if (this.latitude == null && this.longitude == null &&
			lat == null && lon == null) {
			return true;
		} else if (this.latitude == null && this.longitude == null) {
			return false;
		} else if (lat == null && lon == null) {
			return false;
		}
		// compares whole degrees only
		final boolean sameLocation = (this.longitude.intValue() == lon.intValue() && this.latitude.intValue() == lat.intValue()); 
		return sameLocation;
	}
	
	@Override
	public final boolean addItem(SmartGroup.PhotoItem item, boolean restrict) {
		final SmartGroup.PhotoItem memberItem = item;
		final boolean sameLocation = restrict && isSameLocation(memberItem.latitude, memberItem.longitude);
		// The window is 15 minutes (900000 ms) from both bounds. For example, with start 10:00 and
		// end 10:20, a photo qualifies from 9:45 to 10:35.
		final boolean withinTimeWindow = item.timestamp >= startTime - 900000L && 
										 item.timestamp <= endTime + 900000L;
		
		if (sameLocation || withinTimeWindow) {  // force photo groups to be "near" other photos
			// restrict is passed through as forceAdd; the base still refuses an item that would
			// exceed the byte cap.
			return super.addItem(item, restrict);
		}
		return false;
	}
	public static final Parcelable.Creator<PhotoGroup> CREATOR = new PhotoGroupCreator();
}
