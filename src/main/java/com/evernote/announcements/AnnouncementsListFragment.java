/*
 * Shows the announcement feed in a staggered grid. Settings come from saved state or from the
 * launching intent, with config values as fallback. Loading runs on helper threads that call back
 * into showAnnouncements. A broadcast receiver registered in onCreateView follows download and
 * new-announcement actions until stopReceiving unregisters it. Tapping an alert opens its link in
 * the web view activity. Tapping any other item opens the detail activity with the alert removed
 * from the list, and the read ids it returns are applied to the shown items.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.evernote.announcements.demo.AnnouncementsDemoListActivity;
import com.evernote.tablet.TabletUtil;
import com.google.analytics.tracking.android.MapBuilder;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementsListFragment extends Fragment {

  private static final String TAG = "AnnouncementListFragment";
  private static final String STATE_ANNOUNCEMENTS = "StateAnnouncements";
  private static final String STATE_DETAIL_CLASS_ID = "StateDetailClassName";
  private static final String STATE_LEVEL = "SSStateUserLevel";
  private static final String STATE_LAST_LAUNCH = "StateLastLaunch";

  StaggeredGridView gridView;
  Activity activity;

  /**
   * Pixel margin between grid items. It is also used as the grid's left and right padding and in
   * the item width calculation.
   */
  int itemMargin;

  /**
   * Current feed. It is null until restored from state or loaded, and onSaveInstanceState writes
   * it back only when non-null.
   */
  ArrayList<Announcement> announcements;
  /**
   * Null means the next showAnnouncements call builds a new adapter and binds it to the grid. It
   * is reset in onCreateView and after a display failure.
   */
  AnnouncementAdapter adapter;
  /**
   * Activity started for non-alert items. It comes from saved state or the intent, and otherwise
   * from AnnouncementsConfig.
   */
  private Class detailActivityClass;
  UserLevel userLevel;
  Handler handler;

  /**
   * Previous launch time, read in onCreate before onCreateView stores the current time. The
   * adapter receives it so it can compare items against the last visit.
   */
  private long lastLaunch;
  private int minColumnWidth;

  /**
   * Created eagerly and created again in onCreateView after stopReceiving has cleared it, so each
   * new view gets a live registration.
   */
  private BroadcastReceiver receiver = new AnnouncementsReceiver(this);

  /** Set once the receiver has been unregistered. */
  boolean receiverClosed;

  private View loadingView;
  private View spinner;

  /**
   * Static forwarders that let other classes in the package invoke the click handler and the list
   * display on a given fragment.
   */
  static void access$4600(final AnnouncementsListFragment fragment, final Announcement announcement) {
    fragment.onAnnouncementClicked(announcement);
  }

  static void access$5100(final AnnouncementsListFragment fragment, final List list) {
    fragment.showAnnouncements(list);
  }

  @Override
  public final void onCreate(final Bundle state) {
    super.onCreate(state);

    // The host activity must be captured before it is used below for the intent and preferences.
    refreshActivity();
    final Intent intent = activity.getIntent();

    // Saved state takes priority over the intent, so a recreated fragment keeps the class, level,
    // list and last-launch time it had.
    if (state != null && !state.isEmpty()) {
      if (state.containsKey(STATE_DETAIL_CLASS_ID)) {
        // A class name that no longer resolves is only logged. The config default is then applied
        // below.
        try {
          detailActivityClass = Class.forName(state.getString(STATE_DETAIL_CLASS_ID));
        } catch (Exception e) {
          Log.e(TAG, "Error finding passed in Announcement View Activity", e);
        }
      }
      // A missing level falls back to FREE's ordinal.
      userLevel = UserLevel.fromOrdinal(state.getInt(STATE_LEVEL, UserLevel.FREE.ordinal()));

      if (state.containsKey(STATE_ANNOUNCEMENTS)) {
        announcements = state.getParcelableArrayList(STATE_ANNOUNCEMENTS);
      }
      lastLaunch = state.getLong(STATE_LAST_LAUNCH);
    } else {
      if (intent != null) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
          if (extras.containsKey("ExtraUserLevel")) {
            userLevel = UserLevel.fromOrdinal(extras.getInt("ExtraUserLevel", UserLevel.FREE
                .ordinal()));
          }
          if (extras.containsKey("ExtraAnnouncementViewActivity")) {
            final String className = extras.getString("ExtraAnnouncementViewActivity");
            if (className != null) {
              try {
                detailActivityClass = Class.forName(className);
              } catch (Exception e) {
                Log.e(TAG, "Error finding passed in Announcement View Activity", e);
              }
            }
          }
        }
      }

      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      // Defaults to 0 when the feed has never been opened.
      lastLaunch = prefs.getLong("AnnouncementsLastLaunched", 0L);
    }

    // Whichever branch ran, missing values are filled from AnnouncementsConfig here.
    if (detailActivityClass == null) {
      detailActivityClass = AnnouncementsConfig.getViewActivityClass();
    }
    if (userLevel == null) {
      userLevel = AnnouncementsConfig.getUserLevel();
    }

    // Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
    handler = new Handler();
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Reopens receiving for this view. stopReceiving nulls the receiver in onDestroyView, so a
    // fresh one is made here.
    receiverClosed = false;
    if (receiver == null) {
      receiver = new AnnouncementsReceiver(this);
    }
    // Forces showAnnouncements to build a new adapter for the newly inflated grid instead of
    // reusing one bound to an old view.
    adapter = null;
    refreshActivity();
    isHidden();

    final ViewGroup contentView = (ViewGroup) inflater.inflate(Layouts.announcementsList, container, false);

    final Resources res = activity.getResources();
    minColumnWidth = res.getDimensionPixelSize(Dimens.minColumnWidth);
    itemMargin = res.getDimensionPixelSize(Dimens.itemMargin);

    gridView = (StaggeredGridView) contentView.findViewById(ViewIds.grid);
    gridView.setHorizontalScrollBarEnabled(true);
    gridView.setVerticalScrollBarEnabled(true);
    gridView.setColumnCountListener(new ColumnWidthListener(this));
    gridView.setColumnCount(-1);
    gridView.setItemMargin(itemMargin);
    gridView.setPadding(itemMargin, 0, itemMargin, 0);
    // Applies the device and orientation column rule now. onConfigurationChanged reapplies it
    // later.
    updateColumnCount(res.getConfiguration());

    // Footer text comes from a preference and is empty when unset. showAnnouncements refreshes it
    // after each load.
    final View footerView = inflater.inflate(Layouts.announcementsFooter, gridView, false);
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    ((TextView) footerView.findViewById(ViewIds.footerText))
        .setText(prefs.getString("AnnouncementsFeedFooterMsg", ""));
    gridView.setFooterView(footerView);

    loadingView = contentView.findViewById(ViewIds.loading);
    spinner = contentView.findViewById(ViewIds.spinner);

    // Starts background initialisation. Announcements already restored from state are shown at
    // once, without waiting for it.
    loadAnnouncements();
    if (announcements != null) {
      showAnnouncements(announcements);
    }

    final IntentFilter filter = new IntentFilter();
    filter.addAction("com.evernote.action.ANNOUNCEMENTS_DOWNLOAD_NETWORK_ERROR");
    filter.addAction("com.evernote.action.NEW_ANNOUNCEMENTS");
    filter.addAction("com.evernote.action.NEW_ANNOUNCEMENTS_THUMBNAILS");
    filter.addAction("com.evernote.action.ANNOUNCEMENTS_START_DOWNLOAD");
    filter.addAction("com.evernote.action.ANNOUNCEMENTS_STOP_DOWNLOAD");
    // Registered on the activity, so stopReceiving must unregister it through the same activity.
    activity.registerReceiver(receiver, filter);

    // Outside the demo list activity, opening the feed stores now as the last launch time. It also
    // broadcasts a new count of zero so listeners can reset their counts.
    if (!(activity instanceof AnnouncementsDemoListActivity)) { // not for the demo app
      final long now = System.currentTimeMillis();
      prefs.edit().putLong("AnnouncementsLastLaunched", now).apply();

      final Intent i = new Intent("com.evernote.action.ANNOUNCEMENTS_NEW_COUNT_CHANGE");
      i.putExtra("ExtraNewSinceLastLaunch", 0);
      activity.sendBroadcast(i);
    }

    return contentView;
  }

  /**
   * Keeps the last non-null host activity, so the activity field keeps its old value while
   * getActivity() returns null.
   */
  private void refreshActivity() {
    final FragmentActivity act = getActivity();
    if (act != null) {
      activity = act;
    }
  }

  /**
   * On tablets the grid derives its columns from the minimum column width. Phones use one column
   * in portrait, and two in landscape only when the screen width exceeds 1.8 column widths.
   * Example: a minimum width of 300px and a 600px screen gives 600 > 540, so 2 columns; a 500px
   * screen gets 1. Nothing happens before the grid exists.
   */
  private void updateColumnCount(final Configuration config) {
    if (gridView != null) {
      if (TabletUtil.isTablet(activity)) {
        gridView.setMinColumnWidth(minColumnWidth);
      } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
        gridView.setColumnCount(1);
      } else {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        gridView.setColumnCount((dm.widthPixels > minColumnWidth * 1.8) ? 2 : 1);
      }
    }
  }

  @Override
  public final void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Stored by name and resolved again with Class.forName in onCreate.
    if (detailActivityClass != null && !TextUtils.isEmpty(detailActivityClass.getName())) {
      outState.putString(STATE_DETAIL_CLASS_ID, detailActivityClass.getName());
    }
    // Saved as an ordinal and turned back into a level by UserLevel.fromOrdinal on restore.
    outState.putInt(STATE_LEVEL, userLevel.ordinal());

    if (announcements != null) {
      outState.putParcelableArrayList(STATE_ANNOUNCEMENTS, announcements);
    }
    outState.putLong(STATE_LAST_LAUNCH, lastLaunch);
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    updateColumnCount(newConfig);
  }

  @Override
  public final void onStart() {
    super.onStart();

    // Start a new Analytics session
    AnalyticsTracker.startSession(activity);

    AnalyticsTracker.getTracker().set("&cd", "/announcementHomepage");
    AnalyticsTracker.getTracker().send(MapBuilder.createAppView().build());

    // Paired with the release in onStop.
    AnnouncementQueue.getInstance().acquire();
  }

  @Override
  public final void onStop() {
    // End the Analytics session
    AnalyticsTracker.endSession();

    super.onStop();
    AnnouncementQueue.getInstance().release();
    // When the fragment is being removed, the receiver is dropped at stop instead of at view
    // destruction.
    if (isRemoving()) {
      stopReceiving();
    }
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    stopReceiving();
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    stopReceiving();
  }

  /**
   * Reached from onStop, onDestroyView and onDestroy. Because the receiver is nulled, only the
   * first call unregisters, and later calls only set the flag again.
   */
  private void stopReceiving() {
    receiverClosed = true;
    if (receiver != null) {
      activity.unregisterReceiver(receiver);
      receiver = null;
    }
  }

  private void loadAnnouncements() {
    new FragmentInitThread(this).start();
  }

  /**
   * Posts the empty-state update to the UI thread before starting the background reload.
   */
  final void reload() {
    handler.post(new EmptyStateRunnable(this));

    new LoadAnnouncementsThread(this).start();
  }

  /**
   * The first call builds the adapter, sizes the items, binds the grid and starts the notify
   * thread. Later calls only swap the items in. Any failure is logged and the adapter is reset to
   * null, so the next call starts over.
   */
  void showAnnouncements(final List<Announcement> announcements) {
    try {
      if (adapter == null) {
        adapter = new AnnouncementAdapter(activity, announcements, lastLaunch);
        Log.d(TAG, "measureWidth=" + gridView.getMeasuredWidth() + " width=" + gridView.getWidth());
        // Item width is the grid width minus one margin per gap, counting both edges, divided by
        // the column count. Example: width 1000, margin 10 and 2 columns give (1000 - 30) / 2 =
        // 485.
        adapter.setWidthNeeded((gridView.getMeasuredWidth() - itemMargin * (gridView.getColumnCount() + 1))
            / gridView.getColumnCount());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AnnouncementItemClickListener(this));

        new AnnouncementNotifyThread(this, announcements).start();

      } else {
        adapter.setItems(announcements);
      }

      final View footerView = gridView.getFooterView();
      if (footerView != null) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        ((TextView) footerView.findViewById(ViewIds.footerText)).setText(prefs.getString(
            "AnnouncementsFeedFooterMsg", ""));
      }
    } catch (Exception e) {
      Log.e(TAG, "Error loading Announcements adapter into grid view", e);
      adapter = null;
    }
  }

  /**
   * Alerts open their link directly and are marked read on a background thread. Other categories
   * open the detail activity with request code 1.
   */
  void onAnnouncementClicked(final Announcement announcement) {
    if (announcement.getCategory() == AnnouncementCategory.CATEGORY_ALERT) {
      try {
        if (!announcement.isRead()) {
          announcement.setRead(true);
          new ListReadStateUpdateThread(this, announcement).start();
        }
        final Intent intent = new Intent(activity, AnnouncementsConfig.getWebViewActivityClass());
        intent.putExtra("ExtraBrowserUri", Uri.parse(announcement.getReadMoreUri()));
        startActivity(intent);
      } catch (Exception e) {
        Log.e(TAG, "Error trying to launch alert browser intent" + e.getMessage());
      }

    } else {
      // Works on a copy, so removing the alert does not change the shown list.
      final ArrayList<Announcement> annList = (ArrayList<Announcement>) announcements.clone();

      int alertPos = -1;
      int adjustedPos = -1;

      // Only the last alert found is recorded, so at most one item is removed. Items are matched
      // by id, and adjustedPos stays -1 if no id matches.
      for (int i = 0; i < annList.size(); i++) {
        if ((annList.get(i)).getCategory() == AnnouncementCategory.CATEGORY_ALERT) {
          alertPos = i;
        }

        if (announcement.getId() == (annList.get(i)).getId()) {
          adjustedPos = i;
        }

      }

      // Example: with the alert at 1 and the tapped item at 3, the item sits at 2 after the
      // removal.
      if (alertPos >= 0) {
        annList.remove(alertPos);
        // shift the position of the Announcement we are viewing
        // if the removed alert came before it
        if (adjustedPos >= alertPos) {
          adjustedPos--;
        }
      }

      final Intent intent = new Intent(activity, detailActivityClass);
      intent.putExtra("ExtraAnnouncementsPos", adjustedPos);
      intent.putParcelableArrayListExtra("ExtraAnnouncements", annList);

      startActivityForResult(intent, 1);

    }

  }

  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Handles only results from the detail request. Each returned id is matched against the shown
    // items, and each match is marked read.
    if (requestCode == 1) {
      if (data != null) {

        final Bundle b = data.getExtras();

        if (b != null) {

          if (b.containsKey("ExtraReadAnnouncementsIds")) {
            final long[] arr = b.getLongArray("ExtraReadAnnouncementsIds");

            if (arr != null && arr.length > 0 && announcements != null) {

              // The copy holds the same Announcement objects, so setRead changes the items the
              // grid shows.
              final ArrayList<Announcement> annList = new ArrayList<Announcement>(announcements);
              for (final Announcement announcement : annList) {
                for (final long element : arr) {
                  if (element == announcement.getId()) {
                    announcement.setRead(true);
                    break;
                  }
                }
              }

              // Invalidating makes the grid redraw the changed read states.
              if (gridView != null && gridView.getListAdapter() != null) {
                ((AnnouncementAdapter) gridView.getListAdapter()).notifyDataSetInvalidated();
              }

            }
          }

        }
      }
    }
  }

  /**
   * Spins the spinner around its centre without end, one turn per second. The grid is hidden only
   * when it has nothing to show, so existing items stay visible during a refresh.
   */
  final void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
    final RotateAnimation rotationAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotationAnimation.setDuration(1000);
    rotationAnimation.setRepeatCount(Animation.INFINITE);
    rotationAnimation.setInterpolator(new LinearInterpolator());
    spinner.startAnimation(rotationAnimation);
    if (gridView.getListAdapter() == null || gridView.getListAdapter().getCount() == 0) {
      gridView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The spinner animation is cleared only when the loading view is showing. The grid is made
   * visible in every case.
   */
  final void hideLoading() {
    if (loadingView.getVisibility() == View.VISIBLE) {
      loadingView.setVisibility(View.GONE);
      spinner.setAnimation(null);
    }
    gridView.setVisibility(View.VISIBLE);
  }

}
