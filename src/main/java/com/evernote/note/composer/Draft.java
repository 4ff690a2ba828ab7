/*
 * Persists an in-progress note edit into the local content provider and the note's files. A Draft
 * starts a DraftWorker thread built with a DraftCallback and posts it message codes 1 to 4.
 * saveIntermediate2 does the real work under the per-guid NoteLockManager lock: it pulls metadata,
 * tags, resources and content from the DraftListener, reconciles resources with the database and
 * draft folder, writes content.enml (merging when the stored usn moved), upserts note, attribute
 * and snippet rows, and broadcasts the result. doneInternal2 or discard2 end the draft by setting
 * isExited and quitting the worker looper. Static builders and moveNoteToNotebookSpace copy a note
 * into another notebook space under fresh guids.
 */
package com.evernote.note.composer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.client.SyncService;
import com.evernote.client.SyncSource;
import com.evernote.client.LocationHelper;
import com.evernote.client.ClientAccount;
import com.evernote.client.ClientSession;
import com.evernote.note.composer.richtext.RichTextComposer;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.UriMatcherHelper;
import com.evernote.provider.NoteProviderHelper;
import com.evernote.publicinterface.LinkedNoteAttributes;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.NoteAttributes;
import com.evernote.publicinterface.NoteResources;
import com.evernote.publicinterface.NoteSnippets;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.publicinterface.Shortcuts;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.ThumbnailSupport;
import com.evernote.util.ResourceNameHelper;
import com.evernote.util.NoteCacheManager;
import com.evernote.util.NoteShortcutHelper;
import com.evernote.util.WidgetUpdater;
import com.evernote.util.ThumbnailHelper;
import com.evernote.util.ThumbnailInfo;
import com.evernote.util.FileUtils;
import com.evernote.util.FeatureFlags;
import com.evernote.util.FeatureType;
import com.evernote.util.ossupport.MediaThumbnailProvider;
import com.evernote.publicinterface.callback.NoteSaveBroadcaster;
import com.evernote.eninkcontrol.util.InkSignature;
import com.evernote.android.util.HashHelper;
import com.evernote.enml.EnmlWriter;
import com.evernote.enml.ResourceEntry;
import com.evernote.logging.LogFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * This class encapsulates functionality required for saving a draft Note. 
 * It uses passed-in listener. Subclasses can take care of specifics of 
 * rich text editor or some other sort of editor.
 */
public class Draft {
	
	static final org.a.a.m logger = LogFactory.getLogger(Draft.class.getSimpleName());
	
	/**
	 * Null until loadResources or a save assigns it. saveIntermediate2 replaces it with the
	 * listener's newest list after syncResources has diffed the two. hasResourceWithHash,
	 * updateThumbnail and getResources iterate it, so they need it non-null by the time they run.
	 */
	protected List<DraftResource> resources = null;
	
	/**
	 * Tag guids last written to the database. saveIntermediate2 passes this list and the
	 * listener's newest list to EvernoteService.updateNoteTags, then replaces it. getTagGuids
	 * hands out copies so callers cannot change the baseline.
	 */
	protected List<String> tagGuids = new ArrayList<String>();
	
	/**
	 * Shared with the listener: fillMetadata writes editor state into it before each save. Its
	 * guid is the key for every NoteLockManager call and for every database row and file path, so
	 * changing the guid must go together with changeGuid on the lock manager.
	 */
	protected NoteMetadata metadata = new NoteMetadata();
	
	/**
	 * Update sequence number the draft believes the note has. isNoteUsnChanged compares it with
	 * the row's usn to decide whether writeEnml must merge. It is set from updates and
	 * metadata-only conflicts, and reset to 0 after a save-as-copy.
	 */
	protected int usn = 0;
	
	/**
	 * Read only to pick the note type reported after a save: 1 when true, 2 otherwise, both to a
	 * NoteSaveBroadcaster and in the generic SAVE_NOTE_DONE broadcast.
	 */
	protected boolean isNewNote = false;
	
	/**
	 * Set by addResource2 and removeResource2. updateThumbnail rebuilds the thumbnail and snippet
	 * mime data only when this is true, so saves that touch no attachment skip that costly work.
	 */
	protected boolean resourcesChanged = false;
	
	/**
	 * True means the content arrives as a string held in contentPath and converted with
	 * convertText. False means the editor wrote a file at unsavedContentPath that convertFile
	 * reads. deleteTempFiles2 removes the extra editor files only in the false case.
	 */
	protected boolean isSimpleRichText = true;
	
	/**
	 * Set by initDraft once the draft directory exists and the draft is registered with
	 * NoteLockManager. resetState clears it so the next initDraft recomputes the path. discard2
	 * uses it to choose a full doneInternal2 over plain temp cleanup.
	 */
	protected boolean isInitialized = false;
	
	/**
	 * Selects the Linked* tables, linked value builders and linked resource creation everywhere.
	 * It is kept equal to metadata.isLinked whenever a save or a move switches notebook spaces.
	 */
	public boolean isLinkedNote = false;
	
	/**
	 * Picks the directory getDraftPath resolves to. True means the note's files path; false means
	 * the separate draft note path. The new-note constructor sets it, and so does the first
	 * requested save of an existing note.
	 */
	protected boolean isDraftNew = false;

	/**
	 * Once true, the conflict, update, save, done and discard paths return right after taking the
	 * lock. doneInternal2 and the uninitialised branch of discard2 set it.
	 */
	protected boolean isExited = false;
	
	/**
	 * Directory holding the draft files of the note.
	 */
	private String draftPath = null;
	
	/**
	 * Removed with FileUtils.deletePath by deleteTempFiles2 when the draft is initialised.
	 */
	private String tempFilePath = null;
	
	/**
	 * Represents "content.enml" file path that should be used to persist draft.
	 */
	protected String unsavedContentPath;
	
	/**
	 * Saves in memory text of the note.
	 */
	protected String simpleText = null;
	
	/**
	 * Used where no caller context is passed in: loading simple text during a save, creating ink
	 * signatures and querying cached video rows for thumbnails.
	 */
	Context appContext = null;
	
	/**
	 * Background thread whose handler receives the request* messages. doneInternal2 and discard2
	 * quit its looper, and after that Handler.sendMessage no longer delivers anything.
	 */
	private DraftWorker worker = null;
	
	/**
	 * Listener for the messages handled by the worker.
	 */
	Handler.Callback callback = new DraftCallback(this);
	
	/**
	 * UI listener for the composer events.
	 */
	protected DraftListener listener = null;
	
	/**
	 * Supplies userId for every note, draft and resource file path, and is passed to copy,
	 * finish-editing, resource-removal and thumbnail helpers.
	 */
	protected ClientAccount account = null;
	
	/**
	 * False until saveNoteRow first inserts the row; it then chooses update instead of insert. It
	 * also decides how a notebook-space change is applied: by retargeting the unsaved note, or by
	 * moving an existing row with moveToNotebookSpace.
	 */
	protected boolean isNoteInserted = false;

	/**
	 * Create new draft for a given notebook.
	 * @param isBusiness If true then the new note is a linked note.
	 * @param listener Callback for the composer
	 * @param account Evernote account
	 */
	protected Draft(Context appContext, String notebookGuid, boolean isBusiness, DraftListener listener, 
			ClientAccount account) {
		this.listener = listener;
		this.account = account;
		this.appContext = appContext;
		isLinkedNote = isBusiness;
		
		// A note created by this constructor has no separate draft copy, so getDraftPath resolves
		// straight to the note's files path.
		isDraftNew = true;

		metadata.notebookGuid = notebookGuid;
		metadata.isLinked = isBusiness;
		
		// The constructor blocks on the worker's monitor until isReady reports true, so
		// worker.handler exists before any request* call. The loop re-checks after each wake-up.
		// An interrupt is logged and ends the wait early.
		worker = new DraftWorker(callback);
		worker.start();
		logger.a((Object) "DraftNew()::looper run called");
		try {
			synchronized(worker) {
				while(!worker.isReady()) {
					worker.wait();
					logger.a((Object) "DraftNew()::waiting over");
				}
			}
			logger.a((Object) "DraftNew()::inited");
		} catch (InterruptedException e) {
			logger.b("error" + e.toString(), e);
		}
	}
	
	/**
	 * Asks the listener what to do with the changes on conflict.
	 * Discards the draft or saves it as a copy depending on the choice.
	 * 
	 * @param context should be provided for read/write operations on file 
	 * system.
	 * @param conflictInfo Contains metadata information that was used for
	 * comparison.
	 * 
	 * @return the user choice, 1 if only the metadata changed, 0 if nothing was done.
	 * @throws IOException 
	 */
	public final int onNoteConflict(Context context, com.evernote.d.f.i conflictInfo) throws IOException {
		logger.a((Object) ("notifyNoteConflict()::mbIsExited="+isExited +"::mMetainfo.guid="+metadata.guid));

		// The lock is keyed by the guid taken from conflictInfo, not by metadata.guid, and the
		// finally block unlocks that same key on every exit, including the early returns.
		String currentGuid = conflictInfo.a();
		int user_choice = 0; 
		try {
			logger.a((Object) "notifyNoteConflict::abt to get lock" );
			NoteLockManager.getInstance().lock(currentGuid);
			logger.a((Object) "notifyNoteConflict::got lock" );
			// A finished draft, or a callback for a note this draft no longer edits (for example
			// after a save-as-copy changed the guid), is ignored and reports 0.
			if(isExited) {
				return user_choice;
			}
			//check still we are interested
			if(!(metadata.guid.equalsIgnoreCase(currentGuid))) {
				return user_choice;
			}

			// When isSameContent accepts the stored hash and length and conflictInfo.k() equals
			// the current notebook guid, the draft adopts the new usn and metadata and notifies
			// the listener. It returns 1 without asking the user.
			if(LocationHelper.isSameContent(conflictInfo, metadata.contentHash, metadata.contentLength)) {
				if(conflictInfo.k().equals(metadata.notebookGuid)) {
					//dont bother the user
					logger.a((Object) "notifyNoteConflict()::just the meta is changed; dont bother the user");
					usn = conflictInfo.j();
					//need to inform external world
					metadata.updateFromServer(context, conflictInfo.b());
					listener.onMetadataChanged(metadata);
					return 1;
				}
			}
			// Only choices 3 (discard) and 1 (keep as a copy) act here; any other value is
			// returned unchanged. An exception anywhere returns 0.
			user_choice = listener.askConflictResolution();
			logger.a((Object) ("notifyNoteConflict()::user_choice="+user_choice));
			if(user_choice==3) {
				discard2(context);
			}
			else if(user_choice==1) {
				// save the current note as a copy
				String guid = NoteCopyHelper.copyNote(context, account, metadata.guid, metadata.notebookGuid, isLinkedNote);
				NoteLockManager.getInstance().changeGuid(metadata.guid, guid);
				metadata.guid = guid;
				resetState();
				unsavedContentPath = null;
				loadResources(context);
				usn = 0;
				//need to inform external world
				listener.onMetadataChanged(metadata);
			}
		} catch (Exception e) {
			logger.b("notifyNoteConflict()::error="+e.toString(), e);
			return 0;
		}
		finally {
			NoteLockManager.getInstance().unlock(currentGuid);
			logger.a((Object) "updateNote::released lock");
		}
		return user_choice;
		
	}
	
	/**
	 * Applies the note update changes like new usn and note guid.
	 * 
	 * @param context should be provided for read/write operations on file 
	 * system.
	 * @param usn New value for usn.
	 * @param newGuid New value for note guid.
	 * @throws IOException 
	 */
	public final void updateNote2(Context context, int usn, String oldGuid, String newGuid) throws IOException {
		logger.a((Object) ("updateNote()::mbIsExited="+isExited+"::mMetainfo.guid="+metadata.guid+"::old noteGuid="+oldGuid +"::newNoteGuid noteGuid="+newGuid+"::new usn="+usn+"::current usn="+this.usn));
		
		// Captured before the guid may change, so the finally block unlocks the key that was
		// actually locked even after metadata.guid switches to newGuid.
		String currentGuid = metadata.guid;
		try {
			logger.a((Object) "updateNote::abt to get lock" );
			NoteLockManager.getInstance().lock(currentGuid);
			logger.a((Object) "updateNote::got lock" );
			if(isExited) {
				return;
			}
			//check still we are interested
			if(!oldGuid.equals(metadata.guid)) {
				logger.a((Object) "updateNote::Not for us");
				return;
			}
	
			this.usn = usn;
			// When the server assigned a new guid, the draft locks it too, hands the lock entry
			// over and moves the draft directory. resetState then forces the next initDraft to
			// recompute the path. Drafts of existing notes re-point unsavedContentPath into the
			// new directory. Exceptions are logged and not rethrown.
			if(!metadata.guid.equals(newGuid)){
				try{
					logger.a((Object) "updateNote::abt to get lock" );
					NoteLockManager.getInstance().lock(newGuid);
					logger.a((Object) ("updateNote::got lock" + newGuid));
					
					metadata.guid = newGuid;
					//change lock
					NoteLockManager.getInstance().changeGuid(oldGuid, newGuid);
					//move the note files to the new guid
					moveNoteDirectory(account.userId, oldGuid, newGuid);
					
					resetState();
					if(!isDraftNew) {
						unsavedContentPath = null;
						ensureUnsavedContentFile();
					}
				}
				finally{
					NoteLockManager.getInstance().unlock(newGuid);
					logger.a((Object) ("updateNote::released lock" +  newGuid));
				}
			}
			else {
				resetState();
			}
			logger.a((Object) "updateNote::Guid changed");
		} catch (Exception e) {
			logger.b("updateNote::error" + e.toString(), e);
		}
		finally {
			NoteLockManager.getInstance().unlock(currentGuid);
			logger.a((Object) "updateNote::released lock");
		}
		
		
	}
	
