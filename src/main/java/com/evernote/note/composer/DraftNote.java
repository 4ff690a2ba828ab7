/*
 * Loads an existing note from the content provider into an editable draft and keeps its ENML in
 * content.enml under the draft folder. Edits such as checklist states, replaced blocks, and added
 * or swapped attachments rewrite that file. Construction locks the note guid, switches to an
 * updated guid if one exists, loads the note row, tags, resources and content, then releases every
 * lock it took. Each editing method takes the per-guid editing lock and returns early once the
 * draft has exited. Otherwise it streams content.enml through an EnmlUtil transform into
 * unsaved_content.enml and swaps that file over content.enml. A static helper copies a note's
 * files, rows, attributes, resources and tags to a new guid as a conflict copy.
 */
package com.evernote.note.composer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteService;
import com.evernote.client.NoteSync;
import com.evernote.resource.Resource;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.enml.Dimensions;
import com.evernote.enml.EnmlParseListener;
import com.evernote.enml.EnmlParser;
import com.evernote.enml.EnmlUtil;
import com.evernote.enml.HashHex;
import com.evernote.enml.ResourceRef;
import com.evernote.enml.SizedImageWriter;
import com.evernote.enml.UneditableReason;
import com.evernote.exceptions.EvernoteIOException;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.NoteTags;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.publicinterface.Resources;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FileUtils;
import com.evernote.util.MimeTypes;
import com.evernote.util.ResourceUrlResolver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fills and reads inherited draft state (noteData, resources, simpleRichText, draftCreated,
 * plainText, tagGuids, exited) that the editing methods below depend on.
 */
public class DraftNote extends NoteDraft {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(DraftNote.class.getSimpleName());

  /**
   * loadContent reads the cursor by position, so the order of this array fixes the indexes: 1 usn,
   * 2 title, 3 notebook guid, 12 content_hash, 13 content_length, 14 to 16 task dates, 17
   * content_class.
   */
  public static final String[] NOTE_COLUMNS = { "guid", "usn", "title", "notebook_guid", "subject_date", "author", "source", "source_url", "source_app", "latitude", "longitude", "altitude", "content_hash",
      "content_length", "task_date", "task_due_date", "task_complete_date", "content_class"

  };
  /**
   * Same order as NOTE_COLUMNS except index 3, which holds linked_notebook_guid, so loadContent
   * reads both projections with the same indexes.
   */
  public static final String[] LINKED_NOTE_COLUMNS = { "guid", "usn", "title", "linked_notebook_guid", "subject_date", "author", "source", "source_url",
      "source_app", "latitude", "longitude", "altitude", "content_hash", "content_length", "task_date", "task_due_date",
      "task_complete_date", "content_class" };
  private static final String[] TAG_COLUMNS = { "name" };
  private static final String[] LINKED_TAG_COLUMNS = { "name" };
  /**
   * Position of "name" in TAG_COLUMNS and LINKED_TAG_COLUMNS, both of which have a single column.
   */
  private static int TAG_NAME_INDEX = 0;
  /**
   * Every Resource row whose hash appears in the content, filled by loadContent in both modes. It
   * stays null until loadContent runs, and getNoteSize, checkUploadSize and replaceResource
   * iterate it.
   */
  private List<Resource> resources2 = null;
  // 0 = edit, 1 = load without checking whether the content is editable
  private int mode = 0;

  /**
   * Set from UneditableReason when the editability check fails, and cleared to null when it
   * passes. mode 1 skips the check, so these keep their defaults then.
   */
  private String errorText = null;
  private Integer lineNumber = null;
  private Integer draftState = null;
  /**
   * Editor width in dp for sizing images. -1 means it has not been measured yet;
   * getEditableHtmlNote measures it once and caches it.
   */
  private int editorWidth = -1;

  public DraftNote(final Context context, String currentEditingGuid, final String notebookGuid, final boolean linkedNotebook, final int mode, final DraftSaveCallbacks saveCallbacks, final AccountInfo account)
      throws Exception {
    super(context, notebookGuid, linkedNotebook, saveCallbacks, account);
    ContentResolver cr = context.getContentResolver();
    String tempCurrentGuid = currentEditingGuid;
    // Tracks whether a second lock was taken on a changed guid, so the finally block releases
    // exactly the locks that were acquired.
    boolean gotAlternateLock = false;
    try {
      LOG.a((Object) ("DraftNewE()::abt to lock++" + currentEditingGuid));
      // The lock is taken on the guid the caller passed before looking up a newer guid, so the
      // note cannot be edited elsewhere while the lookup runs.
      EditingSessionRegistry.getInstance().lockEditing(currentEditingGuid);
      LOG.a((Object) "DraftNewE()::locked++");
      // The stored guid may have changed since the caller obtained it. When the returned guid is
      // non-empty and different, the draft works on the new guid and locks it as well.
      tempCurrentGuid = EvernoteService.getUpdatedGuid(cr, currentEditingGuid);
      if (!TextUtils.isEmpty(tempCurrentGuid) && !tempCurrentGuid.equals(currentEditingGuid)) {
        LOG.d("changing the note guid to =" + tempCurrentGuid);

        // oh crap, we need to lock now
        LOG.a((Object) ("DraftNewE()::abt to lock++" + tempCurrentGuid));
        EditingSessionRegistry.getInstance().lockEditing(tempCurrentGuid);
        LOG.a((Object) "DraftNewE()::locked++");
        gotAlternateLock = true;
      } else {
        tempCurrentGuid = currentEditingGuid;
      }
      // loadContent and getDraftPath use noteData.guid, so it must be set before loading.
      noteData.guid = tempCurrentGuid;

      // mode must be assigned before loadContent, which branches on it.
      this.mode = mode;
      // initialize the note
      loadContent(context);
      initDraft();
    } finally {
      // Both locks are released even when loading throws. In that case noteInserted stays unset
      // because the constructor never reaches the next statement.
      if (gotAlternateLock) {
        EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
        LOG.a((Object) ("DraftNewE()::unlocked++" + noteData.guid));
      }
      EditingSessionRegistry.getInstance().unlockEditing2(currentEditingGuid);
      LOG.a((Object) ("DraftNewE()::unlocked++" + currentEditingGuid));
    }
    noteInserted = true;
  }

