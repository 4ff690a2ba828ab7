/*
 * Turns an incoming Intent into a NoteParams and checks whether that note can be saved.
 * parseNoteIntent always reads the plain extras, but reads the notebook, source URL, title,
 * content, reminders and attachments only when an active account was found at construction. While
 * reading content and attachments it adds their sizes into params.totalSize, which
 * validateNoteSize then compares with the account's size limit and with free external storage.
 * Callers should therefore parse before validating; the status methods return small integer codes,
 * with 0 when no check fails.
 */
package com.evernote.publicinterface;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.DraftNote;
import com.evernote.note.composer.richtext.RichTextComposer;
import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.FileUtils;
import com.evernote.util.SystemUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class NoteIntentParser {

  private static final org.a.a.m log = LoggerFactory.getLogger(NoteIntentParser.class);
  
  protected Context context;
  /**
   * Active account captured once in the constructor; when null, parseNoteIntent skips most fields
   * and getAvailabilityStatus returns 1.
   */
  protected AccountInfo account;

  /**
   * Matches a title of 1 to 255 characters that neither starts nor ends with a control or
   * separator character and has no control, line or paragraph separator inside; inner spaces are
   * allowed.
   */
  protected static final Pattern titlePattern = Pattern
      .compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,253}[^\\p{Cc}\\p{Z}])?$");

  public NoteIntentParser(Context context) {
    this.context = context;
    account = AccountManager2.getInstance().getActiveAccount();
  }
  
  public final NoteParams parseNoteIntent(Intent intent) {
    NoteParams params = new NoteParams();
    params.noteGuid = intent.getStringExtra("note_guid");
    params.contentClass = intent.getStringExtra("CONTENT_CLASS");
    params.appDataKey = intent.getStringExtra("NOTEAPPDATA_KEY");
    params.appDataValue = intent.getStringExtra("NOTEAPPDATA_VALUE");
    params.enmlUri = (Uri) intent.getParcelableExtra("EXTRA_ENML");
    params.sourceApp = intent.getStringExtra("SOURCE_APP");
    params.author = intent.getStringExtra("AUTHOR");
    // Coordinates are set only when the extra is present, so a missing one is left untouched
    // rather than set to 0.
    if (intent.hasExtra("LATITUDE")) {
      params.latitude = intent.getDoubleExtra("LATITUDE", 0);
    }
    if (intent.hasExtra("LONGITUDE")) {
      params.longitude = intent.getDoubleExtra("LONGITUDE", 0);
    }
    params.tagNames = intent.getStringArrayListExtra("TAG_NAME_LIST");
    // Everything below needs an active account; without one the params carry only the extras read
    // above.
    if (account != null) {
      // Must be computed first, because the notebook guid lookup and the display name both branch
      // on it.
      params.isLinkedNotebook = hasLinkedNotebookGuid(intent);
      params.notebookGuid = getNotebookGuid(intent, params.isLinkedNotebook);
      params.sourceUrl = getSourceUrl(intent);
      params.title = intent.getStringExtra(Intent.EXTRA_TITLE);
      params.notebookName = formatDisplayName(params.isLinkedNotebook, params.notebookGuid);
      params.content = getContentText(intent, params);
      params.reminderOrder = getReminderOrderDate(intent);
      params.reminderTime = getReminderTimeDate(intent);
      params.reminderDoneTime = getReminderCompleteDate(intent);
      params.attachments = getAttachments(intent, params);
    }
    return params;
  }
  
  /**
   * Checks the account before storage, so with no account it returns 1 even if storage is also
   * unmounted.
   */
  public final int getAvailabilityStatus() {
    if (account == null) {
      return 1;
    } else if (!SdCardMonitor.checkMounted(context)) {
      return 3;
    } else {
      return 0;
    }
  }
  
  /**
   * Same checks as validateNoteSize without a draft, so the notebook comes only from params and
   * the draft-size check is skipped.
   */
  public final int validateNote(NoteParams params) {
    return validateNoteSize(params, null);
  }
  
  /**
   * Returns the first failing check in order: 2 with no notebook guid, 8 for a linked notebook
   * that is not writable, 5 when the new data or the updated draft exceeds the limit, 6 when free
   * external bytes do not exceed totalSize.
   */
  public final int validateNoteSize(NoteParams params, DraftNote draftNote) {
    // The larger limit applies to accounts with above-normal privilege.
    int maxNoteSize = account.isAboveNormalPrivilege() ? 104857600 :
        26214400;
    String notebookGuid = params.notebookGuid;
    // Falls back to the draft's notebook only when params has none.
    if(TextUtils.isEmpty(notebookGuid) && draftNote != null) {
      notebookGuid = draftNote.getMetadata().getNotebookGuid();
    }
    
    if(TextUtils.isEmpty(notebookGuid)) {
      return 2;
    }
    
    if(params.isLinkedNotebook && !NotebookListAdapter.isNotebookWritable(context, notebookGuid)) {
      return 8;
    }
    
    if(params.totalSize > maxNoteSize) {
      return 5;
    }
    
    // With text content but no attachments, the draft's size minus its old content length plus the
    // new total must fit; e.g. draft size 1000, old content 400 and new total 300 give 900.
    if(draftNote != null && params.attachments == null && params.content != null) {
      try {
        if(draftNote.getNoteSize() - draftNote.getMetadata().contentLength +
            params.totalSize > maxNoteSize) {
          return 5;
        }
      } catch(Exception e) {
        log.b("Error while validating updated note size!", e);
      }
    }
    
    // Uses <= 0, so free space exactly equal to totalSize also returns 6.
    if((double) SystemUtils.getExternalAvailableBytes() - params.totalSize <= 0) {
      return 6;
    }
    return 0;
  }
  
  /**
   * True if either the upper-case or the lower-case linked notebook extra is non-empty; the
   * lower-case key is read only when the upper-case one is empty.
   */
  private static boolean hasLinkedNotebookGuid(Intent intent) {
    String linkedNotebookGuid = intent.getStringExtra("LINKED_NOTEBOOK_GUID");
    return !TextUtils.isEmpty(TextUtils.isEmpty(linkedNotebookGuid) ? intent.getStringExtra("linked_notebook_guid") : linkedNotebookGuid);
  }

  /**
   * A linked note gets its guid from those same two extras, possibly null; otherwise NOTEBOOK_GUID
   * wins, then the active account's default notebook, else null.
   */
  private static String getNotebookGuid(Intent intent, boolean hasLinkedNotebook) {
    String notebookGuid = intent.getStringExtra("LINKED_NOTEBOOK_GUID");
    if(TextUtils.isEmpty(notebookGuid)) {
      notebookGuid = intent.getStringExtra("linked_notebook_guid");
    }
    
    String returnNotebook = intent.getStringExtra("NOTEBOOK_GUID");
    // Looked up again here because a static method cannot read the instance field.
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();

    if(hasLinkedNotebook) {
      return notebookGuid;
    } else {
      if(!TextUtils.isEmpty(returnNotebook)) {
        return returnNotebook;
      } else if(account != null) {
        return account.getDefaultNotebook();
      } else {
        return null;
      }
    }
  }

  /**
   * Tries SOURCE_URL, then the Intent's data string, then the shared text; text such as "hello"
   * parses as a relative URI and is returned, while "hello world" fails and leaves the earlier
   * empty or null value.
   */
  private static String getSourceUrl(Intent intent) {
    String sourceUrl = intent.getStringExtra("SOURCE_URL");
    if (TextUtils.isEmpty(sourceUrl)) {
      sourceUrl = intent.getDataString();
    }
    if(TextUtils.isEmpty(sourceUrl)) {
      CharSequence extraText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
      if(!TextUtils.isEmpty(extraText)) {
        // Only text of at most 256 characters is tried as a source URL
        if(extraText.length() <= 256) {
          try {
            URI sourceUrlUri = URI.create(extraText.toString());
            sourceUrl = sourceUrlUri.toString();
          } catch(Exception ex) { }  
        }
      }
    }
    return sourceUrl;
  }
  
  /**
   * A null guid returns null with no lookup; otherwise the name comes from the linked or the
   * personal notebook list.
   */
  private String formatDisplayName(boolean hasLinkedNotebook, String notebookGuid) {
    if(notebookGuid == null) {
      return null;
    }
    if(hasLinkedNotebook) {
      return NotebookListAdapter.getLinkedNotebookName(context, notebookGuid);
    }
    else {
      return NotebookList.getNotebookName(context, notebookGuid);
    }
  }
  
  /**
   * Missing text becomes an empty string before conversion; totalSize grows by the ENML string's
   * length in chars, not in bytes.
   */
  private static String getContentText(Intent intent, NoteParams params) {
    CharSequence textSpannable = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
    String content = RichTextComposer.toEnml(textSpannable != null ? textSpannable : "");
    params.totalSize += content.length();
    return content;
  }

  /**
   * A missing or zero extra yields null, so an epoch-millis value of 0 cannot be passed as a
   * reminder.
   */
  private static Date getReminderOrderDate(Intent intent) {
    Date reminderOrder = null;
    long reminderTime = intent.getLongExtra("REMINDER_ORDER", 0);
    if (reminderTime != 0) {
      reminderOrder = new Date(reminderTime);
    }
    return reminderOrder;
  }

  /**
   * Same zero-means-absent rule, for REMINDER_TIME.
   */
  private static Date getReminderTimeDate(Intent intent) {
    Date reminderTime = null;
    long reminderTimeTime = intent.getLongExtra("REMINDER_TIME", 0);
    if (reminderTimeTime != 0) {
      reminderTime = new Date(reminderTimeTime);
    }
    return reminderTime;
  }

  /**
   * Same zero-means-absent rule, for REMINDER_COMPLETE.
   */
  private static Date getReminderCompleteDate(Intent intent) {
    Date reminderDone = null;
    long reminderDoneTime = intent.getLongExtra("REMINDER_COMPLETE", 0);
    if (reminderDoneTime != 0) {
      reminderDone = new Date(reminderDoneTime);
    }
    return reminderDone;
  }

  /**
   * Returns null when there is no EXTRA_STREAM key, and an empty list when the key yields neither
   * a Uri nor a Uri list. A single Uri is tried first; only if that adds nothing is the value read
   * as a list, skipping null entries.
   */
  private List<AttachmentInfo> getAttachments(Intent intent, NoteParams params) {
    List<AttachmentInfo> attachments = null;
    Bundle extras = intent.getExtras();
    if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
      attachments = new ArrayList<AttachmentInfo>();
      Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
      if (uri != null) {
        addAttachmentSize(uri, params);
        attachments.add(new AttachmentInfo(uri, null, null));
      }
      if (attachments.size() == 0) {

        ArrayList<Uri> uriList = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
        if (uriList != null) {
          for (Uri u : uriList) {
            if (u != null) {
              addAttachmentSize(u, params);
              attachments.add(new AttachmentInfo(u, null, null));
            }
          }
        }
      }
    }
    return attachments;
  }
  
  /**
   * Ink URIs are flagged to getStreamSize; e.g. a 10000-byte stream adds 14096 to totalSize.
   */
  private void addAttachmentSize(Uri attachmentUri, NoteParams params) {
    boolean isInk = UiHelper.isInkUri(attachmentUri);
    // Each attachment also counts a fixed overhead of 4096 bytes
    long attachmentSize = FileUtils.getStreamSize(context, attachmentUri, isInk) + 
          4096L;
    params.totalSize += attachmentSize;
  }
}
