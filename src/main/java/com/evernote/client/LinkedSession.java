/*
 * Session for one linked notebook, run on behalf of an owning EvernoteSession. It takes its URLs
 * from the notebook and authenticates in refreshSession, which the constructor calls, using the
 * owner's token. Note creation reads the note from the local linked notes provider and sends it
 * through the owner's connection. Share-privilege updates use this session's connection with the
 * owner's token. Notebook lookups use this session's own token.
 */
package com.evernote.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;

import java.io.IOException;
import java.util.List;

public class LinkedSession extends BaseSession {
    private static final org.a.a.m log = LoggerFactory.getLogger(LinkedSession.class.getSimpleName());
    private com.evernote.edam.type.LinkedNotebook linkedNotebook;
    /**
     * The owner's token is used for authentication, note creation, login URLs and share-privilege
     * updates.
     */
    protected EvernoteSession owner;
    protected Context context;

    public LinkedSession(Context context, com.evernote.edam.type.LinkedNotebook linkedNotebook, EvernoteSession owner) {
        super(owner.getHost(), owner.getUserAgent());
        this.linkedNotebook = linkedNotebook;
        this.owner = owner;
        if (linkedNotebook != null) {
            this.serviceUrl = linkedNotebook.i();
            this.baseUrl = linkedNotebook.j();
            if (this.baseUrl == null) {
                // With no web prefix on the notebook, the base URL is the note store URL cut
                // before "notestore", e.g. "host/shard/s1/notestore" gives "host/shard/s1/".
                this.baseUrl = this.serviceUrl.substring(0, this.serviceUrl.indexOf("notestore"));
            }
        }
        this.context = context;
        // The refresh runs last because it reads linkedNotebook and owner, which are set above.
        refreshSession();
    }

    /**
     * Refresh/activate a shared notebook session
     */
    @Override
    public void refreshSession() {
        synchronized (lock) {
            // When linkedNotebook.e() is true, the session authenticates with d() and the owner's
            // token. Otherwise it throws UserException only when f() is empty, and leaves its
            // state unchanged when f() has a value.
            if (this.linkedNotebook.e()) {
                ResultHolder holder = null;
                try {
                    holder = getSyncConnection();
                    final com.evernote.edam.userstore.AuthenticationResult result = holder.getResult().e(this.linkedNotebook.d(), owner.getAuthToken());
                    setAuthExpiry(result.c() - result.a());
                    this.userStore = result.d();
                    this.serviceUrl = result.f();
                    this.baseUrl = result.g();
                    authToken = result.b();
                    onAuthRefreshed();
                } finally {
                    if (holder != null) {
                        holder.flush();
                    }
                }
            } else if (TextUtils.isEmpty(this.linkedNotebook.f())) {
                log.a((Object) "share key is null, throwing an exception");
                throw new com.evernote.edam.error.UserException();
            }
        }
    }

    @Override
    public final boolean isAuthExpired() {
        // EvernoteSession's final override always returns false, so the result rests on this
        // session's inherited expiry check.
        return owner.isAuthExpired() || super.isAuthExpired();
    }

    /**
     * load the linked note and pass it with the given values to the owner's note store
     */
    @Override
    public void createNote(String noteGuid, List<String> tagIds, String linkedNotebookGuid, String updateSequenceNumber) {
        // The note is looked up by this session's notebook g() value, while the linkedNotebookGuid
        // argument only goes into the create spec.
        com.evernote.edam.type.Note note = getLinkedNote(noteGuid, linkedNotebook.g());
        com.evernote.edam.notestore.NoteCreateSpec noteCreateSpec = new com.evernote.edam.notestore.NoteCreateSpec();
        noteCreateSpec.a(note);
        noteCreateSpec.a(tagIds);
        noteCreateSpec.b((List) null);
        noteCreateSpec.b(linkedNotebookGuid);
        noteCreateSpec.c(updateSequenceNumber);
        // The note is created through the owner's connection and token, not this linked session's.
        owner.getSyncConnection().getResult().a(owner.getAuthToken(), noteCreateSpec);
    }

    private com.evernote.edam.type.Note getLinkedNote(String noteGuid, String linkedNotebookGuid) {
        Cursor cursor = null;
        try {
            // The query must match both the note guid and the notebook column; only the first
            // matching row is used.
            cursor = context.getContentResolver().query(
                    LinkedNotes.linkedNotesUri, null,
                    "guid=? AND linked_notebook_guid=?", new String[]{
                    noteGuid, linkedNotebookGuid
            }, null);

            if (cursor != null && cursor.moveToFirst()) {
                return SyncService.createNoteFromCursor(context, cursor, true);
            }
            log.b("linked note not found: " + noteGuid + ", from linked notebook: " + linkedNotebookGuid);
            // A missing row or an IOException gives null after logging; the cursor is closed in
            // every case.
            return null;
        } catch (IOException e) {
            log.b("Unable to load linked note: " + noteGuid + ", from linked notebook: " + linkedNotebookGuid, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * create login URL
     */
    @Override
    public final String login(String shardId, String notebookGuid, String shareKey) {
        // Example: shard "s1", guid "g" and key "k" give the redirect
        // "/shard/s1/MSharing.action?n=g&shareKey=k", which Uri.encode escapes after the owner's
        // token.
        return owner.getHost() + "/setAuthToken?auth=" + Uri.encode(owner.getAuthToken()) + "&redirect=" + Uri.encode(String.format("/shard/%s/MSharing.action?n=%s&shareKey=%s", new Object[]{shardId, notebookGuid, shareKey}));
    }

    @Override
    public LinkedNotebookInfo getHook(com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        LinkedNotebookInfo result = null;
        ResultHolder holder = null;
        try {
            holder = getSyncConnection();
            com.evernote.edam.notestore.NoteStoreClient noteStore = holder.getResult();
            // Both lookups use this session's own token, unlike createNote and
            // updateSharePrivilege, which use the owner's.
            com.evernote.edam.type.SharedNotebook sharedNotebook = noteStore.d(getAuthToken());
            result = new LinkedNotebookInfo(linkedNotebook);
            result.sharedNotebook = sharedNotebook;
            com.evernote.edam.type.Notebook notebook = noteStore.a(getAuthToken(), sharedNotebook.b());
            result.notebook = notebook;
            return result;
        } finally {
            if (holder != null) {
                holder.flush();
            }
        }
    }

    /**
     * update a shared notebook access privilege
     */
    public void updateSharePrivilege(int shareId, int privilege) {
        com.evernote.edam.type.SharedNotebookPrivileges privileges = new com.evernote.edam.type.SharedNotebookPrivileges();
        if (privilege == 2) {
            privileges.b(true);
        } else if (privilege == 1) {
            privileges.b(true);
        } else {
            privileges.b(false);
        }
        ResultHolder holder = null;
        try {
            holder = getSyncConnection();
            // Runs on this session's connection with the owner's token; the holder is flushed even
            // if the call throws.
            holder.getResult().a(owner.getAuthToken(), shareId, privileges);
        } finally {
            if (holder != null) {
                holder.flush();
            }
        }
    }

    /** The shared notebook changed on the service: authenticate again for its current rights. */
    public void onNotebookMetadataChanged() {
        refreshSession();
    }
}
