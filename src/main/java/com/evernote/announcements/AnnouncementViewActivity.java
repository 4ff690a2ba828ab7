/*
 * Hosts a single announcement detail screen. It builds a custom action bar around a fragment
 * container. On a fresh launch it picks a fragment from the launching intent's extras: an intent
 * carrying "ExtraAnnouncements" gets a paging detail fragment, and any other gets the web detail
 * fragment. Either fragment receives the full extras bundle as its arguments. With no extras at
 * all, the activity finishes right away.
 */
package com.evernote.announcements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

public class AnnouncementViewActivity extends BetterFragmentActivity {

    private static final org.a.a.m log = LoggerFactory.getLogger(AnnouncementViewActivity.class.getSimpleName());

    private ActionBarCallbacks actionBarListener = new AnnouncementViewActionBar(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AnnouncementManager.initialize(this);
        super.onCreate(savedInstanceState);

        ViewGroup decorRoot = (ViewGroup) View.inflate(this, R.layout.fragment_wrapper, null);
        ActionBarController controller = new ActionBarController(AnnouncementViewActivity.this,
                new ActionBarConfig(this).setNavigationMode(2).setDisplayOptions(1).setShowOverflowButton(false)
                        .setShowCustomTitle(false).setThemeStyle(R.style.ENActionBar_PremiumScreen),
                actionBarListener);
        // The view returned by the controller becomes the whole content view, so the
        // fragment_wrapper_base container used below has to be found inside it.
        setContentView(controller.createView(decorRoot, getLayoutInflater(), null));

        // Create our detail fragment if this is a fresh load
        if (savedInstanceState == null) {
            Fragment fragment = null;

            android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                log.b("No Extras, so exiting");
                finish();
            } else {
                // The entry point is reported to analytics as an event with value 0; a missing key
                // only skips tracking, not the screen.
                if (extras.containsKey("ExtraEntryPoint")) {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Announcement", "ExtraEntryPoint",
                            extras.getString("ExtraEntryPoint"), 0);
                }
                if (extras.containsKey("ExtraAnnouncements")) {
                    fragment = new AnnouncementDetailPager();
                } else {
                    fragment = new AnnouncementDetailFragmentWeb();
                }
                // Handing over the whole extras bundle lets each fragment read its own keys from
                // the same intent data.
                fragment.setArguments(extras);

                fragmentTransaction.add(R.id.fragment_wrapper_base, fragment, "AnnouncementsWebFragment");
                fragmentTransaction.commit();
            }
        }

    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }
}
