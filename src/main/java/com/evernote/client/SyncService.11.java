package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Notebook;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.thrift.base.ThriftException;
import com.evernote.util.AccountUtil;
import com.evernote.util.LowMemoryException;
import com.evernote.util.NotificationUtil;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import lombok.SneakyThrows;

public class SyncService extends IntentService {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
  private static boolean syncCancelled = false;
  private static final String[] NOTE_PROJECTION =
      new String[]{"guid", "usn", "content_length", "title", "task_date", "task_due_date",
          "task_complete_date"};
  private static final String[] NOTE_SYNC_PROJECTION = {"guid", "usn", "content_length", "title", "task_date", "task_due_date", "task_complete_date"};
  public static int syncCount = 0;
  private boolean cancelled;
  private EvernoteSession account = null;
  private ResultHolder syncClient = null;
  private Throwable lastSyncError = null;
  private AccountInfo account2 = null;
  private boolean contentUpdated = false;
  private boolean hasStorageError;
  // column indices used below follow this order
  public static final String[] linkedNotebookColumns = {
      "guid",
      "shard_id",
      "share_key",
      "share_name",
      "sync_mode",
      "uploaded",
      "uri",
      "user_name",
      "usn",
      "permissions",
      "notebook_guid",
      "notestore_url", "web_prefix_url", "business_id",
      "stack", "dirty",
      "subscription_settings",
      "are_subscription_settings_dirty",
      "share_id"};

