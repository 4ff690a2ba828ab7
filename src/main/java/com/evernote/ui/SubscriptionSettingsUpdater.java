/*
 * Takes three guid lists from the caller. Each non-empty list is written to the linked notebooks
 * table as subscription setting 0, 1 or 2 with the dirty flag set, and is added as an extra on one
 * broadcast. The first list is then reused as scratch space: it is cleared and refilled with the
 * other two, so the caller sees it changed. Finally, the fragment's handler gets message 3 and an
 * UpdaterRefreshTask, and the sync and reminder calls run even if an earlier step failed.
 */
package com.evernote.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.client.SyncService;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.util.ReminderUtil;

import java.util.ArrayList;

/**
 * Writes the new subscription settings of linked notebooks, broadcasts the change and starts a sync.
 */
final class SubscriptionSettingsUpdater implements Runnable {
    final NotebookFragment notebookFragment;
    final ArrayList noSubscriptionGuids;
    final Context context;
    final ArrayList subscriptionGuids;
    final ArrayList emailSubscriptionGuids;

    SubscriptionSettingsUpdater(NotebookFragment notebookFragment, ArrayList noSubscriptionGuids, Context context, ArrayList subscriptionGuids, ArrayList emailSubscriptionGuids) {
        this.notebookFragment = notebookFragment;
        this.noSubscriptionGuids = noSubscriptionGuids;
        this.context = context;
        this.subscriptionGuids = subscriptionGuids;
        this.emailSubscriptionGuids = emailSubscriptionGuids;
    }

    @Override
    public final void run() {
        try {
            Intent verifyIntent = new Intent("com.evernote.action.SUBSCRIPTIONS_UPDATED");
            // Empty lists are skipped, so neither an update nor an extra is made for them; the
            // broadcast is still sent with whatever extras were set.
            if (noSubscriptionGuids.size() > 0) {
                ContentValues v = new ContentValues();
                v.put("are_subscription_settings_dirty", 1);
                v.put("subscription_settings", 0);
                // The guids are joined into a quoted IN list; for example, [a, b] becomes guid IN
                // ("a","b").
                context.getContentResolver().update(LinkedNotebooks.CONTENT_URI, v, "guid IN (\"" + TextUtils.join("\",\"", noSubscriptionGuids) + "\")", null);
                verifyIntent.putStringArrayListExtra("no_subscription_guids", noSubscriptionGuids);
            }
            if (subscriptionGuids.size() > 0) {
                ContentValues v = new ContentValues();
                v.put("are_subscription_settings_dirty", 1);
                v.put("subscription_settings", 1);
                context.getContentResolver().update(LinkedNotebooks.CONTENT_URI, v, "guid IN (\"" + TextUtils.join("\",\"", subscriptionGuids) + "\")", null);
                verifyIntent.putStringArrayListExtra("subscription_guids", subscriptionGuids);
            }
            if (emailSubscriptionGuids.size() > 0) {
                ContentValues v = new ContentValues();
                v.put("are_subscription_settings_dirty", 1);
                v.put("subscription_settings", 2);
                context.getContentResolver().update(LinkedNotebooks.CONTENT_URI, v, "guid IN (\"" + TextUtils.join("\",\"", emailSubscriptionGuids) + "\")", null);
                verifyIntent.putStringArrayListExtra("email_subscription_guids", emailSubscriptionGuids);
            }
            context.sendBroadcast(verifyIntent);
            // After the broadcast, the no-subscription list holds the subscribed and
            // email-subscribed guids together.
            noSubscriptionGuids.clear();
            noSubscriptionGuids.addAll(subscriptionGuids);
            noSubscriptionGuids.addAll(emailSubscriptionGuids);
            // Among those guids, rows whose sync_mode is 0 or 4 are switched to sync_mode 1, and
            // others keep their mode. For example, a guid at mode 4 becomes 1, while one at mode 2
            // stays 2.
            if (noSubscriptionGuids.size() > 0) {
                ContentValues sqlUpdate = new ContentValues();
                sqlUpdate.put("sync_mode", 1);
                context.getContentResolver().update(LinkedNotebooks.CONTENT_URI, sqlUpdate, "(sync_mode=? OR sync_mode=?) AND guid IN (\"" + TextUtils.join("\",\"", noSubscriptionGuids) + "\")", new String[]{"0", "4"});
            }
            // Without a handler, the refresh message and the back-button task are skipped, but the
            // sync calls below still run.
            if (notebookFragment.handler != null) {
                notebookFragment.handler.sendEmptyMessage(3);
                notebookFragment.handler.post(new UpdaterRefreshTask(this));
            }
        } catch (Exception e) {
            NotebookFragment.LOG7.error("error writing new subscription values", e);
        }
        SyncService.requestSync(context, false);
        SyncService.syncWithOptions(context, null);
        ReminderUtil.startReminderService(context);
    }
}
