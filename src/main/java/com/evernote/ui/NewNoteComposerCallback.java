/*
 * Connects the draft-save machinery to the new-note fragment. The saver pulls tags, attachments,
 * content, title and metadata from the fragment through the getters and applyMetadata. It reports
 * back through onSaveFinish, onConflictDetection and onMetadataSaved. Toasts, save-state changes
 * and the metadata write-back are not done directly. They are posted to the fragment's uiHandler
 * as small runnables: saveRunnable, SaveErrorToast, SaveSuccessToast, ConflictToast and
 * ApplyMetainfoRunnable. The fragment fields read here are shared with those runnables and the
 * other listeners. They include notebookGuid, notebookLinked, the location fields and dialogLock.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.DraftSaveCallbacks;
import com.evernote.note.composer.NoteMetadata;
import com.evernote.ui.helper.Attachment;
import com.evernote.ui.helper.NotebookInfo;
import com.evernote.ui.helper.NotebookListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class NewNoteComposerCallback implements DraftSaveCallbacks {

    final NewNoteFragment fragment;

    NewNoteComposerCallback(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSaveStart() {
        // Draft save start. we return successful.
        NewNoteFragment.log.info("onSaveStart()::");
        return true;
    }

    @Override
    public void onSaveFinish(String errorMessage, String evernoteGuid, boolean successful) {
        NewNoteFragment.log.info("onSaveFinish::" + evernoteGuid + "::done=" + successful + "::error=" + errorMessage);
        // The guid is stored before success is checked, so it is updated even after a failed save.
        fragment.guid = evernoteGuid;
        if (!successful) {
            // There are four outcomes. A failure with no message posts saveRunnable in state 2. A
            // failure with a message posts an error toast. A success with a message posts a
            // success toast. A success with no message does nothing more.
            if (TextUtils.isEmpty(errorMessage)) {
                fragment.saveRunnable.setState(2);
                fragment.uiHandler.post(fragment.saveRunnable);
            } else {
                fragment.uiHandler.post(new SaveErrorToast(this, errorMessage));
            }
        } else if (!TextUtils.isEmpty(errorMessage)) {
            fragment.uiHandler.post(new SaveSuccessToast(this, errorMessage));
        }
    }

    @Override
    public List<String> getTags() {
        NewNoteFragment.log.info("getTags()");
        // The list is a fresh copy sized to the current tag count, so changes to it do not reach
        // the fragment's tagList.
        List<String> result = new ArrayList<>(fragment.tagList.size());
        result.addAll(fragment.tagList);
        return result;
    }

    @Override
    public void applyMetadata(NoteMetadata noteMetadata) {
        NewNoteFragment.log.info("getMetainfo()");
        // saveRunnable is posted in state 1 before any metadata is gathered.
        fragment.saveRunnable.setState(1);
        fragment.uiHandler.post(fragment.saveRunnable);

        NewNoteFragment.prepareMetainfo(fragment);
        // A location already held by the fragment is used with a null altitude. Otherwise location
        // updates are stopped and the best fix so far, if any, is used with its altitude. City,
        // state and country come from the fragment in both cases.
        if (fragment.hasLocation) {
            noteMetadata.setLocation(fragment.latitude, fragment.longitude, null, fragment.city,
                    fragment.state, fragment.country);
        } else {
            LocationManager locationManager = (LocationManager) fragment.appContext
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                NewNoteFragment.log.info("getMetainfo()::locationManagerNotNull");
                // Removing the listener stops further fixes from arriving after the location has
                // been captured for this save.
                locationManager.removeUpdates(fragment.locationListener);
                if (fragment.bestLocation != null) {
                    noteMetadata.setLocation(
                            fragment.bestLocation.getLatitude(),
                            fragment.bestLocation.getLongitude(),
                            fragment.bestLocation.getAltitude(),
                            fragment.city, fragment.state, fragment.country);
                }
            }
        }
        // The metadata's notebook is left untouched when the linked flags match and the guids are
        // equal. TextUtils.equals treats two null guids as equal.
        if (noteMetadata.linkedNotebook == fragment.notebookLinked
                && TextUtils.equals(noteMetadata.getNotebookGuid(), fragment.notebookGuid)) {
            NewNoteFragment.log.info("Draft and us are looking at same NB and space");
        } else {
            NewNoteFragment.log.info("Draft and us are looking at different NB or space");
            // check for non-personal to personal moves
            boolean noBusiness = ! (noteMetadata.linkedNotebook || fragment.notebookLinked);
            boolean fromNPToP = false;
            if (!noBusiness) {
                NewNoteFragment.log.info("getMetainfo()::NotPersonalToPersonal");
                NotebookInfo srcInfo = null;
                if (noteMetadata.linkedNotebook) {
                    srcInfo = NotebookListAdapter.getDirtyNotebook(fragment.activity, noteMetadata.getNotebookGuid());
                    if (srcInfo == null) {
                        NewNoteFragment.log.info("getMetainfo()::srcInfo==null");
                    }
                }
                NotebookInfo tgtInfo = null;
                if (fragment.notebookLinked) {
                    tgtInfo = NotebookListAdapter.getDirtyNotebook(fragment.activity, fragment.notebookGuid);
                    if (tgtInfo == null) {
                        NewNoteFragment.log.info("getMetainfo()::tgtInfo==null");
                    }
                }
                // This is true only when both notebooks are linked, both are found, and both have
                // the same non-zero businessId. For example, 5 and 5 give true. 5 and 7, or 0 and
                // 0, give false.
                fromNPToP = (noteMetadata.linkedNotebook && fragment.notebookLinked && srcInfo != null && tgtInfo != null)
                        && (srcInfo.businessId != 0 && tgtInfo.businessId != 0)
                        && srcInfo.businessId == tgtInfo.businessId;
            }
            // setNotebookSpace is used when neither side is linked, or when both share a business.
            // Otherwise setNotebook is used. For example, a personal-to-linked change with no
            // shared business goes to setNotebook.
            if (!noBusiness && !fromNPToP) {
                noteMetadata.setNotebook(fragment.notebookGuid, fragment.notebookLinked);
            } else {
                noteMetadata.setNotebookSpace(fragment.notebookGuid, fragment.notebookLinked);
            }
        }
        noteMetadata.sourceUrl = fragment.sourceUrl;
        // Source app, author and content class come from the hosting activity's intent.
        // getStringExtra gives null for any extra that is absent.
        Intent intent = fragment.activity.getIntent();
        noteMetadata.sourceApp = intent.getStringExtra("SOURCE_APP");
        noteMetadata.setAuthor(intent.getStringExtra("AUTHOR"));
        noteMetadata.contentClass = intent.getStringExtra("CONTENT_CLASS");
        noteMetadata.setTitle2(fragment.appContext, fragment.getNoteTitle());

        noteMetadata.setCreated(fragment.reminderDueDate);
        noteMetadata.setUpdated(fragment.reminderCompleteDate);
        noteMetadata.setDeleted(fragment.reminderDate);

        // App data is written only when both extras are present and non-empty. If a non-empty
        // content class differs from the key, the content class is used as the key instead. For
        // example, key "a" with content class "b" stores the value under "b". The map is created
        // on first use.
        if (intent.hasExtra("NOTEAPPDATA_KEY") && intent.hasExtra("NOTEAPPDATA_VALUE")) {
            String appDataValue = intent.getStringExtra("NOTEAPPDATA_VALUE");
            String appDataKey = intent.getStringExtra("NOTEAPPDATA_KEY");
            if (!TextUtils.isEmpty(appDataValue) && !TextUtils.isEmpty(appDataKey)) {
                if (!TextUtils.isEmpty(noteMetadata.contentClass) && !noteMetadata.contentClass.equals(appDataKey)) {
                    appDataKey = noteMetadata.contentClass;
                }
                if (noteMetadata.appData == null) {
                    noteMetadata.appData = new HashMap<>();
                }
                noteMetadata.appData.put(appDataKey, appDataValue);
                NewNoteFragment.log.info("note app data is set=");
            }
        }
    }

    @Override
    public List<AttachmentInfo> getAttachments() {
        NewNoteFragment.log.info("getResources()");
        List<AttachmentInfo> result = new ArrayList<>();
        // With no attachment adapter, an empty list is returned.
        if (fragment.attachmentAdapter != null) {
            int count = fragment.attachmentAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Attachment attachment = fragment.attachmentAdapter.getAttachment(i);
                // An entry in uriMap replaces the attachment's own URI. Without one, the original
                // URI is sent.
                Uri uri = fragment.uriMap.get(attachment.uri);
                if (uri == null) {
                    uri = attachment.uri;
                }

                result.add(new AttachmentInfo(uri, null,
                        attachment.mimeType));
                NewNoteFragment.log.debug("New note= mUri=" + uri + " mMimeType=" + attachment.mimeType);
            }
        }
        return result;
    }

    @Override
    public String getContent() {
        String content = null;
        // Content is read only from a composer that exists and is visible. Otherwise null is
        // returned and the content size is left unchanged. The size is the content's length in
        // chars.
        if (fragment.contentComposer != null && fragment.contentComposer.getVisibility() == View.VISIBLE) {
            content = fragment.contentComposer.getContent();
            if (content != null) {
                fragment.setContentSize(content.length());
            }
        }
        return content;
    }

    // Returns 1 when a conflict was found and the user is being told about it.
    @Override
    public int onConflictDetection() {
        NewNoteFragment.log.info("onConflictDetection()");
        // The readiness check and the posting of the toast both happen under dialogLock, the same
        // lock LoadFailureRunnable holds. If the fragment is not ready, 0 is returned and no toast
        // is queued.
        synchronized (fragment.dialogLock) {
            if (!fragment.isFragmentReady()) {
                return 0;
            }

            fragment.uiHandler.post(new ConflictToast(this));
        }
        return 1;
    }

    @Override
    public void onMetadataSaved(NoteMetadata metadata) {
        // The title and notebook are applied through a posted runnable, so the text field is
        // changed on the uiHandler's thread.
        fragment.uiHandler.post(new ApplyMetainfoRunnable(this, metadata));
    }

    @Override
    public Uri getThumbnailUri() {
        return null;
    }

    @Override
    public String getTitle() {
        // Uses the same getNoteTitle value that applyMetadata passes to setTitle2.
        return fragment.getNoteTitle();
    }

    @Override
    public int getNoteFlags() {
        return 0;
    }
}
