/*
 * Plain mutable holder for one external note request, returned by NoteIntentParser.parseNoteIntent
 * and read by ENOperationService and NoteDataAdapter. The boxed Double and Date fields use null
 * for absent, which applyMetadata checks before copying.
 */
package com.evernote.publicinterface;

import android.net.Uri;

import com.evernote.note.composer.AttachmentInfo;

import java.util.Date;
import java.util.List;

public final class NoteParams
  {
    public String noteGuid;
    public String author;
    public String contentClass;
    public String appDataKey;
    public String appDataValue;
    public Uri enmlUri;
    public String sourceApp;
    public Double latitude;
    public Double longitude;
    public List<String> tagNames;

    public boolean isLinkedNotebook;
    public String notebookGuid;
    public String notebookName;
    public String sourceUrl;
    public String title;
    public String content;

    public Date reminderOrder;
    public Date reminderTime;
    public Date reminderDoneTime;

    public List<AttachmentInfo> attachments;
    public long totalSize;
  }
