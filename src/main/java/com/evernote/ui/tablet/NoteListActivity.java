/*
 * A tablet activity whose main fragment is a NoteListFragment with its action bar turned on. It
 * reports pin lock as enabled and, after the base onCreate, sets an ActivityFinisher as the
 * fragment's navigation interceptor.
 */
package com.evernote.ui.tablet;

import android.os.Bundle;

import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.NoteListFragment;

/**
 * Tablet activity wrapping the note list fragment.
 * 
 */
public class NoteListActivity extends EvernoteFragmentActivity {

    @Override
    public final int getLayoutResId() {
        return R.layout.note_list_activity;
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mainFragment can still be null after the base onCreate, and then no interceptor is set.
        if (mainFragment != null) {
            mainFragment.setNavigationInterceptor(new ActivityFinisher(this));
        }
    } 
    
    @Override
    public EvernoteFragment createMainFragment() {
        EvernoteFragment fragment = NoteListFragment.newInstance();
        // The flag is set before the fragment is returned to the base class.
        fragment.actionBarEnabled = true;

        return fragment;
    }

}
