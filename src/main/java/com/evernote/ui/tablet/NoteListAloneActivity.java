/*
 * A NoteListActivity variant that, on tablets, switches its NoteListFragment into alone mode and
 * replaces the inherited interceptor with a NavigateToMainListener. It passes new intents to the
 * fragment.
 */
package com.evernote.ui.tablet;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.ui.NoteListFragment;
import com.evernote.util.DeviceUtils;

public class NoteListAloneActivity extends NoteListActivity {
    public NoteListAloneActivity() {
        super();
        // isFirstResume is set in the constructor, before any lifecycle callback runs.
        isFirstResume = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the parent's onCreate, so it replaces that ActivityFinisher; on
        // non-tablets the parent's interceptor stays.
        if (DeviceUtils.isTablet(this)) {
            if (mainFragment != null && mainFragment instanceof NoteListFragment) {
                ((NoteListFragment) mainFragment).setAloneMode();
                mainFragment.setNavigationInterceptor(new NavigateToMainListener(this));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the intent that created the
        // activity.
        if (mainFragment != null) {
            mainFragment.handleNewIntent(intent);
        }
    }
}
