/*
 * Builds and posts the app's status-bar notifications: storage warnings, quota and premium
 * changes, auth failures, export and multi-item progress, notebook upload failures and note
 * reminders. Most methods fetch string resources and build an Intent for the screen to open. They
 * pass both to Notifications.notify2 under a fixed integer id, so a later call with the same id
 * replaces the earlier notification, and cancelNotification removes it by that id. Reminder
 * notifications are keyed instead by the note guid's hash code and carry show, clear and done
 * PendingIntents aimed at ReminderService. Their request codes are kept in pendingReminderBundles
 * so the reminder can be cancelled later.
 */
package com.evernote.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.announcements.Announcement;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.announcements.AnnouncementViewActivity;
import com.evernote.announcements.AnnouncementsDao;
import com.evernote.billing.ENPurchaseServiceException;
import com.evernote.billing.LaunchBillingActivity;
import com.evernote.client.AccountManager2;
import com.evernote.client.ReminderService;
import com.evernote.common.util.BigPictureStyleExtras;
import com.evernote.common.util.NotificationExtras;
import com.evernote.common.util.NotificationTarget;
import com.evernote.common.util.Notifications;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.EvernotePreferenceActivity;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.landing.LandingActivity;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.tablet.TabletMainActivity;

import java.util.Date;
import java.util.HashMap;

import org.a.a.m;

public class NotificationUtil {
    private static final m log = LoggerFactory.getLogger(NotificationUtil.class.getSimpleName());
    /**
     * Maps a reminder notification id (the note guid's hash code) to the Bundle of request codes
     * its PendingIntents were created with. postReminderNotification adds an entry and
     * cancelReminderNotification removes it. Every access synchronizes on the map itself, and new
     * accesses must do the same. A second note whose guid hashes to the same value overwrites the
     * entry.
     */
    protected static final HashMap<Integer, Bundle> pendingReminderBundles = new HashMap<>();
    /**
     * Wall-clock time in ms of the last progress notification actually posted by
     * showMultiProgressNotification. It is shared by all progress ids, so it throttles them
     * together.
     */
    static long lastNotificationTime = 0;


    /**
     * Private so the class is used only through its static methods.
     */
    private NotificationUtil() {
    }

    /**
     * Warns of low external storage under id 2 and opens EvernotePreferenceActivity when tapped.
     * showInsufficientStorageWithLed uses the same id, so whichever runs last replaces the other.
     */
    public static void notifyInsufficientStorage(Context context) {
        log.b("notifyInsufficientStorage() - warn that SD card space is too low.  space=" + SystemUtils.getExternalAvailableBytes());
        String title = SystemUtils.getInsufficientStorageTitle(context);
        String text = SystemUtils.getInsufficientStorageMessage(context);

        Intent intent = new Intent(context, EvernotePreferenceActivity.class);
        intent.setAction("com.evernote.action.DUMMY_ACTION");
        Notifications.notify2(context, 2, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_normal);
    }

    /**
     * Posts the low-storage warning straight through NotificationManager instead of notify2. It
     * uses the legacy Notification constructor and setLatestEventInfo so it can set LED fields.
     * The body text comes from getFreeSpaceString.
     */
    public static void showInsufficientStorageWithLed(Context context) {
        final String title = context.getString(R.string.notification_insufficient_storage_title);
        CharSequence text = getFreeSpaceString(context);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = new Notification(R.drawable.ic_notification_normal, title, System.currentTimeMillis());

        // Tapping fires a broadcast for the given action instead of opening a screen. Request code
        // 0 and flags 0 mean an existing matching PendingIntent is reused as is.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.evernote.action.DUMMY_ACTION"), 0);

        n.ledARGB = 0xFF00FF00;//Green
        // The LED blinks 300 ms on and 1000 ms off. FLAG_SHOW_LIGHTS below is what makes the
        // platform use these values.
        n.ledOnMS = 300;
        n.ledOffMS = 1000;

        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        // AUTO_CANCEL dismisses the notification once it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        n.setLatestEventInfo(context, title, text, pendingIntent);
        notificationManager.notify(2, n);
    }

