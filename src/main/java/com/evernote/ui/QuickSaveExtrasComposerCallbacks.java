/*
 * Supplies a draft-save operation with a quick-saved note built mostly from intent extras: title,
 * text, tags, author, source app, source URL, content class, location and app data. Notebook and
 * reminders come from the fragment, and attachments and thumbnail come from the extras bundle.
 * Each optional field is applied only when its extra is present, so a missing extra leaves the
 * metadata's value as it was. onSaveFinish hands the outcome to the fragment's handler.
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

final class QuickSaveExtrasComposerCallbacks implements DraftSaveCallbacks {
  final QuickSaveFragment fragment;
  final Bundle extras;
  final Intent intent;

  QuickSaveExtrasComposerCallbacks(QuickSaveFragment fragment, Bundle extras, Intent intent) {
    this.fragment = fragment;
    this.extras = extras;
    this.intent = intent;
  }

  @Override
  public final boolean onSaveStart() {
    // Always lets the save go ahead.
    return true;
  }

  @Override
  public final void onSaveFinish(String errorMessage, String noteGuid, boolean flag) {
    QuickSaveFragment.LOG.a((Object) (new StringBuilder("Quick_send::onSavemActivity.finish()::")).append(errorMessage).toString());
    // The outcome is handled when the fragment's handler runs the posted task, which checks that
    // the fragment is still ready before finishing.
    fragment.handler.post(new QuickSaveExtrasResultRunnable(this, errorMessage, noteGuid));
  }

  @Override
  public final List<String> getTags() {
    List<String> arraylist;
    // Checking for the extra first gives an explicit null when there is no list.
    if (intent.hasExtra("TAG_NAME_LIST")) {
      arraylist = intent.getStringArrayListExtra("TAG_NAME_LIST");
    } else {
      arraylist = null;
    }
    return arraylist;
  }

  @Override
  public final String getTitle() {
    // Returns null when there is no title extra; applyMetadata sets the title only when this extra
    // exists.
    return intent.getStringExtra("android.intent.extra.TITLE");
  }

  @Override
  public final String getContent() {
    CharSequence charsequence = intent.getCharSequenceExtra("android.intent.extra.TEXT");
    // A missing text extra is converted as an empty string.
    if (charsequence == null)
      charsequence = "";
    return RichTextComposer.toEnml(charsequence);
  }

  @Override
  public final List<AttachmentInfo> getAttachments() {
    return fragment.getSharedStreams(extras);
  }

  @Override
  public final void applyMetadata(NoteMetadata notemetadata) {
    notemetadata.setNotebook(fragment.notebookGuid, fragment.notebookLinked);
    if (intent.hasExtra("SOURCE_APP")) {
      notemetadata.sourceApp = intent.getStringExtra("SOURCE_APP");
    }
    if (intent.hasExtra("AUTHOR")) {
      fragment.activity.getApplicationContext();
      notemetadata.setAuthor(intent.getStringExtra("AUTHOR"));
    }
    if (intent.hasExtra("SOURCE_URL")) {
      // The presence of the extra decides this, and the value comes from the intent.
      notemetadata.setSourceUrl(intent.getStringExtra("SOURCE_URL"));
    }
    if (intent.hasExtra("android.intent.extra.TITLE")) {
      notemetadata.setTitle(fragment.activity.getApplicationContext(), intent.getStringExtra("android.intent.extra.TITLE"));
    }
    if (fragment.reminderDueDate != null) {
      notemetadata.setReminderDueDate(fragment.reminderDueDate);
    }
    if (fragment.reminderCompleteDate != null) {
      notemetadata.setReminderCompleteDate(fragment.reminderCompleteDate);
    }
    if (fragment.reminderDate != null) {
      notemetadata.setReminderDate(fragment.reminderDate);
    }
    if (intent.hasExtra("CONTENT_CLASS")) {
      notemetadata.contentClass = intent.getStringExtra("CONTENT_CLASS");
    }
    if (intent.hasExtra("LATITUDE")) {
      // A latitude without a longitude uses 0.0 as the longitude.
      notemetadata.setLocation(Double.valueOf(intent.getDoubleExtra("LATITUDE", 0.0D)),
          Double.valueOf(intent.getDoubleExtra("LONGITUDE", 0.0D)), null, null, null, null);
    }
    // App data needs both extras, and both must be non-empty. A differing non-empty content class
    // replaces the key, e.g. key "a" with class "b" gives b=value.
    if (intent.hasExtra("NOTEAPPDATA_KEY") && intent.hasExtra("NOTEAPPDATA_VALUE")) {
      String s = intent.getStringExtra("NOTEAPPDATA_VALUE");
      String s1 = intent.getStringExtra("NOTEAPPDATA_KEY");
      if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1)) {
        if (!TextUtils.isEmpty(notemetadata.contentClass) && !notemetadata.contentClass.equals(s1)) {
          s1 = notemetadata.contentClass;
        }
        // Any app data already on the metadata is kept; only this one entry is added or
        // overwritten.
        if (notemetadata.appData == null) {
          notemetadata.appData = new HashMap<>();
        }
        notemetadata.appData.put(s1, s);
        QuickSaveFragment.LOG.a((Object) "note app data is set=");
      }
    }
  }

  @Override
  public final int getNoteFlags() {
    // Fixed flag value passed to the saver for every note built here.
    return 2;
  }

  @Override
  public final void onMetadataSaved(NoteMetadata notemetadata) {
  }

  @Override
  public final Uri getThumbnailUri() {
    return QuickSaveFragment.getSourceEnmlUri(extras);
  }
}
