/*
 * Saves notes and their attachments that arrive through ResultCallback into the local store of one
 * account. onResourceResult writes each attachment body to a .dat file in the current note's
 * directory and queues it. onNoteResult then gives the note the shared noteGuid and the default
 * notebook, attaches the queued resources, writes its ENML through the content resolver and hands
 * it to NoteSync. onComplete makes a new noteGuid and clears the queue; noteGuid stays null until
 * onComplete first runs. Saved titles and a count, plus error strings, build up across calls for
 * the three getters.
 */
package com.evernote.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.android.hashing.HashUtil;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.NoteSync;
import com.evernote.client.ResultHolder;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notes;

import org.a.a.m;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NoteSaver implements ResultCallback {

  private static final m log = LoggerFactory.getLogger(NoteSaver.class);

  /**
   * Attachments written to disk for the current note; onNoteResult attaches them and onComplete
   * empties the list.
   */
  List<Resource> resources;

  String notebookGuid;

  AccountInfo account;

  Context context;

  /**
   * GUID that the current note and all of its resources share, so attachment files land in that
   * note's directory.
   */
  String noteGuid;

  int savedCount = 0;

  List<String> savedTitles = new ArrayList<String>();

  List<String> errors = new ArrayList<String>();

  public NoteSaver(Context context, AccountInfo account) {
    this.context = context;
    this.resources = new ArrayList<Resource>();
    this.savedTitles = new ArrayList<String>();
    this.account = account;

    PrefUtils.getPrefs(context);
    notebookGuid = account.getDefaultNotebook();
  }

  @Override
  public final void onComplete() {
    noteGuid = Evernote.generateUuid();
    resources.clear();
  }

  @Override
  public final void onNoteResult(Note note) {
    note.setGuid(noteGuid);
    note.setUpdateSequenceNum(0);
    note.setNotebookGuid(notebookGuid);
    note.setActive(true);

    String title = note.getTitle().trim();
    // This local hides the field; it is read after setNotebookGuid, so it holds the account's
    // default notebook.
    String notebookGuid = note.getNotebookGuid();

    // Keeps titles of 1 to 255 characters with no control characters, no line or paragraph breaks
    // and no space at either end; an all-blank title trims to "" and gets the untitled string.
    if (TextUtils.isEmpty(title)
        || !Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,253}[^\\p{Cc}\\p{Z}])?$")
            .matcher(title).matches()) {
      title = context.getString(R.string.untitled_note);
    }
    note.setTitle(title);
    // With no notebook guid and no default notebook on the active account, an error is recorded
    // and nothing is saved.
    if (TextUtils.isEmpty(notebookGuid)) {
      PrefUtils.getPrefs(context);
      if (TextUtils.isEmpty(AccountManager2.getInstance().getActiveAccount()
          .getDefaultNotebook())) {
        Exception ex = new IllegalArgumentException("Invalid notebook guid.");
        errors.add(ex.toString());
        return;
      }
    }

    for (final Resource res : resources) {
      note.addResource(res);
    }
    OutputStream out = null;
    ResultHolder holder = null;

    // Builds the URI notes/<noteGuid>/content/enml, where the note body is written.
    Uri resultUri = Uri.withAppendedPath(Uri.withAppendedPath(Notes.notesUri, noteGuid),
        "content/enml");

    final AccountInfo account = this.account;

    try {
      EvernoteSession session = EvernoteService.getSession2(context, account);
      holder = session.getResultHolder();
      out = context.getContentResolver().openOutputStream(resultUri);
      out.write(note.getContent().getBytes());
      NoteSync.addNote(context, note, session, holder);
      // Runs only after both the content write and addNote succeed, so failed notes are never
      // counted.
      savedTitles.add(note.getTitle());
      savedCount++;
    } catch (Exception ex) {
      log.b("failed to save content", ex);
      errors.add(ex.toString());
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (Exception ex) {
        }
      }
      // Flushed in both the success and the error path.
      if (holder != null) {
        holder.flush();
      }
    }
  }

  @Override
  public final void onResourceResult(Resource resource) {
    OutputStream outputStream = null;

    String guid = Evernote.generateUuid();
    resource.setNoteGuid(noteGuid);
    resource.setGuid(guid);
    final AccountInfo account = this.account;

    Data data = resource.getData();
    // Names the file from the hex of the body hash, so two identical bodies in one note map to the
    // same file.
    String filename = EvernoteProvider.getDatFileName(HashUtil.toHexString(data.getBodyHash()));
    try {
      String thisFilePath =
          EvernoteProvider.getNoteDirectoryPath(account.userId, noteGuid, false, true) + "/"
              + filename;
      outputStream = new FileOutputStream(thisFilePath);
      outputStream.write(data.getBody());
      // Queued only after its body is fully written, so a failed write never reaches the note.
      resources.add(resource);

    } catch (IOException e) {
      log.d("Failed to save resource", e);
      errors.add(e.toString());
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public final int getSavedCount() {
    return savedCount;
  }

  public final String[] getSavedTitles() {
    return savedTitles.toArray(new String[savedTitles.size()]);
  }

  public final String[] getErrors() {
    return errors.toArray(new String[errors.size()]);
  }

}
