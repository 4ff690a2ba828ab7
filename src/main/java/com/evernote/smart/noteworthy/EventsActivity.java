/*
 * Turns a list of smart groups into stacked card views inside a LinearLayout. createSmartGroups
 * runs the list through calendar grouping and then photo grouping, keeps the grouping time each
 * step returns, and sorts the result; onSaveInstanceState stores the list with both times.
 * findRelatedNotes posts a MergeGroupsRunnable to the handler. setAdapter switches between the
 * empty view and the container, builds one view per group on its first call and rebinds the
 * existing child views on later calls.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterActivity;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.util.TimeConverter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class manages and displays "Meetings" and "Photo"- based notes consolidated into
 * outlines called SmartGroups.  Each SmartGroup aggregates the information and also
 * attempts to find content and relevant related information/notes.
 */
public class EventsActivity extends BetterActivity {

	static final org.a.a.m log = LoggerFactory.getLogger(EventsActivity.class.getSimpleName());

	LinearLayout groupsContainer;
	ArrayList<SmartGroup> smartGroups;

	Context mContext;
	GroupViewFactory adapter = null;
	private ActionBarController actionBarController = null;

	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * builds the activity; onResume sends it message 1.
	 */
	public Handler handler = new EventsHandler(this);
	GroupListener adapterListener = new GroupListUpdater(this);

	private LinearLayout mEmptyView;

	private static final long timeMargin = TimeConverter.minutesToMillis(5);
	
	/**
	 * Stops each group's related-notes task and clears the reference; a null or empty list, or a
	 * group with no task, is skipped.
	 */
	static void cancelRelatedNotes(ArrayList<SmartGroup> groups) {
		if (groups != null && groups.size() > 0) {
			for (SmartGroup sg : groups) {
				if (sg.relatedNotesTask != null) {
					sg.relatedNotesTask.stopAll();
					sg.relatedNotesTask = null;
				}
			}
		}
	}
	  
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (smartGroups == null) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (smartGroups != null) {
			outState.putParcelableArrayList("SI_SMART_GROUPS", smartGroups);
			outState.putLong("SI_PHOTO_GROUPING_TIME", photoGroupingTime);
			outState.putLong("SI_CALENDAR_GROUPING_TIME", calendarGroupingTime);
		}
	}

	/**
	 * Each grouping step receives the previous value and returns the new one; both start at 0.
	 */
	private long photoGroupingTime, calendarGroupingTime;  

    
	final ArrayList<SmartGroup> createSmartGroups(ArrayList<SmartGroup> smartGroups2)
	{
		log.a((Object) "createSmartGroups()::start");
		
		ArrayList<SmartGroup> smartItems = null;
		// A null argument gets a fresh list; otherwise the caller's list is filled and sorted in
		// place and returned as the same object.
		if (smartGroups2 == null) {
			smartItems = new ArrayList<SmartGroup>();
		} else {
			smartItems = smartGroups2;
		}
		
		calendarGroupingTime = CalendarGroup.findGroupForTime(getApplicationContext(), smartItems, calendarGroupingTime);

		photoGroupingTime = PhotoGroup.groupPhotos(getApplicationContext(), smartItems, photoGroupingTime);
		
		// now sort the groups
		Collections.sort(smartItems, new SmartGroupComparator());
		
		return smartItems;
	}

	final void findRelatedNotes(ArrayList<SmartGroup> smartGroups2) {
		ArrayList<SmartGroup> localGroups = null;
		Log.d("EventsActivity", "findRelatedNotes()::start");
		
		if (smartGroups2 != null && smartGroups2.size() > 0) {
			// Lookups run over a copy on the calling thread and their return values are not used;
			// the merge is then posted to the handler, and nothing is posted for a null or empty
			// list.
			localGroups = new ArrayList<SmartGroup>(smartGroups2);
			for (SmartGroup sg : localGroups) {
				sg.findRelatedNotes();
			}
			handler.post(new MergeGroupsRunnable(this,localGroups));
		}
	}

	final void updateEmptyView() {
		if (smartGroups.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			groupsContainer.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			groupsContainer.setVisibility(View.VISIBLE);
		}
	}

	final void setAdapter() {
		int viewsLen = groupsContainer.getChildCount();
		Log.d("EventsActivity", "setAdapter()::childCount" + viewsLen + "::mSmartGroups.size()=" + smartGroups.size());
		updateEmptyView();

		if (adapter == null) {
			adapter = new GroupViewFactory(getApplicationContext(), adapterListener, groupsContainer);
			Log.d("EventsActivity", "setAdapter()::creating new adapters");
			View lastFocused = null;
			long now = System.currentTimeMillis();
			for (SmartGroup sg : smartGroups) {
				View v = adapter.createView(sg, null, groupsContainer);
				groupsContainer.addView(v);
				// Focus goes to the last group in sorted order whose window, moved five minutes
				// earlier, contains now: a 10:00 to 11:00 meeting matches from just after 9:55
				// until just before 10:55.
				if ((now > sg.startTime-timeMargin) && (now < sg.endTime-timeMargin)) {
					lastFocused = v;
				}
			}
			if (lastFocused != null) {
				lastFocused.requestFocus();
			}
		} else {
			Log.d("EventsActivity", "setAdapter()::refreshing the adapter::childCount=" + viewsLen);
			// Each existing child is passed back with a null group for rebinding; no views are
			// added or removed here, so the child count stays as first built.
			for (int i = 0; i < viewsLen; i++) {
				View lastView = groupsContainer.getChildAt(i);
				adapter.createView(null, lastView, groupsContainer);
			}
		}
		actionBarController.setProgressVisible(false);
	}

	private ActionBarCallbacksAdapter actionBarListener = new EventsActionBarConfig(this);
}