    /**
     * Shows notification id 13 to an inactive user. If AnnouncementManager has a current
     * announcement, the notification opens it. Otherwise it opens NewNoteActivity with two boolean
     * extras. Any exception from either path is caught and only logged, so callers never see a
     * failure.
     */
    public static void notifyUserInactive(Context ctx) {
        try {
            Announcement announcement = AnnouncementManager.getCurrentAnnouncement();
            if (announcement != null) {
                log.d("notifyUserInactive - Announcement found");
                String title = ctx.getString(R.string.notification_app_update);
                String text = null;
                Intent intent = new Intent(ctx, AnnouncementViewActivity.class);
                intent.putExtra("ExtraAnnouncement", announcement);
                intent.putExtra("ExtraEntryPoint", "Notification");
                // this is a dummy URI that should uniquely identify this intent
                // so that the AnnouncementViewActivity is unique for this PendingIntent
                intent.setData(Uri.parse("dummy://" + System.currentTimeMillis()));
                NotificationExtras notifExtras = null;
                // Chooses the styling by platform level. Below API 11 only plain text is set. From
                // 11 up, a launcher large icon is added. From 16 up, when the announcement has a
                // description image, the big-picture style is used instead: the title goes into
                // bigContentTitle and text stays null.
                if (android.os.Build.VERSION.SDK_INT >= 11) {
                    if (!TextUtils.isEmpty(announcement.getDescriptionImg())) {
                        if (android.os.Build.VERSION.SDK_INT >= 16) {
                            // The thumbnail is requested at the big-picture height read from
                            // resources, in pixels.
                            int height = ctx.getResources().getDimensionPixelSize(R.dimen.big_pic_notification_height);
                            BigPictureStyleExtras bigExtras = new BigPictureStyleExtras();
                            bigExtras.bigPicture = AnnouncementsDao.getInstance().getThumbnail(announcement, height);
                            // The cast assumes ic_launcher resolves to a BitmapDrawable. If it
                            // does not, the ClassCastException reaches the outer catch and no
                            // notification is shown.
                            bigExtras.largeIcon = ((BitmapDrawable) ctx.getResources()
                                    .getDrawable(R.drawable.ic_launcher))
                                    .getBitmap();
                            bigExtras.bigContentTitle = announcement.getTitle();

                            notifExtras = bigExtras;
                        } else {
                            notifExtras = new NotificationExtras();
                            text = announcement.getTitle();
                            notifExtras.largeIcon = ((BitmapDrawable) ctx.getResources()
                                    .getDrawable(R.drawable.ic_launcher))
                                    .getBitmap();
                        }
                    } else {
                        notifExtras = new NotificationExtras();
                        notifExtras.largeIcon = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
                        text = announcement.getTitle();
                    }
                } else {
                    text = announcement.getTitle();
                }

                // Both branches use id 13, so only one inactive-user notification is ever visible.
                Notifications.notify2(ctx, 13, title, text,
                        NotificationTarget.ACTIVITY, intent,
                        R.drawable.ic_notification_normal, notifExtras);

            } else {
                log.d("notifyUserInactive - Announcement not found");
                String title = ctx.getString(R.string.user_inactive_notification_title);
                String text = ctx.getString(R.string.user_inactive_notification_text);
                Intent intent = new Intent(ctx, NewNoteActivity.class);
                intent.putExtra("fd_markup_list", true);
                intent.putExtra("USER_INACTIVE_NOTIFICATION", true);

                Notifications.notify2(ctx, 13, title, text,
                        NotificationTarget.ACTIVITY, intent,
                        R.drawable.ic_notification_normal);


            }
        } catch (Exception e) {
            log.b("notifyUserInactive - Error showing inactive reminder", e);
        }
    }

    /**
     * Posts the over-quota notice under id 3, with days filling the title placeholder. Non-premium
     * users get a message, a tracker preference is recorded, and tapping opens
     * LaunchBillingActivity carrying quotaValue. Premium users get the title only, with null text
     * and a null intent.
     */
    public static void notifyOverQuota(Context context, int days, String quotaValue, boolean isPremium) {
        String title = context.getString(R.string.notification_over_quota_title, days);
        String text = null;
        Intent intent = null;
        if (!isPremium) {
            // tracker
            PreferenceUtil.setPreference(context, "notifyToIncreaseQuota", "action.tracker.upgrade_to_premium");
            text = context.getString(R.string.notification_over_quota_msg);
            intent = new Intent(context, LaunchBillingActivity.class);
            intent.putExtra("quota_value", quotaValue);
            intent.setAction("com.evernote.action.DUMMY_ACTION");
        }
        Notifications.notify2(context, 3, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_normal);
    }

    /**
     * Same pattern as notifyOverQuota, but under id 15 and without a quota extra.
     */
    public static void notifyNoteSizeExceeded(Context context, boolean isPremium) {
        String title = context.getString(R.string.notification_note_size_title);
        String text = null;
        Intent intent = null;
        if (!isPremium) {
            // tracker
            PreferenceUtil.setPreference(context, "notifyNoteSizeExceeded", "action.tracker.upgrade_to_premium");
            text = context.getString(R.string.notification_note_size_msg);
            intent = new Intent(context, LaunchBillingActivity.class);
            intent.setAction("com.evernote.action.DUMMY_ACTION");
        }
        Notifications.notify2(context, 15, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_normal);
    }

