/*
 * Handles the three map buttons. The zoom button turns on my-location tracking if it is off, shows
 * the "on" icon, and centers the map. The show-all button zooms to the filtered notes. The notes
 * button starts a note list activity filtered to the visible map bounds.
 */
package com.evernote.ui.maps;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.util.DeviceUtils;

final class MapClickListener implements View.OnClickListener
{

	// Fields
	final EvernoteMapActivity	activity;


	// Constructors
	MapClickListener(EvernoteMapActivity activity)
	{
		this.activity = activity;
	}


	// Methods
	public final void onClick(View v)
	{

		int id = v.getId();
		if(id == R.id.zoom)
		{
			// If enabling fails, a toast is posted through the activity's handler.
			// centerOnMyLocation is still called in every case.
			if(!this.activity.myLocationOverlay.isMyLocationEnabled())
			{
				if(this.activity.myLocationOverlay.enableMyLocation())
				{
					this.activity.zoomButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.places_btn_locate_on));
				} else
				{
					this.activity.handler.post(new NoLocationToastRunnable(this));
				}
			}
			this.activity.centerOnMyLocation();

		} else if(id == R.id.show_all)
		{
			this.activity.zoomToFilteredNotes();

		} else if(id == R.id.notes_layout)
		{
			Bundle bundle = this.activity.getIntent().getExtras();
			boolean strictBounds = false;
			if(bundle != null)
			{
				// Bounds are strict when FILTER_BY is 6 or LINKED_NB is non-empty. For example,
				// FILTER_BY 2 with no LINKED_NB gives false.
				strictBounds = 6 == bundle.getInt("FILTER_BY", 0);
			}
			strictBounds |= bundle != null && TextUtils.isEmpty(bundle.getString("LINKED_NB")) == false;
			String filter = MapBoundsHelper.buildBoundsFilter(this.activity.mapView, strictBounds);
			Intent intent = new Intent();
			if(bundle != null)
			{
				intent.putExtra("KEY", bundle.getString("KEY"));
				intent.putExtra("NAME", bundle.getString("NAME"));
				intent.putExtra("FILTER_BY", bundle.getInt("FILTER_BY"));
				intent.putExtra("LINKED_NB", bundle.getString("LINKED_NB"));
			}
			intent.putExtra("LOCATION_FILTER", filter);

            // Tablets get the tablet note list and phones get the swipeable one. CLEAR_TOP reuses
            // an existing instance in the back stack.
            if ( DeviceUtils.isTablet ( activity ) ) {
                intent.setClass( activity , com.evernote.ui.tablet.NoteListActivity.class);
            } else {
                intent.setClass( activity , SwipeableNoteListActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
		}
	}

}
