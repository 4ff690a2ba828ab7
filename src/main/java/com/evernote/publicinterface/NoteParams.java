package com.evernote.publicinterface;

import android.net.Uri;

import com.evernote.note.composer.AttachmentInfo;

import java.util.Date;
import java.util.List;

public final class NoteParams
  {
    public String author;
    public String body;
    public String contentClass;
    public String contentHash;
    public Date created;
    public Date deleted;
    public String guid;
    public Double latitude;
    public String location;
    public Double longitude;
    public long maxContentBytes = 4096L;

    public String notebookGuid;

    public boolean pinned;


    public List<AttachmentInfo> resources;

    public String sourceUrl;
    public String attributeKey;
    public String attributeValue;


    public List<String> tags;
    public String title;
    public Date updated;
    public Uri uri;
  }