    /**
     * Posts a reauthentication prompt under id 14 with the failure icon; it opens LandingActivity
     * with reauth=true. Nothing is posted when AccountManager2 reports no active account.
     */
    public static void notifyAuthRevoked(Context context) {
        log.a((Object) "notifyAuthRevokedFromServer()");
        // only notify while an account is active
        if (AccountManager2.getInstance().hasActiveAccount()) {
            String title = context.getString(R.string.invalid_auth_password_expired_non_en);
            String text = context.getString(R.string.invalid_auth_password_expired);
            Intent intent = new Intent(context, LandingActivity.class);
            intent.putExtra("reauth", true);
            intent.setAction("com.evernote.action.DUMMY_ACTION");
            Notifications.notify2(context, 14, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_fail);
        }
    }

    /**
     * Matches notifyAuthRevoked except for its strings and id 4, so a revoked-auth notification
     * and an auth-error notification can be visible together.
     */
    public static void notifyAuthError(Context context) {
        log.a((Object) "notifyAuthError()");
        // only notify while an account is active
        if (AccountManager2.getInstance().hasActiveAccount()) {
            String title = context.getString(R.string.notification_auth_error_title);
            String text = context.getString(R.string.notification_auth_error_msg);
            Intent intent = new Intent(context, LandingActivity.class);
            intent.putExtra("reauth", true);
            intent.setAction("com.evernote.action.DUMMY_ACTION");
            Notifications.notify2(context, 4, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_fail);
        }
    }

