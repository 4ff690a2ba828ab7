/*
 * Hosts AnnouncementsListFragment inside fragment_wrapper, below an action bar that
 * ActionBarController builds with AnnouncementListActionBar callbacks. On a fresh create it
 * records the intent's entry point as an analytics event and adds the fragment under its tag. On
 * recreation, the fragment restored by the fragment manager is left in place. The intent's action
 * is kept in the action field, and the country check runs on every create.
 */
package com.evernote.announcements;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.CountryChoiceActivity;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

public class AnnouncementListActivity extends BetterFragmentActivity
{

    static final org.a.a.m log = LoggerFactory
            .getLogger(AnnouncementListActivity.class.getSimpleName());

    String action;
    private ActionBarCallbacks actionBarListener = new AnnouncementListActionBar(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AnnouncementManager.initialize(this);
        super.onCreate(savedInstanceState);

        // action stays null when there is no intent.
        if (getIntent() != null)
        {
            action = getIntent().getAction();
        }
        ViewGroup viewContainer = (ViewGroup)View.inflate(this, R.layout.fragment_wrapper, null);
        ActionBarConfig config = new ActionBarConfig(this).setNavigationMode(2)
                .setDisplayOptions(1).setShowLogo(false).setShowOverflowButton(false).setThemeStyle(R.style.ENActionBar_PremiumScreen);
        ActionBarController controller = new ActionBarController(this, config, actionBarListener);
        setContentView(controller.createView(viewContainer, getLayoutInflater(), null));
        
        // Guards against adding a second list fragment on top of the one restored after
        // recreation.
        if (savedInstanceState == null) 
        {
            Bundle args = getIntent().getExtras();
            
            // The event is sent only when the extras carry an entry point, with that string as the
            // label and 0 as the value.
            if (args != null && args.containsKey("ExtraEntryPoint"))
            {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Announcement", 
                        "ExtraEntryPoint", args.getString("ExtraEntryPoint"), 0);
            }
            
            FragmentManager fm = getSupportFragmentManager();

            AnnouncementsListFragment fragment = new AnnouncementsListFragment();            
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_wrapper_base, fragment, "AnnouncementsListFragment");
            transaction.commit();
        }
        // Runs on both fresh and restored creates, after the content view is set.
        CountryChoiceActivity.confirmCountryIfNeeded(this);
    }

    public final boolean handlesOwnLayout()
    {
        return true;
    }
}
