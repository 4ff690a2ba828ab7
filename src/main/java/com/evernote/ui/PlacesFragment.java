/*
 * Lists note places in an expandable grouped list whose layout comes from a stored preference, and
 * opens a note list filtered to a chosen place. createListHelper loads a GroupedNoteList cursor
 * for listLayoutId and builds its groups, and PlacesAdapter presents them. A PlaceObserver on the
 * notes URI is registered in setupListeners and removed in onDestroyAdapter. The action bar opens
 * a sort dialog (id 722) and, when maps are available, a map screen chosen by device type.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.helper.BaseListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.GroupedNoteList;
import com.evernote.ui.helper.PlaceGroup;
import com.evernote.ui.helper.PlaceItem;
import com.evernote.ui.helper.PlacesAdapter;
import com.evernote.ui.maps.MapUtils;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.util.DeviceUtils;

public class PlacesFragment extends ExpandableListFragment {
	static final org.a.a.m log = LoggerFactory.getLogger(PlacesFragment.class);
	static final String sortByKey = log + "SORT_BY";

	protected ContentObserver contentObserver;

	protected int sortOption = 0;

	protected PlaceItem placeHelper = null;

	public static PlacesFragment newInstance() {
		PlacesFragment fragment = new PlacesFragment();
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		actionBarFooterGravity = 0;
		if (DeviceUtils.isTablet(getActivity())) {
			actionBarCountEnabled = false;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Lets focusable views inside rows take focus.
		listView.setItemsCanFocus(true);
		return view;
	}

	@Override
	public final Dialog createDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 722:
				// Maps the stored layout to the checked choice: layouts 1 or 2 give index 1, 5 or
				// 6 give index 2, and any other value, including the default 3, gives index 0.
				int sortOption = 0;
				switch (listLayoutId) {
					case 1:
					case 2:
						sortOption = 1;
						break;
					case 5:
					case 6:
						sortOption = 2;
						break;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.sort_places_by);
				builder.setSingleChoiceItems(R.array.places_sort_by, sortOption,
						new PlacesSortDialogListener(this));
				dialog = builder.create();
				break;
			default:
				dialog = super.createDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public final int getActionBarFlags() {
		// Tablets and phones use different menu resources.
		return DeviceUtils.isTablet(activity) ? R.menu.place_activity_tablet : R.menu.place_activity;
	}

	@Override
	public final void onActionBarMenuCreated(ActionMenu menu) {
		// Hides the map item when maps are unavailable. showMap checks again before launching.
		if (!MapUtils.isMapAvailable()) {
			menu.getItem(R.id.map).setShown(false);
		}
		super.onActionBarMenuCreated(menu);
	}

	@Override
	public final boolean onActionBarItemSelected(ActionItem item) {
		boolean selected = true;
		switch (item.getItemId()) {
			case R.id.sort_options:
				// 722 matches the sort case in createDialog.
				showDialogSafely(722);
				break;
			case R.id.map:
				tracker.trackEvent("OptionMenu", "PlacesFragment", "map", 0);
				showMap();
				break;
			default:
				selected = super.onActionBarItemSelected(item);
				break;
		}
		return selected;
	}

	@Override
	public final String getTitle() {
		return activity.getString(R.string.places);
	}

	@Override
	public final void onActionBarConfigured(ActionBarConfig config) {
		config
				.setDisplayOptions(1)
				.setShowCustomTitle(false)
				.setNavigationMode(2);
	}

	@Override
	protected final ViewGroup createListLayout(LayoutInflater inflater, ViewGroup container) {
		return (ViewGroup) inflater.inflate(R.layout.place_list_layout, container, false);
	}

	@Override
	protected final void onViewsCreated(ViewGroup rootView, LayoutInflater inflater) {
		super.onViewsCreated(rootView, inflater);
		footerTitle.setText(R.string.places);
		footerText.setText(R.string.places_help_bubble);
		emptyListIcon.setImageResource(R.drawable.help_empty_places);
		emptyListTitle.setText(R.string.help_no_places_title);
		emptyListText.setText(R.string.help_no_places_text);
	}

	@Override
	protected final int getChoiceMode() {
		return AbsListView.CHOICE_MODE_MULTIPLE;
	}

	@Override
	protected final EntityHelper createListHelper(boolean isAttached) {
		GroupedNoteList adapterHelper = new GroupedNoteList(activity);
		// On a load failure the error is logged and the helper is returned without groups.
		if (!adapterHelper.loadCursor(listLayoutId, null)) {
			log.b("createEntityHelper()::Some problem in DB creation");
		} else {
			adapterHelper.buildGroups();
		}
		return adapterHelper;
	}

	@Override
	protected final BaseListAdapter createAdapter(EntityHelper entityHelper) {
		return new PlacesAdapter(activity, this, handler, entityHelper);
	}

	@Override
	protected final void setupListeners() {
		super.setupListeners();
		registerPlaceObserver();
	}

	@Override
	protected final void onDestroyAdapter() {
		super.onDestroyAdapter();
		// The observer is nulled after unregistering, so a repeated call skips this step.
		if (contentObserver != null) {
			activity.getContentResolver().unregisterContentObserver(contentObserver);
			contentObserver = null;
		}
	}

	private void registerPlaceObserver() {
		contentObserver = new PlaceObserver(this, handler);
		// Passing true also reports changes to URIs below notesUri.
		activity.getContentResolver().registerContentObserver(Notes.notesUri, true, contentObserver);
	}

	@Override
	public final int getLayoutId() {
		return 720;
	}

	@Override
	protected final int getListLayoutId() {
		// Uses 3 when nothing is stored, which createDialog shows as choice 0.
		return PrefUtils.getPrefs(activity).getInt(sortByKey, 3);
	}

	@Override
	protected final String getListStateKey() {
		return "Place:SELECTION";
	}

	@Override
	public final void onChildSelected(int groupPosition, int childPosition, boolean isLongClick) {
		PlaceItem placeItem;
		// A negative group or a non-negative child reads a child. Only a group position with child
		// -1 reads the group itself.
		if (groupPosition < 0) {
			placeItem = (PlaceItem) listAdapter.getChild(groupPosition, childPosition);
		} else if (childPosition >= 0) {
			placeItem = (PlaceItem) listAdapter.getChild(groupPosition, childPosition);
		} else {
			placeItem = (PlaceItem) listAdapter.getGroup(groupPosition);
		}
		// PlaceGroup rows only group places and open nothing. Only leaf places launch a note list.
		if (!(placeItem instanceof PlaceGroup)) {
			Intent intent = new Intent();

			// Embedded double quotes are doubled so the quoted values stay intact in the filter
			final String filter = "city" + (placeItem.city == null ? " IS NULL " : (" = \"" + placeItem.city.replace("\"", "\"\"") + "\""));
			// Null fields become IS NULL. For example, city Paris, state null and country France
			// give: city = "Paris" AND state IS NULL  AND country = "France".
			String locationFilter = filter + " AND state"
					+ (placeItem.state == null ? " IS NULL " : (" = \"" + placeItem.state.replace("\"", "\"\"") + "\""))
					+ " AND country"
					+ (placeItem.country == null ? " IS NULL " : (" = \"" + placeItem.country.replace("\"", "\"\"") + "\""));
			// Tablets open NoteListActivity and phones open SwipeableNoteListActivity.
			if (DeviceUtils.isTablet(activity)) {
				intent.setClass(activity, NoteListActivity.class);
			} else {
				intent.setClass(activity, SwipeableNoteListActivity.class);
			}
			// NAME carries the city, which may be null.
			intent.putExtra("NAME", placeItem.city);
			intent.putExtra("LOCATION_FILTER", locationFilter);
			startActivity2(intent);
		}
	}

	@Override
	public final String getName() {
		return "PlacesFragment";
	}

	private void showMap() {
		// Does nothing when maps are unavailable. Tablets and phones get different map activity
		// classes.
		if (MapUtils.isMapAvailable()) {
			Intent intent = new Intent();
			if (DeviceUtils.isTablet(activity)) {
				intent.setClass(activity.getApplicationContext(), MapUtils.getMapActivityClass());
			} else {
				intent.setClass(activity.getApplicationContext(), MapUtils.getEvernoteMapActivityClass());
			}
			startActivity2(intent);
		}
	}
}
