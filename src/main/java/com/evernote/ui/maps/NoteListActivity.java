/*
 * Hosts the note list shown next to the map. It creates a NoteListFragment, sets it up for map
 * use, and feeds it the start intent and every new intent. MapActivityGroup reaches the fragment
 * through getFeatureDiscoveryView.
 */
package com.evernote.ui.maps;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.NoteListFragment;

public class NoteListActivity extends EvernoteFragmentActivity {

    @Override
    public final EvernoteFragment createMainFragment() {
        return NoteListFragment.newInstance();
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_note_list);
        // The cast requires mainFragment to be a NoteListFragment, and it must already exist when
        // setContentView returns.
        final NoteListFragment noteListFragment = (NoteListFragment) mainFragment;

        // Snippets are hidden in portrait and kept in landscape.
        if (!isLandscape()) {
            noteListFragment.setSnippetHidden(true);
        }

        noteListFragment.setShowNoPlacesHelp();
        noteListFragment.setShowGroupHeaders();
        // The list is filtered by the start intent's extras, which the map group copies from its
        // own intent.
        noteListFragment.handleNewIntent(getIntent());
    }
    
    private boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return (Configuration.ORIENTATION_LANDSCAPE == orientation);
    }

    /**
     * Returns the main fragment as a NoteListFragment, so the cast throws if it is any other type.
     */
    public final NoteListFragment getFeatureDiscoveryView(){
        return (NoteListFragment)this.mainFragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The "view on map" item is hidden because this list already sits beside a map. The item
        // must exist in the menu at this point, or findItem returns null.
        menu.findItem(R.id.view_on_map).setVisible(false);

        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false from both menu callbacks means this activity never shows an options
		// menu.
		return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return false;
    }

	@Override
	public void onNewIntent(Intent intent) {
        // setIntent keeps getIntent current before the fragment re-filters using the new extras.
        setIntent(intent);
		getFeatureDiscoveryView().handleNewIntent(intent);
	}
}
