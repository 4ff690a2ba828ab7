/*
 * Activity that shows an AnnouncementsAlertDialogFragment, with the entry point "Dialog" as its
 * argument, inside the fragment_wrapper layout. On recreation it finds the restored fragment by
 * tag instead of adding a second one. Back presses go to the fragment's dismiss.
 */
package com.evernote.announcements;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evernote.R;
import com.evernote.ui.BetterFragmentActivity;

public class AnnouncementDialogActivity extends BetterFragmentActivity
{
    private AnnouncementsAlertDialogFragment alertFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The announcement manager is initialized before super.onCreate runs.
        AnnouncementManager.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper);
        FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState == null) 
        {
            FragmentTransaction ft = fm.beginTransaction();
            alertFragment = new AnnouncementsAlertDialogFragment();
            Bundle extras = new Bundle();
            extras.putString("ExtraEntryPoint", "Dialog");
            alertFragment.setArguments(extras);
            ft.add(R.id.fragment_wrapper_base, alertFragment, "AnnouncementsAlertDialogFragment");
            ft.commit();
        }
        else
        {
            // Null when no fragment with this tag was restored, and then back presses do nothing.
            alertFragment = (AnnouncementsAlertDialogFragment)fm.findFragmentByTag("AnnouncementsAlertDialogFragment");
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back presses never call super, so the activity is not finished from here.
        if (alertFragment != null)
        {
           // delegate back to fragment since fragment handles dismiss
           alertFragment.dismiss();
        }
    }
    
    public final boolean handlesOwnLayout()
    {
        return true;
    }
}
