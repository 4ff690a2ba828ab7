/*
 * A cluster marker item that, when opened, starts a note list limited to its location filter. It
 * copies the key, name, filter and linked extras from the current activity's intent, so the list
 * keeps the same scope. It picks the tablet or phone list screen by device type and clears the
 * activities above an existing instance of that screen.
 */
package com.evernote.ui.maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.util.DeviceUtils;
import com.google.android.maps.GeoPoint;

public final class NoteListOverlayItem extends CountedOverlayItem {
  String locationFilter;

  public NoteListOverlayItem(GeoPoint point, String title, Drawable marker, String locationFilter, int count) {
    // There is no snippet; the count passed in is the number of notes in the cluster.
    super(point, title, null, count);
    setMarker(marker);
    this.locationFilter = locationFilter;
  }

  @Override
  public final void open(Activity activity) {
    Intent intent = new Intent();
    Bundle extras = activity.getIntent().getExtras();
    // Without extras, only the location filter is passed.
    if (extras != null) {
      intent.putExtra("KEY", extras.getString("KEY"));
      intent.putExtra("NAME", extras.getString("NAME"));
      intent.putExtra("FILTER_BY", extras.getInt("FILTER_BY"));
      intent.putExtra("LINKED_NB", extras.getString("LINKED_NB"));
    }
    intent.putExtra("LOCATION_FILTER", this.locationFilter);
    if (DeviceUtils.isTablet(activity))
      intent.setClass(activity, com.evernote.ui.tablet.NoteListActivity.class);
    else
      intent.setClass(activity, SwipeableNoteListActivity.class);
    // If a matching list activity is already in the task, the activities above it are cleared.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }
}
