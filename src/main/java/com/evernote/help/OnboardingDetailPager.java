/*
 * Shows the onboarding slides in a ViewPager and reports each selected slide to page tracking.
 * onCreateView builds the pager, restores the position and button flag from the saved Bundle, and
 * runs onPageSelected for the start slide. onPageSelected schedules an AutoAdvance on the first
 * slide and a ShowButtonRunnable on the last, both through the Handler made in onCreate, so
 * onCreate must run before the view is built. finishOnboarding opens HomeActivity and notifies the
 * session callback. preloadBitmap keeps one static background bitmap for the current orientation,
 * and onDestroyView clears it.
 */
package com.evernote.help;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.tracking.PageTracker;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.HomeActivity;

public class OnboardingDetailPager extends EvernoteFragment {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(OnboardingDetailPager.class);
    /**
     * Static, so one bitmap is shared by every instance; it is dropped when the orientation
     * changes and in onDestroyView.
     */
    static Bitmap cachedBitmap;
    /**
     * Orientation the cached bitmap was loaded for; it starts at 0, which matches neither
     * orientation constant, so the first call always loads.
     */
    private static int lastOrientation;

    ViewPager pager;
    View buttonBar;
    private PagerAdapter adapter;
    private AutoAdvance autoAdvance;

    Handler handler;
    /**
     * Set as soon as the button reveal is scheduled, not when it runs, so revisiting the last
     * slide does not post it again; it is saved across recreation.
     */
    boolean buttonVisible;
    boolean leaving = false;
    int orientation;

    /**
     * Synchronized because the cache and lastOrientation are static. Any exception, such as the
     * drawable not being a BitmapDrawable, is logged and whatever is cached is returned, which can
     * be null after an orientation change.
     */
    public static synchronized Bitmap preloadBitmap(Context context) {
        try {
            int orientation = getOrientation(context);
            if (orientation != lastOrientation) {
                cachedBitmap = null;
            }

            // Portrait uses the portrait background; landscape, or any other value, uses the
            // landscape one.
            int preloadRes = orientation == Configuration.ORIENTATION_PORTRAIT ? R.drawable.for_your_work_bg : R.drawable.for_your_work_landscape;
            if (cachedBitmap == null) {
                cachedBitmap = ((BitmapDrawable) Evernote.getAppContext().getResources().getDrawable(preloadRes)).getBitmap();
            }
            lastOrientation = orientation;
        } catch (Exception e) {
            LOG.b("Error preloading onboarding bitmaps", e);
        }

        return cachedBitmap;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handler = new Handler();
    }

    /**
     * Worked out from pixel sizes rather than the Configuration: 1920x1080 is landscape, 1080x1920
     * is portrait, and a square screen also counts as portrait.
     */
    private static int getOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    private View rootView;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        super.onCreateView(inflater, view, savedInstanceState);
        rootView = inflater.inflate(R.layout.onboarding_pager, view, false);
        orientation = getOrientation(activity);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        int startItem = 0;
        if (savedInstanceState != null) {
            // The -1 default marks a missing key; a stored negative position also falls back to
            // slide 0.
            startItem = savedInstanceState.getInt("StateOnboardingPos", -1) >= 0 ? savedInstanceState.getInt("StateOnboardingPos") : startItem;
            buttonVisible = savedInstanceState.getBoolean("StateButtonVisible");
        }
        adapter  = new OnboardingAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        pager.setCurrentItem(startItem);
        // Keeps one slide on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        // The pager's own state saving is off; the position comes back through StateOnboardingPos
        // instead.
        pager.setSaveEnabled(false);
        // Runs the selection logic for the start slide directly, so its tracking and timers apply
        // too; the bounds check skips a restored position past the last page.
        if (startItem >= 0 && startItem < OnboardingPage.values().length) {
            onPageSelected(startItem);
        }
        
        buttonBar = rootView.findViewById(R.id.button_bar);
        buttonBar.findViewById(R.id.action_button).setOnClickListener(new ActionClickListener(this));

        // An IdleTimeout is posted 18 seconds (18 * 1000 ms) after each view creation.
        handler.postDelayed(new IdleTimeout(this), 18 * 1000);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static bitmap, so the next preloadBitmap call loads it again.
        this.cachedBitmap = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read in onCreateView.
        outState.putInt("StateOnboardingPos", pager.getCurrentItem());
        outState.putBoolean("StateButtonVisible", buttonVisible);
    }

    @Override
    public final String getScreenName() {
        return "Onboarding";
    }

    @Override
    public final int getPageDuration() {
        return 1350;
    }

    private void onPageSelected(int position) {
        // Only slides 0 and 1 have tracking paths; any other position passes null to trackPage.
        String page = null;
        switch (position) {
        case 0:
            page = "/onboardingUseCaseWork";
            break;
        case 1:
            page = "/onboardingUseCaseLif";
            break;
        default:
            break;
        }
        PageTracker.trackPage(page);

        // On any slide after the first, an AutoAdvance that already exists is told to advance.
        if (autoAdvance != null && position > 0) {
            autoAdvance.advance();
        }

        // The last-slide branch comes first, so with a single page, slide 0 gets the button reveal
        // and no AutoAdvance. With three pages, selecting index 2 posts the reveal 2 seconds
        // later.
        if (position == OnboardingPage.values().length - 1 && !buttonVisible) {
            handler.postDelayed(new ShowButtonRunnable(this), 2000);
            buttonVisible = true;
        } else if (position == 0 && autoAdvance == null) {
            // Only one AutoAdvance is created per view, aimed at slide 1 and posted after 8
            // seconds.
            autoAdvance = new AutoAdvance(this, 1);
            handler.postDelayed(autoAdvance, 8000);
        }
    }

    /**
     * leaving is set before the finishing check, so it is set even on a repeated call. The
     * fade_out exit transition is applied after finish, and a registered session callback gets
     * onDismiss.
     */
    public final void finishOnboarding() {
        leaving = true;

        if (!finishing) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            finish();
            activity.overridePendingTransition(0, R.anim.fade_out);

            SessionCallback cb = AppSession.INSTANCE.getCallback();
            if (cb != null) {
                cb.onDismiss();
            }
        }
    }
}
