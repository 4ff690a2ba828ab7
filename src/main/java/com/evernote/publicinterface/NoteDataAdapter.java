/*
 * Supplies note fields to the draft-saving code by reading them from a NoteParams. The simple
 * getters pass params values through unchanged. applyMetadata copies only the params fields that
 * are set, so anything left null keeps whatever the metadata already held.
 */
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
    /**
     * Taken from the app context when the adapter is created; applyMetadata uses it for setTitle2.
     */
    protected Context context = Evernote.getAppContext();

    protected NoteParams params;

    public NoteDataAdapter(NoteParams params) {
        this.params = params;
    }

    @Override
    public final String getTitle() {
        return this.params.title;
    }

    @Override
    public final List<AttachmentInfo> getAttachments() {
        return this.params.attachments;
    }

    @Override
    public final String getContent() {
        return this.params.content;
    }

    @Override
    public final Uri getThumbnailUri() {
        return this.params.enmlUri;
    }

    @Override
    public final void applyMetadata(NoteMetadata metadata) {
        if (this.params.notebookGuid != null)
            metadata.notebookGuid = this.params.notebookGuid;
        if (this.params.sourceUrl != null)
            metadata.setSourceUrl(this.params.sourceUrl);
        if (this.params.title != null)
            metadata.setTitle2(this.context, this.params.title);
        if (this.params.contentClass != null)
            metadata.contentClass = this.params.contentClass;
        // Location is applied whenever longitude is set, and latitude is passed as it stands.
        if (this.params.longitude != null)
            metadata.setLocation(this.params.latitude, this.params.longitude, null, null, null, null);
        if (this.params.reminderOrder != null)
            metadata.setDeleted(this.params.reminderOrder);
        if (this.params.reminderTime != null)
            metadata.setCreated(this.params.reminderTime);
        if (this.params.reminderDoneTime != null)
            metadata.setUpdated(this.params.reminderDoneTime);
        // App data is written only when both key and value are non-empty. A non-empty content
        // class that differs from the key replaces it, so key foo with content class bar stores
        // {bar: value}. Because contentClass is applied just above, params.contentClass is already
        // in the metadata when the key is chosen.
        if ((this.params.appDataKey != null) && (this.params.appDataValue != null)) {
            String value = this.params.appDataValue;
            String key = this.params.appDataKey;
            if ((!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(key))) {
                if ((!TextUtils.isEmpty(metadata.contentClass)) && (!metadata.contentClass.equals(key)))
                    key = metadata.contentClass;
                // The map is created only when app data is written, so metadata without app data
                // keeps a null map.
                if (metadata.appData == null)
                    metadata.appData = new HashMap();
                metadata.appData.put(key, value);
            }
        }
    }

    @Override
    public final List<String> getTags()
    {
      return this.params.tagNames;
    }
  }
