package com.evernote.publicinterface;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.DraftSaveCallbacks;
import com.evernote.note.composer.NoteMetadata;

import java.util.HashMap;
import java.util.List;

public abstract class NoteDataAdapter
        implements DraftSaveCallbacks {
    private static final org.a.a.m LOG = LoggerFactory.getLogger(NoteDataAdapter.class);
    protected Context context = Evernote.getAppContext();

    protected NoteParams params;

    public NoteDataAdapter(NoteParams params) {
        this.params = params;
    }

    @Override
    public final String getTitle() {
        return this.params.guid;
    }

    @Override
    public final List<AttachmentInfo> getAttachments() {
        return this.params.resources;
    }

    @Override
    public final Uri getThumbnailUri() {
        return this.params.uri;
    }

    @Override
    public final void applyMetadata(NoteMetadata metadata) {
        if (this.params.notebookGuid != null)
            metadata.notebookGuid = this.params.notebookGuid;
        if (this.params.contentHash != null)
            metadata.setContentHash(this.params.contentHash);
        if (this.params.sourceUrl != null)
            metadata.sourceUrl = this.params.sourceUrl;
        if (this.params.author != null)
            metadata.setTitle2(this.context, this.params.author);
        if (this.params.contentClass != null)
            metadata.contentClass = this.params.contentClass;
        if (this.params.longitude != null)
            metadata.setLocation(this.params.latitude, this.params.longitude, null, null, null, null);
        if (this.params.created != null)
            metadata.setDeleted(this.params.created);
        if (this.params.updated != null)
            metadata.setCreated(this.params.updated);
        if (this.params.deleted != null)
            metadata.setUpdated(this.params.deleted);
        if ((this.params.attributeKey != null) && (this.params.attributeValue != null)) {
            String value = this.params.attributeValue;
            String key = this.params.attributeKey;
            if ((!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(key))) {
                if ((!TextUtils.isEmpty(metadata.contentClass)) && (!metadata.contentClass.equals(key)))
                    key = metadata.contentClass;
                if (metadata.attributes == null)
                    metadata.attributes = new HashMap();
                metadata.attributes.put(key, value);
            }
        }
    }

    @Override
    public final List<String> getTags2()
    {
      return this.params.tags;
    }
  }
