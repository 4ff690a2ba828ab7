/*
 * Hosts the note share settings fragment, with a tablet or phone layout chosen by device type. On
 * tablets it also wires a close button. onCreate hands the launch intent to the main fragment and
 * titles the screen from EXTRA_NOTE_TITLE when that extra is non-empty. A fragment request whose
 * action is ACTION_FRAGMENT_FINISHED closes the activity instead of starting anything.
 */
package com.evernote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.util.DeviceUtils;

public class NoteShareSettingsActivity extends EvernoteFragmentActivity
{
    /**
     * Assigned only on tablets, so it stays null on phones.
     */
    private ImageButton closeButton;
    
    public NoteShareSettingsActivity() {
        this.closeButton = null;
    }
    
    @Override
    public final EvernoteFragment createMainFragment() {
        return NoteShareSettingsFragment.newInstance();
    }
    
    @Override
    protected final int getLayoutResId() {
        int n;
        if (DeviceUtils.isTablet(this.getApplicationContext())) {
            n = R.layout.note_share_settings_activity_tablet;
        }
        else {
            n = R.layout.note_share_settings_activity;
        }
        return n;
    }
    
    @Override
    public final boolean isPinLockEnabled() {
        // This screen turns off the PIN lock.
        return false;
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (DeviceUtils.isTablet(this)) {
            // The close button is looked up only on tablets, which use the tablet layout that
            // getLayoutResId picks.
            this.closeButton = (ImageButton)this.findViewById(R.id.btn_close);
            this.closeButton.setOnClickListener(new ShareSettingsCloseListener(this));
        }
        final Intent intent = this.getIntent();
        // The main fragment receives the intent before the title is set.
        this.mainFragment.handleNewIntent(intent);
        final String stringExtra = intent.getStringExtra("EXTRA_NOTE_TITLE");
        final TextView textView = (TextView)this.findViewById(R.id.title_text);
        if (!TextUtils.isEmpty(stringExtra)) {
            // For a title extra of "Trip", "Trip" fills the format placeholder in the titled
            // string.
            textView.setText(String.format(this.getString(R.string.note_share_settings_with_title), stringExtra));
            return;
        }
        // A missing or empty title extra falls back to the generic heading.
        textView.setText(R.string.note_share_settings);
    }
    
    @Override
    public final void startFragmentForResult(final Fragment fragment, final Intent intent, final int n) {
        try {
            // The finished action ends this activity rather than starting another fragment.
            if ("ACTION_FRAGMENT_FINISHED".equals(intent.getAction())) {
                this.finish();
                return;
            }
            // Any exception thrown while checking the action or starting the fragment is caught
            // and dropped.
            super.startFragmentForResult(fragment, intent, n);
        }
        catch (Exception ex) {}
    }
}
