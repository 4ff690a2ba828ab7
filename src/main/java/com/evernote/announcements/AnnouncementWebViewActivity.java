/*
 * Shows an announcement link inside an in-app web fragment under a custom action bar. On a fresh
 * launch it reads the "ExtraBrowserUri" parcelable from the intent, creates the web fragment for
 * it and adds it under a fixed tag. After recreation it looks the restored fragment up by that
 * same tag instead. The held fragment reference drives back navigation, and both setTitle
 * overloads copy the activity title into the custom action bar.
 */
package com.evernote.announcements;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterFragmentActivity;
import com.evernote.ui.actionbar.ActionBarBase;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

public class AnnouncementWebViewActivity extends BetterFragmentActivity {

    /**
     * Set in onCreate on either path; stays null when the activity finished for lack of extras or
     * when the tag lookup finds nothing.
     */
    AnnouncementsWebFragment webFragment;

    private static final org.a.a.m log2 = LoggerFactory.getLogger(AnnouncementWebViewActivity.class.getSimpleName());

    private ActionBarCallbacks actionBarListener = new AnnouncementWebViewActionBar(this);

    /**
     * Kept as a field so the setTitle overrides can push titles into it; null until onCreate
     * builds it.
     */
    ActionBarBase actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AnnouncementManager.initialize(this);
        super.onCreate(savedInstanceState);

        ViewGroup decorRoot = (ViewGroup) View.inflate(this, R.layout.fragment_wrapper, null);
        actionBar = new ActionBarController(this, new ActionBarConfig(this).setNavigationMode(2)
                .setDisplayOptions(1)
                .setShowOverflowButton(false).setShowCustomTitle(false)
                .setThemeStyle(R.style.ENActionBar_PremiumScreen), actionBarListener);
        View actionBarView = actionBar.createView(decorRoot, getLayoutInflater(), null);

        setContentView(actionBarView);
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // Create our detail fragment if this is a fresh load
        if (savedInstanceState == null) {

            android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                log2.b("No Extras, so exiting");
                finish();
            } else {
                if (extras.containsKey("ExtraEntryPoint")) {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Announcement", "ExtraEntryPoint",
                            extras.getString("ExtraEntryPoint"), 0);
                }

                // A missing "ExtraBrowserUri" extra makes getParcelableExtra return null, and that
                // null is what newInstance receives.
                webFragment = AnnouncementsWebFragment.newInstance((Uri) getIntent().getParcelableExtra(
                        "ExtraBrowserUri"));

                fragmentTransaction.add(R.id.fragment_wrapper_base, webFragment, "AnnouncementsWebViewFragment");
                fragmentTransaction.commit();
            }
        } else {
            // Must use the same tag as the add call above; otherwise webFragment stays null and
            // onBackPressed does nothing.
            webFragment = (AnnouncementsWebFragment) fragmentManager.findFragmentByTag("AnnouncementsWebViewFragment");
        }
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment, which either steps back or finishes. Super is
        // not called, so with a null fragment the back press is ignored.
        if (webFragment != null) {
            webFragment.goBackOrFinish();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (actionBar != null) {
            // A null title becomes an empty string, so toString is never called on null.
            actionBar.setTitle(title == null ? "" : title.toString());
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (actionBar != null) {
            // Resolves the resource id to text first, because the action bar is given a String.
            actionBar.setTitle(getResources().getString(titleId));
        }
    }

}
