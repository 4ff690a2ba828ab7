/*
 * A single-note map item with count 1. Opening it starts a note view for its guid, carries the
 * name and linked extras over from the current intent, and picks the tablet or phone viewer by
 * device type.
 */
package com.evernote.ui.maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.evernote.ui.phone.SwipeableNoteViewActivity;
import com.evernote.ui.tablet.NoteViewActivity;
import com.evernote.util.DeviceUtils;
import com.google.android.maps.GeoPoint;

public final class NoteOverlayItem extends CountedOverlayItem {
  String guid;

  public NoteOverlayItem(GeoPoint point, String title, Drawable marker, String guid) {
    // The count is fixed at 1, so the map draws "1" on this marker.
    super(point, title, null, 1);
    setMarker(marker);
    this.guid = guid;
  }

  @Override
  public final void open(Activity activity) {
    Intent intent = new Intent();
    Bundle extras = activity.getIntent().getExtras();
    if (extras != null) {
      intent.putExtra("NAME", extras.getString("NAME"));
      intent.putExtra("LINKED_NB", extras.getString("LINKED_NB"));
    }
    intent.putExtra("GUID", this.guid);
    if (DeviceUtils.isTablet(activity))
      intent.setClass(activity, NoteViewActivity.class);
    else
      intent.setClass(activity, SwipeableNoteViewActivity.refreshActionBarDelayed2());
    activity.startActivity(intent);
  }
}
