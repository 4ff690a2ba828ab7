/*
 * Decides whether a stored announcement may be shown, and renders it as a full-screen alert or
 * product-update panel inside its host activity. The static shouldShow checks the first stored
 * alert for a user level against a timestamp kept in default shared preferences. That timestamp is
 * written by recordAlertShown, clearAlertShown and markDialogSeen. As a fragment, onCreate
 * restores settings from the intent or saved state, and onCreateView inflates a hidden container
 * and starts a background load thread. showDialog fills and reveals the container, reposting
 * itself through the handler when called off the main thread. Closing goes through finishDialog,
 * which records the view once and finishes the host activity.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class AnnouncementsAlertDialogFragment extends Fragment {

    // logged-out users get a week between alerts, logged-in users five minutes
    private static final long alertIntervalMillis = TextUtils.isEmpty(AnnouncementsConfig.getUserName())
            ? 604800000L : 300000L;

    /**
     * Created in onCreate on the thread that runs fragment callbacks, so runnables posted to it
     * run on the thread that owns the views.
     */
    private Handler handler;

    /**
     * Stays FREE when neither the intent nor the saved state supplies a level.
     */
    UserLevel userLevel = UserLevel.FREE;

    boolean alertsOnly;

    /**
     * Set by the teardown callbacks below and cleared in onCreateView. While it is true,
     * showDialog does nothing, so a late load result never touches a discarded view.
     */
    boolean paused;

    /**
     * Guards finishDialog so the seen time is written and the activity finished at most once per
     * fragment instance.
     */
    private boolean dismissed;

    private LayoutInflater inflater;

    Activity hostActivity;

    private ViewGroup container;
    /**
     * Resolved by name from the intent or the saved state; stays null when the name is absent or
     * Class.forName fails.
     */
    Class detailClass;
    Bundle extraArgs;
    Announcement announcement;

    int dividerPadding;

    /**
     * Synchronized on the class, so concurrent checks run one at a time. Any exception from the
     * lookup or the check is logged and reported as false, so callers only ever get a "don't show"
     * answer, never an error.
     */
    public static synchronized boolean shouldShow(final Context context, UserLevel userLevel, boolean alertsOnly) {
        boolean showDialog = false;
        //check if first alert should be shown
        try {
            Announcement firstAlert = AnnouncementsDao.getInstance().getFirstAlert(userLevel);

            showDialog = isDialogWorthy(context, firstAlert, alertsOnly);
        } catch (Exception e) {
            Log.e("AlertDialogFragment", "Error checking for dialog worthy article", e);
        }

        return showDialog;
    }

    public static void recordAlertShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores a future time: now plus the interval. isDialogWorthy subtracts the stored value
        // from the current time, so a record made at time T keeps non-alert announcements hidden
        // until T plus twice the interval. With the five-minute value that comes to ten minutes.
        prefs.edit().putLong("AnnouncementsLastAlertShown", System.currentTimeMillis() + alertIntervalMillis)
                .apply();
    }

    public static void clearAlertShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Removing the key makes isDialogWorthy read 0, which passes the time check, so the next
        // non-alert announcement may show at once.
        prefs.edit().remove("AnnouncementsLastAlertShown").apply();
    }

    /**
     * Returns false when there is no announcement, and true for any alert regardless of timing. A
     * non-alert returns false when alertsOnly is set, and otherwise returns true only if the
     * stored time is absent or at least one interval old.
     */
    private static boolean isDialogWorthy(Context context, Announcement announcement, boolean alertsOnly) {
        boolean isWorthy = true;

        if (null == announcement) {
            Log.i("AlertDialogFragment", "No alerts or product updates found to display");
            isWorthy = false;
        } else {
            if (alertsOnly && announcement.getCategory() != AnnouncementCategory.CATEGORY_ALERT) {
                Log.i("AlertDialogFragment", "Alerts only set and no alerts found to display");
                isWorthy = false;
            } else if (announcement.getCategory() == AnnouncementCategory.CATEGORY_ALERT) {
                isWorthy = true;
            } else {
                long lastAlertShownMillis = 0;
                long currentTimeMillis = System.currentTimeMillis();
                long millisSinceLastAlert = currentTimeMillis - lastAlertShownMillis;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing key yields 0, and the lastAlertShownMillis > 0 test below then lets
                // the announcement through.
                lastAlertShownMillis = prefs.getLong("AnnouncementsLastAlertShown", lastAlertShownMillis);
                millisSinceLastAlert = currentTimeMillis - lastAlertShownMillis;

                // Example with the five-minute interval: a stored time 120000 ms ago gives 120000
                // < 300000, so the announcement is blocked; one stored 400000 ms ago passes. A
                // stored time in the future gives a negative difference and also blocks.
                if (lastAlertShownMillis > 0 && millisSinceLastAlert < alertIntervalMillis) {
                    Log.i("AlertDialogFragment", "won't show alert because not enough time has passed since last ("
                          + millisSinceLastAlert + ")");

                    isWorthy = false;
                }
            }
        }

        return isWorthy;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity may be null here; resolveActivity then keeps the previous hostActivity,
        // which the getIntent call below depends on.
        resolveActivity();

        Intent intent = hostActivity.getIntent();
        // An empty saved bundle counts as a fresh start, so settings are read from the launching
        // intent instead of staying at their defaults.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {

            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The level travels as an enum ordinal; a missing key falls back to FREE's
                    // ordinal.
                    userLevel = UserLevel.fromOrdinal(bundle.getInt("ExtraUserLevel",
                            UserLevel.FREE.ordinal()));

                    if (bundle.containsKey("ExtraAnnouncementViewActivity")) {
                        String detailClassName = bundle.getString("ExtraAnnouncementViewActivity");
                        if (detailClassName != null) {
                            try {
                                // A bad class name is logged and leaves detailClass null; creation
                                // still completes.
                                detailClass = Class.forName(detailClassName);
                            } catch (Exception e) {
                                Log.e("AlertDialogFragment", "Error finding passed in Announcement View Activity", e);
                            }
                        }
                    }
                    alertsOnly = bundle.getBoolean("ExtraAlertsOnly", false);
                }
            }
        } else {
            // These keys mirror the ones onSaveInstanceState writes. The announcement is restored
            // only if one was saved; otherwise getParcelable gives null.
            if (savedInstanceState.containsKey("StateDetailClassName")) {
                try {
                    detailClass = Class.forName(savedInstanceState.getString("StateDetailClassName"));
                } catch (Exception e) {
                    Log.e("AlertDialogFragment", "Error finding passed in Announcement View Activity", e);
                }
            }
            userLevel = UserLevel.fromOrdinal(savedInstanceState.getInt("SSStateUserLevel",
                    UserLevel.FREE.ordinal()));

            announcement = (Announcement) savedInstanceState.getParcelable("StateAnnouncement");

            alertsOnly = savedInstanceState.getBoolean("StateAlertsOnly");
        }

        handler = new Handler();

        dividerPadding = hostActivity.getResources().getDimensionPixelSize(ResourceIds.DIVIDER_PADDING);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.inflater = inflater;

        // Reset here because onDestroyView sets it, so a recreated view is allowed to show again.
        paused = false;

        resolveActivity();

        isHidden();

        extraArgs = getArguments();

        // Inflated without attaching and kept GONE until showDialog has filled it, so nothing
        // appears if no announcement is ever shown.
        this.container = (ViewGroup) inflater.inflate(LayoutIds.ALERT_CONTAINER, container, false);
        this.container.setVisibility(View.GONE);

        // Loading runs on its own thread, so onCreateView returns the empty container immediately.
        loadAnnouncement();

        return this.container;
    }

    /**
     * Updates hostActivity only while attached, so a call made while detached keeps the last known
     * activity instead of setting it to null.
     */
    private void resolveActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            hostActivity = activity;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Only a resolved class name is saved; without one, onCreate's restore path leaves
        // detailClass null.
        if (detailClass != null && !TextUtils.isEmpty(detailClass.getName())) {
            savedInstanceState.putString("StateDetailClassName", detailClass.getName());
        }
        savedInstanceState.putInt("SSStateUserLevel", userLevel.ordinal());
        if (announcement != null) {
            savedInstanceState.putParcelable("StateAnnouncement", announcement);
        }
        savedInstanceState.putBoolean("StateAlertsOnly", alertsOnly);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each session started here is ended in onStop.
        AnalyticsTracker.startSession(hostActivity);
    }

    @Override
    public final void onStop() {
        AnalyticsTracker.endSession();
        super.onStop();
        // A plain stop leaves the panel free to show after a restart; only a stop during removal
        // blocks further showDialog calls.
        if (isRemoving()) {
            pause();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // The container is discarded after this, so any pending showDialog has to become a no-op.
        pause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        pause();
    }

    private void pause() {
        paused = true;
    }

    private void loadAnnouncement() {
        new AnnouncementInitThread(this).start();
    }

    final void finishDialog() {
        // The dismissed flag means repeated taps or calls have no effect: only the first one
        // records the seen time and finishes the activity.
        if (!dismissed) {
            dismissed = true;
            markDialogSeen(announcement);
            hostActivity.finish();
        }
    }

    public final void dismiss() {
        finishDialog();
    }

    private void markDialogSeen(final Announcement announcement) {
        // With no announcement loaded, nothing is written, so the time gate in isDialogWorthy
        // stays as it was.
        if (announcement == null) {
            Log.e("AlertDialogFragment", "Announcement pass to markDialogSeen was null");
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
        //store current time as "Last Seen" Alert
        long currentTimeMillis = System.currentTimeMillis();
        // Unlike recordAlertShown, this stores the current time, so the gate reopens one interval
        // later.
        prefs.edit().putLong("AnnouncementsLastAlertShown", currentTimeMillis).apply();

        // The thread is given the same timestamp, so the stored preference and the thread's update
        // use one value.
        new UpdateShownTimeThread(this, currentTimeMillis).start();
    }

    void showDialog(final Announcement announcement) {
        // Checked on every entry, including a reposted one, so a fragment paused between the post
        // and its run draws nothing.
        if (!paused) {

            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Views are not touched from this thread; the announcement is handed to a runnable
                // that runs on the handler's thread instead.
                handler.post(new ShowAnnouncementRunnable(this, announcement));
            } else {

                // A second call replaces the previous panel instead of stacking another beside it.
                if (container.getChildCount() > 0) {
                    // remove any leftover views
                    container.removeAllViews();
                }

                BitmapDrawable texture = (BitmapDrawable) hostActivity.getResources().getDrawable(
                        DrawableResources.BACKGROUND_TILE);
                // Repeats the tile horizontally only; the vertical tile mode is left as it was.
                texture.setTileModeX(Shader.TileMode.REPEAT);

                AnnouncementDismissListener dismissListener;
                // Alerts get the alert layout, with an optional action link and no dismiss
                // listener on the body. Every other category gets the update layout, where tapping
                // the click target or the image goes to the dismiss listener.
                if (announcement.getCategory() == AnnouncementCategory.CATEGORY_ALERT) {
                    container.addView(inflater.inflate(LayoutIds.ALERT_VIEW, container, false),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                    // hook up background resource
                    container.findViewById(AnnouncementDrawableIds.BACKGROUND).setBackgroundDrawable(texture);

                    TextView tv = (TextView) container.findViewById(AnnouncementDrawableIds.ACTION_LINK);
                    if (tv != null) {
                        // The link is filled and made clickable only when a read-more URI exists;
                        // otherwise it keeps whatever the layout defines.
                        if (!TextUtils.isEmpty(announcement.getReadMoreUri())) {
                            String title = announcement.getReadMoreTitle();
                            if (TextUtils.isEmpty(title)) {
                                title = getString(AnnouncementsStrings.DEFAULT_ACTION_TEXT);
                            }
                            // Example: a title "Learn more" becomes "LEARN MORE", underlined from
                            // index 0 to its full length of 10. Locale.US keeps the case mapping
                            // independent of the device language.
                            title = title.toUpperCase(Locale.US);
                            SpannableString text = new SpannableString(title);
                            text.setSpan(new UnderlineSpan(), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            tv.setText(text);
                            tv.setOnClickListener(new AnnouncementClickListener(this, announcement));
                        }
                    }

                } else {

                    dismissListener = new AnnouncementDismissListener(this, announcement);

                    container.addView(inflater.inflate(LayoutIds.UPDATE_VIEW, container, false),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                    container.findViewById(AnnouncementDrawableIds.CLICK_TARGET).setOnClickListener(dismissListener);
                    // hook up background resource
                    container.findViewById(AnnouncementDrawableIds.BACKGROUND).setBackgroundDrawable(texture);

                    ImageView imageView = (ImageView) container.findViewById(AnnouncementDrawableIds.IMAGE);
                    loadImage(imageView, announcement);
                    imageView.setOnClickListener(dismissListener);
                }
                // Close and cancel share one listener, so both end the panel the same way.
                DismissClickListener clickListener = new DismissClickListener(this);

                container.findViewById(AnnouncementDrawableIds.CLOSE_BUTTON).setOnClickListener(clickListener);
                container.findViewById(AnnouncementDrawableIds.CANCEL_BUTTON).setOnClickListener(clickListener);

                TextView textView = (TextView) container.findViewById(AnnouncementDrawableIds.TITLE);
                textView.setText(announcement.getTitle());
                textView = (TextView) container.findViewById(AnnouncementDrawableIds.DESCRIPTION);
                textView.setText(announcement.getSpannedDescription());

                // Revealed only after every view is bound, so the panel never appears half filled.
                container.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadImage(final ImageView imageView, Announcement announcement) {
        // With no image URL, the view is hidden and its bitmap and tag are cleared, so nothing
        // from an earlier announcement stays on it.
        if (TextUtils.isEmpty(announcement.getDescriptionImg())) {
            imageView.setImageBitmap(null);
            imageView.setTag(null);
            imageView.setVisibility(View.GONE);
        } else {
            // Tagged with the announcement id and made visible before the asynchronous request is
            // queued, so the view is in place before any result can arrive.
            imageView.setTag(Long.valueOf(announcement.getId()));
            imageView.setVisibility(View.VISIBLE);
            ImageRequest request = new ImageRequest(handler, imageView, new AnnouncementImageCallback(this,
                    announcement), announcement.getShortGuid());
            AnnouncementQueue.getInstance().enqueue(request);
        }
    }
}
