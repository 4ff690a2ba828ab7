/*
 * Supplies a draft-save operation with everything a quick-saved note needs. Tags and text come
 * from the incoming intent; title, notebook, reminders and source URL come from the fragment;
 * attachments and thumbnail come from the extras bundle. The saver calls applyMetadata to fill a
 * NoteMetadata, and onSaveFinish posts the outcome to the fragment's handler. Most metadata fields
 * are copied without checking whether the extra exists, so an absent extra becomes null.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.DraftSaveCallbacks;
import com.evernote.note.composer.NoteMetadata;
import com.evernote.note.composer.richtext.RichTextComposer;

import java.util.HashMap;
import java.util.List;

final class QuickSaveComposerCallbacks
    implements DraftSaveCallbacks
{

    QuickSaveComposerCallbacks(QuickSaveFragment quicksavefragment, Bundle bundle, Intent incomingIntent)
    {
        fragment = quicksavefragment;
        extras = bundle;
        intent = incomingIntent;
    }

    @Override
    public final boolean onSaveStart()
    {
        // Always lets the save go ahead.
        return true;
    }

    @Override
    public final void onSaveFinish(String s, String s1, boolean flag)
    {
        QuickSaveFragment.LOG.a((Object) (new StringBuilder("Quick_send::onSavemActivity.finish()::")).append(s).toString());
        // The outcome is handled when the fragment's handler runs the posted task; s is the error
        // text and s1 the note guid.
        fragment.handler.post(new QuickSaveResultRunnable(this, s, s1));
    }

    @Override
    public final List<String> getTags()
    {
        // Returns null when the intent has no tag list.
        return intent.getStringArrayListExtra("TAG_NAME_LIST");
    }

    @Override
    public final String getTitle()
    {
        return fragment.noteTitle;
    }

    @Override
    public final String getContent()
    {
        // Missing text becomes an empty string, so the converter always gets a value.
        CharSequence charsequence = intent.getCharSequenceExtra("android.intent.extra.TEXT");
        if(charsequence == null)
            charsequence = "";
        return RichTextComposer.toEnml(charsequence);
    }

    @Override
    public final List<AttachmentInfo> getAttachments()
    {
        return fragment.getSharedStreams(extras);
    }

    @Override
    public final void applyMetadata(NoteMetadata notemetadata)
    {
        notemetadata.setNotebook(fragment.notebookGuid, fragment.notebookLinked);
        notemetadata.sourceApp = intent.getStringExtra("SOURCE_APP");
        fragment.activity.getApplicationContext();
        notemetadata.setAuthor(intent.getStringExtra("AUTHOR"));
        notemetadata.sourceUrl = fragment.sourceUrl;
        notemetadata.setTitle(fragment.activity.getApplicationContext(), fragment.noteTitle);
        if(fragment.reminderDueDate != null)
            notemetadata.setReminderDueDate(fragment.reminderDueDate);
        if(fragment.reminderCompleteDate != null)
            notemetadata.setReminderCompleteDate(fragment.reminderCompleteDate);
        if(fragment.reminderDate != null)
            notemetadata.setReminderDate(fragment.reminderDate);
        notemetadata.contentClass = intent.getStringExtra("CONTENT_CLASS");
        // The location is set only when latitude is present.
        if(intent.hasExtra("LATITUDE"))
            notemetadata.setLocation(Double.valueOf(intent.getDoubleExtra("LATITUDE", 0.0D)), Double.valueOf(intent.getDoubleExtra("LONGITUDE", 0.0D)), null, null, null, null);
        // App data is stored only when both key and value are non-empty. A set content class that
        // differs from the key replaces the key, e.g. key "a" with class "b" stores b=value. A new
        // map replaces any app data already present.
        String s = intent.getStringExtra("NOTEAPPDATA_VALUE");
        String s1 = intent.getStringExtra("NOTEAPPDATA_KEY");
        if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1))
        {
            String s2 = s1;
            if(!TextUtils.isEmpty(notemetadata.contentClass) && !notemetadata.contentClass.equals(s1))
                s2 = notemetadata.contentClass;
            notemetadata.appData = new HashMap<>();
            notemetadata.appData.put(s2, s);
            QuickSaveFragment.LOG.a((Object) "note app data is set=");
        }
        NewNoteFragment.prepareMetainfo(fragment);
    }

    @Override
    public final int getNoteFlags()
    {
        // Fixed flag value passed to the saver for every note built here.
        return 2;
    }

    @Override
    public final void onMetadataSaved(NoteMetadata notemetadata)
    {
    }

    @Override
    public final Uri getThumbnailUri()
    {
        return QuickSaveFragment.getSourceEnmlUri(extras);
    }

    final Bundle extras;
    final QuickSaveFragment fragment;
    final Intent intent;
}