  /**
   * Returns the stored content length plus the size of every attachment, or -1 when there is no
   * guid. Unless the note is in simple rich text mode the sizes come from resources2, otherwise
   * from the editable resources list.
   * Example: content 2000 plus attachments 500 and 1500 gives 4000.
   */
  public final long getNoteSize() {
      // The lock is taken on noteData.guid before the null and empty check below, so noteData must
      // already be non-null here.
      LOG.a((Object) "getNoteSize");
      try {
          LOG.a((Object) "saveComplexRichText::CRT::abt to get lock");
          EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
          LOG.a((Object) "saveComplexRichText::CRT::got lock");
          if (noteData ==null|| TextUtils.isEmpty(noteData.guid) ) {
              return -1;
          }

          long originalSize = noteData.contentLength;
          // In mode 1, or when the content is not simple rich text, resources is not populated by
          // loadContent, so sizes come from resources2.
          if (mode == 1 || !simpleRichText) {
              for (Resource resource : resources2) {
                  originalSize += resource.getLength();
              }
          } else {
              for (AttachmentInfo resource : resources) {
                  originalSize += resource.size;
              }
          }

          return originalSize;
      } finally {
          EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
      }
  }

  public DraftNote(final Context context, String currentEditingGuid, final String notebookGuid, final boolean linkedNotebook, final DraftSaveCallbacks saveCallbacks, final AccountInfo account)
      throws Exception {
    // Uses mode 0, which runs the editability check during loading.
    this(context, currentEditingGuid, notebookGuid, linkedNotebook, 0, saveCallbacks, account);
  }

  @Override
  public final synchronized Uri getNoteUri(Context context) {
    // Delegates to getEditableHtmlNote, which regenerates note-editable.html from the current
    // content.enml on every call.
    return getEditableHtmlNote(context);
  }

  /**
   * Rewrites the saved ENML content for the given position and returns the refreshed editable note uri.
   */
  public final Uri saveComplexRichText(Context context, String[] itemHashes, int position) throws IOException {
      // itemHashes and position are passed unchanged to EnmlUtil.writeWithReplacedContent, which
      // produces the rewritten content.
      LOG.a((Object) ("saveComplexRichText()::index=" + position+"::mbIsExited="+exited));
      BufferedReader contentReader = null;
      BufferedWriter contentWriter = null;
      try {
          // now save the content
          LOG.a((Object) "saveComplexRichText::CRT::abt to get lock");
          EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
          LOG.a((Object) "saveComplexRichText::CRT::got lock");
          // Once the draft has exited, the method returns null without touching any file, but the
          // lock is still released by the outer finally.
          if(exited){
              return null;
          }

          try {
              contentReader = new BufferedReader(getContentReader(context, true), 1024);
          contentWriter = new BufferedWriter(createUnsavedWriter(), 1024);
          new EnmlUtil().writeWithReplacedContent(position, itemHashes, contentWriter, contentReader);

          // The writer is flushed and both streams closed before the swap, so unsaved_content.enml
          // is complete on disk when it is copied over content.enml. The close calls in finally
          // are then harmless repeats.
          contentWriter.flush();
          contentReader.close();
          contentWriter.close();

              // After the swap, setUnsavedContentFile runs and then getNoteUri rebuilds the
              // editable HTML from the new content.enml.
              swapUnsavedContent();
              setUnsavedContentFile();
              return getNoteUri(context);
          } catch (Exception e) {
              LOG.b(e.toString(), e);
              throw e;
          } finally {
              if (contentReader != null) {
                  try {
                      contentReader.close();
                  } catch (IOException e) {
                      // ignored;
                  }
              }
              if (contentWriter != null) {
                  try {
                      contentWriter.close();
                  } catch (IOException e) {
                      // ignored;
                  }
              }
          }

      } finally {
          EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
          LOG.a((Object) "saveComplexRichText::CRT::released lock");
      }
  }