  /**
   * Collects the guids of every linked notebook stored for the given business, then revokes them
   * with sync blocked. Nothing is revoked when none match.
   */
  private static void revokeBusinessLinkedNotebooks2(EvernoteSession session, Context context, AccountInfo account, int businessId) {
    List<String> lbs = null;
    LOG.a((Object) ("revokeBusinessLinkedNotebooks()::businessId=" + businessId));
    Cursor c = null;
    try {
      c = context.getContentResolver().query(LinkedNotebooks.CONTENT_URI, new String[]{"guid"}, "business_id =? ", new String[]{String.valueOf(businessId)}, null);
      if (c != null && c.moveToFirst()) {
        lbs = new ArrayList<String>(c.getCount());
        do {
          lbs.add(c.getString(0));
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    if (lbs != null && lbs.size() > 0) {
      revokeLinkedNotebooks2(session, context, account, lbs, true);
    }
  }

  private boolean uploadLinkedNotebooks2() {
    LOG.a((Object) "uploadLinkedNotebooks()");
    boolean whippedLimit = false;
    ContentResolver cr = getContentResolver();
    Cursor c = null;
    try {
      c = cr.query(LinkedNotebooks.CONTENT_URI, linkedNotebookColumns,
          "dirty=? OR are_subscription_settings_dirty=?", new String[]{
          String.valueOf(1),
          String.valueOf(1)},
          null);
      if (c != null && c.moveToFirst()) {
        while (!c.isAfterLast()) {
          String lnGuid = c.getString(0);
          int usn = c.getInt(8);
          boolean isBusiness = account2.isUserBusinessId2(c.getInt(13));
          // Rows with a recorded error are skipped unless the pass is cancelled.
          if (cancelled || !errorExists2(lnGuid, null)) {
            try {
              upsertSyncRecord(lnGuid, null, 1);
              // An update sequence number of 0 means the server has never seen this row. For a
              // business notebook of the user's own business, that means it must be created rather
              // than updated.
              if ((usn == 0) && isBusiness) {
                // After one LIMIT_REACHED error in this pass, the business notebooks still to be
                // created are not sent; each one is marked failed and the user is notified
                // instead.
                if (!whippedLimit) {
                  createBusinessNotebook3(c);
                } else {
                  // we've hit the limit on how many notebooks are allowed.
                  // just fail the sync
                  String name = c.getString(c.getColumnIndex("share_name"));
                  recordSyncError(lnGuid, null, "limit reached");
                  NotificationUtil.notifyNotebookUploadFailure2(getApplicationContext(), name, lnGuid);
                }
              } else {
                updateLinkedNotebookChanges2(c);
              }
              // Clears the stored error after a successful create or update. It runs after the
              // limit branch too, so it also clears the "limit reached" error recorded just
              // before.
              recordSyncError(lnGuid, null, null);
            } catch (UserException e) {
              LOG.b("Unable to create/update notebook", e);
              recordSyncError(lnGuid, null, e.toString());
              if (e.getErrorCode() == EdamErrorCode.LIMIT_REACHED) {
                LOG.b("User has exceeded number of allowed notebooks");
                String name = c.getString(c.getColumnIndex("share_name"));
                NotificationUtil.notifyNotebookUploadFailure2(getApplicationContext(), name, lnGuid);
                whippedLimit = true;
              }
            } catch (EdamNotFoundException e) {
              LOG.b("Unable to create/update notebook", e);
              recordSyncError(lnGuid, null, e.toString());
            } catch (Exception e) {
              LOG.b("Unable to create/update notebook", e);
              // A failure other than the two EDAM types clears the stored error instead of
              // recording one, so the row is retried on a later pass.
              recordSyncError(lnGuid, null, null);
            }
          }
          c.moveToNext();
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    // The result is always false; a caller cannot learn from it whether the notebook limit was
    // reached.
    return false;
  }

  private void createBusinessNotebook3(Cursor c) throws ThriftException {
    Context context = getApplicationContext();
    String linkedNotebookGuid = c.getString(c.getColumnIndex("guid"));
    String originalNotebookGuid = c.getString(c.getColumnIndex("notebook_guid"));
    Notebook n = new Notebook();
    n.setName(c.getString(c.getColumnIndex("share_name")));
    n.setStack(c.getString(c.getColumnIndex("stack")));
    LOG.a((Object) ("createBusinessNotebook()Name=" + n.getName()));
    LinkedNotebook ln = account.getBusinessSession(getApplicationContext()).createNotebook(n);
    ContentResolver cr = context.getContentResolver();
    // The row is rewritten with the server's new linked notebook, and dirty is cleared so the next
    // upload pass does not create the notebook a second time.
    ContentValues notebookValues = buildNotebookRowValues(context, buildLinkedNotebookRowValues(ln), ln, account);
    notebookValues.put("dirty", Boolean.valueOf(false));
    cr.update(Uri.withAppendedPath(LinkedNotebooks.CONTENT_URI, linkedNotebookGuid), notebookValues, null, null);
    // This notebook guid is read back from the built values before they are cleared. Notes and
    // shortcuts are then moved from the original owner's notebook guid onto it.
    String notebookGuid = (String) notebookValues.get("notebook_guid");
    notebookValues.clear();
    notebookValues.put("linked_notebook_guid", ln.getGuid());
    notebookValues.put("notebook_guid", notebookGuid);
    cr.update(LinkedNotes.CONTENT_URI, notebookValues, "linked_notebook_guid=?", new String[]{linkedNotebookGuid});
    LOG.a((Object) ("createBusinessNotebook()::new Guid=" + ln.getGuid() + "::newNotebookGuid=" + notebookGuid
        + ",originalOwnerNotebookGuid=" + originalNotebookGuid));
    notebookValues.clear();
    notebookValues.put("identifier", notebookGuid);
    int updated = cr.update(ShortcutUris.CONTENT_URI, notebookValues,
        "shortcut_type=? AND identifier=?", new String[]{"Notebook", originalNotebookGuid});
    notebookValues.clear();
    notebookValues.put("linked_notebook_guid", notebookGuid);
    // The UI is refreshed only if either shortcut update changed at least one row.
    if (cr.update(ShortcutUris.CONTENT_URI, notebookValues, "linked_notebook_guid=?",
        new String[]{originalNotebookGuid}) + updated > 0) {
      LOG.a((Object) "shortcuts modified due to business notebook, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
  }

  private void updateLinkedNotebookChanges2(Cursor c) {
    LOG.a((Object) "updateLinkedNotebookChanges");
    String lnGuid = c.getString(c.getColumnIndex("guid"));
    LinkedNotebook ln = readLinkedNotebook(c);
    ContentValues values = null;
    // The indices 15, 17, 16 and 18 are dirty, are_subscription_settings_dirty,
    // subscription_settings and share_id in linkedNotebookColumns.
    boolean dirty = c.getInt(15) > 0;
    boolean settingsDirty = c.getInt(17) > 0;
    if (dirty) {
      syncClient.getClient().updateLinkedNotebook(account.getAuthToken(), ln);
      values = new ContentValues();
      values.put("dirty", Boolean.valueOf(false));
    }
    if (settingsDirty) {
      int subscriptionSettings = c.getInt(16);
      try {
        LinkedSession ls = account.getLinkedSession(Evernote.getAppContext(), ln);
        AccountUtil.checkAccount(account2, account);
        ls.updateSubscriptionSettings(c.getInt(18), subscriptionSettings);
        if (values == null) {
          values = new ContentValues();
        }
        values.put("are_subscription_settings_dirty", Boolean.valueOf(false));
      } catch (Exception e) {
        LOG.b("updateLinkedNotebookChanges(): unable to write subscription settings.", e);
      }
    }
    if (values != null) {
      getContentResolver().update(LinkedNotebooks.CONTENT_URI, values, "guid=?", new String[]{lnGuid});
    }
  }

  private void syncAllLinkedNotebooks() {
    syncLinkedNotebooks2((List) null);
  }

  @SneakyThrows
  private void syncLinkedNotebooks2(List<String> notebookGuids) {
    LOG.a((Object) "syncLinkedNotebooks()");
    ContentResolver cr = getContentResolver();
    Cursor cursor = null;
    try {
      // With no guids given, the clause stays empty and every linked notebook not in sync mode 0,
      // 3 or 4 is synced.
      String notebookGuidSqlClause = "";
      if (notebookGuids != null && notebookGuids.size() > 0) {
        StringBuilder where = new StringBuilder(" AND notebook_guid IN(");
        boolean first = true;
        for (String notebookGuid : notebookGuids) {
          if (!first) {
            where.append(",");
          }
          where.append(DatabaseUtils.sqlEscapeString(notebookGuid));
          first = false;
        }
        where.append(")");
        notebookGuidSqlClause = where.toString();
      }
      cursor = cr.query(LinkedNotebooks.CONTENT_URI, linkedNotebookColumns,
          "sync_mode!=? AND sync_mode!=? AND sync_mode!=?" + notebookGuidSqlClause,
          new String[]{String.valueOf(0),
              String.valueOf(3),
              String.valueOf(4)}, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // Checked before each notebook, so a cancel or an unmounted card stops the loop between
          // notebooks, not partway through one.
          boolean mounted = SdCardMonitor.isMounted(this);
          if (syncCancelled || !mounted) {
            String message = getString(R.string.sync_cancelled);
            LOG.a((Object) ("sync canceled - mCancelSync:" + syncCancelled + ", isMounted:" + mounted));
            throw new Exception(message);
          }
          NotebookRestrictions restrictions = null;
          LinkedNotebook ln = null;
          ResultHolder pnObject = null;
          try {
            ln = readLinkedNotebook(cursor);
            LinkedSession linkedSession = this.account.getLinkedSession(getApplicationContext(), ln);
            // No linked session means the share can no longer be opened, so the notebook is
            // revoked locally instead of synced.
            if (linkedSession == null) {
              LOG.a((Object) "syncLinkedNotebooks()::linkedSession == null");
              revokeLinkedNotebook2(getApplicationContext(), ln, false);
            } else {
              pnObject = linkedSession.getResultHolder();
              int linkedMode = cursor.getInt(4);
              int privilege = cursor.getInt(9);
              restrictions = NotebookPermissionUtil.toNotebookRestrictions(privilege);
              // Tags and notebook changes are uploaded only when the restrictions derived from the
              // permissions column make the notebook usable.
              boolean isLibrarian = NotebookPermissionUtil.isUsable(restrictions);
              try {
                syncLinkedNotebook(ln, linkedSession, pnObject, restrictions);
              } catch (Exception e) {
                Intent broadcastIntent = new Intent("com.evernote.action.METADATA_ERROR");
                broadcastIntent.putExtra("linked_notebook_guid", ln.getGuid());
                broadcastIntent.putExtra("user_id", this.account2.userId);
                sendOrderedBroadcast(broadcastIntent, null);
                // The metadata error is broadcast, then rethrown so the outer handler can still
                // decide between revoke and abort.
                throw e;
              }
              if (!this.hasStorageError) {
                try {
                  performSync(this);
                  syncLinkedNotebookContent2(ln, false, linkedSession);
                  syncLinkedContentClassData2(ln, linkedSession, pnObject);
                  syncLinkedNotebookThumbnails2(ln, linkedSession);
                } catch (LowMemoryException e2) {
                  LOG.b("Low Memory", e2);
                }
              }
              if (isLibrarian) {
                uploadLinkedTags(ln, linkedSession, pnObject);
                uploadLinkedNotebookChanges(ln, linkedSession, pnObject);
              }
              // Sync mode 2 adds a second content pass with the flag set to true, and a resource
              // download. Other modes get only the first pass.
              if (linkedMode == 2 && !this.hasStorageError) {
                try {
                  performSync(this);
                  syncLinkedNotebookContent2(ln, true, linkedSession);
                  syncLinkedNotebookResources2(ln, linkedSession, pnObject);
                } catch (LowMemoryException e22) {
                  LOG.b("Low Memory", e22);
                }
              }
            }
          } catch (Exception exception) {
            // Only errors that mean access was withdrawn are handled here, and the loop goes on to
            // the next notebook. Any other error is stored in lastSyncError and ends the whole
            // sync.
            if (isLinkedNotebookRevoked2(exception)) {
              LOG.b("Failed to sync linked notebook: EDAMNotFoundException isLinkedNotebookRevoked" + (ln == null ? null : ln.getShareName()), exception);
              boolean bannedNotebook = false;
              if (exception instanceof SystemException) {
                SystemException e = (SystemException) exception;
                if (e.getErrorCode() == EdamErrorCode.TAKEN_DOWN && "PublicNotebook".equals(e.getMessage())) {
                  bannedNotebook = true;
                }

              }
              // ln can be null if readLinkedNotebook itself threw, and revokeLinkedNotebook2
              // dereferences it.
              revokeLinkedNotebook2(getApplicationContext(), ln, bannedNotebook);
            } else {
              this.lastSyncError = exception;
              throw exception;
            }
          } finally {
            // the holder is released once per notebook, whatever the outcome
            if (pnObject != null) {
              pnObject.release();
            }
          }
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Matches the server replies that mean the share is gone or no longer reachable: a missing
   * linked notebook or shared notebook, permission denied on the shared username, an invalid share
   * key, or a taken-down public notebook.
   */
  public static boolean isLinkedNotebookRevoked2(Exception exception) {
    LOG.b("isLinkedNotebookRevoked()::enter", exception);
    if (exception instanceof EdamNotFoundException) {
      String part = ((EdamNotFoundException) exception).getIdentifier();
      if ("LinkedNotebook.uri".equals(part) || "SharedNotebook.id".equals(part) || "SharedNotebook.username".equals(part)) {
        LOG.b("isLinkedNotebookRevoked()::True", exception);
        return true;
      }
    } else if ((exception instanceof UserException) && ((UserException) exception).getErrorCode() == EdamErrorCode.PERMISSION_DENIED && "SharedNotebook.username".equals(((UserException) exception).getParameter())) {
      LOG.b("isLinkedNotebookRevoked()::True", exception);
      return true;
    } else if (exception instanceof SystemException) {
      SystemException systemException = (SystemException) exception;
      if (systemException.getErrorCode() == EdamErrorCode.INVALID_AUTH && "shareKey".equals(systemException.getMessage())) {
        LOG.b("isLinkedNotebookRevoked()::True", exception);
        return true;
      } else if (systemException.getErrorCode() == EdamErrorCode.TAKEN_DOWN && "PublicNotebook".equals(systemException.getMessage())) {
        LOG.b("isLinkedNotebookRevoked()::True", exception);
        return true;
      }
    }
    return false;
  }

  private void revokeLinkedNotebook2(Context context, LinkedNotebook ln, boolean bannedNotebook) {
    List<String> notebookGuids = new ArrayList<String>();
    notebookGuids.add(ln.getGuid());
    // The notebook belongs to the user's own business, so revoking it also blocks sync and starts
    // a fresh full sync.
    boolean ownerInList = ln.isSetBusinessId() && this.account2.isUserBusinessId2(ln.getBusinessId());
    revokeLinkedNotebooks2(this.account, context, this.account2, notebookGuids, bannedNotebook || ownerInList);
    if (ownerInList) {
      requestSync(Evernote.getAppContext(), new SyncOptions(true, SyncReason.BY_APP_IMP));
      LOG.a((Object) "revokeLinkedNotebook()::restarting sync");
    }
  }

  private static void revokeLinkedNotebooks2(EvernoteSession session, Context context, AccountInfo account, List<String> notebookGuids, boolean blockSync) {
    try {
      EvernoteCacheManager.revokeLinkedNotebooks(session, context, account, notebookGuids, blockSync);
      Intent intent = new Intent("com.evernote.action.NOTEBOOK_UPDATED");
      intent.putExtra("user_id", account.userId);
      context.sendOrderedBroadcast(intent, null);
    } catch (FileNotFoundException e) {
      LOG.b("revokeLinkedNotebooks()::", e);
    }
  }

  /**
   * Column positions follow linkedNotebookColumns: 0 guid, 1 shard_id, 2 share_key, 3 share_name,
   * 6 uri, 7 user_name, 8 usn, 11 notestore_url, 12 web_prefix_url, 13 business_id and 14 stack.
   * The result is null only when the cursor is null.
   */
  public static LinkedNotebook readLinkedNotebook(Cursor cursor) {
    LinkedNotebook ln = null;
    if (cursor != null) {
      ln = new LinkedNotebook();
      ln.setGuid(cursor.getString(0));
      ln.setShardId(cursor.getString(1));
      ln.setShareKey(cursor.getString(2));
      ln.setShareName(cursor.getString(3));
      ln.setUpdateSequenceNum(cursor.getInt(8));
      ln.setUri(cursor.getString(6));
      ln.setUsername(cursor.getString(7));
      ln.setNoteStoreUrl(cursor.getString(11));
      ln.setWebApiUrlPrefix(cursor.getString(12));
      ln.setStack(cursor.getString(14));
      // A business id of 0 or less is left unset, so isSetBusinessId() stays false for personal
      // shares.
      int businessId = cursor.getInt(13);
      if (businessId > 0) {
        ln.setBusinessId(businessId);
      }
    }
    return ln;
  }

}
