package com.evernote.client;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.type.Accounting;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.PremiumInfo;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.edam.type.ReminderEmailConfig;
import com.evernote.edam.type.SharedNotebookRecipientSettings;
import com.evernote.edam.type.SponsoredGroupRole;
import com.evernote.edam.type.User;
import com.evernote.logging.LogUtil;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.util.NotificationUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SyncService extends IntentService {
  private static final org.a.a.m LOG = LogUtil.getLogger(SyncService.class.getSimpleName());
  private static boolean paused = false;
  private static boolean syncCancelled = false;
  private static final String[] ERROR_PROJECTION = {"count", "type", "error"};
  public static int syncCount = 0;
  public static int locationItemsUpdated = 0;
  private static final String[] LOCATION_PROJECTION = {"ROUND(latitude, 3) AS ROUNDED_LAT", "ROUND(longitude, 3) AS ROUNDED_LNG"};
  private UserSession account = null;
  private SyncClient syncClient = null;
  private AccountInfo account2 = null;
  private boolean running = false;

  private static void continueSync2() {
    LOG.a((Object) "continueSync()");
    paused = true;
  }

  private void geocodeUnlocatedNotes() throws Exception {
    int count = 0;
    int errorCount = 0;
    Geocoder geocoder = new Geocoder(this);
    ContentResolver cr = getContentResolver();

    boolean updated = false;
    // The query selects only notes that have coordinates but no city, state or country. Once an
    // update fills any of those three columns, the row drops out of later runs.
    Cursor c = cr.query(Notes.noteLocationsUri, LOCATION_PROJECTION,
        "city IS NULL AND state IS NULL AND country IS NULL AND latitude IS NOT NULL AND longitude IS NOT NULL",
        null, "ROUNDED_LAT,ROUNDED_LNG");

    Float lastlat = null;
    Float lastlng = null;
    if (c != null) {
      if (c.moveToFirst()) {
        count = c.getCount();
        while (!c.isAfterLast()) {
          // Cancellation or an unmounted SD card aborts with an exception rather than returning,
          // so the caller sees the run as failed and no final PLACE_DONE or count-refresh
          // broadcast is sent.
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String errorMessage = getString(R.string.sync_cancelled);
            LOG.a((Object) errorMessage);
            throw new Exception(errorMessage);
          }

          Float lat = c.getFloat(0);
          Float lng = c.getFloat(1);

          // Rows whose coordinates are infinite, NaN, exactly 0,0 or outside latitude -90..90 and
          // longitude -180..180 are skipped with no lookup, so they stay without a place name and
          // come back on the next run.
          if (lat.isInfinite() || lat.isNaN() || lng.isInfinite() || lng.isNaN() || (lat == 0 && lng == 0) || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            LOG.a((Object) ("skipping: " + lat + "," + lng + " as they are invalid."));
          } else if (lastlat == null || lastlng == null || (Math.abs(lastlat - lat) >= 0.0011F || Math.abs(lastlng - lng) >= 0.0011F)) {
            List<Address> addresses = null;
            String slat = "" + lat;
            String slng = "" + lng;
            try {
              LOG.a((Object) ("Looking up location:" + lat + ", " + lng));

              // only the first result is used
              syncCount++;
              addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException ex) {
              LOG.b("Failed to look up location with location " + slat + "," + slng + ":" + ex.toString(), ex);
              c.close();
              return;
            } catch (IllegalArgumentException ex) {
              LOG.a((Object) ("Invalid lat/log. Continuing (" + slat + ", " + slng + ")"));
            } catch (Exception ex) {
              LOG.b("Failed to look up location with location " + slat + "," + slng + ":" + ex.toString(), ex);
              if (++errorCount > 10) {
                c.close();
                return;
              }
            }

            if (addresses != null) {
              ContentValues values = new ContentValues();
              Address address = null;
              // An empty result list still sends the progress broadcast and counts as updated, but
              // lastlat and lastlng stay unchanged, so the next nearby point is looked up again.
              if (addresses.size() > 0) {
                address = addresses.get(0);

                LOG.a((Object) ("Adding location for note::" + address.getLocality() + "," + address.getAdminArea() + "," + address.getCountryName() + "::"));
                // Each field is trimmed, and a blank value is stored as SQL NULL instead of an
                // empty string. That keeps the "IS NULL" filter in the query above true for rows
                // where every field came back blank.
                String trim = address.getCountryName();
                if (trim != null) {
                  trim = trim.trim();
                }
                if (!TextUtils.isEmpty(trim)) {
                  values.put("country", trim);
                } else {
                  values.putNull("country");
                }
                trim = address.getAdminArea();
                if (trim != null) {
                  trim = trim.trim();
                }
                if (!TextUtils.isEmpty(trim)) {
                  values.put("state", trim);
                } else {
                  values.putNull("state");
                }
                trim = address.getLocality();
                if (trim != null) {
                  trim = trim.trim();
                }
                if (!TextUtils.isEmpty(trim)) {
                  values.put("city", trim);
                } else {
                  values.putNull("city");
                }

                // Every stored point within 0.0011 degrees of this one (on the 3-decimal rounded
                // value) gets the same place name. That is what lets the proximity check above
                // skip neighbouring rows.
                int updateCount = cr.update(Notes.noteLocationsUri,
                    values,
                    "ROUND(latitude,3) between (? - ?) and (? + ?)" +
                        " AND ROUND(longitude,3) between (? - ?) and (? + ?)",
                    new String[]{
                        "" + lat, "0.0011", "" + lat, "0.0011", "" + lng, "0.0011", "" + lng, "0.0011"
                    });
                locationItemsUpdated += updateCount;
                // The proximity anchor moves only when at least one row was actually written.
                if (updateCount > 0) {
                  lastlat = lat;
                  lastlng = lng;
                }
                LOG.a((Object) ("we updated " + updateCount + " items with " + lat + ", " + lng));
              }

              Intent broadcastIntent = new Intent("com.evernote.action.PLACE_DONE");
              broadcastIntent.putExtra("index", c.getPosition());
              broadcastIntent.putExtra("count", c.getCount());
              broadcastIntent.putExtra("user_id", account2.userId);
              sendOrderedBroadcast(broadcastIntent, null);
              errorCount = 0;
              updated = true;
            }
          } else {
            LOG.a((Object) ("skipping: " + lat + "," + lng + " because they are close to " + lastlat + "," + lastlng));
          }
          c.moveToNext();
        }
      }
      c.close();
    }

    if (updated) {
      Intent intent = new Intent("com.evernote.action.PLACE_COUNT_REFRESH");
      intent.putExtra("user_id", account2.userId);
      sendOrderedBroadcast(intent, null);

      // The final broadcast sets index equal to count, so receivers can treat it as completion.
      Intent intent2 = new Intent("com.evernote.action.PLACE_DONE");
      intent2.putExtra("index", count);
      intent2.putExtra("count", count);
      intent2.putExtra("user_id", account2.userId);
      sendOrderedBroadcast(intent2, null);
    }
  }

  /**
   * Failures are only logged. The parent folder delete runs after the rename and would remove the
   * old parent only if it is now empty.
   */
  private void moveNoteFolder(String oldNoteGuid, String newNoteGuid, boolean linkedNoteGuid) {
    try {
      File from = new File(EvernoteProvider.getNotePath2(account2.userId, oldNoteGuid, linkedNoteGuid, true));
      File to = new File(EvernoteProvider.getNotePath2(account2.userId, newNoteGuid, linkedNoteGuid, true));
      from.renameTo(to);
      from.getParentFile().delete();
    } catch (Exception e) {
      LOG.b("moveNoteFolder" + e.toString());
    }
  }

  private void updateNotebookStatuses() {
    ContentResolver cr = getContentResolver();
    Cursor c = null;
    List<Notebook> sharedNotebooks = account.listNotebooks(syncClient);

    for (Notebook shared : sharedNotebooks) {
      try {
        // A notebook that already exists locally is updated; otherwise it is inserted. The cursor
        // is closed after each notebook.
        c = cr.query(Uri.withAppendedPath(Notebooks.notebooksUri, shared.a()), new String[]{"guid"}, null, null, null);
        if (c != null && c.getCount() > 0) {
          updateNotebook(shared, true);
        } else {
          insertNotebook(shared);
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
  }

  /**
   * This copies the server User and Accounting data into AccountInfo and shared preferences. Most
   * AccountInfo setters take effect immediately, while preference edits are applied once near the
   * end.
   */
  private static void saveUserAndPremiumInfo2(UserSession session, Context context, User resultHolder, AccountInfo info) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    Accounting userInfo = resultHolder.i();
    int oldBusinessId = info.getBusinessId();
    int businessId = userInfo.h();
    info.setBusinessId(businessId);
    info.setBusinessName(userInfo.j());

    // A business id of 0 means the user had no business before, so there is nothing to revoke.
    // Revoke failures are logged and do not stop the rest of the save.
    if (oldBusinessId != 0 && oldBusinessId != businessId) {
      try {
        revokeBusinessLinkedNotebooks2(session, context, info, oldBusinessId);
      } catch (Exception ex) {
        LOG.b("saveUserAndPremiumInfo()::revoke BS NB failed", ex);
      }
    }

    int privilege = resultHolder.f().a();
    int oldPrivilege = info.getPrivilegeLevel();
    // With no stored privilege level, the old level is treated as NORMAL. Because
    // newAccountIsExpired is true, that case never fires the upgrade notification or the search
    // reindex.
    boolean newAccountIsExpired = !info.hasPrivilegeLevel();
    if (newAccountIsExpired) {
      oldPrivilege = PrivilegeLevel.NORMAL.a();
      info.setPrivilegeLevel(PrivilegeLevel.NORMAL.a());
    }
    if (privilege != oldPrivilege) {
      if (privilege == PrivilegeLevel.NORMAL.a()) {
        info.setPremiumTimes(-1L, System.currentTimeMillis());
        NotificationUtil.notifyPremiumChanged(context, false);
      } else {
        info.setPremiumTimes(System.currentTimeMillis(), -1L);
        // Only a real move from NORMAL to a higher level counts as an upgrade. A move between
        // higher levels only updates the stored times.
        if (oldPrivilege == PrivilegeLevel.NORMAL.a() && !newAccountIsExpired) {
          info.setPremiumUpgradeTime(System.currentTimeMillis());
          NotificationUtil.notifyPremiumChanged(context, true);
          Intent intent = new Intent();
          intent.setAction("com.evernote.action.START_SEARCH_INDEXING");
          intent.putExtra("EXTRA_DELAY", true);
          intent.putExtra("EXTRA_FORCED_RUN", true);
          context.startService(intent);
        }
      }
      info.setPrivilegeLevel(privilege);
      info.setUploadNotificationState(0);
    }

    String email = resultHolder.c();
    if (!TextUtils.isEmpty(email)) {
      info.setEmail(email);
    }

    String emailUserName = resultHolder.h().b();
    String emailGateWay = info.getEmailDomain();
    if (!TextUtils.isEmpty(emailUserName) && !TextUtils.isEmpty(emailGateWay)) {
      info.setEvernoteEmail(emailUserName + "@" + emailGateWay);
    }

    info.setDailyReminderEmail(resultHolder.h().c() == ReminderEmailConfig.SEND_DAILY_EMAIL);
    info.setUsername(resultHolder.e());
    info.setDefaultLocationName(resultHolder.h().a());

    // The accounting "updated" stamp is compared before any fields are overwritten. The premium
    // info refresh below runs only when this stamp changed.
    boolean accountInfoChanged = info.getAccountingUpdated() != userInfo.g();
    LOG.a((Object) ("saveUserAndPremiumInfo()::accountInfoChanged=" + accountInfoChanged));

    // This overwrites the premium times set in the privilege branch above, using the server value
    // for the first time and -1 for the second.
    info.setPremiumTimes(userInfo.d(), -1L);
    long limit = userInfo.a();
    if (limit != info.getUploadLimit()) {
      info.setUploadWarningLevel(0);
    }

    // A new upload period end resets both the warning level and the notification state, so upload
    // warnings start over for the new period.
    if (userInfo.b() != info.getUploadLimitEnd()) {
      info.setUploadNotificationState(0);
      info.setUploadWarningLevel(0);
    }
    info.setUploadLimitEnd(userInfo.b());
    info.setUploadLimit(limit);

    boolean showPrefsChangedBubble = false;
    if (userInfo.f()) {
      long oldExpireDate = info.getPremiumExpirationDate();
      long newExpireDate = userInfo.e();
      long now = System.currentTimeMillis();
      long daysDiff = newExpireDate - now;
      boolean recurring = info.isPremiumRecurring();
      boolean groupMember = info.isGroupMember();
      long oldDaysDiff = oldExpireDate - now;
      // A changed expiry clears the "bubble shown" flag so the reminder can appear again for the
      // new date.
      if (oldDaysDiff != daysDiff && !recurring && !groupMember) {
        editor.putBoolean("premium_expiration_bubble", false);
      }
      info.setPremiumExpirationDate(newExpireDate);
      // 345600000 ms is 4 days. A premium account expiring within 4 days shows the expiry bubble
      // once, unless it is recurring, a group member, or the bubble flag is already set.
      if ((privilege == PrivilegeLevel.PREMIUM.a()) && (daysDiff <= 345600000)) {
        if (!prefs.getBoolean("premium_expiration_bubble", false) && !recurring && !groupMember) {
          showPrefsChangedBubble = true;
        }
      } else if ((privilege == PrivilegeLevel.PREMIUM.a()) &&
          (oldExpireDate != newExpireDate) &&
          (oldExpireDate != 0)) {
        NotificationUtil.notifyPremiumExtended(context);
      }
    } else {
      info.setPremiumExpirationDate(0L);
      editor.putBoolean("premium_expiration_bubble", false);
    }

    String paymentType = null;
    if (userInfo != null) {
      paymentType = userInfo.c();
      if (paymentType != null) {
        info.setPaymentServiceProvider(paymentType);
        paymentType = paymentType.toLowerCase();
      }
    }

    if (paymentType != null) {
      // The payment type is compared after lowercasing, so "Amazon" and "amazon" both match. A
      // null type leaves both flags unchanged.
      info.setAmazonPurchase("amazon".equals(paymentType));
      info.setPaypalPurchase("paypal".equals(paymentType));
    }

    // Pending edits are applied before the bubble check below. That check writes a separate edit
    // setting the flag to true, which must not be overwritten by this one.
    PrefUtils.applyEdits(editor);
    if (accountInfoChanged) {
      refreshAndSavePremiumInfo2(info, resultHolder);
      info.setAccountingUpdated(userInfo.g());
    }
    if (showPrefsChangedBubble && info.isPremiumExpirationReminderEnabled()) {
      PrefUtils.applyEdits(prefs.edit().putBoolean("premium_expiration_bubble", true));
      NotificationUtil.showReminder(context);
    }
  }

  /**
   * This returns true only when the server refresh succeeded. The save still runs on failure,
   * using whatever user data the session already holds.
   */
  public static boolean refreshUserAndPremiumInfo2(boolean refreshFromServer, UserSession session, AccountInfo accountInfo, Context context) {
    boolean output = false;
    LOG.a((Object) ("refreshUserAndPremiumInfo()::refreshFromServer=" + refreshFromServer));
    if (refreshFromServer) {
      try {
        session.refreshUserStore();
        output = true;
      } catch (Exception e) {
        LOG.b("refreshUserAndPremiumInfo()::error=", e);
      }
    }
    saveUserAndPremiumInfo2(session, context, session.getUserStore(), accountInfo);
    return output;
  }

  private static void refreshAndSavePremiumInfo2(AccountInfo info, User user) {
    LOG.a((Object) "refreshAndSavePremiumInfo()");
    PremiumInfo premiumInfo = user.j();
    // Sponsored group membership is inferred from field d() being non-null, and the owner flag
    // additionally needs role GROUP_OWNER.
    boolean isPremium = premiumInfo.d() != null;
    boolean isGroupMember = isPremium && SponsoredGroupRole.GROUP_OWNER == premiumInfo.e();
    info.setPremiumRecurring(premiumInfo.b());
    info.setPremium(premiumInfo.a());
    info.setPremiumExtendable(premiumInfo.c());
    info.setSponsoredGroupMember(isPremium);
    info.setSponsoredGroupOwner(isGroupMember);
    info.setPremiumInfoUpdated(System.currentTimeMillis());
  }

  private static List<String> listTagNames(Context context, String guid, String linkedNotebookGuid) {
    List<String> output = new ArrayList<String>();
    Cursor c = null;
    if (linkedNotebookGuid != null) {
      c = context.getContentResolver().query(
          Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/tags"),
          new String[]{"name"},
          "linked_notebook_guid=?",
          new String[]{linkedNotebookGuid},
          null);
    } else {
      c = context.getContentResolver().query(
          Uri.withAppendedPath(Notes.notesUri, guid + "/tags"),
          new String[]{"name"},
          null,
          null,
          null);
    }
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          while (!c.isAfterLast()) {
            output.add(c.getString(0));
            c.moveToNext();
          }
        }
      } finally {
        c.close();
      }
    }
    return output;
  }

  private boolean isSyncDisabled() {
    SharedPreferences prefs = PrefUtils.getPrefs(this);

    long now = System.currentTimeMillis();
    long disableTime = prefs.getLong("disable_sync", 0L);
    // sync stays disabled for 15 minutes after it was disabled
    return (now - disableTime < 900000L);
  }

  public static void disableSync2(Context context, boolean disable) {
    LOG.a((Object) ("disableSync()::disable=" + disable));
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    if (disable) {
      PrefUtils.applyEdits(prefs.edit().putLong("disable_sync", System.currentTimeMillis()));
      // Disabling also cancels any sync that is running. Re-enabling only clears the timestamp and
      // does not clear syncCancelled.
      cancelSync2();
    } else {
      PrefUtils.applyEdits(prefs.edit().remove("disable_sync"));
    }
  }

  public static void cancelSync2() {
    LOG.a((Object) "cancelSync()");
    // Cancelling clears the paused flag so a paused sync can see the cancellation.
    paused = false;
    syncCancelled = true;
  }

  private static void syncLinkedNotebooks3(Context context, UserSession session, SyncClient userStore) {
    ContentResolver cr = context.getContentResolver();
    Cursor c = null;
    List<LinkedNotebook> linkedNotebooks = userStore.getNoteStore().listLinkedNotebooks(session.getAuthToken());

    for (LinkedNotebook linked : linkedNotebooks) {
      try {
        String guid = linked.g();
        c = cr.query(
            Uri.withAppendedPath(LinkedNotebooks.linkedNotebooksUri, guid),
            new String[]{"guid"}, null, null, null);
        if (c != null && c.getCount() > 0) {
          LOG.a((Object) ("... updating linked notebook (" + linked.g() + "): " + linked.a()));
          updateLinkedNotebook(context, linked, session);
        } else {
          LOG.a((Object) ("+++ adding linked notebook (" + linked.g() + "): " + linked.a()));
          addNewLinkedNotebook(context, linked, session);
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
  }

  private static void addNewLinkedNotebook(Context context, LinkedNotebook linked, UserSession s) {
    // A notebook belonging to the active user's business is stored with sync_mode 1, and any other
    // notebook with 0.
    boolean isBS = AccountManager2.getInstance().getActiveAccount().isUserBusinessId2(linked.l());
    addLinkedNotebook2(context, linked, s, isBS ? 1 : 0);
  }

  public static void addLinkedNotebook2(Context context, LinkedNotebook linked, UserSession session, int syncMode) {
    ContentResolver cr = context.getContentResolver();
    ContentValues cv = linkedNotebookToValues(linked);
    cv.put("sync_mode", syncMode);
    cv.put("uploaded", 0);
    cv = addSharedNotebookData2(context, cv, linked, session);
    // A null from addSharedNotebookData2 means the notebook was unlinked, so nothing is inserted.
    if (cv == null) {
      LOG.a((Object) "addLinkedNotebook()::skipping linkedNB");
      return;
    }

    // usn 0 is set only on inserts. Updates keep the stored usn.
    cv.put("usn", 0);
    LOG.a((Object) ("addLinkedNotebook: " + linked));
    LOG.a((Object) ("addLinkedNotebook - contentValues: " + cv));
    cr.insert(LinkedNotebooks.linkedNotebooksUri, cv);
  }

  private static void addLinkedNotebooks2(Context context, Collection<LinkedNotebook> linked, UserSession session, AccountInfo accountInfo) {
    ContentResolver cr = context.getContentResolver();
    // The array is sized to the input, but skipped notebooks leave null slots at the end. Those
    // null entries reach bulkInsert.
    ContentValues[] cv = new ContentValues[linked.size()];
    int i = 0;
    for (LinkedNotebook linkedNotebook : linked) {
      ContentValues notebookValues = linkedNotebookToValues(linkedNotebook);
      if (accountInfo.isUserBusinessId2(linkedNotebook.l())) {
        notebookValues.put("sync_mode", 1);
      } else {
        notebookValues.put("sync_mode", 0);
      }
      notebookValues.put("uploaded", 0);
      notebookValues = addSharedNotebookData2(context, notebookValues, linkedNotebook, session);
      if (notebookValues == null) {
        LOG.a((Object) "addLinkedNotebooks()::skipping LNB");
      } else {
        notebookValues.put("usn", 0);
        cv[i++] = notebookValues;
      }
    }
    cr.bulkInsert(LinkedNotebooks.linkedNotebooksUri, cv);
  }

  private static void updateLinkedNotebook(Context context, LinkedNotebook linked, UserSession session) {
    ContentResolver cr = context.getContentResolver();
    ContentValues cv = linkedNotebookToValues(linked);
    cv = addSharedNotebookData2(context, cv, linked, session);
    if (cv != null) {
      cr.update(
          Uri.withAppendedPath(LinkedNotebooks.linkedNotebooksUri, linked.g()),
          cv, null, null);
    }
  }

  /**
   * This returns null only when a public notebook was taken down and unlinked. Revoked or missing
   * shares are kept with sync_mode 3. Other errors are rethrown.
   */
  private static ContentValues addSharedNotebookData2(Context context, ContentValues cv, LinkedNotebook linked, UserSession session) {
    Notebook shared = null;
    // This default permissions bitmask applies when no notebook restrictions can be read from the
    // server.
    cv.put("permissions", 261631);
    LinkedSession linkedSession = null;
    LinkedNotebookInfo linkInfo = null;
    LOG.a((Object) ("addSharedNotebookData()::uri=" + linked.f() + "::ShareName=" + linked.a() + "::BusinessId=" + linked.l()));
    boolean isPublic = !TextUtils.isEmpty(linked.f());

    if (isPublic) {
      try {
        shared = session.getPublicNotebook(linked.b(), linked.f());
        cv.put("notebook_guid", shared.a());
        cv.put("permissions", NotebookRestrictionsUtil.toBitmask(shared.o()));
      } catch (Exception e) {
        LOG.a("Linked notebook, " + linked.g() + " is no longer shared.", e);
        if (e instanceof EDAMSystemException) {
          EDAMSystemException se = (EDAMSystemException) e;
          // Only a TAKEN_DOWN error whose message is "PublicNotebook" unlinks the notebook. Any
          // other system error propagates.
          if (se.a() == EDAMErrorCode.TAKEN_DOWN && "PublicNotebook".equals(se.getMessage())) {
            session.unlinkNotebook(linked.g());
            return null;
          } else {
            throw e;
          }
        } else if (e instanceof EDAMNotFoundException) {
          cv.put("sync_mode", 3);
        } else {
          throw e;
        }
      }
    } else {
      try {
        linkedSession = session.getLinkedNotebookSession2(context, linked);

        // check to see if the linkedNotebook has already been revoked
        if (linkedSession == null) {
          LOG.b("addSharedNotebookData()::linkedSession==null");
          cv.put("sync_mode", 3);
        } else {
          linkInfo = linkedSession.getHook(linked);
          // A missing hook returns right away with sync_mode 3, leaving out share_id and
          // notebook_guid.
          if (linkInfo == null) {
            LOG.b("addSharedNotebookData()::linkInfo==null");
            cv.put("sync_mode", 3);
            return cv;
          }
          cv.put("share_id", linkInfo.sharedNotebook.a());
          SharedNotebookRecipientSettings settings = linkInfo.sharedNotebook.e();
          if (settings != null) {
            // subscription_settings is 2 or 1 only when flag b() or d() is set. Otherwise it is 0,
            // and the column is left unset when settings are null.
            if (settings.b() || settings.d()) {
              if (settings.a()) {
                cv.put("subscription_settings", 2);
              } else if (settings.c()) {
                cv.put("subscription_settings", 1);
              } else {
                cv.put("subscription_settings", 0);
              }
            } else {
              cv.put("subscription_settings", 0);
            }
          }
          cv.put("notebook_guid", linkInfo.notebook.a());
          cv.put("permissions", NotebookRestrictionsUtil.toBitmask(linkInfo.notebook.o()));
        }
      } catch (Exception e) {
        if (isLinkedNotebookRevoked2(e)) {
          cv.put("sync_mode", 3);
        } else {
          throw e;
        }
      }
    }
    return cv;
  }

  private static ContentValues linkedNotebookToValues(LinkedNotebook notebook) {
    ContentValues cv = new ContentValues();
    cv.put("guid", notebook.g());
    cv.put("shard_id", notebook.c());
    cv.put("share_key", notebook.d());
    cv.put("share_name", notebook.a());
    cv.put("uri", notebook.f());
    cv.put("user_name", notebook.b());
    cv.put("notestore_url", notebook.i());
    cv.put("web_prefix_url", notebook.j());
    cv.put("stack", notebook.k());
    // business_id is written as NULL when the notebook's business id field is unset, so updates
    // clear any stale value.
    if (notebook.m()) {
      cv.put("business_id", notebook.l());
    } else {
      cv.put("business_id", (String) null);
    }
    return cv;
  }
}