  /**
   * Rewrites the content with a media reference for the attachment, registers the attachment
   * through addResource, then swaps the new content in. All of this happens under the note's
   * editing lock and is skipped once the draft has exited.
   */
  public final void appendResource(Context context, AttachmentInfo attachmentInfo) throws IOException {
      BufferedReader contentReader = null;
      BufferedWriter contentWriter = null;
      try {
          // now save the content
          LOG.a((Object) "appendResource::CRT::abt to get lock");
          EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
          LOG.a((Object) "appendResource::CRT::got lock");
          if(exited){
              return;
          }

          try {
              contentReader = new BufferedReader(getContentReader(context, true), 1024);
              contentWriter = new BufferedWriter(createUnsavedWriter(), 1024);
              EnmlUtil enmlUtil = new EnmlUtil();
              // first make sure the data and mime type are set
              if (attachmentInfo.data == null) {
                  attachmentInfo.data = FileUtils.readUriBytes(context, attachmentInfo.uri);
              }
              if (TextUtils.isEmpty(attachmentInfo.mimeType)) {
                  attachmentInfo.mimeType = MimeTypes.getMimeTypeForUri(attachmentInfo.uri, context);
              }
              enmlUtil.replaceMedia(contentReader, contentWriter, new ResourceRef(attachmentInfo.data, attachmentInfo.mimeType));
              contentWriter.flush();
              contentWriter.close();
              contentReader.close();

              // The resource is added after the rewritten content has been written and closed, but
              // before the swap replaces content.enml.
              addResource(context, attachmentInfo, true);

              swapUnsavedContent();

          } finally {
              if (contentReader != null) {
                  try {
                      contentReader.close();
                  } catch (IOException e) {
                      // Ignored
                  }
              }
              if (contentWriter != null) {
                  try {
                      contentWriter.close();
                  } catch (IOException e) {
                      // Ignored
                  }
              }

          }
      } finally {
          EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
          LOG.a((Object) "appendResource::CRT::released lock");
      }
  }
    /**
     * Throws a limit exception when swapping the old attachment for the new file would push the
     * note past the account's size cap. The old size is the length of the resources2 entry whose
     * hash equals oldAttachmentInfo.data, and IOException is thrown if none matches. The new size
     * is the length of the file named by the new uri.
     */
    private void checkUploadSize(AttachmentInfo oldAttachmentInfo, AttachmentInfo newAttachmentInfo,AccountInfo accountInfo) throws PremiumLimitException, FreeLimitException, IOException {
        long oldSize = -1;
        for (Resource resource : resources2) {
            if (NoteSync.areBytesEqual(resource.getHash(), oldAttachmentInfo.data)) {
                oldSize = resource.getLength();
                break;
            }
        }
        if (oldSize < 0) {
            throw new IOException();
        }
        long newSize = -1;
        try {
            String pathString = newAttachmentInfo.uri.toString();
            if (pathString.indexOf("file:/") != -1) {
                pathString = pathString.substring(7);
            }

            File file = new File(pathString);
            newSize = file.length();
        } catch (Exception e) {
            throw new IOException();
        }

        if (newSize < 0) {
            throw new IOException();
        }

        long sizeDiff = newSize - oldSize;

        // Only growth is checked, so a same-size or smaller replacement always passes.
        if (sizeDiff > 0) {
            long noteSize = getNoteSize();
            long modifiedSize = noteSize + sizeDiff;
            boolean isPremium = (accountInfo.getPrivilege() > PrivilegeLevel.NORMAL.getValue());
            // The caps are 100 MiB (104857600 bytes) for premium accounts and 25 MiB (26214400)
            // otherwise. Example: a free note of 24 MiB replacing a 1 MiB image with a 3 MiB one
            // gives 24 + 2 = 26 MiB, so FreeLimitException is thrown.
            final long maxAllowed = isPremium ? 104857600L : 26214400L;
            String message = "current notesize:" + noteSize + " required:" + modifiedSize + " maxAllowed:" + maxAllowed+" premium:"+isPremium;
            if (maxAllowed < modifiedSize) {
                if (isPremium) {
                    throw new PremiumLimitException(message);
                } else {
                    throw new FreeLimitException(message);
                }
            }
        }

    }
  /**
   * Swaps one attachment for another in the content and resource records, then returns the
   * provider uri of the new resource. Example: guid "abc" in a normal notebook gives
   * Notes.notesUri + "/abc/resources/" + the hex of the new data. It returns null when the draft
   * has exited.
   */
  public final String replaceResource(Context context, AttachmentInfo oldAttachmentInfo, AttachmentInfo newAttachmentInfo,AccountInfo account) throws PremiumLimitException, FreeLimitException, IOException {
      BufferedReader contentReader = null;
      BufferedWriter contentWriter = null;
      try {
          LOG.a((Object) "replaceResource::CRT::abt to get lock");
          EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
          LOG.a((Object) "replaceResource::CRT::got lock");
          if(exited){
              return null;
          }
          LOG.a((Object) "checking valid upload size...");
          // The size check runs before any file is opened, so a limit exception leaves
          // content.enml and the resource records unchanged.
          checkUploadSize(oldAttachmentInfo, newAttachmentInfo,account);
          LOG.a((Object) "okay, valid size, continuing to try to swap resources");
          // now save the content

          try {
              contentReader = new BufferedReader(getContentReader(context, true), 1024);
              contentWriter = new BufferedWriter(createUnsavedWriter(), 1024);
              EnmlUtil enmlUtil = new EnmlUtil();
              // first make sure the data and mime type are set
              if (oldAttachmentInfo.data == null) {
                  oldAttachmentInfo.data = FileUtils.readUriBytes(context, oldAttachmentInfo.uri);
              }
              // The hex of the old data identifies which media element replaceMediaHash rewrites
              // to point at the new ResourceRef.
              String orginalHash = HashHex.encode(oldAttachmentInfo.data);

              if (newAttachmentInfo.data == null) {
                  newAttachmentInfo.data = FileUtils.readUriBytes(context, newAttachmentInfo.uri);
              }
              if (TextUtils.isEmpty(newAttachmentInfo.mimeType)) {
                  newAttachmentInfo.mimeType = MimeTypes.getMimeTypeForUri(newAttachmentInfo.uri, context);
              }
              enmlUtil.replaceMediaHash(contentReader, contentWriter, orginalHash, new ResourceRef(newAttachmentInfo.data, newAttachmentInfo.mimeType));
              contentWriter.flush();
              contentWriter.close();
              contentReader.close();


              // first, add the new resource
              addResource(context, newAttachmentInfo, true);

              // ok, now we remove the old resource
              ContentValues removeValues = removeResource(context, oldAttachmentInfo, true, true);

              if (removeValues.size() > 0) {
                  updateResourceMetadata(context, newAttachmentInfo.data, removeValues);
              }
              //update the resources
              for (Resource resource : resources2) {
                  if (NoteSync.areBytesEqual(resource.getHash(), oldAttachmentInfo.data)) {
                      resource.setHash(newAttachmentInfo.data);
                  }
              }
              swapUnsavedContent();
              return (linkedNotebook ? LinkedNotes.linkedNotesUri : Notes.notesUri) + "/" +
                      noteData.guid + "/resources/" + HashUtil.toHex(newAttachmentInfo.data);
          } finally {
              if (contentReader != null) {
                  try {
                      contentReader.close();
                  } catch (IOException e) {
                      // Ignored
                  }
              }
              if (contentWriter != null) {
                  try {
                      contentWriter.close();
                  } catch (IOException e) {
                      // Ignored
                  }
              }
          }
      } finally {
          EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
          LOG.a((Object) "replaceResource::CRT::released lock");
      }

  }
  /**
   * Writes the given checklist states into the saved ENML content.
   */
  public final void replaceChecklists(Context context, Map<Integer, Boolean> mChecklistHashStates) throws IOException {

      // mChecklistHashStates is handed to EnmlUtil.writeWithTodoStates, and the rewritten content
      // replaces content.enml via the unsaved file.
      BufferedReader contentReader = null;
      BufferedWriter contentWriter = null;
      try {
          LOG.a((Object) "replaceChecklists::CRT::abt to get lock");
          EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
          LOG.a((Object) "replaceChecklists::CRT::got lock");
          if(exited){
              return;
          }
          try {
              contentReader = new BufferedReader(getContentReader(context, true), 1024);
              contentWriter = new BufferedWriter(createUnsavedWriter(), 1024);
              EnmlUtil enmlUtil = new EnmlUtil();
              enmlUtil.writeWithTodoStates(mChecklistHashStates, contentWriter, contentReader);
              contentWriter.flush();
              contentReader.close();
              contentWriter.close();

              swapUnsavedContent();

          } catch (Exception e) {
              LOG.b(e.toString(), e);
              throw e;
          } finally {
              if (contentReader != null) {
                  try {
                      contentReader.close();
                  } catch (IOException e) {
                      // Ignore;
                  }

              }
              if (contentWriter != null) {
                  try {
                      contentWriter.close();
                  } catch (IOException e) {
                      // Ignore;
                  }

              }
          }
      } finally {
          EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
          LOG.a((Object) "replaceChecklists::CRT::released lock");
      }
  }