    /**
     * Reports an export under id 5, then always cancels id 6. showMultiProgressNotification uses 5
     * for multi-save progress and 6 for multi-download progress. So the result replaces the save
     * progress notification and removes the download one.
     */
    public static void notifyExportResult(Context context, boolean success, int count, Uri fileUri) {
        final CharSequence title = context.getText(R.string.app_name);
        Intent intent = null;
        if (success) {
            if (fileUri != null) {
                // The MIME type is looked up from the URI's file extension. If the extension is
                // unknown, mimeType is null and the view intent carries only the data URI.
                String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mimeType);
            }

            // count is spliced in with a literal replace of %1$s, not String.format, so other
            // specifiers in the resource are left untouched. For example, count 3 puts "3"
            // wherever %1$s appeared.
            Notifications.notify2(context, 5, title,
                    context.getString(R.string.res_exported_succeed).replace("%1$s", String.valueOf(count)),
                    NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_succeed);
        } else {
            // Failure uses NotificationTarget.NONE. intent is always null here, because it is only
            // built in the success branch.
            Notifications.notify2(context, 5, title,
                    context.getString(R.string.res_exported_fail).replace("%1$s", String.valueOf(count)),
                    NotificationTarget.NONE, intent, R.drawable.ic_notification_fail);

        }
        cancelNotification(context, 6);
    }

    /**
     * Draws a custom RemoteViews progress notification. The id picks the layout and description: 5
     * is a multi-save, 6 is a multi-download with the subtask layout, and any other id is generic.
     */
    public static void showMultiProgressNotification(Context context, int id, CharSequence progressTitle,
                                                     int cntProcessed, int cntRemaining, int progress, int max) {
        long currentTime = System.currentTimeMillis();
        // Updates arriving within 500 ms of the last posted one are dropped. For example, if one
        // was posted at t=1000, a call at t=1300 returns early and one at t=1600 is posted. A
        // final update that falls inside the window is not shown.
        if (currentTime - lastNotificationTime < 500) {
            return;
        }
        lastNotificationTime = currentTime;

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.evernote.action.DUMMY_ACTION"), 0);
        Notification n = new Notification();
        n.contentIntent = contentIntent;
        n.icon = R.drawable.ic_notification_normal;
        n.tickerText = progressTitle;
        n.when = System.currentTimeMillis();
        String baseDescrip;
        RemoteViews contentView;
        switch (id) {
            case 5:
                baseDescrip = context.getString(R.string.multi_save);
                contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_multi_progress);
                break;
            case 6:
                baseDescrip = context.getString(R.string.multi_download);
                contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_multi_progress_subtask);
                break;
            default:
                baseDescrip = context.getString(R.string.multi_generic);
                contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_multi_progress);
                break;
        }

        // For example, cntProcessed 3 and cntRemaining 7 put "3" at %1$s and "7" at %2$s.
        String description = baseDescrip.replace("%1$s", String.valueOf(cntProcessed)).replace("%2$s", String.valueOf(cntRemaining));

        contentView.setTextViewText(R.id.title, progressTitle);
        contentView.setTextViewText(R.id.text, description);
        // progress and max are formatted with SystemUtils.formatSize for the label. The same raw
        // values drive the bar, which is determinate because the last argument is false.
        String progressText = SystemUtils.formatSize(progress) + " / " + SystemUtils.formatSize(max);
        contentView.setTextViewText(R.id.progress_text, progressText);
        contentView.setProgressBar(R.id.progress, max, progress, false);
        n.contentView = contentView;
        // Posting under the same id updates the existing progress notification in place.
        notificationMgr.notify(id, n);
    }

    /**
     * Cancels by id only. For reminders, showReminder pairs this kind of cancel with
     * cancelReminderNotification, which also cancels their PendingIntents.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(notificationId);
    }

    /**
     * Posts the premium-state change under id 7. notifyPremiumEnding and notifyPremiumExtended
     * share that id, so only the newest of the three is shown. An upgrade opens preferences and
     * clears any purchase-failure notification (id 8). A downgrade opens billing and records a
     * tracker preference.
     */
    public static void notifyPremiumChanged(Context context, boolean isPremium) {
        String title;
        String text;
        Intent intent = new Intent();
        intent.setAction("com.evernote.action.DUMMY_ACTION");

        if (isPremium) {
            title = context.getString(R.string.premium_upgrade_title);
            text = context.getString(R.string.premium_upgrade_text);
            intent.setClass(context, EvernotePreferenceActivity.class);
            cancelNotification(context, 8);
        } else {
            PreferenceUtil.setPreference(context, "notifyPremiumEnded", "action.tracker.upgrade_to_premium");
            title = context.getString(R.string.premium_downgrade_title);
            text = context.getString(R.string.premium_downgrade_text);
            intent.setClass(context, LaunchBillingActivity.class);
        }
        Notifications.notify2(context, 7, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_normal);
    }

    /**
     * Warns that premium is ending, under id 7. It opens LaunchBillingActivity and records the
     * tracker preference under the key notifyPremiumEnding.
     */
    public static void notifyPremiumEnding(Context context) {
        PreferenceUtil.setPreference(context, "notifyPremiumEnding", "action.tracker.upgrade_to_premium");
        String title = context.getString(R.string.notify_premium_ending_title);
        String text = context.getString(R.string.notify_premium_ending_text);
        Intent intent = new Intent();
        intent.setAction("com.evernote.action.DUMMY_ACTION");
        intent.setClass(context, LaunchBillingActivity.class);
        Notifications.notify2(context, 7, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_normal);
    }

    /**
     * Opens EvernotePreferenceActivity with screen=accountInfo. Like an upgrade in
     * notifyPremiumChanged, it then clears purchase-failure id 8.
     */
    public static void notifyPremiumExtended(Context context) {
        String title = context.getString(R.string.notify_premium_extended_title);
        String text = context.getString(R.string.notify_premium_extended_text);
        Intent intent = new Intent();
        intent.setAction("com.evernote.action.DUMMY_ACTION");
        intent.setClass(context, EvernotePreferenceActivity.class);
        intent.putExtra("screen", "accountInfo");
        Notifications.notify2(context, 7, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_normal);
        cancelNotification(context, 8);
    }

    /**
     * All purchase failures use id 8. ALREADY_PREMIUM and PREMIUM_PENDING from
     * ENPurchaseServiceException post with a null intent and return early, with targets ACTIVITY
     * and NONE respectively. Every other error code, and any other exception type, falls through
     * to a generic failure that opens LaunchBillingActivity.
     */
    public static void notifyPurchaseFailure(Context context, Exception e) {
        String title;
        String text;
        if (e instanceof ENPurchaseServiceException) {
            ENPurchaseServiceException eTmp = (ENPurchaseServiceException) e;
            switch (eTmp.getErrorCode()) {
                case ALREADY_PREMIUM:
                    title = context.getString(R.string.already_premium_title);
                    text = context.getString(R.string.already_premium_text);
                    Notifications.notify2(context, 8, title, text, NotificationTarget.ACTIVITY, null, R.drawable.ic_notification_fail);
                    return;
                case PREMIUM_PENDING:
                    title = context.getString(R.string.billing_incomplete_title);
                    text = context.getString(R.string.billing_incomplete_msg);
                    Notifications.notify2(context, 8, title, text, NotificationTarget.NONE, null, R.drawable.ic_notification_fail);
                    return;
                default:
                    title = context.getString(R.string.purchase_fail_title);
                    text = context.getString(R.string.purchase_fail_text);
                    break;
            }
        } else {
            title = context.getString(R.string.purchase_fail_title);
            text = context.getString(R.string.purchase_fail_text);
        }

        Intent intent = new Intent();
        intent.setAction("com.evernote.action.DUMMY_ACTION");
        intent.setClass(context, LaunchBillingActivity.class);
        Notifications.notify2(context, 8, title, text, NotificationTarget.ACTIVITY, intent, R.drawable.ic_notification_fail);

    }

    /**
     * Posts the unsupported-version notice under id 9, using the BROADCAST target with the intent
     * from MarketUtils.getUpgradeIntent.
     */
    public static void notifyVersionUnsupported(Context context) {
        final String title = context.getString(R.string.version_unsupported_title);
        final String text = context.getString(R.string.version_unsupported_text);

        Notifications.notify2(context, 9, title, text,
                NotificationTarget.BROADCAST, MarketUtils.getUpgradeIntent(context),
                R.drawable.ic_notification_normal);
    }

    /**
     * The notebook guid's hash code is the id, so each notebook gets its own notification and a
     * repeat failure for the same notebook replaces it. A null guid throws NullPointerException
     * before anything is posted. name is spliced in where the summary has %s.
     */
    public static void notifyNotebookUploadFailure(Context context, String name, String guid) {
        log.d("notifyNotebookUploadFailure()::notebookGuid=" + guid);
        int id = guid.hashCode();
        final String title = context.getString(R.string.notify_upload_notebook_failure_title);
        final String text = context.getString(R.string.notify_upload_notebook_failure_summary).replace("%s", name);
        Intent intent = new Intent("com.evernote.action.DUMMY_ACTION");
        // Both branches pass FRAGMENT_ID 30; only the target activity differs between tablet and
        // phone.
        if (DeviceUtils.isTablet(context)) {
            intent.putExtra("FRAGMENT_ID", 30);
            intent.setClass(context, TabletMainActivity.class);
        } else {
            intent.putExtra("FRAGMENT_ID", 30);
            intent.setClass(context, PhoneMainActivity.class);
        }
        Notifications.notify2(context, id, title, text,
                NotificationTarget.ACTIVITY, intent,
                R.drawable.ic_notification_fail);
    }

    /**
     * Returns a string description of the available and total external storage.
     *
     * @param context Calling context.
     * @return The string description or the empty string if there is any error
     * @note  If the total size is greater than 1024M, it is shown in Gigabytes, otherwise in Megabytes.
     */
    public static CharSequence getFreeSpaceString(Context context) {
        String result = "";

        try {
            long totalBytes = SystemUtils.getExternalTotalBytes();
            long availableBytes = SystemUtils.getExternalAvailableBytes();
            long Mbyte = 1024 * 1024;
            // Example: a 16 GiB total is 17179869184 bytes, which is 16384 MB. That is over 1024,
            // so it becomes 16.00 and the GB format is used. A 512 MiB total stays 512 and is cast
            // to long for the MB format's %d.
            float TotalDisplaySize = totalBytes / (float) Mbyte;
            boolean tUseGbFormat = false;
            if (TotalDisplaySize > 1024) {
                TotalDisplaySize = TotalDisplaySize / (float) 1024;
                tUseGbFormat = true;
            }

            // Free space is always shown in whole MB, truncated by integer division. For example,
            // 52428899 bytes gives 50.
            long MBytesFree = availableBytes / Mbyte;
            String tResultFormat;
            if (tUseGbFormat) {
                tResultFormat = context.getResources().getString(R.string.notification_insufficient_space_size_gb);
                if (tResultFormat == null) {
                    tResultFormat = "%d MB out of %.2f GB available.";
                }
                result = String.format(tResultFormat, MBytesFree, TotalDisplaySize);
            } else {
                tResultFormat = context.getResources().getString(R.string.notification_insufficient_space_size_mb);
                if (tResultFormat == null) {
                    tResultFormat = "%d MB out of %d MB available.";
                }
                result = String.format(tResultFormat, MBytesFree, (long) TotalDisplaySize);
            }
        } catch (Exception tException) {
            // On this path showInsufficientStorageWithLed shows the title with empty body text.
            log.b("getMemorySizeString", tException);
            return "";
        }

        return result;
    }

    /**
     * Dismisses a note's reminder notification. It looks for a live show PendingIntent under the
     * guid's hash code. If one exists, the reminder's PendingIntents are cancelled using the given
     * extras. The notification with that id is then cancelled either way. An empty or null
     * noteGuid does nothing.
     */
    public static void showReminder(Context context, String noteGuid, String linkedNotebookGuid, Bundle extras) {
        if (!TextUtils.isEmpty(noteGuid)) {
            AccountManager2.getInstance().getActiveAccount();
            // FLAG_NO_CREATE makes this a lookup that returns null instead of creating. A non-null
            // result means a reminder was posted for this guid and its show intent has not been
            // cancelled.
            PendingIntent pendingShowIntent = getReminderShowIntent(
                    context, noteGuid, linkedNotebookGuid, noteGuid.hashCode(), PendingIntent.FLAG_NO_CREATE, null);
            if (pendingShowIntent != null) {
                AccountManager2.getInstance().getActiveAccount();
                cancelReminderNotification(context, noteGuid, linkedNotebookGuid, noteGuid.hashCode(), extras);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(noteGuid.hashCode());
        }
    }

    /**
     * Reposts an already visible reminder with a new due date. When no show PendingIntent exists
     * for guid, nothing happens. Exceptions, including the NullPointerException from a null guid,
     * are logged and swallowed.
     */
    public static void updateReminderNotification(Context context, String guid, String linkedNotebookGuid, Date dueDate) {
        try {
            AccountManager2.getInstance().getActiveAccount();
            int notificationId = guid.hashCode();
            PendingIntent pendingShowIntent = getReminderShowIntent(
                    context, guid, linkedNotebookGuid, notificationId, PendingIntent.FLAG_NO_CREATE,
                    null);
            if (pendingShowIntent != null) {
                AccountManager2.getInstance().getActiveAccount();
                // Cancelling with null extras pulls the request codes from pendingReminderBundles.
                // The old clear and done PendingIntents are therefore cancelled before
                // postReminderNotification creates new ones with fresh ids. cancelFirst=true then
                // replaces the visible notification.
                cancelReminderNotification(context, guid, linkedNotebookGuid, notificationId,
                        null);
                postReminderNotification(context, guid, linkedNotebookGuid, dueDate, false, true);
            }
        } catch (Exception ex) {
            log.b("updateReminderNotification:", ex);
        }
    }

    /**
     * Builds the PendingIntent for tapping a reminder, aimed at ReminderService with
     * REMINDER_USER_SHOW_NOTE. PendingIntent matching ignores extras, so a call with null extras
     * and FLAG_NO_CREATE finds the one created earlier with the same request code.
     */
    private static PendingIntent getReminderShowIntent(Context context, String guid, String notebookGuid,
                                                       int notificationId, int flag, Bundle extras) {
        Intent showIntent = new Intent(Evernote.getAppContext(), ReminderService.class);
        showIntent.putExtra("REMINDER_USER_SHOW_NOTE", true);
        showIntent.putExtra("EXTRA_REMINDER_NOTE_GUID", guid);
        showIntent.putExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID", notebookGuid);
        if (extras != null) {
            showIntent.putExtra("EXTRA_REMINDER_PENDING_INTENT_IDS", extras);
        }
        PendingIntent pendingShowIntent = PendingIntent.getService(
                context, notificationId, showIntent, flag);

        return pendingShowIntent;
    }

    /**
     * The request code is read from extras under EXTRA_REMINDER_CLEAR_PENDING_INTENT_ID. It
     * defaults to 0 when extras or the key is missing. A lookup must therefore pass a bundle
     * holding the same id that was used when it was created.
     */
    private static PendingIntent getReminderClearIntent(Context context, String guid, String notebookGuid,
                                                        int flag, Bundle extras) {
        Intent showIntent = new Intent(Evernote.getAppContext(), ReminderService.class);
        showIntent.putExtra("REMINDER_USER_CLEARED_NOTIFICATION", true);
        showIntent.putExtra("EXTRA_REMINDER_NOTE_GUID", guid);
        showIntent.putExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID", notebookGuid);
        if (extras != null) {
            showIntent.putExtra("EXTRA_REMINDER_PENDING_INTENT_IDS", extras);
        }
        PendingIntent pendingClearIntent = PendingIntent.getService(
                context, extras != null ? extras.getInt("EXTRA_REMINDER_CLEAR_PENDING_INTENT_ID", 0) : 0,
                showIntent, flag);

        return pendingClearIntent;
    }

    /**
     * Always uses FLAG_UPDATE_CURRENT, so it creates or refreshes and is never used as a lookup.
     * postReminderNotification calls it only on API 16 and up.
     */
    private static PendingIntent getReminderDoneIntent(Context context, String guid, String notebookGuid,
                                                       int notificationId, Bundle extras) {
        Intent showIntent = new Intent(Evernote.getAppContext(), ReminderService.class);
        showIntent.putExtra("REMINDER_USER_CLICKED_DONE", true);
        showIntent.putExtra("EXTRA_REMINDER_NOTE_GUID", guid);
        showIntent.putExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID", notebookGuid);
        if (extras != null) {
            showIntent.putExtra("EXTRA_REMINDER_PENDING_INTENT_IDS", extras);
        }
        PendingIntent pendingDoneIntent = PendingIntent.getService(
                context, notificationId, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingDoneIntent;
    }

    /**
     * Cancels the show, clear and done PendingIntents of one reminder and drops its stored bundle.
     * With null extras, the bundle saved by postReminderNotification supplies the clear and done
     * request codes. With explicit extras, those codes are used and the stored entry is just
     * discarded. With neither, only the show intent (request code notificationId) can be
     * cancelled.
     */
    public static void cancelReminderNotification(Context context, String guid, String notebookGuid,
                                                  int notificationId, Bundle extras) {

        final Bundle lastExtras;
        if (extras == null) {
            synchronized (pendingReminderBundles) {
                lastExtras = pendingReminderBundles.remove(notificationId);
            }
        } else {
            synchronized (pendingReminderBundles) {
                pendingReminderBundles.remove(notificationId);
            }
            lastExtras = extras;
        }
        final PendingIntent pendingShowIntent = getReminderShowIntent(context, guid, notebookGuid,
                notificationId, PendingIntent.FLAG_NO_CREATE, null);

        if (pendingShowIntent != null) {
            pendingShowIntent.cancel();
            log.d("ReminderUtil:cancelPendingIntent:show cancelled for " + guid);
        }
        if (lastExtras != null) {

            // -1 marks a missing id, so a bundle without a clear id skips that cancel.
            int clearPendingIntentId = lastExtras.getInt("EXTRA_REMINDER_CLEAR_PENDING_INTENT_ID", -1);

            if (clearPendingIntentId != -1) {
                PendingIntent pendingClearIntent = getReminderClearIntent(context, guid, notebookGuid,
                        PendingIntent.FLAG_NO_CREATE, lastExtras);
                if (pendingClearIntent != null) {
                    pendingClearIntent.cancel();
                    log.d("ReminderUtil:cancelPendingIntent:clear cancelled for " + guid);
                }
            }

            // A bundle from a post below API 16 has no done id, so only show and clear are
            // cancelled.
            int doneRequestCode = lastExtras.getInt("EXTRA_REMINDER_DONE_PENDING_INTENT_ID", -1);

            if (doneRequestCode != -1) {
                // Finds the done intent through getReminderShowIntent. Its extras differ, but
                // matching ignores extras, so the same ReminderService target with doneRequestCode
                // matches.
                PendingIntent pendingDoneIntent = getReminderShowIntent(context, guid, notebookGuid, doneRequestCode,
                        PendingIntent.FLAG_NO_CREATE, null);

                if (pendingDoneIntent != null) {
                    pendingDoneIntent.cancel();
                    log.d("ReminderUtil:cancelPendingIntent:done cancelled for " + guid);
                }
            }
        }
    }

    /**
     * Posts or reposts the reminder notification for one note and returns true once it is posted.
     * It returns false when the note row cannot be loaded or any exception occurs. The
     * notification id and show request code are guid.hashCode(). Clear and done get fresh ids from
     * ReminderUtil.nextId(). These ids go into a Bundle carried by the intents and saved in
     * pendingReminderBundles for later cancellation.
     */
    public static boolean postReminderNotification(Context context, String guid, String linkedNotebookGuid,
                                                   java.util.Date reminderDate, boolean updateViewService,
                                                   boolean cancelFirst) {
        try {
            log.d("notifyReminders::guid =" + guid + " linkedNBGuid =" + linkedNotebookGuid);

            boolean hasLinkedNotebookGuid = linkedNotebookGuid != null;
            String title;
            String text;

            int showRequestCode = guid.hashCode();
            // A fresh id per post keeps the clear and done PendingIntents of different reminders
            // from matching one another, since they all share the ReminderService target.
            int clearRequestCode = ReminderUtil.nextId();
            int doneRequestCode = -1;

            // The done id stays -1 below API 16 and its key is left out of the bundle.
            // cancelReminderNotification reads that as having no done intent.
            if (Build.VERSION.SDK_INT >= 16) {
                doneRequestCode = ReminderUtil.nextId();
            }

            Bundle intentExtras = new Bundle();
            intentExtras.putInt("EXTRA_REMINDER_SHOW_PENDING_INTENT_ID", showRequestCode);
            intentExtras.putInt("EXTRA_REMINDER_CLEAR_PENDING_INTENT_ID", clearRequestCode);

            if (Build.VERSION.SDK_INT >= 16) {
                intentExtras.putInt("EXTRA_REMINDER_DONE_PENDING_INTENT_ID", doneRequestCode);
            }

            // A non-null linkedNotebookGuid loads the title from linked notes; otherwise it comes
            // from personal notes. Only row 0 is read, and the cursor or helper is released in
            // finally even if getTitle throws.
            if (!hasLinkedNotebookGuid) {
                NoteGroupCursor noteCursor = new NoteGroupCursor(context);

                Uri noteUri = Notes.notesUri.buildUpon().appendEncodedPath(guid).build();
                if (!noteCursor.loadUri(noteUri)) {
                    log.d("notifyReminders::could not get note information,dropping notification");
                    return false;
                }
                try {
                    title = noteCursor.getTitle(0);
                } finally {
                    noteCursor.stopAll();
                }
            } else {
                NoteListHelper noteListHelper = new NoteListHelper(context);

                Uri noteUri = LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(guid).build();
                if (!noteListHelper.loadUri(noteUri)) {
                    log.d("notifyReminders::could not get note information,,dropping notification");
                    return false;
                }
                try {
                    title = noteListHelper.getTitle(0);
                } finally {
                    noteListHelper.closeAll();
                }
            }


            // get PendingIntent used when user taps the notification
            PendingIntent pendingShowIntent = getReminderShowIntent(
                    context, guid, linkedNotebookGuid, showRequestCode, PendingIntent.FLAG_UPDATE_CURRENT, intentExtras);
            // Substitutes a broadcast PendingIntent, so a non-null tap intent is always set.
            if (pendingShowIntent == null) {
                pendingShowIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                        "com.evernote.common.action.DUMMY_ACTION"), 0);
            }

            // construct notifications
            android.support.v4.app.al notification = new android.support.v4.app.al(context);

            if (!updateViewService) {
                notification
                        .a(0);
            } else {
                notification.a(-1);
                notification.c(title);
            }

            notification
                    .b()
                    .a(title)
                    .a(reminderDate.getTime())
                    .a(pendingShowIntent)
                    .a()
                    .c();

            PendingIntent pendingClearIntent = getReminderClearIntent(
                    context, guid, linkedNotebookGuid, PendingIntent.FLAG_UPDATE_CURRENT, intentExtras);

            // The clear PendingIntent's request code comes from intentExtras, which means the
            // clearRequestCode allocated above.
            notification.b(pendingClearIntent);

            Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_normal);
            if (iconBitmap != null) {
                notification.a(iconBitmap);
            }

            Uri noteUri = Notes.notesUri;
            if (!TextUtils.isEmpty(linkedNotebookGuid)) {
                noteUri = LinkedNotes.linkedNotesUri;
            }
            // A null snippet becomes an empty string, so the body text is never null.
            String snippet = NoteGroupCursor.getSnippet(context, guid);
            text = snippet;
            if (text == null) {
                text = "";
            }
            notification.b(text);
            if (Build.VERSION.SDK_INT >= 16) {

                PendingIntent pendingDoneIntent = getReminderDoneIntent(
                        context, guid, linkedNotebookGuid, doneRequestCode, intentExtras);

                if (pendingDoneIntent == null) {
                    pendingDoneIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                            "com.evernote.common.action.DUMMY_ACTION"), 0);
                }

                // The done action is added only on API 16 and up, matching doneRequestCode being
                // allocated only there.
                notification.a(context.getString(R.string.done), pendingDoneIntent);


                android.support.v4.app.ak bigStyle = new android.support.v4.app.ak();

                bigStyle.a("\n" + text);

                notification.a(bigStyle);
            }

            // The entry is keyed by showRequestCode, the same guid hash that showReminder and
            // updateReminderNotification later pass to cancelReminderNotification.
            intentExtras.putString("EXTRA_REMINDER_NOTE_GUID", guid);
            intentExtras.putString("EXTRA_REMINDER_NOTE_LINKEDNB_GUID", linkedNotebookGuid);
            synchronized (pendingReminderBundles) {
                pendingReminderBundles.put(showRequestCode, intentExtras);
            }

            // the notification id is the hash code of the note guid
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // cancelFirst removes the old notification before the new one is posted. The same flag
            // is sent as reminder_canceled in the broadcast below.
            if (cancelFirst) {
                mgr.cancel(showRequestCode);
            }
            // The notification id equals the show PendingIntent's request code. That is why one
            // guid.hashCode() is enough to probe the intent and to cancel the notification.
            mgr.notify(showRequestCode, notification.d());

            // A REMINDER_DUE broadcast carries the note guid, title and due time to other
            // receivers. A failure to send is only logged, and the method still returns true.
            try {
                Intent notifyIntent = new Intent("com.evernote.action.REMINDER_DUE");
                notifyIntent.putExtra("note_guid", guid);
                notifyIntent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                notifyIntent.putExtra("title", (CharSequence) title);
                notifyIntent.putExtra("reminder_due_date", reminderDate.getTime());
                notifyIntent.putExtra("reminder_canceled", cancelFirst);
                context.sendBroadcast(notifyIntent);
            } catch (Exception e) {
                NotificationUtil.log.b("Could not send 3rd party notification broadcast", e);
            }


            return true;


        } catch (Exception ex) {
            log.b("notifyReminders:error", ex);
        }
        return false;
    }
}
