/*
 * Hosts two child activities on one screen, a map and a note list. Each is started through a
 * LocalActivityManager, and its window's decor view is added to the map_layout or snippet_layout
 * container. Lifecycle calls and saved state are passed on to the children, and the action bar
 * values come from the map child. New intents go to both children. applyMapFilter pushes a
 * location filter built from the visible map into the list's fragment. onCreate must run first,
 * because it starts both children and sets snippetLayout and noteListFragment.
 */
package com.evernote.ui.maps;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.evernote.R;
import com.evernote.ui.NoteListFragment;
import com.google.android.maps.MapView;

public class MapActivityGroup extends ActionBarMapActivity {

    /**
     * Container that holds the note list child's window; it is set in onCreate.
     */
    ViewGroup snippetLayout;

    NoteListFragment noteListFragment;
    /**
     * Set to true once the layout listener is registered, so that onDestroy removes it only if it
     * was added.
     */
    boolean layoutListenerAdded = false;


    MapLayoutListener layoutListener = new MapLayoutListener(this);

    /**
     * Runs the embedded child activities. The second constructor argument lets them be started
     * more than once within this group.
     */
    protected LocalActivityManager localActivityManager;

    public MapActivityGroup() {
        localActivityManager = new LocalActivityManager(this, true);
    }

    /**
     * Maps FILTER_BY to a title string. 1 is tag, 2 and 5 are notebook, and 3 is search, each
     * formatted with NAME. Any other value, or a null bundle, uses the plain maps string.
     */
    private void updateTitle(Bundle mapParams) {
        String title = null;
        int filterBy;
        if (mapParams == null) {
            title = getString(R.string.maps);
        } else {
            String name = mapParams.getString("NAME");
            filterBy = mapParams.getInt("FILTER_BY");
            if (filterBy == 1) {
                title = getResources().getString(R.string.notes_tagged, name);
            } else if (filterBy == 2) {
                title = getResources().getString(R.string.notes_in_notebook, name);
            } else if (filterBy == 3) {
                title = getResources().getString(R.string.notes_search, name);
            } else if (filterBy == 5) {
                title = getResources().getString(R.string.notes_in_notebook,name);
            } else {
                title = getString(R.string.maps);
            }
        }
    }

    @Override
       protected void onCreate(android.os.Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);

        // Child state saved in onSaveInstanceState under "android:states" is handed back before
        // the children are started again.
        Bundle localActivityManagerState = (savedInstanceState != null) ? savedInstanceState.getBundle("android:states") : null;
        localActivityManager.dispatchCreate(localActivityManagerState);

           Bundle params = getIntent().getExtras();
           setContentView(R.layout.map_group);


        updateTitle(params);

           // Both children receive the same extras as this group. CLEAR_TOP is added to each
           // child's intent.
           Intent mapIntent = new Intent(this, EvernoteMapActivity.class);
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           if (params != null) {
               mapIntent.putExtras(params);
           }

           // The tags "EvernoteMapActivity" and "SnippetActivity" are the keys that every later
           // getActivity lookup uses.
           Window mapView = getActivityManager().startActivity("EvernoteMapActivity", mapIntent);

           View mapWindowView = mapView.getDecorView();

           ((ViewGroup) findViewById(R.id.map_layout)).addView(mapWindowView);

           Intent snippetintent = new Intent(this, NoteListActivity.class);
        snippetintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

           if (params != null) {
               snippetintent.putExtras(params);
           }

           Window snippetView = getActivityManager().startActivity("SnippetActivity", snippetintent);
           View snippetWindowView = snippetView.getDecorView();

           snippetLayout = ((ViewGroup) findViewById(R.id.snippet_layout));
           snippetLayout.addView(snippetWindowView);
        // The SnippetActivity child is started with NoteListActivity, so this cast holds.
        // getFeatureDiscoveryView returns that child's NoteListFragment.
        com.evernote.ui.NoteListFragment snippetActivity = ( ( com.evernote.ui.maps.NoteListActivity ) localActivityManager.getActivity( "SnippetActivity" ) ).getFeatureDiscoveryView();
        noteListFragment = snippetActivity;
        noteListFragment.disableQuickReminders();
        // The flag is set just before registering, so it matches the listener's real state at
        // onDestroy.
        layoutListenerAdded = true;
        snippetLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The map child's decor view has the child activity as its context. This is how the saved
        // map state reaches it.
        if (savedInstanceState != null)
        {
            ( (com.evernote.ui.maps.EvernoteMapActivity ) mapWindowView.getContext()).restoreMapState(savedInstanceState);
        }


    }

    @Override
    public String getActionBarTitle() {
        // Each of the three action bar getters asks the map child, so they only work after
        // onCreate has started it.
        return ((EvernoteMapActivity) getActivityManager().getActivity("EvernoteMapActivity")).getActionBarTitle();
    }

    @Override
    public String getActionBarCount() {
        return ((EvernoteMapActivity) getActivityManager().getActivity("EvernoteMapActivity")).getActionBarCount();
    }

    @Override
    public int getActionBarHomeIconResId() {
        return ((EvernoteMapActivity) getActivityManager().getActivity("EvernoteMapActivity")).getActionBarHomeIconResId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback calls super first and then dispatches to the children. onDestroy
        // also removes the layout listener before either of those steps.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Child state is stored only when the manager returns some. The map child then adds its
        // own map state to the same bundle.
        Bundle state = localActivityManager.saveInstanceState();
        if(state != null)
            outState.putBundle("android:states", state);
        ( (com.evernote.ui.maps.EvernoteMapActivity) getActivityManager().getActivity("EvernoteMapActivity")).saveMapState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        if (layoutListenerAdded) {
            // The listener must be removed from the same snippetLayout observer it was added to in
            // onCreate.
            snippetLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListenerAdded = false;
        }
        super.onDestroy();
        localActivityManager.dispatchDestroy(isFinishing());
    }

    private LocalActivityManager getActivityManager() {
        return localActivityManager;
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Rebuilds the note list's location filter from the visible map area, keeping the key, name
     * and filter type from the latest intent.
     */
    public final void applyMapFilter(MapView mapView) {
        Bundle params = getIntent().getExtras();
        // Bounds are strict when the intent carries a non-empty LINKED_NB. A null extras bundle
        // counts as not strict.
        String locationFilter = MapBoundsHelper.buildBoundsFilter ( mapView, !TextUtils.isEmpty(params == null ? null : params.getString("LINKED_NB")));

        Intent intent = new Intent();
        if (params != null) {
            intent.putExtra("KEY", params.getString("KEY"));
            intent.putExtra("NAME", params.getString("NAME"));
            intent.putExtra("FILTER_BY", params.getInt("FILTER_BY"));
            intent.putExtra("LINKED_NB", params.getString("LINKED_NB"));
        }
        intent.putExtra("LOCATION_FILTER", locationFilter);

        // The new filter goes straight into the embedded list fragment, so no activity is started.
        noteListFragment.handleNewIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
            // setIntent comes first so that later applyMapFilter calls read the newest extras.
            // After that, both children receive the same intent.
            setIntent(intent);
            Activity child = getActivityManager().getActivity("EvernoteMapActivity");
            ((EvernoteMapActivity) child).onNewIntent(intent);
        Activity noteList = getActivityManager().getActivity( "SnippetActivity" );
        ((com.evernote.ui.maps.NoteListActivity) noteList).onNewIntent( intent );
    }

    @Override
    public void onActionBarHomeIconClicked(View v) {
        finish();
    }
}
