/*
 * Handler for the "samsung.snote" class. It reports note events to the com.samsung.android.snote
 * package through ordered broadcasts addressed to that package only. A successful or failed save
 * is broadcast at once as SAVE_NOTE_DONE and also logged as an analytics event. Updates, uploads
 * and changes become Bundles queued per broadcast action in pendingBundles. When flush runs,
 * normally through flushAll at the end of sync, they go out in batches of up to 25. The singleton
 * exists only if the package was installed when this class was loaded.
 */
package com.evernote.publicinterface.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evernote.Evernote;
import com.evernote.edam.type.Note;
import com.evernote.enml.HashHex;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.NoteMetadata;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.util.MarketUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.a.a.m;

public class SNoteAppHandler extends ExternalAppHandler {
    
    private static final m log = LoggerFactory.getLogger(SNoteAppHandler.class.getSimpleName());
    
    private static final String SNOTE_PACKAGE = "com.samsung.android.snote";

    /**
     * Evaluated once, when the class is initialised. If the package is installed later, the
     * handler stays unavailable until the process restarts.
     */
    private static final boolean snoteInstalled = MarketUtils.isPackageInstalled2(Evernote.getAppContext(), SNOTE_PACKAGE);

    private static SNoteAppHandler instance;
    private final int batchSize = 25;
    
    /**
     * Returns null whenever the package was not installed, so forContentClass and flushAll then
     * skip SNote.
     */
    public static synchronized SNoteAppHandler getInstance() {
        if (instance == null && snoteInstalled) {
            instance = new SNoteAppHandler();
        }
        return instance;
    }
    
    private SNoteAppHandler() {
    }

    @Override
    public String getContentClass() {
        return "samsung.snote";
    }
    
    @Override
    public int getTypeCode() {
        return 4;
    }
    