    /**
     * Opens unsaved_content.enml in the draft folder for writing and overwrites any previous file.
     * The callers wrap the result in another BufferedWriter.
     */
    private Writer createUnsavedWriter() throws FileNotFoundException {
        String path = getDraftPath() + "/unsaved_content.enml";
        File file = new File(path);
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)), 1024);
    }

    //assume thread is locked
    private void swapUnsavedContent() {
        // The swap runs in a fixed order: delete content.enml, copy the unsaved file to its path,
        // then delete the unsaved file. Between the delete and the copy, no content.enml exists.
        String originalPath = getDraftPath() + "/content.enml";
        String updatedPath = getDraftPath() + "/unsaved_content.enml";
        File originalFile = new File(originalPath);
        originalFile.delete();
        FileUtils.copyFileByPath(updatedPath, originalPath);
        File updatedFile = new File(updatedPath);
        updatedFile.delete();
    }

  @Override
  public final void loadContent(Context context) throws IOException {
      Reader htmlStream = null;
      ContentResolver cr = context.getContentResolver();
      Cursor c = null;
      // Query the note for all of the columns
      try {
          if (linkedNotebook) {
              // For linked notes the row is also filtered by linked_notebook_guid.
              // noteData.notebookGuid at this point is the value given to the constructor, and it
              // is then overwritten from column 3.
              c = cr.query(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, noteData.guid), LINKED_NOTE_COLUMNS, "linked_notebook_guid=?", new String[]{noteData.notebookGuid}, null);
          } else {
              c = cr.query(Uri.withAppendedPath(Notes.notesUri, noteData.guid), NOTE_COLUMNS, null, null, null);
          }
          if (c != null && c.moveToFirst()) {
              editedUsn = c.getInt(1);
              noteData.title = c.getString(2);
              noteData.notebookGuid = c.getString(3);
              noteData.subjectDate = c.getLong(4);
              noteData.author = c.getString(5);
              noteData.clipType = c.getString(6);
              noteData.sourceUrl = c.getString(7);
              noteData.sourceApp = c.getString(8);
              noteData.latitude = c.getDouble(9);
              noteData.longitude = c.getDouble(10);
              noteData.altitude = c.getDouble(11);
              noteData.contentClass = c.getString(17);
              noteData.contentHash = c.getBlob(12);
              noteData.contentLength = c.getInt(13);
              long dateValue;
              dateValue = c.getLong(14);
              // A stored 0 means no date, so the task date fields are left as they were rather
              // than set to the epoch.
              if (dateValue != 0) {
                  noteData.taskDate = new Date(dateValue);
              }
              dateValue = c.getLong(15);
              if (dateValue != 0) {
                  noteData.taskDueDate = new Date(dateValue);
              }
              dateValue = c.getLong(16);
              if (dateValue != 0) {
                  noteData.taskCompleteDate = new Date(dateValue);
              }
          } else {
              throw new EvernoteIOException("note not found");
          }
      } finally {
          if (c != null) {
              c.close();
              c = null;
          }
      }
      LOG.d("mUSN=" + editedUsn + " mGuid=" + noteData.guid);
      try {
          if (linkedNotebook) {
              c = cr.query(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, noteData.guid + "/tags"), LINKED_TAG_COLUMNS, "linked_notebook_guid=?", new String[]{noteData.notebookGuid}, null);
          } else {
              c = cr.query(Uri.withAppendedPath(Notes.notesUri, noteData.guid + "/tags"), TAG_COLUMNS, null, null, null);
          }
          if (c != null && c.moveToFirst()) {
              while (!c.isAfterLast()) {
                  tagGuids.add(c.getString(TAG_NAME_INDEX));
                  c.moveToNext();
              }
          }
      } finally {
          if (c != null) {
              c.close();
              c = null;
          }
      }
      // HTML content
      try {
          EnmlUtil util = new EnmlUtil();
          // mode 1 marks the draft created without parsing the content for editability, so
          // simpleRichText is false and resources stays empty.
          if (mode == 1) {
              simpleRichText = false;
              draftCreated = true;
          } else {
              htmlStream = getContentReader(context, false);
              UneditableReason uneditableReason = new UneditableReason();
              // isEditable consumes the reader, which is why a fresh reader is opened below to
              // collect the media hashes.
              simpleRichText = util.isEditable(htmlStream, uneditableReason);
              if (!simpleRichText) {
                  draftCreated = false;
                  errorText = uneditableReason.message;
                  lineNumber = uneditableReason.lineNumber;
                  draftState = uneditableReason.code;
              } else {
                  draftCreated = true;
                  errorText = null;
                  lineNumber = null;
                  draftState = null;
              }
              if (htmlStream != null) {
                  try {
                      htmlStream.close();
                      htmlStream = null;
                  } catch (Exception e) {
                  }
              }
          }
          htmlStream = getContentReader(context, false);
          // collect the media hashes referenced by the content
          List<String> mediaHashes = util.getMediaHashes(htmlStream);
          if (htmlStream != null) {
              try {
                  htmlStream.close();
              } catch (Exception e) {
              }
          }
          String holders = buildPlaceholders(mediaHashes);
          // the note guid is bound first, followed by the media hashes
          String[] selectionArgs = new String[mediaHashes.size() + 1];
          selectionArgs[0] = noteData.guid;
          for (int i = 0; i < mediaHashes.size(); i++) {
              selectionArgs[i + 1] = mediaHashes.get(i);
          }
          resources2 = new ArrayList<Resource>();
          resources = new ArrayList<AttachmentInfo>();
          Map<String, AttachmentInfo> resourceMap = new HashMap<String, AttachmentInfo>();
          Uri baseUri;
          try {
              if (linkedNotebook) {
                  baseUri = LinkedNotes.linkedNotesUri;
                  // The stored hash blob is converted to lowercase hex so it can be compared with
                  // the hash strings taken from the content.
                  c = cr.query(LinkedResources.CONTENT_URI, null, "note_guid=? AND lower(hex(hash) ) IN " + holders, selectionArgs, null);
              } else {
                  baseUri = Notes.notesUri;
                  c = cr.query(Resources.CONTENT_URI, null, "note_guid=? AND lower(hex(hash) ) IN " + holders, selectionArgs, null);
              }
              if (c != null && c.moveToFirst()) {
                  while (!c.isAfterLast()) {
                      resources2.add(new Resource(c, linkedNotebook));
                      // AttachmentInfo entries are built only for simple rich text. They are keyed
                      // by hex hash and point at the provider uri guid + "/resources/" + hash.
                      if (simpleRichText) {
                          byte[] hashBytes = c.getBlob(c.getColumnIndex("hash"));
                          String hash = HashUtil.toHex(hashBytes);
                          String mime = c.getString(c.getColumnIndex("mime"));
                          long size = c.getLong(c.getColumnIndex("length"));
                          Uri uri = Uri.withAppendedPath(baseUri, noteData.guid + "/resources/" + hash);
                          resourceMap.put(hash, new AttachmentInfo(uri, hashBytes, mime, size));
                      }
                      c.moveToNext();
                  }
              }
          } finally {
              if (c != null) {
                  c.close();
                  c = null;
              }
          }
          // resources follows the order in which hashes occur in the content, not the cursor
          // order. Hashes without a resource row are skipped, and a hash listed twice in
          // mediaHashes produces two entries.
          if (simpleRichText && !resourceMap.isEmpty() && !mediaHashes.isEmpty()) {
              // keep them in order
              for (String hash : mediaHashes) {
                  AttachmentInfo info = resourceMap.get(hash);
                  if (info != null) {
                      resources.add(new AttachmentInfo(info.uri, info.data, info.mimeType, info.size));
                  }
              }
          }
          // make sure content.enml exists in the draft folder
          File tempEnmlFile = new File(getDraftPath(), "content.enml");
          // When the draft folder has no content.enml yet, it is copied from the provider's guid +
          // "/content/enml" stream, so later edits always have a file to rewrite.
          if (!tempEnmlFile.exists()) {
              Uri uri = linkedNotebook ? LinkedNotes.linkedNotesUri : Notes.notesUri;
              InputStream in = context.getContentResolver().openInputStream(Uri.withAppendedPath(uri, noteData.guid + "/content" + "/enml"));
              tempEnmlFile = new File(getDraftPath() + "/" + "content.enml");
              FileUtils.copyStream(in, tempEnmlFile);
          }
          if (simpleRichText) {
              // keep the raw content
              htmlStream = getContentReader(context, false);
              char buffer[] = new char[2048];
              StringBuilder builder = new StringBuilder("");
              int rd;
              // The whole content is read into plainText in 2048-char chunks. A zero-length read
              // appends nothing and the loop ends only at -1.
              while ((rd = htmlStream.read(buffer)) >= 0) {
                  if (rd > 0)
                      builder.append(buffer, 0, rd);
              }
              plainText = builder.toString();
          } else {
              // For non-simple content, plainText is cleared, resources is emptied and
              // setUnsavedContentFile runs.
              clearRenderState();
          }
      } finally {
          // release the stream
          if (htmlStream != null) {
              try {
                  htmlStream.close();
              } catch (Exception ignore) {
              }
          }
      }
  }

  public final String getErrorText() {
    return this.errorText;
  }

  public final Integer getLineNumber() {
    return this.lineNumber;
  }

  public final void setLineNumber(Integer integer) {
    this.lineNumber = integer;
  }

  /** Why the note cannot be edited as simple rich text (see UneditableReason.code), or null. */
  public final Integer resetDraftState() {
    return this.draftState;
  }

  /**
   * Builds note-editable.html in the draft folder by writing the editable style header, the ENML
   * rendered as HTML with images resolved from resources2, and closing body and html tags. Returns
   * the file uri, or null on an I/O or XML parse error.
   */
  private Uri getEditableHtmlNote(Context context) {
      // When the content was simple rich text, the flags and render state are reset first, so
      // after this call simpleRichText and draftCreated are false.
      if (simpleRichText) {
          resetEditState();
      }
      final File TEMP_NOTE_FILE = new File(getDraftPath(), "note-editable.html");
      FileWriter out = null;
      Reader htmlStream = null;
      try {
          final String unknownPlaceHolder = context.getString(R.string.insert_text_html_editor);
          // Text of R.string.insert_text_html_editor is passed to EnmlParser for both of its
          // constructor arguments.
          EnmlParser parser = new EnmlParser(unknownPlaceHolder, unknownPlaceHolder);
          parser.setListener(new EnmlParseListener());
          if (editorWidth == -1) {
              WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
              Display display = wm.getDefaultDisplay();
              int maxWidth = display.getWidth();
              int maxHeight = display.getHeight();
              final DisplayMetrics metrics = new DisplayMetrics();
              display.getMetrics(metrics);
              // use the shorter side of the display, in dp, minus a small margin
              editorWidth = (int) (Math.min(maxWidth, maxHeight) / metrics.density) - 10;
          }
          // Images are bounded by a square of editorWidth on each side, and resources2 supplies
          // the rows the resolver uses to build image urls.
          SizedImageWriter resourcesHtml = new SizedImageWriter(new Dimensions(editorWidth, editorWidth), new ResourceUrlResolver(context, resources2, linkedNotebook, account));
          out = new FileWriter(TEMP_NOTE_FILE);
          out.write(ErrorReporter.readRawResource(context, R.raw.note_style_editable));

          // And write the note body
          htmlStream = getContentReader(context, true);
          parser.parse(resourcesHtml, out, htmlStream);
          out.append("</body></html>");
          out.close();
          htmlStream.close();

          return Uri.fromFile(TEMP_NOTE_FILE);
      } catch (IOException e) {
          LOG.b("getEditableHTMLNote()::error" + e.toString(), e);
          return null;
      } catch (XmlPullParserException e) {
          LOG.b("getEditableHTMLNote()::error" + e.toString(), e);
          return null;
      } finally {
          if (out != null) {
              try {
                  out.close();
              } catch (Exception ignored) {
              }
          }
      }
  }

  /**
   * Switches the draft out of simple rich text mode and drops its plain text and attachment list.
   */
  private void resetEditState() {
    simpleRichText = false;
    draftCreated = false;
    clearRenderState();

  }

  private void clearRenderState() {
    plainText = null;
    resources.clear();
    setUnsavedContentFile();
  }

  /**
   * Creates a conflict copy of a note under a new guid and returns that guid. It copies files into
   * the new draft folder, then the note row, its a_data and c_data attribute rows, every resource
   * with its app data, and every tag link. Finally it deletes the source's draft folder. The copy
   * is refused with IOException if the copied content.enml is empty or has no checksum.
   */
  public static String copyDraftToNewNote(Context context, AccountInfo accountInfo, String sourceNoteGuid, String notebookGuid, boolean linked) throws IOException {
    LOG.a((Object) "CopyDraftToNewNote()::+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    LOG.a((Object) ("CopyDraftToNewNote()::noteGuid=" + sourceNoteGuid + "::notebookGuid=" + notebookGuid + "::isLinked=" + linked));
    String targetGuid = Evernote.generateUuid();
    // gets all the paths
    String originalDraftPath =   EvernoteProvider.getNotePath(accountInfo.userId, sourceNoteGuid, linked, false);
    String originalResourcePath = EvernoteProvider.getDraftPath(accountInfo.userId,sourceNoteGuid, linked,false);
    String newDraftPath = EvernoteProvider.getDraftPath(accountInfo.userId,targetGuid, linked,true);
    File draftPath = new File(originalResourcePath);
    File resourcePath = new File(newDraftPath);
    // Files from the source note's folder pass through NoteFileFilter. Then, if the source has a
    // draft folder, its files are copied over the result, so draft content takes precedence.
    FileUtils.copyDirectoryFiltered(new File(originalDraftPath), new NoteFileFilter(), false, resourcePath);
    if (draftPath.exists() && draftPath.isDirectory()){
      FileUtils.copyDirectory(draftPath, resourcePath);
    }
    moveNoteFiles(accountInfo.userId, sourceNoteGuid, targetGuid);
    long noteSize = FileUtils.getFileLength(newDraftPath+ "/" +"content.enml");
    byte[] noteHash = FileUtils.getFileMd5(newDraftPath+ "/" +"content.enml");
    // A zero length or a null MD5 for the copied content.enml means the copy failed, so the method
    // stops before inserting any rows.
    if (noteSize == 0||noteHash == null){
      // invalid copy
      throw new IOException();
    }
    ContentResolver cr = context.getContentResolver();
    ContentValues v = new ContentValues();
    Cursor c = null;
    // copy note
    try {
      if (linked) {
        c = cr.query(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, sourceNoteGuid), null, "linked_notebook_guid=?", new String[] { notebookGuid }, null);
      } else {
        c = cr.query(Uri.withAppendedPath(Notes.notesUri, sourceNoteGuid), null, null, null, null);
      }
      if (c != null && c.moveToFirst()) {
        UiHelper.copyCursorRow(c, v);
      } else {
        throw new IOException("CopyDraftToNewNote()::note not found");
      }
    } finally {
      if (c != null) {
        c.close();
        c = null;
      }
    }
    // format title
    String title = v.getAsString("title");
    if (TextUtils.isEmpty(title)) {
      title = context.getString(R.string.untitled_note);
    }
    // Example: a title "Trip" becomes the note_conflict_title string, a space, then "Trip". An
    // empty title first becomes the untitled_note string.
    title = context.getString(R.string.note_conflict_title) + " " + title;
    v.put("title", title);
    v.put("guid", targetGuid);
    // The copy is marked dirty with usn 0 and new created and updated times, so it is treated as a
    // new local change. Its length and hash come from the copied file, not the source row.
    v.put("dirty", true);
    v.put("usn", 0);
    v.put("created", System.currentTimeMillis());
    v.put("updated", System.currentTimeMillis());
    // The share date is reset only when the source row has that column.
    if (v.containsKey("note_share_date")) {
      v.put("note_share_date", 0);
    }
    // use the size and checksum of the copied content
    v.put("content_length", noteSize);
    v.put("content_hash", noteHash);
    // insert the note
    if (linked) {
      cr.insert(LinkedNotes.linkedNotesUri, v);
    } else {
      cr.insert(Notes.notesUri, v);
    }
    // copy note attributes
    try {
      if (linked) {
        c = cr.query(LinkedNoteAttrData.CONTENT_URI, null, "guid=? and linked_notebook_guid=? AND map_type=?", new String[] { sourceNoteGuid, notebookGuid, "a_data" },
            null);
      } else {
        c = cr.query(NoteAttrData.CONTENT_URI, null, "guid=? AND map_type=?", new String[] { sourceNoteGuid, "a_data" }, null);
      }
      if (c != null && c.moveToFirst()) {
        do {
          // clear the old content values, they don't apply to a new note
          v.clear();
          UiHelper.copyCursorRow(c, v);
          // we update the guid so we make a copy of it
          v.put("guid", targetGuid);
          if (linked) {
            cr.insert(LinkedNoteAttrData.CONTENT_URI, v);
          } else {
            cr.insert(NoteAttrData.CONTENT_URI, v);
          }
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
        c = null;
      }
    }
    try {
      // copy note attributes
      if (linked) {
        c = cr.query(LinkedNoteAttrData.CONTENT_URI, null, "guid=? and linked_notebook_guid=? AND map_type=?", new String[] { sourceNoteGuid, notebookGuid, "c_data" },
            null);
      } else {
        c = cr.query(NoteAttrData.CONTENT_URI, null, "guid=? AND map_type=?", new String[] { sourceNoteGuid, "c_data" }, null);
      }
      if (c != null && c.moveToFirst()) {
        do {
          // clear the old content values, they don't apply to a new note
          v.clear();
          UiHelper.copyCursorRow(c, v);
          // we update the guid so we make a copy of it
          v.put("guid", targetGuid);
          if (linked) {
            cr.insert(LinkedNoteAttrData.CONTENT_URI, v);
          } else {
            cr.insert(NoteAttrData.CONTENT_URI, v);
          }
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
        c = null;
      }
    }
    try {
      // copy all resources
      if (linked) {
        c = cr.query(LinkedResources.CONTENT_URI, null, "note_guid=? and linked_notebook_guid=?", new String[] { sourceNoteGuid, notebookGuid }, null);
      } else {
        c = cr.query(Resources.CONTENT_URI, null, "note_guid=?", new String[] { sourceNoteGuid }, null);
      }
      if (c != null && c.moveToFirst()) {
        do {
          // clear the old content resource values and recopy it.
          v.clear();
          UiHelper.copyCursorRow(c, v);
          v.put("note_guid", targetGuid);
          v.put("dirty", true);
          v.put("reco_cached", false);
          // reset the usn
          v.put("usn", 0);
          // Each resource gets a fresh guid, but the old one is kept because the app data rows are
          // looked up by it.
          String newResourceGuid = Evernote.generateUuid();
          // keep the old guid
          String oldResourceGuid = v.getAsString("guid");
          // The resource row keeps its hash and other columns, while note_guid, guid and usn
          // change and it is marked dirty with reco_cached cleared.
          v.put("guid", newResourceGuid);
          // insert the note resource locally
          if (linked) {
            cr.insert(LinkedResources.CONTENT_URI, v);
          } else {
            cr.insert(Resources.CONTENT_URI, v);
          }
          // copy all appdata
          Cursor appDataCursor = null;
          try {
            if (linked) {
              appDataCursor = cr.query(LinkedResourceAppData.CONTENT_URI, null, "guid=? and linked_notebook_guid=?", new String[] { oldResourceGuid, notebookGuid }, null);
            } else {
              appDataCursor = cr.query(ResourceAppData.CONTENT_URI, null, "guid=?", new String[] { oldResourceGuid }, null);
            }
            if (appDataCursor != null && appDataCursor.moveToFirst()) {
              do {
                // clear the old content resource values and recopy it.
                v.clear();
                UiHelper.copyCursorRow(appDataCursor, v);
                v.put("guid", newResourceGuid);
                // insert the note resource locally
                if (linked) {
                  cr.insert(LinkedResourceAppData.CONTENT_URI, v);
                } else {
                  cr.insert(ResourceAppData.CONTENT_URI, v);
                }
              } while (appDataCursor.moveToNext());
            }
          } finally {
            if (appDataCursor != null) {
              appDataCursor.close();
            }
          }
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
        c = null;
      }
    }
    try {
      // copy note tags
      if (linked) {
        c = cr.query(LinkedNoteTags.CONTENT_URI, null, "note_guid=? and linked_notebook_guid=?", new String[] { sourceNoteGuid, notebookGuid }, null);
      } else {
        c = cr.query(NoteTags.CONTENT_URI, null, "note_guid=?", new String[] { sourceNoteGuid }, null);
      }
      if (c != null && c.moveToFirst()) {
        do {
          v.clear();
          UiHelper.copyCursorRow(c, v);
          // Tag link rows keep their tag columns, and only note_guid is pointed at the new note.
          if (linked) {
            v.put("note_guid", targetGuid);
            cr.insert(LinkedNoteTags.CONTENT_URI, v);
          } else {
            v.put("note_guid", targetGuid);
            cr.insert(NoteTags.CONTENT_URI, v);
          }
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
        c = null;
      }
    }
    // now delete the old draft
    FileUtils.deleteFile(originalResourcePath);
    return targetGuid;
  }
}