	/**
	 * Requests a save of the intermediate content.
	 * @param isRealSave passed to the worker as the message argument
	 * */
	public final void requestSave(boolean isRealSave) {
		// Message 1 carries isRealSave in arg1 as 1 or 0. saveIntermediate2 removes pending
		// message-1 entries when it runs, so a burst of requests collapses into the saves that
		// actually execute.
		Message msg = worker.handler.obtainMessage(1);
		msg.arg1 = (isRealSave)?1:0;
		worker.handler.sendMessage(msg);
	}
	
	public final void requestFlush() {
		worker.handler.sendEmptyMessage(2);
	}
	
	/**
	 * Saves the changes and finishes the draft.
	 */
	public final void save(Context context, boolean immediately) {
		saveIntermediate2(context, true, false);
	}
	
	public final void requestStop() {
		worker.handler.sendEmptyMessage(3);
	}
	
	public final void requestCancel() {
		worker.handler.sendEmptyMessage(4);
	}

	/**
	 * Moves the note & related data to a new notebook space.
	 * 
	 * @return New note guid
	 * @throws Exception
	 */
	private String moveToNotebookSpace(Context context) throws Exception{
		// Creates a new row in the target space and marks the old row inactive and dirty. It
		// copies attributes, resources, resource app data and files under new guids, then
		// re-points metadata and the lock. The new guid is locked here; saveIntermediate2 later
		// unlocks both the new and the old guid.
		logger.a((Object) "moveToDifferentNotebookSpace()");
		ContentResolver resolver = context.getContentResolver();
		
		String oldNoteGuid = metadata.guid;
		String newNoteGuid = null;
		ContentValues noteValues = null;
		
		// The builders generate a fresh UUID for guid, so the new note's guid is read back from
		// the values map rather than from the insert result.
		if(metadata.targetIsLinked) {
			noteValues = buildLinkedNoteValues(appContext, metadata, metadata.targetNotebookGuid);
			resolver.insert(LinkedNotes.CONTENT_URI, noteValues);
			newNoteGuid = (String)noteValues.get("guid");						
		} else {
			noteValues = buildNewNoteValues(metadata, metadata.targetNotebookGuid);						
			resolver.insert(Notes.CONTENT_URI, noteValues);
			newNoteGuid = (String)noteValues.get("guid");
		}
		logger.a((Object) ("added new note guid="+newNoteGuid));
		// The same ContentValues is reused for the inactive-marking update, so the insert columns
		// must be cleared first.
		noteValues.clear();
		
		//the present note is marked as inactive
		if (metadata.isLinked) {
			noteValues.put("dirty", 1);
			noteValues.put("is_active", 0);
			resolver.update(LinkedNotes.CONTENT_URI, noteValues, "guid=?", new String[]{metadata.guid});		
		} else {
			noteValues.put("dirty", 1);
			noteValues.put("is_active", 0);
			resolver.update(Notes.CONTENT_URI, noteValues, "guid=?", new String[]{metadata.guid});			
		}
		logger.a((Object) ("marked note guid as inactive ="+metadata.guid));
				
		//all old note custom attributes are made owned by the new guid & saved in new place
		Cursor cursor = null;
		if (metadata.isLinked) {
			cursor = context.getContentResolver().query(LinkedNoteAttributes.CONTENT_URI, null, "guid=?", new String[]{oldNoteGuid}, null);
		} else {
			cursor = context.getContentResolver().query(NoteAttributes.CONTENT_URI, null, "guid=?", new String[]{oldNoteGuid}, null);						
		}
		// Attribute rows are read from the source space and bulk-inserted into the target space
		// under the new guid. linked_notebook_guid is the target notebook for linked targets and
		// explicitly null otherwise. The old attribute rows stay in place.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count = cursor.getCount();
				ContentValues[] values = new ContentValues[count];
				int index = 0;
				do {
					ContentValues data = new ContentValues();
					data.put("guid", newNoteGuid);
					data.put("map_type", cursor.getInt(cursor.getColumnIndex("map_type")));
					data.put("value", cursor.getString(cursor.getColumnIndex("value")));
					data.put("key", cursor.getString(cursor.getColumnIndex("key")));
					if(metadata.targetIsLinked) {
						data.put("linked_notebook_guid", metadata.targetNotebookGuid);
					} else {
						data.put("linked_notebook_guid", (String)null);							
					}
					values[index++]=data;
				} while (cursor.moveToNext());
				logger.a((Object) ("adding note attribute data::count="+values.length));
				resolver.bulkInsert( (metadata.targetIsLinked)?LinkedNoteAttributes.CONTENT_URI:NoteAttributes.CONTENT_URI, values);
			}
			cursor.close();
		}
		
		//all resources are made owned by the new note guid
		cursor = null;
		if (metadata.isLinked) {
			cursor = context.getContentResolver().query(LinkedResources.CONTENT_URI, null, "note_guid=?", new String[]{oldNoteGuid}, null);
		} else {
			cursor = context.getContentResolver().query(NoteResources.CONTENT_URI, null, "note_guid=?", new String[]{oldNoteGuid}, null);						
		}
		if (cursor != null) {
			// Each resource row is copied with a new resource guid, usn 0, dirty 1 and recognition
			// flags cleared, so it uploads as a new resource. Its app-data rows are inserted one
			// by one under that new guid, while the resource rows themselves are bulk-inserted
			// after the loop.
			if (cursor.moveToFirst()) {
				int count = cursor.getCount();
				ContentValues[] values = new ContentValues[count];
				int index = 0;
				do {					
					ContentValues data = new ContentValues();
					data.put("note_guid", newNoteGuid);
					String newGuid = Evernote.generateUuid();
					data.put("guid", newGuid);
					data.put("usn", 0);
					data.put("dirty", 1);
					data.put("has_recognition", 0);
					data.put("cached", cursor.getInt(cursor.getColumnIndex("cached")));
					data.put("attachment", cursor.getString(cursor.getColumnIndex("attachment")));
					data.put("camera_make", cursor.getString(cursor.getColumnIndex("camera_make")));
					data.put("camera_model", cursor.getString(cursor.getColumnIndex("camera_model")));
					data.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
					data.put("height", cursor.getInt(cursor.getColumnIndex("height")));
					data.put("length", cursor.getInt(cursor.getColumnIndex("length")));
					data.put("longitude", cursor.getDouble(cursor.getColumnIndex("longitude")));
					data.put("altitude", cursor.getDouble(cursor.getColumnIndex("altitude")));
					data.put("latitude", cursor.getDouble(cursor.getColumnIndex("latitude")));
					data.put("reco_cached", 0);
					data.put("resource_file", cursor.getString(cursor.getColumnIndex("resource_file")));
					data.put("hash", cursor.getBlob(cursor.getColumnIndex("hash")));
					data.put("source_url", cursor.getString(cursor.getColumnIndex("source_url")));
					data.put("timestamp", cursor.getLong(cursor.getColumnIndex("timestamp")));
					data.put("mime", cursor.getString(cursor.getColumnIndex("mime")));
					data.put("width", cursor.getInt(cursor.getColumnIndex("width")));
					if(metadata.targetIsLinked) {
							data.put("linked_notebook_guid", metadata.targetNotebookGuid);							
					} 
					values[index++]=data;
					//taking care of app data passed for resource as well
					Cursor taCursor = null;
					if (metadata.isLinked) {
						taCursor = context.getContentResolver().query(LinkedResourceAppData.CONTENT_URI, null, "guid=?", new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
					} else {
						taCursor = context.getContentResolver().query(ResourceAppData.CONTENT_URI, null, "guid=?", new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
					}
					if(taCursor != null) {
						if (taCursor.moveToFirst()) {
							// One ContentValues is reused for every app-data row and cleared after
							// each insert, so no key from one row leaks into the next.
							ContentValues resData = new ContentValues();
							do {
								resData.put("guid", newGuid);
								resData.put("key", taCursor.getString(taCursor.getColumnIndex("key")));
								resData.put("value", taCursor.getString(taCursor.getColumnIndex("value")));
								if(metadata.targetIsLinked) {
									resData.put("linked_notebook_guid", metadata.targetNotebookGuid);							
								}
								resolver.insert((metadata.targetIsLinked)?LinkedResourceAppData.CONTENT_URI:ResourceAppData.CONTENT_URI, resData);
								resData.clear();
							} while (taCursor.moveToNext());
						}
						taCursor.close();
					}
				} while (cursor.moveToNext());

				logger.a((Object) ("adding resources::count="+values.length));
				resolver.bulkInsert( (metadata.targetIsLinked)?LinkedResources.CONTENT_URI:NoteResources.CONTENT_URI, values);
			}
			cursor.close();	
		}

		//copying the attachments and the note files to the new note folder
		File d = new File(draftPath);
		File cd = new File(EvernoteProvider.getNoteFilesPath(account.userId, newNoteGuid, metadata.targetIsLinked, true));
		for(File f : d.getParentFile().listFiles()) {
			if(!f.isDirectory() && f.getName().endsWith(".dat")) {
				String resPath = cd.getPath()+"/"+f.getName();
				FileUtils.copyFile(f.getPath(), resPath);
			}
		}
		for(File f : d.listFiles()) {
			if(!f.isDirectory()) {
				String subFilePath = cd.getPath()+"/"+f.getName();
				FileUtils.copyFile(f.getPath(), subFilePath);
			}
		}
		
		//update the metadata
		metadata.notebookGuid = metadata.targetNotebookGuid;
		metadata.isLinked = metadata.targetIsLinked;
		metadata.clearTargetNotebook();
		isLinkedNote = metadata.isLinked;
		String oldGuid = metadata.guid;
		metadata.guid = newNoteGuid;
		//updating the lock
		NoteLockManager.getInstance().lock(newNoteGuid);
		NoteLockManager.getInstance().changeGuid(oldGuid, newNoteGuid);
		return newNoteGuid;
		
	}
	
	/**
	 * Saves content of the note to the database.
	 */
	protected final void saveIntermediate2(Context context, boolean is_requested, boolean noSyncNotification) {
		logger.a((Object) ("saveIntermediate()::done="+is_requested+"::mbIsExited="+isExited));
		String oldGuid = null;
		String lastGuid = null;
		boolean alreadyExited = false;
		try {
			// Because these checks sit inside the try, the finally block still runs for them: a
			// refusal from canProceed still reaches listener.onSaveDone.
			if(listener == null) {
				throw new IllegalArgumentException("auto save interface needs to be " +
						"implemented");
			}
			if(!listener.canProceed()) {
				logger.a((Object) "saveIntermediateInternal()::Client said do not proceed");
				return;
			}
			logger.a((Object) "saveIntermediate::abt to get lock" );
			NoteLockManager.getInstance().lock(metadata.guid);
			logger.a((Object) "saveIntermediate::got lock" );
			// Queued autosave requests are dropped, since this save already captures the latest
			// editor state.
			worker.handler.removeMessages(1);
			// alreadyExited makes the finally block report "already exited" to the listener and
			// send a broadcaster result of 4.
			if(isExited) {
				alreadyExited = true;
				return;
			}
			// The first requested save of an existing-note draft sets isDraftNew and resets state.
			// After that, getDraftPath points at the note's files path instead of the separate
			// draft path, and the final content.enml is written there.
			if(!isDraftNew && is_requested) {
				isDraftNew = true;
				resetState();
			}
			listener.fillMetadata(metadata);	
			// The guid that will be written (the target when moving, else the current notebook) is
			// acquired in NoteCacheManager and replaced by resolveGuid's result. lastGuid keeps
			// the acquired key so the finally block can release it.
			if(metadata.isNotebookSpaceChanged()) {
				lastGuid = metadata.targetNotebookGuid;
				NoteCacheManager.getInstance().acquire(lastGuid);
				metadata.targetNotebookGuid = NoteCacheManager.getInstance().resolveGuid(lastGuid);
			}
			 else {
				lastGuid = metadata.notebookGuid;
				NoteCacheManager.getInstance().acquire(lastGuid);
				metadata.notebookGuid = NoteCacheManager.getInstance().resolveGuid(lastGuid);
			}
			
			// the note has not been inserted yet, so it is created directly in the new space
			if (metadata.isNotebookSpaceChanged() && !isNoteInserted) {
				logger.a((Object) ("isNotebookSpaceChanged::mbIsNoteInserted" + isNoteInserted));
				metadata.isLinked = metadata.targetIsLinked;
				isLinkedNote = metadata.isLinked;
				metadata.notebookGuid = metadata.targetNotebookGuid;
				metadata.clearTargetNotebook();
				resetState();
			}
			
			long current_time = System.currentTimeMillis();
			initDraft();
			ContentResolver resolver = context.getContentResolver();
			List<String> tagGuidsLatest = listener.getTagGuids();
			// A null list from the listener means no resource change. The old list is reused, so
			// syncResources adds and removes nothing.
			List<DraftResource> resourcesLatest = listener.getResources();
			if(resourcesLatest == null) {
				//use the old one
				resourcesLatest = resources;
			}
			Uri editedEnmlFilePath = listener.getEditedEnmlUri();
			// With no edited ENML uri, simple rich text comes from the listener as a string. If it
			// is null, the stored text is taken; if it is empty, it is wrapped by
			// RichTextComposer.wrapContent. The string is kept in contentPath for writeEnml. Other
			// editors just make sure unsavedContentPath is set.
			if(editedEnmlFilePath == null) {
				if(isSimpleRichText) {
					String content = listener.getContent();
					if(content == null) {
						content = takeSimpleText(appContext);
					} else {
						if(content.length() == 0) {
							content = RichTextComposer.wrapContent(content);
						}
					}
					setContentPath(content);
				} else {
					ensureUnsavedContentFile();
				}
			}
			
			// Null tags mean unchanged. Otherwise the old and new lists are both handed over;
			// linked notes also pass their notebook guid. The new list then becomes the baseline.
			if(tagGuidsLatest != null) {
				if(isLinkedNote) {
					EvernoteService.updateNoteTags(metadata.guid, metadata.notebookGuid,
							tagGuids, tagGuidsLatest, resolver);						
				} else {
					EvernoteService.updateNoteTags(metadata.guid, null, tagGuids, tagGuidsLatest, resolver );
				}
				tagGuids = tagGuidsLatest;
			}
			// syncResources fills resEntries with the hash and mime of every current resource in
			// list order. writeEnml hands that list to EnmlWriter.
			List<ResourceEntry> resEntries = new ArrayList<ResourceEntry>(resourcesLatest.size()); 
			syncResources(context, resources, resourcesLatest, resEntries, true);
			resources = resourcesLatest;
			// editedEnmlFilePath is non null only if it holds a proper ENML file.
			// Otherwise a new one is created from scratch.
			if(editedEnmlFilePath!=null) {
				// The editor's file is moved, not copied, into content.enml, and a failed move
				// throws IOException.
				createEnml(editedEnmlFilePath, draftPath + "/content.enml");
			} else {
				writeEnml(context, resEntries, draftPath + "/content.enml");
			}
			// The hash and length of the written content.enml go into metadata. saveNoteRow stores
			// them as content_hash and content_length, and conflict handling later compares
			// against them.
			byte[] contentHash = FileUtils.getFileHash(draftPath + "/content.enml");
			long contentLength = FileUtils.getFileLength(draftPath + "/content.enml");

			metadata.contentHash = contentHash;
			metadata.contentLength = contentLength;
			saveNoteRow(context);
			//Widgets need to be updated 
			boolean notefNeedUpdate = WidgetUpdater.needsUpdate(metadata.oldShortcutTitle, metadata.shortcutTitle, metadata.shortcutFlags);
			if(notefNeedUpdate) {
				NoteShortcutHelper.updateShortcut(context, metadata.guid, (metadata.isLinked) ? metadata.notebookGuid : null, metadata.shortcutTitle);
			}
			// An already inserted note is saved in its old space first and then moved. The
			// pre-move guid is kept in oldGuid so the finally block unlocks it as well as the new
			// guid.
			if (metadata.isNotebookSpaceChanged()) {
				// the saved note is moved into the new notebook space
				String movedGuid = metadata.guid;
				moveToNotebookSpace(context);
				oldGuid = movedGuid;
			}
			
			//update the snippet
			String snippet = NoteGroupCursor.getNoteSnippet(context, metadata.guid, metadata.isLinked);
			if (snippet != null) {
				ContentValues snippetValues = new ContentValues();
				snippetValues.put("snippet", snippet);
				int ret = context.getContentResolver().update(
						NoteSnippets.CONTENT_URI, snippetValues,
						"note_guid=?",
						new String[] { metadata.guid });
				if (ret == 0) {
					snippetValues.put("note_guid", metadata.guid);
					snippetValues.put("usn", 0);
					context.getContentResolver().insert(NoteSnippets.CONTENT_URI,
							snippetValues);
				}
			}
			
			// The active account's user id is added to the broadcast only when an account exists,
			// since a uid of 0 is left out.
			ClientAccount ca = ClientSession.getInstance().getActiveAccount();
			int clientUid = 0;
			if (ca != null) {
				clientUid = ca.userId;
			}
			
			// A broadcaster registered for the note's content class gets the save notice.
			// Otherwise an ordered SAVE_NOTE_DONE broadcast is sent, with title and reminder flags
			// added only when those fields changed.
			NoteSaveBroadcaster saveBroadcaster = NoteSaveBroadcaster.forContentClass(metadata.contentClass);
			if (saveBroadcaster != null) {
				saveBroadcaster.onNoteSaved(metadata, isNewNote ? 1 : 2);
			} else {
				Intent saveIn = new Intent("com.evernote.action.SAVE_NOTE_DONE");
				saveIn.putExtra("note_guid", metadata.guid);
				saveIn.putExtra("EXTRA_TAGS_CHANGED", true);
				saveIn.putExtra("note_type", isNewNote ? 1 : 2);
				if (metadata.isTitleChanged()) {
					saveIn.putExtra("EXTRA_TITLE_CHANGED", true);
				}
				
				if (metadata.isReminderChanged()) {
					saveIn.putExtra("reminder_changed", true);
				}
				
				if (clientUid != 0) {
					saveIn.putExtra("user_id", clientUid);
				}
				context.sendOrderedBroadcast(saveIn, null);
			}
			
			if (metadata.isReminderChanged()) {
				WidgetUpdater.updateWidgets(context);
			}
			logger.a((Object) ("saveIntermediate()::took"
					+ (System.currentTimeMillis() - current_time) + "ms"));
			// A requested save ends the draft here. Autosaves keep the draft open and start a sync
			// in the finally block instead.
			if(is_requested ) {
				doneInternal2(appContext, true);	
			}

		} catch (Exception e) {
			logger.b("saveIntermediate()::error=", e);
			com.crashlytics.android.Crashlytics.logException(e);
		} finally {
			// notify back to the client about the event
			listener.onSaveDone(alreadyExited ? "already exited" : null, metadata.guid, is_requested);
			// Both the current guid and any pre-move guid are unlocked. An unlock failure is
			// logged so the cache release and notifications below still run.
			try {
				NoteLockManager.getInstance().unlock(metadata.guid);
				if(oldGuid != null) {
					NoteLockManager.getInstance().unlock(oldGuid);
				}
				logger.a((Object) "saveIntermediate::released lock");
			} catch (Exception e) {
				logger.b("unable to unlock editing of note", e);
			}
			try {
				NoteCacheManager.getInstance().release(lastGuid);
			} catch (Exception e) { }

			NoteSaveBroadcaster saveBroadcaster = NoteSaveBroadcaster.forContentClass(metadata.contentClass);
			if (alreadyExited && saveBroadcaster != null) {
				Map<String, String> uploads = metadata.appData;
				String guid = null;
				if (uploads != null) {
					guid = uploads.get(metadata.contentClass);
				}
				saveBroadcaster.notifyResult(metadata.guid, metadata.contentClass, guid, isNewNote ? 1 : 2, 4);
			} 
			
			// Only autosaves start a sync here, unless noSyncNotification suppresses it. A
			// requested save's sync comes from doneInternal2.
			if(!is_requested && !noSyncNotification) {
				SyncService.startSync(Evernote.getAppContext(), new SyncService.SyncOptions(false, SyncSource.BY_APP_IMP));
			}
		}

	}
	
	/**
	 * Finishes the draft: updates the thumbnail, removes temporary files and releases the worker.
	 * 
	 * @throws IOException
	 */
	final void doneInternal2(Context context, boolean is_requested) throws IOException {
		// Finishes the draft: thumbnail, temp-file cleanup, finishEditing and an optional sync,
		// then isExited. The finally block removes the lock entry, unlocks and quits the worker
		// looper even when the draft had already exited or a step threw.
		logger.a((Object) ("doneInternal()::mbIsExited="+isExited+"++++++++++++++++++++++++"));
		try {
			logger.a((Object) "doneInternal::abt to get lock" );
			NoteLockManager.getInstance().lock(metadata.guid);
			logger.a((Object) "doneInternal::got lock" );
			if(isExited) {
				return;
			}
			updateThumbnail(context);
			deleteTempFiles2();

			NoteProviderHelper.finishEditing(account, metadata.guid, isLinkedNote); 			
			if(is_requested) {
				SyncService.startSync(Evernote.getAppContext(), new SyncService.SyncOptions(false, SyncSource.BY_APP_IMP));
			}
			isExited = true;
		} finally {
			NoteLockManager.getInstance().removeLock(metadata.guid);
			NoteLockManager.getInstance().unlock(metadata.guid);
			try {
				worker.handler.getLooper().quit();
			}
			catch(Exception e) {
				logger.b("discard::lopper exit crashed" + e.toString(), e);
			}
			logger.a((Object) "done::released lock" );
		}
		
	}


	/**
	 * Removes content files if user canceled operation.
	 * @param context If called from UI thread then please provide
	 * context with ContentResolver with appropriate thread scheduler.
	 */
	final void discard2(Context context) throws IOException {
		logger.a((Object) ("discard()::mbIsExited="+isExited));
		try {
			logger.a((Object) "discard::abt to get lock" );
			NoteLockManager.getInstance().lock(metadata.guid);
			logger.a((Object) "discard::got lock" );
			// The three states: already exited does nothing; initialised means the draft has files
			// and a registration, so it is finished properly with no sync; otherwise only temp
			// files are deleted and the lock entry removed.
			if(isExited) {
				//do nothing already finished
			}
			else if(isInitialized) {
				doneInternal2(context, false);
			} 
			else {
				deleteTempFiles2();
				NoteLockManager.getInstance().removeLock(metadata.guid);
				isExited = true;
			}			
		} catch (Exception e) {
			logger.b("discardInternal()::error=" + e.toString(), e);
			com.crashlytics.android.Crashlytics.logException(e);
		}
		finally {
			// The unlock, lock removal and looper quit run on every path, so after discard2 the
			// worker accepts no further requests.
			NoteLockManager.getInstance().unlock(metadata.guid);
			NoteLockManager.getInstance().removeLock(metadata.guid);
			logger.a((Object) "discard::release lock" );
			try {
				worker.handler.getLooper().quit();
			}
			catch(Exception e) {
				logger.b("discard::lopper exit crashed" + e.toString(), e);
			}
		}
	}
	
	/**
	 * For simple rich text this field holds the note's content text, not a file path. writeEnml
	 * reads it through a StringReader and clears it once written.
	 */
	private void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}
	
	private String getContentPath() {
		return contentPath;
	}
	
	private String getUnsavedContentPath() {
		return unsavedContentPath;
	}

	private String contentPath;
	
	/**
	 * Sets {@link #unsavedContentPath} only if it has not been set yet.
	 */
	protected final void ensureUnsavedContentFile() throws IOException {
		// getDraftPath may create the directory. Once set, the path is kept until a caller nulls
		// it, for example after a guid change.
		logger.d("setUnsavedContentFile()::mUnsavedContentFilePath="+unsavedContentPath);
		if(unsavedContentPath == null) {
			unsavedContentPath = getDraftPath()+"/content.enml";
		}
	}

	/**
	 * Resolves lazily under the note lock and creates the directory with mkdirs. resetState nulls
	 * it, so after a guid or space change the next call recomputes it. isDraftNew picks the note
	 * files path when true and the draft note path otherwise.
	 */
	protected final String getDraftPath() throws IOException {
		try {
			logger.a((Object) "getDraftPath::abt to get lock" );
			NoteLockManager.getInstance().lock(metadata.guid);
			logger.a((Object) "getDraftPath::got lock" );
			if(draftPath == null) {
				if(isDraftNew) {
					draftPath = EvernoteProvider.getNoteFilesPath(account.userId, metadata.guid, isLinkedNote, false);						
				}
				else {
					draftPath = EvernoteProvider.getDraftNotePath(account.userId, metadata.guid, true);						
				}
				new File(draftPath).mkdirs();

			}
		} finally {
			NoteLockManager.getInstance().unlock(metadata.guid);
			logger.a((Object) ("getDraftPath::release lock::mDraftPath="+draftPath));
		}
		return draftPath;
	}
	
	/**
	 * Returns text of the note and clears the in-memory copy.
	 * @param context 
	 * @throws IOException If it is not possible to load the note
	 */
	public final String takeSimpleText(Context context) throws IOException {
		// One-shot read: the text is returned and the in-memory copy cleared, so a second call
		// goes through loadResources again. Calling it on a non-simple draft throws
		// IllegalArgumentException.
		if(isSimpleRichText == false) {
			throw new IllegalArgumentException("This method must be used only for simple rich text");
		}
		if(simpleText == null) {
			loadResources(context);
		}
		String rawText = simpleText;
		simpleText = null;
		return rawText;
	}

	
	/**
	 * Returns a copy of the list of resources for this draft.
	 * 
	 * @param context To read from ContentProvider
	 * @return List of resources in this draft
	 */
	public final List<DraftResource> getResources(Context context) throws IOException {

		// Loads on first use. The returned list is new, but its elements are the draft's own
		// DraftResource objects, so changing a returned element changes the draft.
		if(resources == null) {
			loadResources(context);
		}
		
		List<DraftResource> copy = new ArrayList<DraftResource>(resources.size());
		// shallow copies
		copy.addAll(resources);
		return copy;
	}
	
	/**
	 * Returns Uri with full content of the draft; null here.
	 * @param context To read from ContentProvider
	 * @throws IOException 
	 */
	public Uri getContentUri(Context context) throws IOException {
		return null;
	}

	public final NoteMetadata getMetadata() {
		return metadata;
	}

	public final boolean isSimpleRichText() {
		return isSimpleRichText;
	}
	
	public final List<String> getTagGuids() {
		List<String> copy = new ArrayList<String>(tagGuids.size());
		copy.addAll(tagGuids);
		return copy;
	}
	
	/**
	 * The base implementation does nothing. takeSimpleText, getResources and the save-as-copy
	 * branch call it expecting simpleText and resources to be filled.
	 */
	public void loadResources(Context context) throws IOException {
	}

	/**
	 * assuming the source file is already present in disk 
	 * @param sourceENML
	 * @throws IOException
	 */
	private static void createEnml(Uri sourceENML, String newContentPath) throws IOException {
		// The source file is moved, so it no longer exists after success, and a failed move throws
		// IOException.
		logger.a((Object) ("createENML()::sourceENML="+sourceENML+"::newContentPath="+newContentPath));
		if(!FileUtils.moveFile(new File(sourceENML.getPath()), new File(newContentPath))) {
			throw new IOException("createENML move failed");
		}
	}

	/**
	 * Writes the new content to a temp file, merges it if the note changed meanwhile,
	 * then copies it to the given path.
	 */
	private void writeEnml(Context context, List<ResourceEntry> resources, String enmlPath) throws IOException {
		// The content is written to enmlPath+"temp", synced, merged with the saved copy if the
		// row's usn moved, copied over enmlPath, and the temp file deleted. For example,
		// .../content.enml is written via .../content.enmltemp. When a merge is needed, entries
		// whose hash has no resource row are dropped first.
		boolean isMergeNeeded = isNoteUsnChanged(context);
		if(isMergeNeeded ) {
			mergeResources2(context, resources);			
		}
		
		BufferedWriter writer = null; 
		FileOutputStream fos = null ; 
        try { 
        	EnmlWriter enmlWriter = new EnmlWriter();
            //write to temp and then rename
        	File newEnmlFile = new File(enmlPath+"temp");
        	newEnmlFile.createNewFile();
    		fos = new FileOutputStream(newEnmlFile);
            writer = new BufferedWriter(new OutputStreamWriter(
    				fos), 1024);
    		File editedFile = null;
    		if(!isSimpleRichText) {
    			editedFile = new File(getUnsavedContentPath());
           		enmlWriter.convertFile(editedFile, writer, null, resources);
        	} else {
        		enmlWriter.convertText(new StringReader(getContentPath()), writer, null, true, resources);
        	}
    		// A failure while flushing, syncing or closing is only logged, so the copy step still
    		// runs with whatever reached the file.
    		try {
    			writer.flush();
    			fos.getFD().sync();
    			writer.close();
    		}
    		catch(Exception e) {
	        	logger.b("writer error::"+e.toString(), e);
    		}
    		// Merge and copy failures are thrown, so the save stops with the previous content.enml
    		// in place and the edits kept.
    		try {
				if(isMergeNeeded) {
					mergeContent(context, enmlPath+"temp");
				}
    	        FileUtils.copyFile(enmlPath+"temp", enmlPath);
    	        newEnmlFile.delete();
        	}
    		catch(Exception e) {
    			logger.b("rename error::" + e.toString(), e);
    			throw new IOException("rename error", e);
    		}
    		// For simple text, editedFile stays null and the held content text is cleared. For
    		// other editors the editor's file is deleted, unless it is content.enml itself, which
    		// is the usual unsavedContentPath; then the content text is cleared instead.
    		if(editedFile == null || editedFile.getPath().equals(enmlPath)) {
    			setContentPath(null);
    		}else {
    			editedFile.delete();
    		}
        } catch (IOException e) { 
        	logger.b("Unable to create new ENML for guid::"+metadata.guid, e);
            throw e; 
        }  
    }
	
	/**
	 * Clearing both fields makes the next initDraft call getDraftPath again, which recomputes the
	 * directory for the current guid and isDraftNew.
	 */
	private void resetState() {
		isInitialized = false;
		draftPath   = null;
	}

	/**
	 * Idempotent until resetState. It creates the draft directory through getDraftPath and
	 * registers this draft with NoteLockManager under the current guid.
	 */
	protected final void initDraft() throws Exception {
		try {
			logger.a((Object) "initDraft::abt to get lock" );
			NoteLockManager.getInstance().lock(metadata.guid);
			logger.a((Object) "initDraft::got lock" );
			if(isInitialized) {
				return;
			}
			// make sure that draftPath is not null
			getDraftPath();
			NoteLockManager.getInstance().register(this, metadata.guid);
			
			isInitialized = true;
		} finally {
			NoteLockManager.getInstance().unlock(metadata.guid);
			logger.a((Object) "initDraft::release lock" );
		}
	}
	
	/**
	 * A hash counts as present only if an in-memory resource has it and the database still holds a
	 * row for this note with that hash. Rows are matched by comparing lowercase hex. For example,
	 * a hash in the list whose row was deleted returns false, so addResource2 stores it again.
	 */
	private boolean hasResourceWithHash(Context context, byte[] hash) {
		for (Iterator<DraftResource> it = resources.iterator(); it.hasNext();) {
			DraftResource res = it.next();
			if(Arrays.equals(hash, res.hash)) {
				Cursor cursor = null;
				try {
				if (isLinkedNote) {
					// The hash is passed as a hex string. Any exception here
					// is ignored and the loop goes on to the next resource.
					cursor = context.getContentResolver().query(LinkedResources.CONTENT_URI, new String[] { "guid" }, "note_guid=? AND lower(hex(hash)) = lower(?)",
								new String[] { metadata.guid, HashHelper.toHex(hash) }, null);
					} else {
						cursor = context.getContentResolver().query(NoteResources.CONTENT_URI, new String[] { "guid" }, "note_guid=? AND lower(hex(hash)) = lower(?)",
								new String[] { metadata.guid, HashHelper.toHex(hash) }, null);
					}
				if (cursor != null && cursor.moveToFirst()) {
					return true;
				}
				 
				} catch (Exception e) {
					//do nothing
				} finally {
					if(cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return false;
	}
	

	/**
	 * Resources are matched by uri equality and the first match wins; null means not found. Every
	 * element must have a non-null uri.
	 */
	private static DraftResource findResourceByUri(List<? extends DraftResource> resources_,
			Uri uri) {
		DraftResource matchedResource = null;
		for (Iterator<? extends DraftResource> it = resources_.iterator(); it.hasNext();) {
			DraftResource res = it.next();
			if (res.uri.equals(uri)) {
				matchedResource = res;
				break;
			}
		}
		return matchedResource;
	}
	
	/**
	 * Synchronized on the draft. Precondition: draftPath is set, as initDraft does before saves;
	 * otherwise the body is written under a "null" path. Equal bytes yield an equal hash, so
	 * attaching the same file twice stores one .dat file and one row.
	 */
	protected final synchronized void addResource2(Context context, DraftResource draftRes,
			boolean isSyncNeeded) throws IOException {
		logger.a((Object) ("addResource()::" + draftRes.uri + "::" + draftRes.mime));
		long start = System.currentTimeMillis();
		if (draftRes.uri == null) {
			throw new IllegalArgumentException("uri is null");
		}
		ContentResolver resolver = context.getContentResolver();
		byte[] hash = draftRes.hash;
		// A caller-supplied hash skips re-reading the stream; otherwise FileUtils.computeHash
		// reads the uri to compute it.
		if(hash == null) {
			hash = FileUtils.computeHash(context, draftRes.uri);
		}
		if (TextUtils.isEmpty(draftRes.mime)) {
			draftRes.mime = ResourceNameHelper.getMimeType(draftRes.uri, context);
		}
		int length = 0;
		// The body is stored as <hex of hash>.dat in the draft directory, the name
		// moveToNotebookSpace and removeResource2 rely on. A zero-byte copy throws IOException
		// before any row is created.
		if (!hasResourceWithHash(context, hash)) {// resource with the hash is not present
			draftRes.hash = hash;
			String hashStr = HashHelper.toHex(hash);
			//copying the file into the draft folder
			length = (int) FileUtils.writeStream(resolver.openInputStream(draftRes.uri),
					new File(draftPath + "/" + hashStr + ".dat"));
			if (length == 0) {
				throw new IOException("file is empty");
			}
			draftRes.length = length;
			try {
				// An ink-signature failure is logged and swallowed, so it never blocks attaching
				// the resource.
				if (FeatureFlags.isEnabled(FeatureType.INK) && draftRes.inkSignature == null) {
					draftRes.inkSignature = InkSignature.create(appContext, draftRes.uri, draftRes.mime);
				}
			} catch(Exception e) {
				logger.a("addResource()", e);
			}
			// Only when isSyncNeeded is the database row created and the new resource guid stored
			// on draftRes; otherwise only the file is written.
			if (isSyncNeeded) {
				if (isLinkedNote) {
					draftRes.guid = createLinkedResource2(metadata.guid, draftRes, metadata.notebookGuid, context);
				} else {
					draftRes.guid = createResource2(metadata.guid, draftRes, context);
				}
			}
			resourcesChanged = true;
		}
		// The hash is assigned even for duplicates, so later removal and ENML entries can find the
		// resource by hash.
		draftRes.hash = hash;
		logger.a((Object) ("addResource()::saving<" + length + ">took" + (System.currentTimeMillis() - start) + "ms"));
	}
	
	/**
	 * Removes a resource from the draft.
	 * 
	 * @param context Context to be used for read/write operations.
	 * @param draftRes Resource instance to be removed
	 * @param isSyncNeeded If true, the resource row is deleted from the database
	 * @param needAttrs If true, the stored attributes of the resource are returned
	 * @return the stored attributes of the resource, or null
	 * @throws IllegalArgumentException If passed resource uri is null.
	 */
	protected final synchronized ContentValues removeResource2(Context context, DraftResource draftRes, boolean isSyncNeeded, boolean needAttrs) {
		logger.a((Object) ("removeResource()::" + draftRes.uri));
		ContentValues resValues = null;
		if (needAttrs) {
			resValues = new ContentValues();
		}
		long start = System.currentTimeMillis();
		// The resource guid is the second uri path segment. For a path resources/abc/data the
		// segments are resources, abc, data, giving abc.
		String resGuid = (String)draftRes.uri.getPathSegments().get(1);
		if (draftRes == null || draftRes.uri == null) {
			throw new IllegalArgumentException("uri not found at given position");
		}
		String hash = HashHelper.toHex(draftRes.hash);
		ContentResolver resolver = context.getContentResolver();
		// With needAttrs, the location, camera, filename and timestamp columns of the matching row
		// are returned as strings. Null columns are omitted, so a caller can reapply them later,
		// for example with updateResourceByHash.
		if (needAttrs) {
			Cursor cursor = null;
			try {
				if (isLinkedNote) {
					cursor = resolver.query(LinkedResources.CONTENT_URI,
							new String[] { "latitude", "longitude",
									"altitude", "camera_make",
									"camera_model", "filename",
									"timestamp"}, "note_guid=? AND lower(hex(hash)) = lower(?)",
									new String[] { metadata.guid, hash }, null);
				} else {
					cursor = resolver.query(NoteResources.CONTENT_URI,
							new String[] { "latitude", "longitude",
									"altitude", "camera_make",
									"camera_model", "filename",
									"timestamp" }, "note_guid=? AND lower(hex(hash)) = lower(?)",
									new String[] { metadata.guid, hash }, null);					
				}
				if (cursor != null && cursor.moveToFirst()) {
					String latitude = cursor.getString(0);
					if (latitude != null) {
						if (isLinkedNote) {
							resValues.put("latitude", latitude);
						} else {
							resValues.put("latitude", latitude);
						}
					}
					String longitude = cursor.getString(1);
					if (longitude != null) {
						if (isLinkedNote) {
							resValues.put("longitude", longitude);
						} else {
							resValues.put("longitude", longitude);
						}
					}
					String altitude = cursor.getString(2);
					if (altitude != null) {
						if (isLinkedNote) {
							resValues.put("altitude", altitude);
						} else {
							resValues.put("altitude", altitude);
						}
					}
					String cameraMake = cursor.getString(3);
					if (cameraMake != null) {
						if (isLinkedNote) {
							resValues.put("camera_make", cameraMake);
						} else {
							resValues.put("camera_make", cameraMake);
						}
					}
					String cameraModel = cursor.getString(4);
					if (cameraModel != null) {
						if (isLinkedNote) {
							resValues.put("camera_model", cameraModel);
						} else {
							resValues.put("camera_model", cameraModel);
						}
					}
					String filename = cursor.getString(5);
					if (filename != null) {
						if (isLinkedNote) {
							resValues.put("filename", filename);
						} else {
							resValues.put("filename", filename);
						}
					}
					String timestamp = cursor.getString(6);
					if (timestamp != null) {
						if (isLinkedNote) {
							resValues.put("timestamp", timestamp);
						} else {
							resValues.put("timestamp", timestamp);
						}
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// remove resource from db
		if (isSyncNeeded) {
			if (isLinkedNote) {
				resolver.delete(LinkedResources.CONTENT_URI,
						"note_guid=? AND lower(hex(hash)) = lower(?)", new String[] { metadata.guid, hash });
			} else {
				resolver.delete(NoteResources.CONTENT_URI,
						"note_guid=? AND lower(hex(hash)) = lower(?)", new String[] { metadata.guid, hash });
			}
		}
		new File(draftPath + "/" + hash + ".dat").delete();
		resourcesChanged = true;
		logger.a((Object) ("addResource()::removing took" + (System.currentTimeMillis() - start) + "ms"));
		NoteProviderHelper.onResourceRemoved(context, resGuid, isLinkedNote, account);
		return resValues;
	}
	
	/**
	 * Applies values to the rows of this note whose hash matches, so the attributes
	 * removeResource2 returned can be put back on a re-added resource with the same bytes.
	 */
	protected final synchronized void updateResourceByHash(Context context, byte[] hash, ContentValues values) {
		String hashStr = HashHelper.toHex(hash);
		ContentResolver resolver = context.getContentResolver();
		if (isLinkedNote) {
			resolver.update(LinkedResources.CONTENT_URI, values, "note_guid=? AND lower(hex(hash)) = lower(?)", new String[] { metadata.guid, hashStr });
		} else {
			resolver.update(NoteResources.CONTENT_URI, values, "note_guid=? AND lower(hex(hash)) = lower(?)", new String[] { metadata.guid, hashStr });
		}
	}
	
	/**
	 * Resources are matched by uri. Old-only ones are removed first, new-only ones are added, and
	 * kept ones inherit the stored hash. Example: old [A,B] and new [B,C] remove A, add C, copy
	 * B's hash, and resEntries becomes [B,C].
	 */
	private void syncResources(Context context, List<? extends DraftResource> resources_,
			List<? extends DraftResource> resourcesLatest, List<ResourceEntry> resEntries, boolean isSyncNeeded) throws IOException {
		
		// Removing resources that have been deleted from draft
		for (Iterator<? extends DraftResource> it = resources_.iterator(); it.hasNext();) {
			DraftResource res = it.next();
			if (findResourceByUri(resourcesLatest, res.uri) == null) {
				removeResource2(context, res, true, false);
			}
		}
		
		// Adding resource that have been added in draft
		for (Iterator<? extends DraftResource> it = resourcesLatest.iterator(); it.hasNext();) {
			DraftResource res = it.next();
			DraftResource original = findResourceByUri(resources_, res.uri);
			if (original == null) {
				addResource2(context, res, true);
			} else {
				res.hash = original.hash;
			}
			if(resEntries!= null) { 
				resEntries.add(new ResourceEntry(res.hash, res.mime));
			}
		}
	}

	/**
	 * The first call inserts the row and sets isNoteInserted; later calls update it. On update,
	 * the app-data attribute rows are deleted and rebuilt from metadata.appData, so removed keys
	 * disappear too.
	 */
	private void saveNoteRow(Context context) {
		ContentResolver resolver = context.getContentResolver();
		if (isLinkedNote) {
			ContentValues values = buildNoteUpdateValues(context, metadata, !isNoteInserted);
			List<ContentValues> appData = buildLinkedAppDataValues(metadata, metadata.notebookGuid);
			if (!isNoteInserted) {// first time insert
				resolver.insert(LinkedNotes.CONTENT_URI, values);
				isNoteInserted = true;
				if (appData != null && appData.size() > 0) {
					UiHelper.bulkInsert(context, appData, true, LinkedNoteAttributes.CONTENT_URI);
				}
			} else { // update
				resolver.update(LinkedNotes.CONTENT_URI, values, "guid =? ", new String[] {metadata.guid});
				resolver.delete(LinkedNoteAttributes.CONTENT_URI, "guid =? ", new String[] {metadata.guid});
				if (appData != null && appData.size() > 0) {
					UiHelper.bulkInsert(context, appData, true, LinkedNoteAttributes.CONTENT_URI);
				}
			}

		} else {
			ContentValues values = buildNoteInsertValues(metadata, !isNoteInserted);
			List<ContentValues> appData = buildAppDataValues(metadata);
			if (!isNoteInserted) {// first time insert
				resolver.insert(Notes.CONTENT_URI, values);
				isNoteInserted = true;
				if (appData != null && appData.size() > 0) {
					UiHelper.bulkInsert(context, appData, true, NoteAttributes.CONTENT_URI);
				}
			} else {//update
				resolver.update(Notes.CONTENT_URI, values, "guid =? ", new String[] {metadata.guid});
				resolver.delete(NoteAttributes.CONTENT_URI, "guid =? ", new String[] {metadata.guid});
				if (appData != null && appData.size() > 0) {
					UiHelper.bulkInsert(context, appData, true, NoteAttributes.CONTENT_URI);
				}
			}
		}
	}
	
	/**
	 * Returns null when there is no app data, which callers treat like an empty list. Each entry
	 * becomes one row with map_type "a_data".
	 */
	private static List<ContentValues> buildLinkedAppDataValues(NoteMetadata metadata, String linkedNotebookGuid) {
		logger.a((Object) "buildLinkedNoteAppDataValues()");
		List<ContentValues> valuesList = null;
		if (metadata.appData != null && metadata.appData.size() > 0) {
			valuesList = new ArrayList<ContentValues>();
			ContentValues values = null;
			for (Map.Entry<String, String> entry : metadata.appData.entrySet()) {
				values = new ContentValues();
				values.put("guid", metadata.guid);
				values.put("key", entry.getKey());
				values.put("value", entry.getValue());
				values.put("map_type", "a_data");
				values.put("linked_notebook_guid", linkedNotebookGuid);
				valuesList.add(values);
			}
		}
		return valuesList;
	}
	
	private static List<ContentValues> buildAppDataValues(NoteMetadata metadata) {
		logger.a((Object) "buildNoteAppDataValues()");
		List<ContentValues> valuesList = null;
		if (metadata.appData != null && metadata.appData.size() > 0) {
			valuesList = new ArrayList<ContentValues>();
			ContentValues values = null;
			for (Map.Entry<String, String> entry : metadata.appData.entrySet()) {
				values = new ContentValues();
				values.put("guid", metadata.guid);
				values.put("key", entry.getKey());
				values.put("value", entry.getValue());
				values.put("map_type", "a_data");
				valuesList.add(values);
			}
		}
		return valuesList;
	}
	
	/**
	 * Resolves the local notebook_guid from LinkedNotebooks by the linked notebook guid; a failed
	 * lookup leaves it null. A new note gets a full row; an update only refreshes updated and
	 * location fields. Changed fields follow, and content hash, length, dirty and cached are
	 * always written.
	 */
	private static ContentValues buildNoteUpdateValues(Context context, NoteMetadata metadata, boolean newNote) {
		ContentResolver resolver;
		Cursor cursor = null;
		String localNotebookGuid = null;
		String linkedNotebookGuid = metadata.notebookGuid;
		resolver = context.getContentResolver();
		try {
			cursor = resolver.query(LinkedNotebooks.CONTENT_URI,
					new String[] { "notebook_guid" }, "guid=?", new String[] { linkedNotebookGuid }, null);

			if (cursor != null && cursor.moveToFirst()) {
				localNotebookGuid = cursor.getString(0);
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		long dateTimeUtc = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		if (newNote) {
			values.put("guid", metadata.guid);

			values.put("created", dateTimeUtc);
			values.put("updated", dateTimeUtc);
			values.put("notebook_guid", localNotebookGuid);
			values.put("usn", 0);
			
			values.put("title", metadata.title);
			values.put("subject_date", metadata.subjectDate);
			values.put("source_app", metadata.sourceApp);
			values.put("linked_notebook_guid", linkedNotebookGuid);
			values.put("content_class", metadata.contentClass);
			
			values.put("deleted", 0);
			values.put("is_active", true);
			values.put("source", metadata.source);
			
		} else {
			values.put("updated", dateTimeUtc);
			// adding coordinate
			if (metadata.isLocationChanged()) {
				values.put("city", metadata.getCity());
				values.put("state", metadata.getState());
				values.put("country", metadata.getCountry());
				// When the location changed and both coordinates are now null, latitude and
				// longitude are written as null, which erases the stored coordinates.
				if (metadata.getLatitude() == null && metadata.getLongitude() == null) {
					values.put("latitude", (String) null);
					values.put("longitude", (String) null);
				}
			}
		}
		
		// Each field is written on update only when its isXChanged check passes, so an unchanged
		// title or author is not overwritten.
		if (metadata.changedFields != 0) {
			if (metadata.isNotebookChanged()) {
				values.put("linked_notebook_guid", metadata.notebookGuid);
				values.put("notebook_guid", localNotebookGuid);
			}
			if (metadata.isTitleChanged()) {
				values.put("title", metadata.title);
			}
			// for reminder
			if (metadata.isReminderChanged()) {
				Date taskDueDate = metadata.getDueDate();
				Date completeDate = metadata.getCompleteDate();
				Date taskDate = metadata.getTaskDate();
				values.put("task_due_date", taskDueDate == null ? null : Long.valueOf(taskDueDate.getTime()));
				values.put("task_complete_date", completeDate == null ? null : Long.valueOf(completeDate.getTime()));
				values.put("task_date", taskDate == null ? null : Long.valueOf(taskDate.getTime()));
			}
			
			// adding coordinate
			if (metadata.isLocationChanged()) {
				// Only when both latitude and longitude are set are coordinates written. A
				// non-null LocationHelper.getAddress result then supplies city, state and country,
				// replacing the values put earlier for an update.
				if (metadata.latitude != null && metadata.longitude != null) {
					values.put("latitude", metadata.latitude);
					values.put("longitude", metadata.longitude);
					String[] coord = LocationHelper.getAddress(metadata.latitude.floatValue(), metadata.longitude.floatValue());
					if (coord != null) {
						values.put("city", coord[0]);
						values.put("state", coord[1]);
						values.put("country", coord[2]);
					}
					if(metadata.altitude!=null) {
						values.put("altitude", metadata.altitude);
					}
				}
			}
			if (metadata.isAuthorChanged()) {
				values.put("author", metadata.author);
			}
			if (metadata.isSourceUrlChanged()) {
				values.put("source_url", metadata.sourceUrl);
			}
		}
		
		values.put("content_length", metadata.contentLength);
		values.put("content_hash", metadata.contentHash);
		values.put("dirty", true);
		values.put("cached", true);
		return values;
	}
	
	/**
	 * Used for both inserts and updates of plain notes, chosen by newNote. It mirrors
	 * buildNoteUpdateValues but uses the notebook guid directly and sets note_share_date to 0 on
	 * insert.
	 */
	private static ContentValues buildNoteInsertValues(NoteMetadata metadata, boolean newNote) {
		long dateTimeUtc = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		if (newNote) {
			values.put("guid", metadata.guid);
			values.put("notebook_guid", metadata.notebookGuid);
			values.put("created", dateTimeUtc);
			values.put("updated", dateTimeUtc);
			int shareDate = 0;
			values.put("note_share_date", shareDate);
			values.put("usn", 0);

			values.put("title", metadata.title);
			values.put("subject_date", metadata.subjectDate);
			values.put("source_app", metadata.sourceApp);
			values.put("deleted", 0);
			values.put("is_active", true);
			values.put("content_class", metadata.contentClass);
			values.put("source", metadata.source);
			
		} else {
			values.put("updated", dateTimeUtc);
			// adding coordinate
			if (metadata.isLocationChanged()) {
				values.put("city", metadata.getCity());
				values.put("state", metadata.getState());
				values.put("country", metadata.getCountry());
				if (metadata.getLatitude() == null && metadata.getLongitude() == null) {
					values.put("latitude", (String) null);
					values.put("longitude", (String) null);
				}
			}
		}
		
		if (metadata.changedFields != 0) {
			if (metadata.isNotebookChanged()) {
				values.put("notebook_guid", metadata.notebookGuid);
			}
			if (metadata.isTitleChanged()) {
				values.put("title", metadata.title);
			}
			// for reminder
			if (metadata.isReminderChanged()) {
				Date taskDueDate = metadata.getDueDate();
				Date completeDate = metadata.getCompleteDate();
				Date taskDate = metadata.getTaskDate();
				values.put("task_due_date", taskDueDate == null ? null : Long.valueOf(taskDueDate.getTime()));
				values.put("task_complete_date", completeDate == null ? null : Long.valueOf(completeDate.getTime()));
				values.put("task_date", taskDate == null ? null : Long.valueOf(taskDate.getTime()));
			}
			
			// adding coordinate
			if (metadata.isLocationChanged()) {
				if (metadata.latitude != null && metadata.longitude != null) {
					values.put("latitude", metadata.latitude);
					values.put("longitude", metadata.longitude);
					String[] coord = LocationHelper.getAddress(metadata.latitude.floatValue(), metadata.longitude.floatValue());
					if (coord != null) {
						values.put("city", coord[0]);
						values.put("state", coord[1]);
						values.put("country", coord[2]);
					}
					if(metadata.altitude!=null) {
						values.put("altitude", metadata.altitude);
					}
				}
			}
			if (metadata.isAuthorChanged()) {
				values.put("author", metadata.author);
			}
			if (metadata.isSourceUrlChanged()) {
				values.put("source_url", metadata.sourceUrl);
			}
		}
		
		values.put("content_length", metadata.contentLength);
		values.put("content_hash", metadata.contentHash);
		values.put("dirty", true);
		values.put("cached", true);
		return values;
	}

	/**
	 * Builds a complete linked-note row with a fresh UUID for a move. It resolves the local
	 * notebook_guid from LinkedNotebooks, and a failed lookup leaves it null. Location is included
	 * only when both coordinates are set, and reminder dates only when non-null.
	 */
	private static ContentValues buildLinkedNoteValues(Context context, NoteMetadata metadata, String linkedNotebookGuid) {
		ContentResolver resolver;
		Cursor cursor = null;
		String localNotebookGuid = null;
		resolver = context.getContentResolver();
		try {
			cursor = resolver.query(LinkedNotebooks.CONTENT_URI,
					new String[] { "notebook_guid" }, "guid=?", new String[] { linkedNotebookGuid }, null);

			if (cursor != null && cursor.moveToFirst()) {
				localNotebookGuid = cursor.getString(0);
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		long dateTimeUtc = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("guid", Evernote.generateUuid());

		values.put("created", dateTimeUtc);
		values.put("updated", dateTimeUtc);
		values.put("notebook_guid", localNotebookGuid);
		values.put("usn", 0);
		values.put("subject_date", metadata.subjectDate);
		values.put("source_app", metadata.sourceApp);
		values.put("linked_notebook_guid", linkedNotebookGuid);
		values.put("content_class", metadata.contentClass);
		values.put("deleted", 0);
		values.put("is_active", true);
		values.put("source", metadata.source);
		
		if (metadata.getLatitude() != null && metadata.getLongitude() != null) {
			values.put("latitude", metadata.getLatitude());
			values.put("longitude", metadata.getLongitude());
			values.put("city", metadata.getCity());
			values.put("state", metadata.getState());
			values.put("country", metadata.getCountry());
		}

		// for reminder
		Date taskDate = metadata.getTaskDate();
		if (taskDate != null) {
			values.put("task_date", taskDate.getTime());
		}
		Date taskDueDate = metadata.getDueDate();
		if (taskDueDate != null) {
			values.put("task_due_date", taskDueDate.getTime());
		}

		Date completeDate = metadata.getCompleteDate();
		if (completeDate != null) {
			values.put("task_complete_date", completeDate.getTime());
		}
		values.put("title", metadata.title);

		values.put("author", metadata.author);
		values.put("source_url", metadata.sourceUrl);
		
		values.put("content_length", metadata.contentLength);
		values.put("content_hash", metadata.contentHash);
		values.put("dirty", true);
		values.put("cached", true);
		return values;
	}
	
	/**
	 * Builds a complete plain-note row with a fresh UUID for a move. The given notebook guid is
	 * used as is, and optional location and reminder columns are added only when present.
	 */
	private static ContentValues buildNewNoteValues(NoteMetadata metadata, String notebookGuid) {
		long dateTimeUtc = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		
		values.put("guid", Evernote.generateUuid());
		values.put("notebook_guid", notebookGuid);
		values.put("created", dateTimeUtc);
		values.put("updated", dateTimeUtc);
		int shareDate = 0;
		values.put("note_share_date", shareDate);
		values.put("usn", 0);

		values.put("subject_date", metadata.subjectDate);
		values.put("source_app", metadata.sourceApp);
		values.put("deleted", 0);
		values.put("is_active", true);
		
		values.put("content_class", metadata.contentClass);
		
		values.put("source", metadata.source);
		
		values.put("title", metadata.title);

		values.put("author", metadata.author);
		values.put("source_url", metadata.sourceUrl);
		values.put("content_length", metadata.contentLength);
		values.put("content_hash", metadata.contentHash);
		values.put("dirty", true);
		values.put("cached", true);
		
		if (metadata.getLatitude() != null && metadata.getLongitude() != null) {
			values.put("latitude", metadata.getLatitude());
			values.put("longitude", metadata.getLongitude());
			values.put("city", metadata.getCity());
			values.put("state", metadata.getState());
			values.put("country", metadata.getCountry());
		}

		// for reminder
		Date taskDate = metadata.getTaskDate();
		if (taskDate != null) {
			values.put("task_date", taskDate.getTime());
		}
		Date taskDueDate = metadata.getDueDate();
		if (taskDueDate != null) {
			values.put("task_due_date", taskDueDate.getTime());
		}

		Date completeDate = metadata.getCompleteDate();
		if (completeDate != null) {
			values.put("task_complete_date", completeDate.getTime());
		}
		
		return values;
	}

	/**
	 * Reads either the draft directory's content.enml or the provider's content stream at <notes
	 * uri>/<guid>/content/enml; isLinkedNote picks the linked table. The caller must close the
	 * returned reader.
	 */
	protected final Reader openContentReader(Context context, boolean openOnDiskFile) throws IOException {
		InputStream in = null;
		BufferedReader reader = null;
		if(openOnDiskFile) {
			File f = new File(getDraftPath(), "content.enml");
			in = new FileInputStream(f);
			reader = new BufferedReader(new InputStreamReader(in), 2048);
		}
		else {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Notes.CONTENT_URI;
			if (isLinkedNote) {
				uri = LinkedNotes.CONTENT_URI;
			}
			in = resolver.openInputStream(Uri.withAppendedPath(uri, metadata.guid+"/content/enml"));
			reader = new BufferedReader(new InputStreamReader(in), 2048);
		}
		return reader;
	}
	
	/**
	 * Builds an SQL IN list: 3 items give "(?,?,?)", and an empty list gives "()".
	 */
	protected static String buildPlaceholders(List<String> items) {
		int count = items.size();
		StringBuilder builder = new StringBuilder();
		builder.append('(');
		if (count > 0) {
			builder.append('?');
		}
		for (int i = 1; i < count; i++) {
			builder.append(",?");
		}
		builder.append(')');
		return builder.toString();
	}

	/**
	 * Does nothing until the draft is initialised. For non-simple editors, an existing draft note
	 * directory is deleted whole and the method returns before tempFilePath is touched. Otherwise
	 * the two editor files are removed. Errors are only logged.
	 */
	private void deleteTempFiles2() {
		logger.a((Object) ("deleteTempFile()::mbIsInited="+isInitialized));
		try {
			if (isInitialized) {
				if (!isSimpleRichText) {
					String path = EvernoteProvider.getDraftNotePath(account.userId, metadata.guid, false);
					File f = new File(path);
					if (f.exists()) {
						FileUtils.deletePath(path);	
						return;
					}
					File afile = new File(getDraftPath(), "note-editable.html");
					if(afile.exists()) {
						logger.a((Object) ("discard()::deleting "+ afile.getPath()));
						afile.delete();
					}
					afile = new File(getDraftPath(), "unsaved_content.enml");
					if(afile.exists()) {
						logger.a((Object) ("discard()::deleting "+ afile.getPath()));
						afile.delete();
					}
				}
				FileUtils.deletePath(tempFilePath);	
			}
		} catch (Exception e) {
			logger.b("deleteTempFiles()");
		}
	}
	
	/**
	 * Removes the entries whose hash is not among the resources of the note
	 * stored in the database.
	 */
	private void mergeResources2(Context context, List<ResourceEntry> resources) {
		logger.a((Object) "mergeResources()::start");
		if(resources == null || resources.size() == 0) {
			logger.a((Object) "mergeResources()::No res were added");
			return;
		}
		
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(isLinkedNote ? LinkedResources.CONTENT_URI : NoteResources.CONTENT_URI, new String[] { "hash", "mime" }, "note_guid =?",
					new String[] {metadata.guid }, null);
			if(cursor != null) {
				int size = cursor.getCount();
				for(Iterator<ResourceEntry> it = resources.iterator(); it.hasNext();) {
					ResourceEntry re = it.next();
					boolean have = false;
					for(int pos = 0; pos<size; ++pos) {
						if(cursor.moveToPosition(pos) && Arrays.equals(cursor.getBlob(0), re.hash)) {
							have = true;
							break;
						}
					}
					if(!have) {
						logger.a((Object) ("Removing::"+re.mime));
						it.remove();
					}
				}
			}
			
		} catch (Exception e) {
			logger.a("mergeResources()::Error"+e.toString(), e );
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	/**
	 * A missing row reads as usn 0. For example, a draft usn of 5 against a stored 7 after a sync
	 * returns true, while a brand-new note with no row compares 0 with 0 and returns false. Query
	 * errors return false.
	 */
	private boolean isNoteUsnChanged(Context context) {
		Cursor cursor = null;
		int currentUsn = 0;
		int editedUsn = usn;
		try {

			if (isLinkedNote) {
				cursor = context.getContentResolver().query(LinkedNotes.CONTENT_URI,
						new String[] { "usn" }, "guid =? ", new String[] { metadata.guid }, null);
			} else {
				cursor = context.getContentResolver().query(Notes.CONTENT_URI,
						new String[] { "usn" }, "guid =? ", new String[] { metadata.guid }, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				currentUsn = cursor.getInt(0);
			}
			logger.a((Object) ("isNoteUSNChanged()::editedUSN="+editedUsn+"::currentUSN="+currentUsn));
			if (editedUsn != currentUsn) {
				logger.a((Object) "isNoteUSNChanged()::Merge needed");
				return true;
			}
		} catch (Exception ce) {
			logger.b("isNoteUSNChanged()::"+ce.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	

	/**
	 * The saved content.enml and the new temp file are combined by EnmlWriter.merge under a title
	 * from R.string.merge_content, with "%d" replaced by today's long date. The result goes to
	 * <temp>.merge and is renamed over the temp file. Errors are logged, leaving the temp file
	 * unmerged.
	 */
	private void mergeContent(Context context, String tempDraftPath) {
		File tempDraft = null;
		File draft = null;
		File mergedDraft = null;
		FileInputStream draftReader = null;
		FileInputStream tempDraftReader = null;
		FileOutputStream fos = null;
		Reader draftBufferedReader = null;
		Reader tempDraftBufferedReader = null;
		BufferedWriter writer = null;
		try {
			tempDraft = new File(tempDraftPath);
			
			String path = EvernoteProvider.getSavedNotePath(account.userId, metadata.guid,
					isLinkedNote, false)
					+ "/content.enml";
			draft = new File(path);
			mergedDraft = new File(tempDraftPath + ".merge");
			
			draftReader = new FileInputStream(draft);
			tempDraftReader = new FileInputStream(tempDraft);

			// BufferedReaders for performance
			draftBufferedReader = new BufferedReader(new InputStreamReader(draftReader), 1024);
			tempDraftBufferedReader = new BufferedReader(new InputStreamReader(tempDraftReader), 1024);
			// After wrapping, the raw streams are nulled so the finally block closes them only
			// through their BufferedReaders and does not close them twice.
			draftReader = null;
			tempDraftReader = null;
			
			// Writing to mergedDraft
			fos = new FileOutputStream(mergedDraft);
			writer = new BufferedWriter(new OutputStreamWriter(
					fos));

			EnmlWriter mergedNoteWriter = new EnmlWriter();
			DateFormat df = android.text.format.DateFormat
					.getLongDateFormat(context);
			String contentTitle = context.getString(R.string.merge_content);
			contentTitle = contentTitle.replace("%d", df.format(new Date()));
			mergedNoteWriter.merge(draftBufferedReader, contentTitle, tempDraftBufferedReader, writer);
			
			draftBufferedReader.close();
			tempDraftBufferedReader.close();

			fos.getFD().sync();
			writer.close();

			// Bringing it back to the temp draft
			boolean renamed = mergedDraft.renameTo(tempDraft);
			logger.d("Wrote merged content file: " + renamed);

		} catch (Exception e) {
			logger.b("merge error::" + e.toString(), e);
		} finally {
			if (draftReader != null) {
				try {
					draftReader.close();
				} catch (IOException e) {
				}
			}
			if (tempDraftReader != null) {
				try {
					tempDraftReader.close();
				} catch (IOException e) {
				}
			}
			if (draftBufferedReader != null) {
				try {
					draftBufferedReader.close();
				} catch (IOException e) {
				}
			}
			if (tempDraftBufferedReader != null) {
				try {
					tempDraftBufferedReader.close();
				} catch (IOException e) {
				}
			}
			
			if (writer != null) {
				try {
					fos.getFD().sync();
					writer.close();
				} catch (IOException e) {
				}
			}			
		}
	}

	

	/**
	 * Inserts a linked resource row with a fresh UUID and returns it. Missing image bounds are
	 * probed, a missing filename is looked up, and the Bundle extras become linked app-data rows
	 * after the insert.
	 */
	private static String createLinkedResource2(String noteGuid, DraftResource draftRes, String notebookGuid, Context context) {
		ContentResolver resolver = context.getContentResolver();
		String guid = Evernote.generateUuid();
		ContentValues values = buildLinkedResourceValues(guid, noteGuid, draftRes, notebookGuid);
		
		logger.d("createLinkedResource()::noteGuid="+noteGuid+ " mime="+draftRes.mime);
		
		// Bounds are probed only for image mimes missing a width or height. inJustDecodeBounds
		// reads the header without decoding pixels, and nonpositive results keep the builder's
		// values.
		if ((draftRes.width == 0 || draftRes.height == 0) && draftRes.mime != null && draftRes.mime.toLowerCase().startsWith("image")) {
			InputStream is = null;
			try {
				is = resolver.openInputStream(draftRes.uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				if (options.outWidth > 0 && options.outHeight > 0) {
					values.put("width", options.outWidth);
					values.put("height", options.outHeight);
				}
			} catch (IOException e) {
				logger.b("Unable to determine resource bounds", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// Filename lookup order: for the app's own linked-resource data uris, the trailing /data
		// is stripped and filename read from the resource row. Media, document and download uris
		// use _display_name. File uris use the last path segment. Any other uri tries
		// _display_name, and failures are logged.
		if (draftRes.filename == null) {
			UriMatcherHelper matcher = new UriMatcherHelper(-1);
			matcher.addUri("com.evernote.evernoteprovider", "linkedresources/$/data", 1);
			if (matcher.match(draftRes.uri) > 0) {
				// this is evernote data uri, read file name from there
				Cursor cursor = null;
				try {
					String uriString = draftRes.uri.toString();
					uriString = uriString.substring(0, uriString.lastIndexOf("/data"));
					cursor = resolver.query(Uri.parse(uriString), new String[] { "filename" }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						values.put("filename", cursor.getString(0));
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if(UiHelper.isMediaUri(draftRes.uri) || UiHelper.isDocumentUri(draftRes.uri) || UiHelper.isDownloadUri(draftRes.uri)) {
						Cursor cursor = null;
						try {
							cursor = resolver.query(draftRes.uri, new String[] { "_display_name" }, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								values.put("filename", cursor.getString(0));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
				}
				else {
					String scheme = draftRes.uri.getScheme();
					if (scheme.toLowerCase().equals("file")) {
						values.put("filename", draftRes.uri.getLastPathSegment());
					} else {
						Cursor cursor = null;
						try {
							cursor = resolver.query(draftRes.uri, new String[] { "_display_name" }, null,
									null, null);
							if (cursor != null && cursor.moveToFirst()) {
								values.put("filename", cursor.getString(0));
							}
						} catch (Exception e) {
							logger.b("createResource():: Failed to read file name.");
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}
		}
		resolver.insert(LinkedResources.CONTENT_URI, values);
		if(draftRes.extras != null) {
			insertLinkedAppData(resolver, guid, notebookGuid, draftRes.extras);		
		}
		return guid;
	}
	
	/**
	 * Runs only for simple rich text when resources changed. No resources clears the snippet's
	 * thumbnail columns. Otherwise it picks a source resource, renders a square RGB_565 thumbnail
	 * when one is found, upserts the snippet's mime data, and saves and broadcasts image or video
	 * thumbnails.
	 */
	private void updateThumbnail(Context context) {
		if (isSimpleRichText && resourcesChanged) {
			SyncService.updateNoteSyncState(context, metadata.guid, false);
			
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = null;
			
			int resCount = resources.size();
			if (resCount == 0) {
				logger.a((Object) "no attached resources, clearing thumbnail...");

				// removing thumbnail
				values = new ContentValues();
				values.put("note_guid", metadata.guid);
				values.putNull("mime_type");
				values.put("usn", 0);
				values.put("has_multiple_mime_types", false);
				values.put("res_count", 0);
				values.putNull("res_guid");
				values.put("bit_mask", 0);
		
				int ret = resolver.update(NoteSnippets.CONTENT_URI, values, "note_guid=?", new String[] { metadata.guid });
				if (ret == 0) {
					resolver.insert(NoteSnippets.CONTENT_URI, values);
				}
			} else {
				if (ThumbnailSupport.isSupported(context)) {
					// mime of the last image or video resource looked at
					String lastMime = null;
					String type = null;
					int bitMask = 0;
					String resGuid = null;
					Uri resUri = null;
					Bitmap bitmapX = null;
					Map<String, Boolean> mimeTypes = new HashMap<String, Boolean>();
					for (Iterator<DraftResource> it = resources.iterator(); it.hasNext();) {
						DraftResource draftRes = it.next();
						mimeTypes.put(draftRes.mime, true);
					}
					boolean hasMultiMime = mimeTypes.size() > 0;
					
					String content = getContentPath();
					boolean hasContent = false;
					if (content != null && TextUtils.getTrimmedLength(content) > 0) {
						hasContent = true;
					}
					int thumbSize = ThumbnailHelper.getThumbnailSize(context, hasContent);
					ThumbnailHelper.getMaxResolution();
					// Video frames are considered only when the SDK level parsed from
					// Build.VERSION.SDK is 5 or higher.
					boolean processVideo = Integer.parseInt(Build.VERSION.SDK) >= 5;
					
					int maxResolution = 0;
					int maxResWidth = 0;
					int maxResHeight = 0;
					Iterator<DraftResource> it = resources.iterator();
					while (true) {
						if (!it.hasNext()) {
							type = lastMime;
							break;
						}
						DraftResource draftRes = it.next();
						String mime = draftRes.mime;
						if(TextUtils.isEmpty(mime)) {
							continue;
						}
						// the search stops at the pdf of an evernote skitch note
						if(metadata.contentClass!= null && "evernote.skitch.pdf".equals(metadata.contentClass) && "application/pdf".equals(mime)) {
							type = lastMime;
							break;
						}
						
						if (mime.toLowerCase().startsWith("video") && processVideo) {
							// For uris that UiHelper.isEvernoteUri accepts, a video counts only if
							// querying it with cached = '1' returns a row; any other video uri is
							// taken directly. The loop ends with this mime as type once resUri is
							// non-null.
							if(UiHelper.isEvernoteUri(draftRes.uri)) {
								try {
									Cursor cursor = appContext.getContentResolver().query(draftRes.uri, new String[] { "guid" }, "cached = '1'" , null, null);
									if (cursor != null) {
										while (cursor.moveToNext()) {
											resUri = draftRes.uri;
											if (resUri != null) {
												break;
											}
										}
									}
									cursor.close();
								} catch (Exception e) {
									logger.b("getBitmap()::Bitmap was null", e);
								}
							}
							else {
								resUri = draftRes.uri;
							}
							if (resUri != null) {
								type = mime;
								break;
							}
							lastMime = mime;
						} else if (mime.toLowerCase().startsWith("image")) {
							InputStream resourceStream = null;
							try {
								resourceStream = context.getContentResolver().openInputStream(draftRes.uri);
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeStream(resourceStream, null, options);
								logger.a((Object) ("read height & width of the file=" + options.outWidth + "::"
										+ options.outHeight));
								// Images need both sides above 75 pixels; the one with the largest
								// shorter side wins. For example, 1200x900 (900) beats 1000x1000
								// (1000) only if it came first and the second is not larger; here
								// 1000 wins. A resource whose extras contain "postit" stops the
								// search with bitMask 1.
								int res = Math.min(options.outWidth, options.outHeight);
								// tiny images are skipped, the largest one is kept
								if (options.outWidth > 75 && options.outHeight > 75 && res > maxResolution) {
									maxResolution = res;
									resUri = draftRes.uri;
									maxResWidth = options.outWidth;
									maxResHeight = options.outHeight;
									if (draftRes.extras != null && draftRes.extras.containsKey("postit")) {
										resGuid = draftRes.guid;
										bitMask = 1;
										type = mime;
										break;
									}
								}

							} catch (OutOfMemoryError e) {
								logger.b(e.toString(), e);
							} catch (FileNotFoundException e) {
								logger.b("Cannot read resource", e);
							} finally {
								if (resourceStream != null) {
									try {
										resourceStream.close();
									} catch (IOException e) {
									}
								}
							}
							lastMime = mime;
						}
					}

					logger.a((Object) ("thumbnail ::found resourceUri=" + resUri));
					if (resUri != null) {
						Bitmap intialBitmap = null;

						try {
							// Out of memory while creating the canvas bitmap aborts thumbnail
							// generation entirely, so the snippet row is not updated on that call.
							intialBitmap = Bitmap.createBitmap(thumbSize,
									thumbSize, Bitmap.Config.RGB_565);
						} catch (OutOfMemoryError e) {
							logger.b("couldn't create bitmap because out of memory", e);
							return;
						}

						Canvas tempCanvas = new Canvas(intialBitmap);
						int bWidth = intialBitmap.getWidth();
						int bHeight = intialBitmap.getHeight();
						tempCanvas.drawColor(Color.WHITE);

						if (type.startsWith("video")) {
							bitmapX = MediaThumbnailProvider.getInstance().getThumbnail(context, resUri, 1, bWidth, bHeight);
						} else {
							InputStream resourceStream = null;
							try {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// The decode sample size is the smaller integer ratio of image to
								// thumbnail. For example, 1200x900 with a 300 thumbnail gives
								// min(4,3)=3.
								options.inSampleSize = Math.min(maxResWidth / thumbSize, maxResHeight / thumbSize);
								options.inJustDecodeBounds = false;
								resourceStream = resolver.openInputStream(resUri);
								Bitmap realImage = BitmapFactory.decodeStream(resourceStream, null, options);
								if (realImage != null) {
									int width = realImage.getWidth();
									int height = realImage.getHeight();
									// the image is scaled to fill the thumbnail and centered
									if (width < height) {
										int newHeight = (int) ((float) bWidth / width * height);
										int newWidth;
										if (newHeight < bHeight) {
											newWidth = (int) ((float) bHeight / newHeight * bWidth);
											newHeight = bHeight;
										} else {
											newWidth = bWidth;
										}
										int xPadding = newWidth - bWidth >> 1;
										int yPadding = newHeight - bHeight >> 1;
										Rect sourceRect = new Rect(0, 0, width,
												height);
										Rect destRect = new Rect(-xPadding,
												-yPadding, newWidth - xPadding,
												newHeight - yPadding);
										tempCanvas.drawBitmap(realImage,
												sourceRect, destRect, null);

									} else {// landscape
										// The landscape case mirrors the portrait one: the height
										// is fitted first and the width enlarged when it would
										// fall short. For example, 400x200 into 300 gives newWidth
										// 600 and xPadding 150.
										int newWidth = (int) ((float) bHeight / height * width);
										int newHeight;
										if (newWidth < bWidth) {
											newHeight = (int) ((float) bWidth / newWidth * bHeight);
											newWidth = bWidth;
										} else {
											newHeight = bHeight;
										}
										int xPadding = newWidth - bWidth >> 1;
										int yPadding = newHeight - bHeight >> 1;
										Rect sourceRect = new Rect(0, 0,
												width, height);
										Rect destRect = new Rect(-xPadding,
												-yPadding, newWidth - xPadding,
												newHeight - yPadding);
										tempCanvas.drawBitmap(realImage,
												sourceRect, destRect, null);
									}
								}
							} catch (OutOfMemoryError e) {
								logger.b(e.toString(), e);
							} catch (FileNotFoundException e) {
								logger.b("Cannot read resource", e);
							} finally {
								if (resourceStream != null) {
									try {
										resourceStream.close();
									} catch (IOException e) {
									}
								}
							}
							bitmapX = intialBitmap;
							
						}
					} else {
						// With no drawable source, ThumbnailHelper.findThumbnail picks mime,
						// resource guid and bit mask from the content class and the resources'
						// mimes; a null result leaves the type null.
						List<com.evernote.d.f.y> specs = new ArrayList<com.evernote.d.f.y>();
						for (Iterator<DraftResource> specIt = resources.iterator(); specIt.hasNext();) {
							DraftResource draftRes = specIt.next();

							com.evernote.d.f.y spec = new com.evernote.d.f.y();
							spec.c(draftRes.mime);
							specs.add(spec);
						}
						ThumbnailInfo thumb = ThumbnailHelper.findThumbnail(metadata.contentClass,
								specs.iterator());
						if (thumb != null) {
							type = thumb.mimeType;
							resGuid = thumb.resourceGuid;
							bitMask = thumb.bitMask;
						} else {
							type = null;
						}
					}
					
					logger.a((Object) ("Inserting Thumbnail into DB - type=" + type));
					
					values = new ContentValues();
					values.put("note_guid", metadata.guid);
					values.put("mime_type", type);
					values.put("usn", 0);
					values.put("has_multiple_mime_types", hasMultiMime);
					values.put("res_count", resCount);
					values.put("res_guid", resGuid);
					values.put("bit_mask", bitMask);
			
					// The snippet's thumbnail columns are upserted: update by note guid, and
					// insert when no row matched.
					int ret = resolver.update(NoteSnippets.CONTENT_URI, values, "note_guid=?", new String[] { metadata.guid });
					if (ret == 0) {
						resolver.insert(NoteSnippets.CONTENT_URI, values);
					}
					try {
						// Only image or video types save the bitmap. The THUMBNAIL_DONE broadcast
						// goes out only when NoteProviderHelper.saveThumbnail reports success, and
						// errors here are logged.
						if (((!TextUtils.isEmpty(type) && (type.startsWith("image"))) || type.startsWith("video"))) {
							if (NoteProviderHelper.saveThumbnail(context, metadata.guid,
									bitmapX, account)) {
								Intent intent = new Intent(
										"com.evernote.action.THUMBNAIL_DONE");
								intent.putExtra("note_guid", metadata.guid);
								intent.putExtra("usn", 0);
								intent.putExtra("index", 0);
								intent.putExtra("count", 1);
								context.sendOrderedBroadcast(intent, null);
							}
						}
					} catch (Exception e) {
						logger.b("Cannot write thumbnail", e);
					}
				}
			}
		}
	}

	
	/**
	 * Inserts a plain resource row with a fresh UUID and returns it. Bounds and filename are
	 * resolved as for linked resources, but against the plain resource provider path, and extras
	 * are stored as resource app data.
	 */
	private static String createResource2(String noteGuid, DraftResource draftRes, Context context) {
		ContentResolver resolver = context.getContentResolver();
		String guid = Evernote.generateUuid();
		ContentValues values = buildResourceValues(guid, noteGuid, draftRes);
		
		logger.d("createResource()::resUri="+draftRes.uri+ " mime="+draftRes.mime+"::length="+draftRes.length);

		if ((draftRes.width == 0 || draftRes.height == 0) && draftRes.mime != null && draftRes.mime.toLowerCase().startsWith("image")) {
			InputStream is = null;
			try {
				is = resolver.openInputStream(draftRes.uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				if (options.outWidth > 0 && options.outHeight > 0) {
					logger.d("createResource()::Able to decodeStream:w="+options.outWidth
							+"::h="+options.outHeight);
					values.put("width", options.outWidth);
					values.put("height", options.outHeight);
				}
			} catch (Exception e) {
				logger.b("Unable to determine resource bounds" + e.toString(), e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}

		if (draftRes.filename == null) {
			UriMatcherHelper matcher = new UriMatcherHelper(-1);
			matcher.addUri("com.evernote.evernoteprovider", "resources/$/data", 1);
			if (matcher.match(draftRes.uri) > 0) {
				logger.d("createResource()::This is evernote data Uri");
				Cursor cursor = null;
				try {
					String uriString = draftRes.uri.toString();
					uriString = uriString.substring(0, uriString.lastIndexOf("/data"));
					cursor = resolver.query(Uri.parse(uriString), new String[] { "filename" }, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						values.put("filename", cursor.getString(0));
					}
				} catch (Exception ex) {
					logger.b("Unable to determine Name", ex);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if (UiHelper.isMediaUri(draftRes.uri) || UiHelper.isDocumentUri(draftRes.uri) || UiHelper.isDownloadUri(draftRes.uri)) {
					Cursor cursor = null;
					try {
						cursor = resolver.query(draftRes.uri, new String[] { "_display_name" }, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							logger.d("createResource()::Able to read file name");
							values.put("filename", cursor.getString(0));
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				} else {
					String scheme = draftRes.uri.getScheme();
					if (scheme.toLowerCase().equals("file")) {
						values.put("filename", draftRes.uri.getLastPathSegment());
					} else {
						Cursor cursor = null;
						try {
							cursor = resolver.query(draftRes.uri, new String[] { "_display_name" }, null,
									null, null);
							if (cursor != null && cursor.moveToFirst()) {
								logger.d("createResource()::Able to read file name");
								values.put("filename", cursor.getString(0));
							}
						} catch (Exception e) {
							logger.b("createResource():: Failed to read file name.");
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}

			}
		}
		resolver.insert(NoteResources.CONTENT_URI, values);
		if(draftRes.extras != null) {
			insertNoteAppData(resolver, guid, draftRes.extras);		
		}
		
		return guid;
	}
	
	/**
	 * Builds a new, dirty, unrecognised resource row with usn 0 and the current time as timestamp.
	 * An ink signature is stored as JSON text, and a JSON failure only drops that column.
	 */
	private static ContentValues buildResourceValues(String guid, String noteGuid, DraftResource draftRes) {
		ContentValues values = new ContentValues();
		values.put("guid", guid);
		values.put("note_guid", noteGuid);
		values.put("hash", draftRes.hash);
		values.put("length", Long.valueOf(draftRes.length));
		values.put("filename", draftRes.filename);
		values.put("cached", true);
		values.put("timestamp", System.currentTimeMillis());
		values.put("dirty", true);
		values.put("has_recognition", 0);
		values.put("mime", draftRes.mime);
		values.put("width", draftRes.width);
		values.put("height", draftRes.height);
		values.put("usn", 0);
		values.put("reco_cached", false);

		if(draftRes.inkSignature != null) {
			try {
				values.put("ink_signature", draftRes.inkSignature.toJson().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}
	
	/**
	 * Same row as buildResourceValues plus linked_notebook_guid, for the linked resource table.
	 */
	private static ContentValues buildLinkedResourceValues(String guid, String noteGuid, DraftResource draftRes,
			String linkedNotebookGuid) {
		ContentValues values = new ContentValues();
		values.put("guid", guid);
		values.put("note_guid", noteGuid);
		values.put("hash", draftRes.hash);
		values.put("length", Long.valueOf(draftRes.length));
		values.put("filename", draftRes.filename);
		values.put("cached", true);
		values.put("timestamp", System.currentTimeMillis());
		values.put("dirty", true);
		values.put("has_recognition", false);
		values.put("mime", draftRes.mime);
		values.put("width", draftRes.width);
		values.put("height", draftRes.height);
		values.put("usn", 0);
		values.put("linked_notebook_guid", linkedNotebookGuid);
		values.put("reco_cached", false);

		if (draftRes.inkSignature != null) {
			try {
				values.put("ink_signature", draftRes.inkSignature.toJson().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/**
	 * Writes one app-data row per Bundle key. Bundle.getString yields null for values that are not
	 * strings.
	 */
	private static void insertNoteAppData(ContentResolver resolver, String guid, Bundle extras) {
		for (String key : extras.keySet()) {
			ContentValues appData = new ContentValues();
			appData.put("guid", guid);
			appData.put("key", key);
			appData.put("value", extras.getString(key));
			resolver.insert(ResourceAppData.CONTENT_URI, appData);
		}
	}

	/**
	 * Writes one linked app-data row per Bundle key, each tagged with the linked notebook guid.
	 */
	private static void insertLinkedAppData(ContentResolver resolver, String guid, String linkedNotebookGuid,
			Bundle extras) {
		for (String key : extras.keySet()) {
			ContentValues appData = new ContentValues();
			appData.put("guid", guid);
			appData.put("linked_notebook_guid", linkedNotebookGuid);
			appData.put("key", key);
			appData.put("value", extras.getString(key));
			resolver.insert(LinkedResourceAppData.CONTENT_URI, appData);
		}
	}
	
	/**
	 * Copies the old draft directory into the new guid's draft path and then deletes the old one.
	 * Nothing happens when the old directory is missing.
	 */
	public static void moveNoteDirectory(int userId, String oldGuid, String newGuid) {
		String oldDir = EvernoteProvider.getDraftNotePath(userId, oldGuid, false);
		String newDir = EvernoteProvider.getDraftNotePath(userId, newGuid, true);
		
		File oldFileDir = new File(oldDir);
		if (oldFileDir.exists() && oldFileDir.isDirectory()) {
			FileUtils.copyDirectory(oldFileDir, new File(newDir));
			FileUtils.deleteDirectory(oldFileDir);
		}
	}

	/**
	 * Moves a note not held by a draft into the target space under a new guid. Shortcuts are
	 * re-pointed, the old row is marked inactive and dirty, and content.enml and each resource
	 * .dat are moved (not copied) from the saved location. Attributes, resources and app data are
	 * duplicated, and the caller's metadata is rewritten. No lock is taken here.
	 */
	public static String moveNoteToNotebookSpace(Context context, NoteMetadata metadata, ClientAccount account) {
		logger.a((Object) "static:moveToDifferentNotebookSpace()");
		String oldNoteGuid = metadata.guid;
		ContentResolver resolver = context.getContentResolver();
		String newNoteGuid = null;
		ContentValues noteValues = null;
		
		if(metadata.targetIsLinked) {		
			noteValues = buildLinkedNoteValues(context, metadata, metadata.targetNotebookGuid);	
			resolver.insert(LinkedNotes.CONTENT_URI, noteValues);		
			newNoteGuid = (String)noteValues.get("guid");
		} else {
			noteValues = buildNewNoteValues(metadata, metadata.targetNotebookGuid);			
			resolver.insert(Notes.CONTENT_URI, noteValues);	
			newNoteGuid = (String)noteValues.get("guid");	
		}			
		logger.a((Object) ("added new note guid="+newNoteGuid));
		
		// The new row's notebook_guid is kept before the values are cleared, because it becomes
		// the shortcuts' linked_notebook_guid for linked targets.
		String notebookGuid = noteValues.getAsString("notebook_guid");
		noteValues.clear();
		
		//shortcuts pointing to the note are moved to the new guid
		noteValues.put("identifier", newNoteGuid);
		if(metadata.targetIsLinked) {
			noteValues.put("linked_notebook_guid", notebookGuid);			
		} else {
			noteValues.putNull("linked_notebook_guid");						
		}
		// Shortcuts that pointed at the old guid now point at the new one. When any row changed,
		// the shortcut update time, notebook cache and a SHORTCUTS_UPDATED broadcast follow so the
		// UI refreshes.
		int count = resolver.update(Shortcuts.CONTENT_URI, noteValues, "identifier=?", new String[]{metadata.guid});
		if (count > 0) {
			account.setShortcutsUpdateTime(System.currentTimeMillis());
			logger.a((Object) "shortcuts changed due to note moving, notifying ui...");		
			Evernote.loadNotebookCache(context, true);
			Intent intent = new Intent("com.evernote.action.SHORTCUTS_UPDATED");
			context.sendBroadcast(intent);
		}

		noteValues.clear();
		
		//the present note is marked as inactive
		if (metadata.isLinked) {
			noteValues.put("dirty", 1);
			noteValues.put("is_active", 0);
			resolver.update(LinkedNotes.CONTENT_URI, noteValues, "guid=?", new String[]{metadata.guid});		
		} else {
			noteValues.put("dirty", 1);
			noteValues.put("is_active", 0);
			resolver.update(Notes.CONTENT_URI, noteValues, "guid=?", new String[]{metadata.guid});			
		}
		logger.a((Object) ("marked note guid as inactive ="+metadata.guid));
				
		//all old note custom attributes are made owned by the new guid & saved in new place
		Cursor cursor = null;
		if (metadata.isLinked) {
			cursor = context.getContentResolver().query(LinkedNoteAttributes.CONTENT_URI, null, "guid=?", new String[]{oldNoteGuid}, null);
		} else {
			cursor = context.getContentResolver().query(NoteAttributes.CONTENT_URI, null, "guid=?", new String[]{oldNoteGuid}, null);						
		}
		
		//now copying the base note content
		File d = new File(EvernoteProvider.getNoteFilesPath(account.userId, newNoteGuid, metadata.targetIsLinked, true));
		File cd = new File(EvernoteProvider.getContentFilePath(account.userId, oldNoteGuid, metadata.isLinked, false));
		FileUtils.moveFile(cd, new File(d+"/content.enml"));
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count1 = cursor.getCount();
				ContentValues[] values = new ContentValues[count1];
				int index = 0;
				do {
					ContentValues data = new ContentValues();
					data.put("guid", newNoteGuid);
					data.put("map_type", cursor.getInt(cursor.getColumnIndex("map_type")));
					data.put("value", cursor.getString(cursor.getColumnIndex("value")));
					data.put("key", cursor.getString(cursor.getColumnIndex("key")));
					if(metadata.targetIsLinked) {
						data.put("linked_notebook_guid", metadata.targetNotebookGuid);
					} 
					values[index++]=data;
				} while (cursor.moveToNext());
				logger.a((Object) ("adding note attribute data::count="+values.length));
				resolver.bulkInsert( (metadata.targetIsLinked)?LinkedNoteAttributes.CONTENT_URI:NoteAttributes.CONTENT_URI, values);
			}
			cursor.close();
		}

		//all resources are made owned by the new note guid
		cursor = null;
		if (metadata.isLinked) {
			cursor = context.getContentResolver().query(LinkedResources.CONTENT_URI, null, "note_guid=?", new String[]{oldNoteGuid}, null);
		} else {
			cursor = context.getContentResolver().query(NoteResources.CONTENT_URI, null, "note_guid=?", new String[]{oldNoteGuid}, null);						
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count1 = cursor.getCount();
				ContentValues[] values = new ContentValues[count1];
				int index = 0;
				do {
					ContentValues data = new ContentValues();
					data.put("note_guid", newNoteGuid);
					String newGuid = Evernote.generateUuid();
					data.put("guid", newGuid);
					data.put("usn", 0);
					data.put("dirty", 1);
					data.put("has_recognition", 0);
					data.put("cached", cursor.getInt(cursor.getColumnIndex("cached")));
					data.put("attachment", cursor.getString(cursor.getColumnIndex("attachment")));
					data.put("camera_make", cursor.getString(cursor.getColumnIndex("camera_make")));
					data.put("camera_model", cursor.getString(cursor.getColumnIndex("camera_model")));
					data.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
					data.put("height", cursor.getInt(cursor.getColumnIndex("height")));
					data.put("length", cursor.getInt(cursor.getColumnIndex("length")));
					data.put("longitude", cursor.getDouble(cursor.getColumnIndex("longitude")));
					data.put("altitude", cursor.getDouble(cursor.getColumnIndex("altitude")));
					data.put("latitude", cursor.getDouble(cursor.getColumnIndex("latitude")));
					data.put("reco_cached", 0);
					data.put("resource_file", cursor.getString(cursor.getColumnIndex("resource_file")));
					byte[] hash = cursor.getBlob(cursor.getColumnIndex("hash"));
					data.put("hash", hash);
					data.put("source_url", cursor.getString(cursor.getColumnIndex("source_url")));
					data.put("timestamp", cursor.getLong(cursor.getColumnIndex("timestamp")));
					data.put("mime", cursor.getString(cursor.getColumnIndex("mime")));
					data.put("width", cursor.getInt(cursor.getColumnIndex("width")));
					if(metadata.targetIsLinked) {
							data.put("linked_notebook_guid", metadata.targetNotebookGuid);							
					} 
					values[index++]=data;
					
					// Each resource body is moved from its saved path to <new note dir>/<hex of
					// hash>.dat, the name the new resource rows expect.
					String resPathHash = HashHelper.toHex(hash);
					String oldResourcePath = EvernoteProvider.getResourceFilePath(account.userId, oldNoteGuid, resPathHash, metadata.isLinked, false);
					String newResourcePath = d+"/"+resPathHash+".dat";
					FileUtils.moveFile(new File(oldResourcePath) , new File(newResourcePath));					
					//taking care of app data passed for resource as well
					Cursor taCursor = null;
					if (metadata.isLinked) {
						taCursor = context.getContentResolver().query(LinkedResourceAppData.CONTENT_URI, null, "guid=?", new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
					} else {
						taCursor = context.getContentResolver().query(ResourceAppData.CONTENT_URI, null, "guid=?", new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
					}
					if(taCursor != null) {
						if (taCursor.moveToFirst()) {
							ContentValues resData = new ContentValues();
							do {
								resData.put("guid", newGuid);
								resData.put("key", taCursor.getString(taCursor.getColumnIndex("key")));
								resData.put("value", taCursor.getString(taCursor.getColumnIndex("value")));
								if(metadata.targetIsLinked) {
									resData.put("linked_notebook_guid", metadata.targetNotebookGuid);							
								}
								resolver.insert((metadata.targetIsLinked)?LinkedResourceAppData.CONTENT_URI:ResourceAppData.CONTENT_URI, resData);
								resData.clear();
							} while (taCursor.moveToNext());
						}
						taCursor.close();
					}

				} while (cursor.moveToNext());
				logger.a((Object) ("adding resources::count="+values.length));
				resolver.bulkInsert( (metadata.targetIsLinked)?LinkedResources.CONTENT_URI:NoteResources.CONTENT_URI, values);
			}
			cursor.close();	
		}
		
		//update the metadata
		metadata.notebookGuid = metadata.targetNotebookGuid;
		metadata.isLinked = metadata.targetIsLinked;
		metadata.clearTargetNotebook();
		boolean linked = metadata.isLinked;
		String oldGuid = metadata.guid;
		metadata.guid = newNoteGuid;
		
		return newNoteGuid;
		
	}

	public final void setListener(DraftListener listener) {
		this.listener = listener;
	}
	
	public final int getUsn() {
		return usn;
	}
}