    /**
     * Attaches the URI list as EXTRA_STREAM only when it is non-null. The output URI is ignored.
     */
    @Override
    public Intent createIntent(Context context, ArrayList<Uri> stream, Uri output) {
        Intent intent = super.createIntent(context, stream, output);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }
        return intent;
    }

    @Override
    public boolean isStartForResult(final Intent intent) {
        return intent.getBooleanExtra("EXTRA_START_FOR_RESULT", false);
    }

    /**
     * Broadcast action mapped to the bundles queued for it. appendNoteBundle creates it lazily,
     * and flush drops it after sending.
     */
    HashMap<String, ArrayList<Bundle>> pendingBundles;

    /**
     * Sends each action's queue in chunks of at most batchSize. Sixty bundles, for example, go out
     * as 25, 25 and 10: a send fires when the buffer reaches 25 (at i = 24 and i = 49) and again
     * at the last index (i = 59) for the remainder. The buffer is cleared after each send and
     * reused.
     */
    @Override
    public void flush() {
        if (pendingBundles != null && !pendingBundles.isEmpty()) {
            for (String actionBroadcast : pendingBundles.keySet()) {
                ArrayList<Bundle> bundle = pendingBundles.get(actionBroadcast);
                if (!bundle.isEmpty()) {
                    ArrayList<Bundle> buff = new ArrayList<Bundle>(batchSize);
                    for (int i = 0; i < bundle.size(); i++) {
                        if (buff.size() < batchSize) {
                            buff.add(bundle.get(i));
                        }
                        if (buff.size() == batchSize || (i == bundle.size() - 1)) {
                            log.a((Object) ("sendNotesModifiedBroadcast()::mBundleList.size()=" + bundle.size()));
                            Context context = Evernote.getAppContext();
                            Intent intent = new Intent(actionBroadcast);
                            intent.setPackage(SNOTE_PACKAGE);
                            intent.putParcelableArrayListExtra("bundle_list", buff);
                            intent.putExtra("CONTENT_CLASS", "samsung.snote");
                            context.sendOrderedBroadcast(intent, null);
                            buff.clear();
                        }
                    }
                }
            }
            // Discards all queues at once, so the next appendNoteBundle starts a fresh map.
            // Bundles are not resent if a broadcast is not delivered.
            pendingBundles = null;
        } else {
            log.a((Object) "sendNotesModifiedBroadcast()::bundle is null");
        }
    };
    
    /**
     * Sends the app data stored for the note's own content class. EXTRA_TAGS_CHANGED is always
     * true here. The analytics label is the note type's name, for example 1 gives
     * NOTE_TYPE_NEW_NOTE.
     */
    @Override
    public void onNoteSaved(NoteMetadata metaData, int noteType) {
        Context context = Evernote.getAppContext();
        Intent intent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
        intent.setPackage(SNOTE_PACKAGE);
        intent.putExtra("note_guid", metaData.guid);
        intent.putExtra("EXTRA_TAGS_CHANGED", true);
        intent.putExtra("note_type", noteType);
        intent.putExtra("CONTENT_CLASS", metaData.contentClass);
        intent.putExtra("NOTEAPPDATA_VALUE", metaData.appData.get(metaData.contentClass));
        context.sendOrderedBroadcast(intent, null);
        AnalyticsTracker.getInstance().trackEvent(
                "Generic", 
                "SNote",
                PublicInterfaceUtil.getNoteTypeName(noteType),
                1);
    }
    
    /**
     * Null arguments are left out rather than sent as null extras. error_code is added only for a
     * nonzero reason, since 0 means NO_ERROR. The analytics label joins the two names, for example
     * type 2 with reason 6 gives "NOTE_TYPE_NOTE_EDIT:ERROR_SD_CARD_FULL".
     */
    @Override
    public void onNoteSaveFailed(String guid, String contentClass, String appDataType, int noteType, int reason) {
        Context context = Evernote.getAppContext();
        Intent intent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
        intent.setPackage(SNOTE_PACKAGE);
        if (guid != null) intent.putExtra("note_guid", guid);
        if (contentClass != null) intent.putExtra("CONTENT_CLASS", contentClass);
        if (appDataType != null) intent.putExtra("NOTEAPPDATA_VALUE", appDataType);
        if (reason != 0) {
            intent.putExtra("error_code", reason);
        }
        intent.putExtra("note_type", noteType);
        context.sendOrderedBroadcast(intent, null);
        String typeName = PublicInterfaceUtil.getNoteTypeName(noteType);
        String errName = PublicInterfaceUtil.getErrorName(reason);
        AnalyticsTracker.getInstance().trackEvent(
                "Exception", 
                "SNote", 
                typeName + ":" + errName, 
                1);
    } 

    @Override
    public void onNoteUpdated(String oldGuid, String linkedNotebookGuid, Note note, int noteType, boolean isEditable) {
        appendNoteBundle(oldGuid, linkedNotebookGuid, note, noteType, isEditable, "com.evernote.action.NOTE_UPDATED");
    }

    @Override
    public void onNoteUploaded(String oldGuid, Note newNote, int noteType, boolean isEditable) {
        appendNoteBundle(oldGuid, null, newNote, noteType, isEditable, "com.evernote.action.NOTE_UPLOADED");
    }
    
    /**
     * Passes the given guid in the linked-notebook position, with no old guid and note type 1.
     * When that guid is non-null, the app-data and image lookups in appendNoteBundle take the
     * linked-notebook path.
     */
    @Override
    public void onNoteChanged(String newGuid, Note note, boolean isEditable) {
        appendNoteBundle(null, newGuid, note, 1, isEditable, "com.evernote.action.NOTE_UPDATED");
    }

    /**
     * Queues a note bundle under the given broadcast action until the next flush.
     */
    private void appendNoteBundle(final String oldGuid, final String linkedNoteboodGuid, final Note note, final int noteType, 
            final boolean bEditable, final String action) {
        log.a((Object) ("appendNoteAdded()lnbGuid=" + linkedNoteboodGuid + "::note guid=" + note.getGuid()));
        Context context = Evernote.getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString("guid", note.getGuid());
        bundle.putString("title", note.getTitle());
        bundle.putInt("usn", note.getUpdateSequenceNum());
        bundle.putInt("note_type", noteType);
        // Type 3 (NOTE_TYPE_NOTE_DELETE) bundles carry only guid, title, update sequence number
        // and type. Every other type also gets the old guid, the linked notebook guid, the hex
        // content hash, the editable flag, the app data and the image URIs.
        if (noteType != 3) {
            bundle.putString("old_guid", oldGuid);
            bundle.putString("title", note.getTitle());
            bundle.putString("linked_notebook_guid", linkedNoteboodGuid);
            bundle.putString("hash", HashHex.encode(note.getContentHash()));
            bundle.putBoolean("is_editable", bEditable);

            // A non-null linked notebook guid chooses the linked-notebook app-data lookup.
            // Otherwise the personal-note lookup is used.
            Map<?, ?> helper = (linkedNoteboodGuid != null) ?
                NoteListHelper.getLinkedAppDataMap(context, note.getGuid()) :
                NoteGroupCursor.getAppDataMap(context, note.getGuid());
            
            // Stores the app data kept under the note's own content class, cast to String.
            bundle.putString("NOTEAPPDATA_VALUE", 
                    (String) helper.get(note.getAttributes().getContentClass()));
            
            bundle.putParcelableArrayList(Intent.EXTRA_STREAM, 
                    NoteGroupCursor.getImageHashUris2(context, note.getGuid(), linkedNoteboodGuid != null));
        }

        // Creates the map and the per-action list only when needed, so bundles build up across
        // sync callbacks until flush sends them.
        if (pendingBundles == null) {
            pendingBundles = new HashMap<String, ArrayList<Bundle>>();
        }
        
        if (pendingBundles.get(action) == null) {
            pendingBundles.put(action, new ArrayList<Bundle>());
        }
        
        pendingBundles.get(action).add(bundle);
    }

}
