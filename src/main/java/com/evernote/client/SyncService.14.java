package com.evernote.client;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.common.util.AutoUpdate;
import com.evernote.config.AppPropertyKey;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.SmartTagUris;
import com.evernote.util.ErrorReporter;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReportedException;
import com.evernote.util.ossupport.SyncScheduler;

import org.apache.http.conn.ConnectTimeoutException;

public class SyncService extends IntentService {
    private static final String[] NOTEBOOK_PROJECTION = {
            "guid", "usn", "is_active", "dirty",
    };

    private static final String[] SYNC_STATE_PROJECTION = {
            "guid", "usn", "is_active", "dirty",
    };

    private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

    public static int syncCount = 0;

    private boolean ignoreSyncErrors;
    private EvernoteSession account = null;
    private ResultHolder syncClient = null;
    private AccountInfo account2 = null;
    private boolean contentUpdated = false;

    /**
     * Upsync dirty notebooks
     */
    private boolean syncDirtyNotebooks() {
        boolean limitReached = false;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;

        try {
            // count the notebooks that already have a server usn
            cursor = resolver.query(
                    Notebooks.notebooksUri,
                    new String[]{"count(*) AS count"},
                    "usn!= ?",
                    new String[]{String.valueOf(0)},
                    null
            );

            if (cursor != null) {
                cursor.moveToFirst();

                // The count covers only notebooks the server already knows (usn not 0), so 250 or
                // more blocks creating new ones while updates of existing notebooks still go
                // through.
                if (cursor.getInt(0) >= 250) {
                    LOG.b("User has exceeded number of allowed notebooks: " + cursor.getInt(0));
                    limitReached = true;
                }
                cursor.close();
            }

            // get list of dirty notebooks
            cursor = resolver.query(
                    Notebooks.notebooksUri,
                    null,
                    "dirty=?",
                    new String[]{String.valueOf(1)},
                    null
            );

            // An empty dirty set returns before any sync record is written; the method returns
            // false on every path, so callers cannot tell whether anything was upsynced.
            if (cursor == null || !cursor.moveToFirst()) {
                // nothing to do
                return false;
            }

            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                final String guid = cursor.getString(cursor.getColumnIndex("guid"));
                final int usn = cursor.getInt(cursor.getColumnIndex("usn"));

                // A notebook with a recorded sync error is skipped on later passes unless
                // ignoreSyncErrors is set, so one failing notebook does not block the rest of the
                // loop.
                if (!ignoreSyncErrors && errorExists2(guid, null)) {
                    continue;
                }

                // upsync the notebook
                try {
                    // log that notebook is in the process of being synced
                    upsertSyncRecord(guid, null, 1);

                    // A usn of 0 means the notebook has never reached the server and is created;
                    // any other usn is an update of an existing notebook.
                    if (usn == 0) {
                        if (!limitReached) {
                            // notebook has just been created
                            createNotebook(cursor);
                        } else {
                            // don't create this notebook b/c too many have already been created
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            // Once the limit is known, new notebooks are not sent at all: the user
                            // is told, and the local notebook is dropped with its notes moved to
                            // the default notebook.
                            recordSyncError(guid, null, "limit reached");
                            NotificationUtil.notifyNotebookUploadFailure2(getApplicationContext(), name, guid);

                            // drop the local notebook
                            removeNotebook(guid);
                        }
                    } else {
                        // update an existing notebook
                        updateNotebook(cursor);
                    }

                    // mark notebook as synced
                    recordSyncError(guid, null, null);
                } catch (com.evernote.e.c.d e) {
                    LOG.b("Unable to create/update notebook", e);
                    recordSyncError(guid, null, e.toString());

                    // A server-side LIMIT_REACHED sets limitReached, so every later new notebook
                    // in this pass takes the local drop path instead of calling the server again.
                    if (e.a() == com.evernote.e.c.a_2.LIMIT_REACHED) {
                        LOG.b("User has exceeded number of allowed notebooks");
                        // The cursor row is still the failed notebook here; removeNotebook deletes
                        // it from the provider after this read, so read the name first.
                        String name = cursor.getString(cursor.getColumnIndex("name"));

                        NotificationUtil.notifyNotebookUploadFailure2(getApplicationContext(), name, guid);

                        // drop the local notebook
                        removeNotebook(guid);
                        limitReached = true;
                    }

                } catch (com.evernote.e.c.b e) {
                    LOG.b("Unable to create/update notebook", e);
                    recordSyncError(guid, null, e.toString());
                } catch (Exception e) {
                    LOG.b("Unable to create/update notebook", e);
                    recordSyncError(guid, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    /**
     * Upsyncs a dirty notebook that already exists on the server
     * and clears its dirty flag.
     */
    private void updateNotebook(Cursor cursor) throws com.evernote.l.a.g {
        final String guid = cursor.getString(cursor.getColumnIndex("guid"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String stack = cursor.getString(cursor.getColumnIndex("stack"));
        final int old_usn = cursor.getInt(cursor.getColumnIndex("usn"));

        // notebook to send to the server
        com.evernote.e.f.l notebook = new com.evernote.e.f.l();
        notebook.a(guid);
        notebook.b(name);
        notebook.c(stack);
        // The flag set here follows whether a stack is present: true for a non-null stack, false
        // when it is null.
        if (stack == null) {
            notebook.a(false);
        } else {
            notebook.a(true);
        }

        // update the notebook
        int new_usn = syncClient.getResult().b(account.getAuthToken(), notebook);

        // flip the dirty bit
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("usn", new_usn);
        values.put("name", notebook.b());
        values.put("dirty", false);
        resolver.update(Notebooks.notebooksUri, values, "guid=?", new String[]{guid});
    }

    /**
     * Create a dirty notebook
     */
    private void createNotebook(Cursor cursor) throws com.evernote.l.a.g {
        final String local_id = cursor.getString(cursor.getColumnIndex("guid"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String stack = cursor.getString(cursor.getColumnIndex("stack"));

        // notebook to create on the server
        com.evernote.e.f.l notebook = new com.evernote.e.f.l();
        notebook.b(name);
        notebook.c(stack);

        // Only name and stack are sent; the server assigns the guid and usn returned in the
        // result.
        notebook = account.getNotebook(syncClient, notebook);

        final String remote_id = notebook.a();

        // swap the local guid w/ the remote guid
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();

        // The local guid is rewritten to the server guid, so every row that refers to the old guid
        // must be updated after this, or notes, smart tags and shortcuts would point at a notebook
        // that no longer exists.
        values.put("guid", remote_id);
        values.put("usn", notebook.c());
        values.put("name", notebook.b());
        values.put("dirty", false);
        resolver.update(Notebooks.notebooksUri, values, "guid=?", new String[]{local_id});

        // swap the guid of any existing notes
        values.clear();
        values.put("notebook_guid", remote_id);
        resolver.update(Notes.notesUri, values, "notebook_guid=?", new String[]{local_id});

        // fixup smart tag guids
        values.clear();
        values.put("notebook_guid", remote_id);
        resolver.update(SmartTagUris.uri, values, "notebook_guid=?", new String[]{local_id});

        // fix up shortcuts
        values.clear();
        values.put("identifier", remote_id);
        // Only shortcuts of type Notebook carry a notebook guid in identifier; other shortcut
        // types are left alone.
        int count = resolver.update(ShortcutUris.shortcuts, values, "shortcut_type=? AND identifier=?",
                new String[]{"Notebook", local_id});
        if (count > 0) {
            LOG.a((Object) "shortcuts modified due to new notebook, notifying ui...");
            // The notebook cache is reloaded before the broadcast so that listeners see the new
            // guid.
            Evernote.loadNotebookCache(this, true);
            sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
        }

        // tell listeners the notebook now has its server guid
        Intent intent = new Intent("com.evernote.action.NOTEBOOK_UPLOADED");
        intent.putExtra("notebook_guid", remote_id);
        intent.putExtra("old_notebook_guid", local_id);
        // Listeners get both guids, so they can map any old local guid they still hold to the
        // server guid.
        sendOrderedBroadcast(intent, null);
    }

    private void removeNotebook(String guid) {
        // Without a default notebook there is nowhere to move the notes, so nothing is removed
        // rather than leaving orphaned notes.
        if (account2 == null || account2.getDefaultNotebook() == null) {
            return;
        }

        LOG.a((Object) ("handleRemoveNotebook(): removing notebook: " + guid));

        ContentValues values = new ContentValues();
        values.put("notebook_guid", account2.getDefaultNotebook());

        try {
            ContentResolver resolver = getContentResolver();

            // make sure that notes aren't orphaned.
            int count = resolver.update(
                    Notes.notesUri,
                    values,
                    "notebook_guid = ?",
                    new String[]{guid}
            );
            LOG.a((Object) ("handleRemoveNotebook(): moved " + count + " notes to the default notebook."));

            // delete the notebook
            count = resolver.delete(
                    Notebooks.notebooksUri,
                    "guid = ?",
                    new String[]{guid}
            );
            LOG.a((Object) ("handleRemoveNotebook(): successfully deleted " + count + " notebooks."));

            // clear shortcuts pointing at that notebook
            count = resolver.delete(ShortcutUris.shortcuts,
                    "shortcut_type = ? AND identifier= ?",
                    new String[]{"Notebook", guid});
            LOG.a((Object) ("handleRemoveNotebook(): successfully deleted " + count + " shortcuts."));
        } catch (Exception e) {
            LOG.b("handleRemoveNotebook(): error removing notebook", e);
            // Errors are reported but not rethrown, so the caller's sync loop keeps going.
            com.crashlytics.android.e.a(e);
        }
    }

    private void checkAutoUpdate2() {
        ReleaseProperties.getInstance(Evernote.getAppContext()).getAppProperty(AppPropertyKey.AUTO_UPDATE_URL);
        if (!AutoUpdate.isAutoUpdateEnabled(Evernote.getAppContext())) {
            LOG.a((Object) "checkAutoUpdate()::no auto update");
        } else if (AutoUpdate.shouldCheckForUpdate(this)) {
            AutoUpdate.checkForUpdate(this);
        }
    }

    /**
     * Maps a user exception from sync to an error type:
     * 1 for limit or quota errors, 3 for ENML validation, 0 otherwise.
     */
    private static int classifySyncError(com.evernote.e.c.d e) {
        int errorType = 0;
        com.evernote.e.c.a_2 errorCode = e.a();
        String param = e.b();
        // LIMIT_REACHED counts as type 1 only for the parameters listed; a limit on any other
        // parameter falls through to 0.
        if (errorCode == com.evernote.e.c.a_2.LIMIT_REACHED
                && ("NoteEmailParameters.toAddresses".equals(param)
                || "Notebook".equals(param)
                || "Tag".equals(param)
                || "SavedSearch".equals(param)
                || "Note".equals(param))) {
            errorType = 1;
        } else if (errorCode == com.evernote.e.c.a_2.QUOTA_REACHED) {
            errorType = 1;
        } else if (errorCode == com.evernote.e.c.a_2.ENML_VALIDATION) {
            errorType = 3;
        }
        return errorType;
    }

    /**
     * Returns 3 if the exception message names the ENML validation error code, 1 otherwise.
     */
    private static int getErrorCodeFromMessage(String exceptionMessage) {
        int errorType = 1;
        if (!TextUtils.isEmpty(exceptionMessage)) {
            final int errorCodeStartingIndex = exceptionMessage.indexOf("errorCode:");
            if (errorCodeStartingIndex != -1) {
                // 10 is the length of "errorCode:", so the substring starts right after the label.
                // For "errorCode:ENML_VALIDATION ..." the rest begins with the enum name and gives
                // 3.
                int errorCodeProbablyStarts = errorCodeStartingIndex + 10;
                String errorCodeAsText = exceptionMessage.substring(errorCodeProbablyStarts);
                // Only a prefix match is tested, so text after the code name does not matter; a
                // null, empty or unlabelled message gives 1.
                if (errorCodeAsText.startsWith(String.valueOf(com.evernote.e.c.a_2.ENML_VALIDATION))) {
                    errorType = 3;
                }
            }
        }
        return errorType;
    }

    /**
     * Process exceptions thrown during sync and broadcast the outcome
     * so the UI can display it.
     */
    private void handleSyncError2(Throwable t) {
        LOG.b("handleSyncError()::Sync failed", t);

        int usn = 0;

        // A cancel is recognised only by an exact match of the message with the sync_cancelled
        // string; it is reported as SYNC_DONE with success false, not as an error.
        boolean cancelled = getString(R.string.sync_cancelled).equals(t.getMessage());
        if (cancelled) {
            try {
                // The usn is best effort; on failure the broadcast carries 0.
                usn = UsnStore.getUsn(this);
            } catch (Exception e) {
                // ignore
            }

            Intent syncDone = new Intent("com.evernote.action.SYNC_DONE");
            syncDone.putExtra("usn", usn);
            syncDone.putExtra("time_finished", System.currentTimeMillis());
            syncDone.putExtra("success", false);
            syncDone.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
            // Both broadcasts read account2.userId directly, so account2 must be set before any
            // sync error reaches here.
            syncDone.putExtra("user_id", account2.userId);
            sendOrderedBroadcast(syncDone, null);
        } else {
            // handle auth error, if there is any
            String msg = handleAuthError2(getApplicationContext(), account2, t);
            boolean reportError = false;
            if (msg == null) {
                // Timeouts and the communication exception type get a generic message and are not
                // reported, since they are expected network failures.
                if (t instanceof ConnectTimeoutException) {
                    msg = getString(R.string.generic_communications_error);
                } else if (t instanceof com.evernote.l.b.c) {
                    msg = getString(R.string.generic_communications_error);
                } else {
                    msg = t.getMessage();
                    reportError = true;
                }
            } else {
                // A non-null message means an auth failure, which is always reported.
                reportError = true;
            }

            if (reportError) {
                try {
                    ErrorReporter.report(new ReportedException(t), true);
                } catch (Exception e) {
                }
            }

            Intent errorMsg = new Intent("com.evernote.action.SYNC_ERROR");
            errorMsg.putExtra("type", t.getClass().getName());
            errorMsg.putExtra("message", msg);
            errorMsg.putExtra("time_finished", System.currentTimeMillis());
            errorMsg.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
            errorMsg.putExtra("user_id", account2.userId);
            sendOrderedBroadcast(errorMsg, null);
        }
    }

    /**
     * Handles authentication errors thrown by sync operations.  Returns a
     * user facing message for an auth error, or null for any other exception.
     */
    public static String handleAuthError2(Context ctx, AccountInfo account, Throwable t) {

        LOG.a("handleAuthError()", t);

        String message = null;

        // did our auth fail?
        if (t instanceof com.evernote.e.c.d) {
            final com.evernote.e.c.d e = (com.evernote.e.c.d) t;
            final com.evernote.e.c.a_2 authError = e.a();
            final String errorParameter = e.b();
            // PERMISSION_DENIED and AUTH_EXPIRED count as auth failures only when the parameter is
            // authenticationToken; AUTH_EXPIRED on password is handled separately as an expired
            // password.
            boolean isAuthFailure = authError == com.evernote.e.c.a_2.INVALID_AUTH
                    || (authError == com.evernote.e.c.a_2.PERMISSION_DENIED && "authenticationToken".equals(errorParameter))
                    || (authError == com.evernote.e.c.a_2.AUTH_EXPIRED && "authenticationToken".equals(errorParameter));
            boolean isPasswordFailure = authError == com.evernote.e.c.a_2.AUTH_EXPIRED && "password".equals(errorParameter);

            if (isAuthFailure) {
                // bad auth token: clear it
                if (account != null) {
                    // An empty token marks the account as signed out; a null account skips only
                    // this step, and the schedule reset, notification and revoked check still run.
                    account.setAuthToken2("");
                }

                SyncScheduler.resetSchedule(ctx);
                NotificationUtil.notifyAuthError2(ctx);
                RevokedAuthTokenService.scheduleRevokedCheck(ctx);
                message = ctx.getString(R.string.auth_error);
            } else if (isPasswordFailure) {
                LOG.a((Object) "EDAMErrorCode.AUTH_EXPIRED::password");

                // expired password: clear the auth token and store the failure message
                String msg = ctx.getString(R.string.invalid_auth_password_expired_non_en);

                if (account != null) {
                    account.setAuthToken2("");
                    // The failure message is stored with the account so it can be shown again
                    // later; the message returned matches it.
                    account.setAuthFailureMsg(msg);
                }

                SyncScheduler.resetSchedule(ctx);
                NotificationUtil.notifyAuthRevoked(ctx);
                RevokedAuthTokenService.scheduleRevokedCheck(ctx);
                message = msg;
            }
        }

        // Null for any exception that is not a matching auth or password failure, which
        // handleSyncError2 uses to pick its own message.
        return message;
    }

}
