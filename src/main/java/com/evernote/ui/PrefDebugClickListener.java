/*
 * Dispatches clicks on the debug preference screen by preference key. Each key triggers one test
 * action: refreshing market locale data, posting premium or quota notifications, sending note
 * create, update or delete intents with fixed data, querying content providers, exercising
 * announcement operations, or forcing crashes. The cipher check and three announcement actions run
 * on their own threads and report back through the activity's handler. Other actions run on the
 * calling thread and report with toasts or logs. Only sync_inactivity_threshold and
 * testp_http_slow return true; every other key returns false, unless crash_hard throws first.
 */
package com.evernote.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.evernote.PrefUtils;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.market.featurette.FeaturetteCache;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Preferences;
import com.evernote.util.ErrorReporter;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReportedException;

final class PrefDebugClickListener
        implements Preference.OnPreferenceClickListener {

    /**
     * Supplies the context, the handler and intent launching for every action; the worker threads
     * created here reach the activity through this field.
     */
    final TestPreferenceActivity activity;

    PrefDebugClickListener(TestPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        String s = preference.getKey();
        // Read for every key, but only the announcements_debug_feed branch uses it, reading the
        // stored flag under that same key.
        SharedPreferences sharedpreferences = PrefUtils.getPrefs(activity.getApplicationContext());
        // Both market caches are reset so each picks up the current locale setting.
        if ("market_use_locale_country".equals(s)) {
            FeaturetteCache.getInstance().refreshLocale();
            ShopWindowManager.getInstance().resetLocale();
        } else if ("sync_inactivity_threshold".equals(s)) {
            // Does nothing and returns true, unlike the keys that fall through to the final return
            // false.
            return true;
        } else if ("notify_premium_ended".equals(s))
            NotificationUtil.notifyPremiumChanged(activity, false);
        else if ("notify_premium_expiring".equals(s))
            NotificationUtil.notifyPremiumEnding(activity);
        else if ("notify_quota_reaching".equals(s)) {
            // The over-quota notification gets the fixed test arguments 75 and "80".
            NotificationUtil.notifyOverQuota(activity, 75, "80", false);
        } else if ("testp_http_slow".equals(s)) {
            return true;
        } else {
            // Sends the create-note action with quick-send extras. The title is made distinct by
            // appending the current time in milliseconds. Request code 2 is shared by the create,
            // update and delete intents.
            if ("create_snote".equals(s)) {
                Intent intent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
                intent.putExtra("QUICK_SEND", true);
                intent.putExtra("CONTENT_CLASS", "samsung.snote");
                intent.putExtra("NOTEAPPDATA_VALUE", "samsung s-note file path and other data");
                intent.putExtra("NOTEAPPDATA_KEY", "samsung.snote");
                intent.putExtra("android.intent.extra.TITLE", "s-note" + System.currentTimeMillis());
                activity.startActivityForResult(intent, 2);
            } else if (!"create_snote_linked".equals(s)) {
                if ("find_snotes".equals(s)) {
                    // Appends the samsung.snote content class to the all-accounts notes URI and
                    // queries guid, usn and linked_notebook_guid; only the row count is used.
                    Uri uri = Notes.allAccountNotesContentClassUri.buildUpon().
                            appendEncodedPath("samsung.snote").build();
                    Cursor cursor = activity.getApplicationContext().getContentResolver().
                            query(uri, new String[]{"guid", "usn", "linked_notebook_guid"}, null, null, null);
                    // A null or empty cursor shows no toast; a non-null cursor is closed either
                    // way.
                    if (cursor != null && cursor.moveToFirst()) {
                        TestPreferenceActivity.logger.debug((new StringBuilder()).append("FIND_S_NOTES::c count=").append
                                (cursor.getCount()).toString());
                        Toast.makeText(activity.getApplicationContext(), (new StringBuilder()).append(cursor.getCount())
                                .append(" snotes").toString(), Toast.LENGTH_LONG).show();
                    }
                    if (cursor != null)
                        cursor.close();
                } else if ("edit_snote".equals(s)) {
                    // Update and delete target a fixed note guid, and update sends that same value
                    // as linked_notebook_guid.
                    Intent intent = new Intent("com.evernote.action.UPDATE_NOTE");
                    intent.putExtra("QUICK_SEND", true);
                    intent.putExtra("NOTEAPPDATA_VALUE", "changed value:samsung s-note file path and other data");
                    intent.putExtra("NOTEAPPDATA_KEY", "samsung.snote");
                    intent.putExtra("note_guid", "42b19013-cd29-4afa-9ee2-fcc93db00340");
                    intent.putExtra("linked_notebook_guid", "42b19013-cd29-4afa-9ee2-fcc93db00340");
                    intent.putExtra("android.intent.extra.TITLE", "s-note" + System.currentTimeMillis());
                    activity.startActivityForResult(intent, 2);
                } else if ("delete_snote".equals(s)) {
                    Intent intent = new Intent("com.evernote.action.DELETE_NOTE");
                    intent.putExtra("QUICK_SEND", true);
                    intent.putExtra("note_guid", "42b19013-cd29-4afa-9ee2-fcc93db00340");
                    activity.startActivityForResult(intent, 2);
                } else if ("evernote_settings".equals(s)) {
                    Intent intent = new Intent("com.evernote.action.SETTINGS");
                    activity.startActivity(intent);
                } else if ("evernote_acc_settings".equals(s)) {
                    Intent intent = new Intent("com.evernote.action.ACCOUNT_SETTINGS");
                    activity.startActivity(intent);
                } else if ("login_userid".equals(s)) {
                    // Queries the is_loggedin preference path; a readable first row counts as
                    // logged in, and its column 1 is logged as the user id.
                    Uri uri = Preferences.preferenceUri.buildUpon().appendEncodedPath("is_loggedin").build();
                    Cursor cursor = null;
                    boolean flag = false;
                    try {
                        cursor = activity.getApplicationContext().getContentResolver().
                                query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            TestPreferenceActivity.logger.debug((new StringBuilder()).append("LOGIN_USER_ID=").
                                    append(cursor.getInt(1)).toString());
                            flag = true;
                        }
                    } catch (Exception exception) {
                        // Any query failure leaves flag false, so the toast reports the user as
                        // not logged in.
                        TestPreferenceActivity.logger.error("LOGIN_USER_ID()::error=", exception);
                    } finally {
                        // Closing in finally releases the cursor whether the query succeeded,
                        // returned no rows or threw.
                        if (cursor != null)
                            cursor.close();
                    }
                    if (flag)
                        Toast.makeText(activity.getApplicationContext(), "User is logged in", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity.getApplicationContext(), "User is NOT logged", Toast.LENGTH_LONG).show();
                } else if ("ase_algo".equals(s)) {
                    try {
                        // Decryption runs on a new thread; this catch covers only failures to
                        // create or start the thread, not errors inside its run.
                        new Thread(new CipherTestRunnable(this)).start();
                    } catch (Exception exception1) {
                        TestPreferenceActivity.logger.error("result::error=", exception1);
                    }
                } else if ("announcements_debug_feed".equals(s))
                    AnnouncementManager.updateFeed(activity.getApplicationContext(), sharedpreferences.
                            getBoolean("announcements_debug_feed", false) ? "true" : "");
                else if ("announcements_feed_refresh".equals(s)) {
                    // The refresh is asynchronous, so the toast says only that it was triggered,
                    // not that it finished.
                    AnnouncementManager.refreshAsync(activity.getApplicationContext());
                    Toast.makeText(activity.getApplicationContext(), "Feed refresh triggered.", Toast.LENGTH_SHORT).show();
                } else if ("announcements_clear_all".equals(s)) {
                    // Clear, mark-unread and mark-unshown each run on their own thread and report
                    // through the activity handler, so the click returns at once.
                    ClearAnnouncementsThread t = new ClearAnnouncementsThread(this);
                    t.start();
                } else if ("announcements_mark_all_unread".equals(s)) {
                    MarkUnreadThread t = new MarkUnreadThread(this);
                    t.start();
                } else if ("announcements_mark_all_unshown".equals(s)) {
                    MarkUnshownThread t = new MarkUnshownThread(this);
                    t.start();
                } else if ("announcements_clear_launch_time".equals(s)) {
                    // The reset runs on the calling thread, and its outcome is toasted directly
                    // rather than posted through the handler.
                    boolean success = true;
                    try {
                        AnnouncementManager.resetAnnouncementState();
                    } catch (Exception exception2) {
                        TestPreferenceActivity.logger.error("Error marking Announcements unread", exception2);
                        success = false;
                    }
                    String result = success ? "successfully cleared launch time" : "failed to clear launch time";
                    Toast.makeText(activity.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                } else if ("crash_hard".equals(s))
                    throw new RuntimeException("Crashing and Reporting From QA Screen");
                else if ("crash_soft".equals(s))
                    try {
                        // Thrown and caught at once, so a real exception with a stack trace
                        // reaches ErrorReporter without crashing the app.
                        throw new RuntimeException("Soft Crashing and Reporting From QA Screen");
                    } catch (Exception exception3) {
                        try {
                            // Any failure while reporting or toasting is swallowed, so the soft
                            // crash never escapes.
                            ErrorReporter.report(new ReportedException(exception3), true);
                            Toast.makeText(activity.getApplicationContext(), "Logged exception", Toast.LENGTH_LONG).show();
                        } catch (Exception ignored) {}
                    }
            }
        }
        // Reached by every key that neither returned earlier nor threw.
        return false;
    }
}
