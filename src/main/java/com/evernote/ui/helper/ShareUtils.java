/*
 * Lets an activity share Evernote notes in two ways: a chooser that lists other apps able to
 * handle a share intent, and static calls that read, create or clear a note's public share link.
 * showShareChooser shows a progress dialog and starts LoadShareAppsTask, which queries the
 * PackageManager off the UI thread, drops this app's own package, sorts the entries by label and
 * hands an adapter to onPostExecute. onPostExecute replaces the progress dialog with a chooser
 * whose clicks and cancels come back to this object. The static methods talk to a BaseSession, or
 * a linked notebook session derived from it, through a ResultHolder connection that each finally
 * block flushes, and they mirror the share key in the notes or linked notes provider row, from
 * which URLs of the form base URL + "sh/<guid>/<key>" are built. destroy marks the instance
 * destroyed, so showShareChooser and dismissProgress do nothing afterwards, and it cancels the
 * pending task.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.BaseSession;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.client.ResultHolder;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareUtils implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    static final org.a.a.m LOG = LoggerFactory.getLogger(ShareUtils.class);

    /**
     * Set by showShareChooser and read by LoadShareAppsTask on its background thread to resolve
     * and label the matching activities.
     */
    protected PackageManager packageManager;
    /**
     * Reused by showShareChooser but replaced on every showProgress call; cancelling it runs
     * onCancel.
     */
    protected ProgressDialog progressDialog;
    /**
     * Caller's listener, told by onCancel after the pending task has been cancelled.
     */
    protected DialogInterface.OnCancelListener cancelListener;
    protected Context context = null;
    protected Activity activity = null;
    /**
     * Task that loads the chooser list; onCancel and destroy cancel it and set this back to null.
     */
    protected LoadShareAppsTask shareAppsTask;
    /**
     * Built by the task and stored before the chooser is shown, so onClick can map a tapped
     * position to an app.
     */
    protected ShareChooserAdapter adapter = null;
    /**
     * Intent whose matches are listed; onClick makes it explicit by setting the chosen component
     * before starting it.
     */
    protected Intent shareIntent;
    /**
     * When true, the task removes entries whose package equals this app's package;
     * showShareChooser always sets it to true.
     */
    protected boolean excludeSelf = false;
    protected ShareCompletionListener callback;
    /**
     * Set by destroy; from then on showShareChooser and dismissProgress return without touching
     * any dialog.
     */
    protected boolean destroyed = false;

    /**
     * The activity is both the Context for dialogs and resources and the Activity whose finishing
     * state the task checks.
     */
    public ShareUtils(Activity a) {
        context = a;
        activity = a;
    }

    /**
     * Creates and shows a fresh dialog on every call; cancelling it runs onCancel, which then
     * forwards to listener.
     */
    public final void showProgress(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        progressDialog = createProgressDialog(context);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog only if it is showing, then detaches onCancel from it; does nothing
     * after destroy, which has already done the same.
     */
    public final void dismissProgress() {
        if (!destroyed && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.setOnCancelListener(null);
        }
    }

    /**
     * Presents the share chooser. Match all intents and present them in a
     * dialog. Be sure to remove Evernote if needed.
     */
    public final void showShareChooser(Intent shareIntent, DialogInterface.OnCancelListener listener,
                                       ShareCompletionListener callback) {
        // Once destroyed, nothing is shown and no task starts.
        if (destroyed) {
            return;
        }
        // These fields must be set before execute, because doInBackground reads shareIntent,
        // packageManager and excludeSelf from this object.
        this.shareIntent = shareIntent;
        packageManager = context.getPackageManager();
        excludeSelf = true;
        this.cancelListener = listener;
        this.callback = callback;
        // Reuses a dialog from an earlier showProgress call and shows it only if it is not already
        // visible, so a caller that showed progress first gets no second dialog.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(context);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        shareAppsTask = new LoadShareAppsTask(this);
        shareAppsTask.execute();
    }

    /**
     * Builds a title-less dialog that shows the processing string, taken from the field context
     * rather than the parameter; this object is its cancel listener, so cancelling stops the task
     * through onCancel.
     */
    private ProgressDialog createProgressDialog(Context context) {
        final ProgressDialog ret = new ProgressDialog(context);
        ret.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ret.setMessage(this.context.getString(R.string.processing));
        ret.setOnCancelListener(this);
        return ret;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LOG.a((Object) ("onClick - pos: " + which));
        ResolveInfo appInfo = adapter.getItem(which);
        if (appInfo != null) {
            shareIntent.setComponent(new ComponentName(appInfo.activityInfo.applicationInfo.packageName,
                    appInfo.activityInfo.name));
            context.startActivity(shareIntent);
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public final void destroy() {
        // Marks the instance destroyed first, then dismisses and detaches the progress dialog and
        // cancels the task; cancel(true) keeps onPostExecute from running, so no chooser appears
        // afterwards.
        LOG.a((Object) "onDestroy()");
        destroyed = true;

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog.setOnCancelListener(null);
        }

        if (shareAppsTask != null) {
            shareAppsTask.cancel(true);
            shareAppsTask = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (shareAppsTask != null) {
            shareAppsTask.cancel(true);
            shareAppsTask = null;
        }
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public final void showShareFailure() {
        // Shown by onPostExecute when it gets no adapter.
        Toast.makeText(context.getApplicationContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context Context
     * @param accountInfo Account
     * @param noteGuid GUID of the note
     * @param linkedGuid GUID of the linked notebook
     * @return the note's sharing properties, or null if they can't be fetched
     */
    public static NoteSharingProperties fetchShareInfo(Context context, AccountInfo accountInfo, String noteGuid,
            String linkedGuid) throws ShareException {
        NoteSharingProperties finalRet = null;
        BaseSession session;
        // An empty or null linkedGuid means a note in the account's own notebooks; otherwise the
        // linked notebook session and the linked notes table are used throughout.
        boolean linked = !TextUtils.isEmpty(linkedGuid);
        ResultHolder conn = null;
        try {
            session = EvernoteService.getSession2(context, accountInfo);
            if (session == null) {
                throw new ShareException("Session is null");
            }

            if (linked) {
                LinkedNotebookInfo linkedNb = NotebookListAdapter.getLinkedNotebookInfo(context, linkedGuid);
                // Replaces the account session with one for the linked notebook; the cast needs
                // getSession2 to have returned an EvernoteSession.
                session = ((EvernoteSession) session).getLinkedNotebookSession2(context, linkedNb.linkedNotebook);
            }
            // The connection is obtained before the network check, so the finally block flushes it
            // even when that check throws.
            conn = session.getSyncConnection();
            if (SyncScheduler.isNetworkUnreachable(context)) {
                throw new ShareException("Network Unreachable");
            }

            ContentValues update = new ContentValues();
            // The attributes of the server copy of the note decide what gets written locally.
            com.evernote.edam.type.NoteAttributes sharingInfo = session.getNoteByGuid(conn, noteGuid).n();
            // When n() is true, the long from m() is compared with the stored share date;
            // otherwise the local share date is reset to 0 and the key to null.
            if (sharingInfo.n()) {
                long currentSharedTime = sharingInfo.m();
                // got a date -- does it differ from the stored one?
                NoteSharingProperties currentInfo = queryShareInfo(context, session, noteGuid, linked);
                // The key is requested from the server only when a local row exists and it either
                // has no URL (empty key) or a different share date. For example, a stored date of
                // 100 against a server value of 250 fetches the key and writes both. If the row
                // can't be read, nothing is written here.
                if (currentInfo != null) {
                    if (currentInfo.url == null || currentInfo.getSharedTime() != currentSharedTime) {
                        // it differs or there is no url yet; query for a key.
                        String key = session.getNoteContent(conn, noteGuid);
                        update.put("note_share_date", currentSharedTime);
                        update.put("note_share_key", key);
                    }
                }
            } else {
                // no share date on the server
                update.put("note_share_date", 0);
                update.put("note_share_key", (String) null);
            }

            // An empty update means the stored row already matches the server, so the provider is
            // not touched.
            if (update.size() > 0) {
                // we have updates to make
                try {
                    Uri noteUri = Uri.withAppendedPath(linked ? LinkedNotes.linkedNotesUri : Notes.notesUri, noteGuid);
                    context.getContentResolver().update(noteUri, update, null, null);
                }

                catch (Exception ex) {
                    // Any provider failure becomes a SQLiteException, which the general catch
                    // below logs, so the method then returns null.
                    throw new SQLiteException();
                }
            }
            // The row is reread after the update so the returned URL reflects the newly stored
            // key.
            finalRet = queryShareInfo(context, session, noteGuid, linked);
        } catch (com.evernote.edam.error.UserException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.edam.error.EdamNotFoundException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.thrift.TException e) {
            LOG.b("Can't Share Note", e);
            throw new ShareException("Network Unreachable");
        } catch (com.evernote.edam.error.SystemException e) {
            LOG.b("Can't Share Note", e);
        } catch (Exception e) {
            LOG.b("Can't Share Note", e);
        } finally {
            if (conn != null) {
                conn.flush();
            }
        }
        return finalRet;
    }

    /**
     * Immediately queries local storage for current sharing info, without using
     * the network.
     * 
     * @param g Note GUID
     * @param linked Flag if this is a linked notebook or not
     */
    private static NoteSharingProperties queryShareInfo(Context context, BaseSession session, String g, boolean linked) {
        Cursor c = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            if (linked) {
                c = resolver.query(LinkedNotes.linkedNotesUri, new String[] { "title",
                        "note_share_date", "note_share_key" }, "guid=?",
                        new String[] { g }, null);
            } else {
                c = resolver.query(Notes.notesUri, new String[] { "title", "note_share_date",
                        "note_share_key" }, "guid=?", new String[] { g }, null);
            }
            // Only the first matching row is used; the column indexes follow the projection order.
            if (c != null && c.moveToFirst()) {
                String title = c.getString(0);
                long shareDate = c.getLong(1);
                String shareKey = c.getString(2);
                String url = null;
                if (!TextUtils.isEmpty(shareKey)) {
                    url = String.format(session.getBaseUrl() + "sh/%s/%s", g, shareKey);
                }
                return new NoteSharingProperties(title, shareDate, url);
            }
        } catch (Exception e) {
            LOG.b("Exception while querying sharing info", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * This method issues note share request through the server.
     * Use this method carefully!
     * 
     * @param context Context
     * @param accountInfo Account
     * @param guid GUID of the note
     * @param linkedNotebookGuid Linked notebook GUID if needed
     * @return Share URL, or null
     * @throws ShareException if the network is unreachable
     */
    public static String startSharingNote(Context context, AccountInfo accountInfo, String guid,
            String linkedNotebookGuid) throws ShareException {
        LOG.a((Object) ("startSharingNote() guid=" + guid));
        // Checked before any session work, so an offline device gets a ShareException rather than
        // null.
        if (SyncScheduler.isNetworkUnreachable(context)) {
            LOG.a((Object) "startSharingNote() network is unreachable");
            throw new ShareException("Network Unreachable");
        }

        String key = null;
        boolean linked = !TextUtils.isEmpty(linkedNotebookGuid);
        ResultHolder conn = null;
        BaseSession session = null;
        try {
            // From here on, every failure, including a null session, leaves key null and so leads
            // to a null return.
            session = EvernoteService.getSession2(context, accountInfo);

            if (linked && session != null) {
                LinkedNotebookInfo linkedNotebook = NotebookListAdapter.getLinkedNotebookInfo(context, linkedNotebookGuid);
                session = ((EvernoteSession) session).getLinkedNotebookSession2(context, linkedNotebook.linkedNotebook);
            }
            if (session != null) {
                conn = session.getSyncConnection();
                // The returned string is used as the note's share key.
                key = session.getNoteContent(conn, guid);
            }
        } catch (com.evernote.edam.error.UserException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.edam.error.EdamNotFoundException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.thrift.TException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.edam.error.SystemException e) {
            LOG.b("Can't Share Note", e);
        } catch (Exception e) {
            LOG.b("Can't Share Note", e);
        } finally {
            if (conn != null) {
                conn.flush();
            }
        }
        String url = null;
        // With a key, the URL is built (base URL B, guid "abc" and key "k1" give B + "sh/abc/k1"),
        // the key is written to the note's provider row and SyncService is started. A failed write
        // is only logged, and the URL is still returned.
        if (!TextUtils.isEmpty(key) && session != null) {
            url = String.format(session.getBaseUrl() + "sh/%s/%s", guid, key);
            ContentValues cv = new ContentValues();
            if (linked) {
                cv.put("note_share_key", key);
            } else {
                cv.put("note_share_key", key);
            }
            try {
                Uri noteUri = Uri.withAppendedPath(linked ? LinkedNotes.linkedNotesUri : Notes.notesUri, guid);
                context.getContentResolver().update(noteUri, cv, null, null);
            } catch (Exception e) {
                LOG.b("startSharingNote() - Error while trying to update DB with share key");
            }
            context.startService(new Intent(context, SyncService.class));
        }
        LOG.a((Object) ("startSharingNote() - returning url: " + url));
        return url;
    }

    /**
     * This method issues stop note sharing request through the server.
     * Use this method carefully!
     * 
     * @param context Context
     * @param accountInfo Account
     * @param guid GUID of the note
     * @param linkedGuid Linked notebook GUID if needed
     * @return True if success
     * @throws ShareException if the network is unreachable
     */
    public static boolean stopSharingNote(Context context, AccountInfo accountInfo, String guid, String linkedGuid)
            throws ShareException {
        LOG.a((Object) ("stopSharingNote() guid=" + guid));
        if (SyncScheduler.isNetworkUnreachable(context)) {
            LOG.a((Object) "stopSharingNote() network is unrechable");
            throw new ShareException("Network Unreachable");
        }

        boolean linked = !TextUtils.isEmpty(linkedGuid);
        ResultHolder conn = null;
        try {
            BaseSession session = EvernoteService.getSession2(context, accountInfo);
            if (session == null) {
                LOG.a((Object) "stopSharingNote() session is null");
                throw new ShareException("Session is null");
            }
            // Same switch to a linked notebook session as in fetchShareInfo.
            if (linked) {
                LinkedNotebookInfo linkedNotebook = NotebookListAdapter.getLinkedNotebookInfo(context, linkedGuid);
                session = ((EvernoteSession) session).getLinkedNotebookSession2(context, linkedNotebook.linkedNotebook);
            }

            conn = session.getSyncConnection();
            // The local key is cleared only after deleteNote returns without throwing; any
            // exception skips to the catches and the method returns false.
            session.deleteNote(conn, guid);
            ContentValues cv = new ContentValues();
            if (linked) {
                cv.put("note_share_key", (String) null);
            } else {
                cv.put("note_share_key", (String) null);
            }
            // A failed provider write is only logged; the method still starts SyncService and
            // returns true.
            try {
                Uri noteUri = Uri.withAppendedPath(linked ? LinkedNotes.linkedNotesUri : Notes.notesUri, guid);
                context.getContentResolver().update(noteUri, cv, null, null);
            } catch (Exception e) {
                LOG.b("stopSharingNote() - Error while trying to remove share key from DB.");
            }
            context.startService(new Intent(context, SyncService.class));
            return true;
        } catch (com.evernote.edam.error.UserException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.edam.error.EdamNotFoundException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.thrift.TException e) {
            LOG.b("Can't Share Note", e);
        } catch (com.evernote.edam.error.SystemException e) {
            LOG.b("Can't Share Note", e);
        } catch (Exception e) {
            LOG.b("Can't Share Note", e);
        } finally {
            if (conn != null) {
                conn.flush();
            }
        }
        return false;
    }

    /**
     * This method loads the note's details and share link for sharing
     * 
     * @param context Context
     * @param accountInfo Account
     * @param guid GUID of the note
     * @param linkedNotebookGuid Linked notebook GUID if needed
     * @return Note share information - title and share link
     */
    private static NoteShareInfo loadNoteShareInfo(Activity context, AccountInfo accountInfo, String guid,
            String linkedNotebookGuid) {

        NoteShareInfo info = null;
        Cursor c = null;
        try {
            Uri queryUri = null;
            boolean noteExists = false;
            // The table is chosen by whether a linked notebook guid was given.
            if (TextUtils.isEmpty(linkedNotebookGuid)) {
                queryUri = Notes.notesUri;
                new NoteGroupCursor(context);
            } else {
                queryUri = LinkedNotes.linkedNotesUri;
                new NoteListHelper(context);
            }

            try {
                // The limit query parameter asks the provider for a single row for this guid.
                Uri.Builder builder = queryUri.buildUpon().appendQueryParameter("limit", "1");
                queryUri = builder.build();
                LOG.d("URI: " + queryUri);
                // Select note by GUID
                c = context.getContentResolver().query(queryUri, null, "guid=?",
                        new String[] { guid }, null);
                // The cursor stays open and positioned on the row, because the key, title and
                // source URL are read from it later; the outer finally closes it.
                if (c != null && c.moveToFirst()) {
                    DatabaseUtils.dumpCursor(c);
                    noteExists = true;
                }
            } catch (Exception e) {
                LOG.b("createList()::error=", e);
            }

            // No row, or a failed query, ends the method with null before any server call.
            if (noteExists == false) {
                LOG.b("Some problem in querying to get note info");
                return null;
            }

            // Check if the note has "note_share_key" in DB
            String key = null;
            // Columns are looked up by name because the projection is null; a missing column
            // leaves key null, which triggers a server fetch.
            int columnIndex = c.getColumnIndex("note_share_key");
            if (columnIndex >= 0) {
                key = c.getString(columnIndex);
                if (!TextUtils.isEmpty(key)) {
                    LOG.a((Object) "Share key is in DB");
                } else {
                    LOG.a((Object) "Share key is NOT in DB");
                }
            }

            // Go for the server to get the url for sharing.

            BaseSession session = null;
            ResultHolder conn = null;
            try {
                // session stays null if it can't be obtained
                EvernoteSession mainSession = EvernoteService.getSession2(context, accountInfo);
                // For a linked note, the linked notebook is looked up through EvernoteProvider,
                // and a session for it replaces the main one.
                if (!TextUtils.isEmpty(linkedNotebookGuid)) {
                    session = mainSession.getLinkedNotebookSession2(context,
                            EvernoteProvider.getLinkedNotebook(context, linkedNotebookGuid));
                } else {
                    session = mainSession;
                }

                // The server is asked only when no stored key was found; after the fetch, a sync
                // is started with no options.
                if (TextUtils.isEmpty(key) && session != null) {
                    conn = session.getSyncConnection();
                    // Get note share key from the server
                    key = session.getNoteContent(conn, guid);

                    SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
                }

            } catch (com.evernote.edam.error.UserException e) {
                LOG.b("Can't Share Note", e);
            } catch (com.evernote.edam.error.EdamNotFoundException e) {
                LOG.b("Can't Share Note", e);
            } catch (com.evernote.thrift.TException e) {
                LOG.b("Can't Share Note", e);
            } catch (com.evernote.edam.error.SystemException e) {
                LOG.b("Can't Share Note", e);
            } catch (Exception e) {
                LOG.b("Can't Share Note", e);
            } finally {
                if (conn != null) {
                    conn.flush();
                }
            }

            // If the key is available, build the share info.
            if (!TextUtils.isEmpty(key) && session != null) {
                info = new NoteShareInfo();
                columnIndex = c.getColumnIndex("title");
                if (columnIndex >= 0) {
                    info.name = c.getString(columnIndex);
                }
                info.pictureUrl = String
                        .format(session.getBaseUrl() + "sh/%1$s/%2$s/thm/note/%1$s", guid, key);
                info.link = String.format(session.getBaseUrl() + "sh/%s/%s", guid, key);
                info.registrationLink = "https://www.evernote.com/Registration.action";

                // Get snippet of note content.
                String snippet = NoteGroupCursor.getSnippet(context.getApplicationContext(), guid);
                // The snippet is copied only when it is non-empty; otherwise the field is left
                // unset.
                if (snippet != null && !TextUtils.isEmpty(snippet)) {
                    info.snippet = snippet;
                }

                columnIndex = c.getColumnIndex("source_url");
                if (columnIndex >= 0) {
                    info.sourceUrl = c.getString(columnIndex);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LOG.a((Object) "shareNote() - returning info: ");
        if (info != null) {
            LOG.a((Object) info.toString());
        }
        return info;
    }

    /**
     * This method handles Note Share, for linked notes too
     * 
     * @param context Context
     * @param accountInfo Account
     * @param guid GUID of the note
     * @param linked GUID of the linked notebook
     * @return Note share information
     */
    public static NoteShareInfo shareNote(Activity context, AccountInfo accountInfo, String guid, String linked) {
        // Delegates unchanged; it returns null when the note row is missing or when no key or
        // session is available.
        return loadNoteShareInfo(context, accountInfo, guid, linked);
    }

    /**
     * Keeps a reference to its ShareUtils and reads that object's fields from the background
     * thread, so showShareChooser must set them before execute.
     */
    final static class LoadShareAppsTask extends AsyncTask<Void, Object, ShareChooserAdapter> {

    	final ShareUtils owner;

    	LoadShareAppsTask(ShareUtils shareUtils) {
    		super();
    		owner = shareUtils;
    	}

    	public final void onPreExecute() {
    	}

    	public final ShareChooserAdapter doInBackground(Void... args) {
    		ShareChooserAdapter ret;
    		List<ResolveInfo> matching = owner.packageManager.queryIntentActivities(owner.shareIntent,
    				PackageManager.MATCH_DEFAULT_ONLY);
    		String evernotePackage = owner.context.getPackageName();
    		Iterator<ResolveInfo> it;
    		ShareUtils.LOG.a((Object) "Matches for share intent");
    		// Each entry's package comes from activityInfo or, when that is null, from
    		// serviceInfo. Entries matching this app's package are removed in place through the
    		// iterator, which avoids a ConcurrentModificationException.
    		if (owner.excludeSelf) {
    			for (it = matching.iterator(); it.hasNext();) {
    				ResolveInfo info = it.next();
    				String pn = (info.activityInfo == null) ? info.serviceInfo.packageName : info.activityInfo.packageName;
    				ShareUtils.LOG.a((Object) (info.loadLabel(owner.packageManager) + " package: " + pn));
    				if (evernotePackage.equals(pn)) {
    					ShareUtils.LOG.a((Object) "Removing Evernote from list");
    					it.remove();
    				}
    			}
    		}
    		ShareUtils.LOG.a((Object) "List to show");
    		for (ResolveInfo info : matching) {
    			ShareUtils.LOG.a((Object) info.loadLabel(owner.packageManager).toString());
    		}

    		// Sorted by the labels the user sees, then copied into an ArrayList for the adapter.
    		Collections.sort(matching, new ResolveInfo.DisplayNameComparator(owner.packageManager));
    		ArrayList<ResolveInfo> infoList = new ArrayList<ResolveInfo>(matching.size());
    		for (ResolveInfo item : matching) {
    			infoList.add(item);
    		}
    		ret = new ShareChooserAdapter(owner, owner.activity, infoList);
    		return ret;
    	}

    	public final void onPostExecute(ShareChooserAdapter data) {
    		// A cancelled task or a finishing activity leaves the progress dialog alone and shows
    		// nothing.
    		if (isCancelled() || owner.activity.isFinishing()) {
    			return;
    		}
    		// The progress dialog is dismissed before the chooser appears. The adapter is stored
    		// first so onClick can resolve positions, and the owning ShareUtils handles both
    		// clicks and cancels.
    		owner.dismissProgress();
    		if (data != null) {
    			owner.adapter = data;
    			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.context);
    			dialogBuilder.setTitle(R.string.share_with).setAdapter(data, owner).setOnCancelListener(owner).show();
    		} else {
    			owner.showShareFailure();
    		}
    	}
    }
}
