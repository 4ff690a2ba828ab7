/*
 * Refreshes the map's notes by calling updateNotesView on the activity whenever the observed
 * content changes. The delivery thread is set by the Handler passed to the constructor.
 */
package com.evernote.ui.maps;

import android.database.ContentObserver;
import android.os.Handler;

final class MapContentObserver extends ContentObserver
{

	// Fields
	final EvernoteMapActivity	activity;


	// Constructors
	MapContentObserver(EvernoteMapActivity activity, Handler handler)
	{
		super(handler);
		this.activity = activity;
	}


	// Methods
	public final void onChange(boolean selfChange)
	{
		this.activity.updateNotesView();
	}

}
