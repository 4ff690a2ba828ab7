/*
 * Runs create, update and delete requests for notes that arrive as intents. onHandleIntent only
 * wraps each intent in an OperationTask and hands it to a shared static thread pool, so the work
 * runs off the IntentService worker thread. The task calls checkReady, then one of createNewNote,
 * updateNote or deleteNote according to the action. Create and update report any non-zero result
 * code through broadcastResult to the external app registered for the intent's CONTENT_CLASS. The
 * job types passed along are 1 for create, 2 for update and 3 for delete.
 */
package com.evernote.publicinterface;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.exceptions.EvernoteIOException;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.DraftNote;
import com.evernote.note.composer.NewNoteDraft;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.util.NotificationUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ENOperationService extends IntentService {
    static final org.a.a.m LOG = LoggerFactory.getLogger(ENOperationService.class
            .getSimpleName());
    /**
     * Set in onCreate, which runs before any onHandleIntent call, and used by every task running
     * on the pool.
     */
    private NoteIntentParser _operationHelper;

    /**
     * The pool has 3 core threads, at most 10 threads, a 3 second keep-alive and a queue of 500. A
     * fourth thread starts only once 500 tasks are waiting, and idle threads beyond the core 3 end
     * after 3 seconds. With 10 busy threads and a full queue, execute throws
     * RejectedExecutionException under the default abort policy.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10,
            3L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue(500)
    );

    public ENOperationService() {
        super("ENOperationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _operationHelper = new NoteIntentParser(this.getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LOG.a((Object) "ENOperationService::onHandleIntent()");

        // Returns as soon as the task is queued; create and update results reach the external app
        // only through broadcastResult.
        OperationTask task = new OperationTask(this, intent);
        executor.execute(task);
    }

    final void createNewNote(Intent intent) {
        LOG.a((Object) "ENOperationService::createNewNote()");

        // Reported once when the operation ends; 0 means success
        int res = 0;
        try {
            // Checked again here even though checkReady ran first. A non-zero code returns early,
            // and the finally block still reports it with job type 1.
            res = _operationHelper.getAvailabilityStatus();

            if (res != 0) {
                return;
            }

            NoteParams noteParams = _operationHelper.parseNoteIntent(intent);

            AccountInfo acctInfo = AccountManager2.getInstance()
                  .getActiveAccount();

            // Code 5 means the note is too large. The user also gets a notification, with the
            // account's isAboveNormalPrivilege flag passed along.
            res = _operationHelper.validateNote(noteParams);

            if (res != 0) {
                if (res == 5) {
                    NotificationUtil.notifyNoteSizeExceeded(
                            this, acctInfo.isAboveNormalPrivilege());
                }
                return;
            }

            // The draft is saved with a QuickSendCallback built from noteParams. The true flag
            // here is where it differs from the update path, which passes false.
            NewNoteDraft note = new NewNoteDraft(getApplicationContext(),
                    noteParams.notebookGuid,
                    noteParams.isLinkedNotebook,
                    new QuickSendCallback(noteParams, true),
                    acctInfo
            );

            note.save(getApplicationContext());
        } catch (IllegalStateException e) {
            LOG.b("User not logged in.", e);
            res = 1;
        } catch (IllegalArgumentException e) {
            LOG.b("Illegal arguments passed to ENOperationService", e);
            res = 2;
        } catch (Exception e) {
            LOG.b(
                    "Unknown Exception in ENOperationService -- propagating to third parties if needed.",
                    e);
            res = 4;
        } finally {
            // Runs on every exit, including the early returns, so any non-zero code is reported
            // once; code 0 reports nothing.
            broadcastResult(intent, res, 1);
        }
    }

    final void updateNote(Intent intent) {
        LOG.a((Object) "ENOperationService::updateNote()");
        // Reported once when the operation ends; 0 means success
        int res = 0;
        try {
            res = _operationHelper.getAvailabilityStatus();

            if (res != 0) {
                return;
            }

            NoteParams noteParams = _operationHelper.parseNoteIntent(intent);
            AccountInfo acctInfo = AccountManager2.getInstance().getActiveAccount();

            // The draft for noteGuid is built before the size check, which receives both
            // noteParams and this draft. An EvernoteIOException from this stage is logged as guid
            // not found and becomes code 7.
            DraftNote note = new DraftNote(this.getApplicationContext(), noteParams.noteGuid,
                    noteParams.notebookGuid, noteParams.isLinkedNotebook, null, acctInfo);

            res = _operationHelper.validateNoteSize(noteParams, note);

            if (res != 0) {
                if (res == 5) {
                    NotificationUtil.notifyNoteSizeExceeded(this, acctInfo.isAboveNormalPrivilege());
                }
                return;
            }

            // The listener is attached only after validation passes, just before saving.
            note.setListener(new QuickSendCallback(noteParams, false));
            note.save(this.getApplicationContext());
        } catch (IllegalStateException e) {
            LOG.b("User not logged in.", e);
            res = 1;
        } catch (EvernoteIOException e) {
            LOG.b("Illegal arguments passed to ENOperationService -- guid not found", e);
            res = 7;
        } catch (IllegalArgumentException e) {
            LOG.b("Illegal arguments passed to ENOperationService", e);
            res = 2;
        } catch (Exception e) {
            LOG.b("Unknown Exception in ENOperationService -- propagating to third parties if needed.", e);
            res = 4;
        } finally {
            broadcastResult(intent, res, 2);
        }
    }

    /**
     * Uses the linked-notes URI when the linked_notebook_guid extra is non-empty, otherwise the
     * plain notes URI, and soft-deletes note_guid there. No result is reported on this path.
     */
    final void deleteNote(Intent intent) {
        String guid = intent.getStringExtra("note_guid");
        String lnbGuid = intent.getStringExtra("linked_notebook_guid");

        LOG.a((Object) ("ENOperationService::deleteNote()::noteGuid=" + guid +
                "::lnbGuid=" + lnbGuid));

        Uri uri = Notes.notesUri;

        if (!TextUtils.isEmpty(lnbGuid)) {
            uri = LinkedNotes.linkedNotesUri;
        }

        NoteGroupCursor.softDeleteNote(this.getApplicationContext(), guid, uri);
    }

    /**
     * Looks up the external handler by the intent's CONTENT_CLASS extra. It passes that class, the
     * NOTEAPPDATA_VALUE extra, the job type and the code. With no handler, nothing is reported.
     */
    private static void broadcastResult(Intent intent, int errorCode, int jobType) {
        String contentClass = intent.getStringExtra("CONTENT_CLASS");
        String newNoteContent = intent.getStringExtra("NOTEAPPDATA_VALUE");

        ExternalAppHandler externalApp = ExternalAppHandler.forContentClass(contentClass);

        // Only failures are reported to the external app
        if (errorCode != 0) {
            if (externalApp != null) {
                externalApp.onNoteSaveFailed(null, contentClass, newNoteContent, jobType, errorCode);
            }
        }
    }

    /**
     * Gate run by OperationTask before dispatch. A non-zero availability status is reported with
     * the job type matching the action, and returning false stops the task. An unrecognised action
     * fails with no report.
     */
    final boolean checkReady(Intent intent) {
        int res = _operationHelper.getAvailabilityStatus();
        if (res != 0) {
            String action = intent.getAction();
            if ("com.evernote.action.CREATE_NEW_NOTE.bg".equals(action))
                broadcastResult(intent, res, 1);
            else if ("com.evernote.action.UPDATE_NOTE.bg".equals(action))
                broadcastResult(intent, res, 2);
            else if ("com.evernote.action.DELETE_NOTE.bg".equals(action)) {
                broadcastResult(intent, res, 3);
            }
            return false;
        }
        return true;
    }
}
