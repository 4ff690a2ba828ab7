/*
 * Processes a quick-save intent with no UI of its own, acting on the hosting activity's intent.
 * onCreate on a fresh start, and every onResume that still has an active account, run the same
 * gate. The gate needs a logged-in, synced account. It then, once per instance, sets the window's
 * fullscreen flags and hands the intent to a QuickSaveRunnable on a new thread.
 * handleIncomingIntent picks one branch by MIME type or action: import an ENEX file, swap a
 * resource in a note, create a note, update a note or delete one, posting toasts and refreshes
 * through the handler field.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.DraftNote;
import com.evernote.note.composer.FreeLimitException;
import com.evernote.note.composer.NewNoteDraft;
import com.evernote.note.composer.NoteResourceEditor;
import com.evernote.note.composer.PremiumLimitException;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.UiHelper;

import java.io.IOException;
import java.net.URI;
import java.util.Date;

/**
 * This fragment processes incoming quick-save intents without showing a layout.
 */
public class QuickSaveFragment extends NewNoteFragment {
	
	static final org.a.a.m LOG = LoggerFactory.getLogger(QuickSaveFragment.class);
	
	/**
	 * Built with the looper of the thread that constructs the fragment; the note branches post
	 * their toast, error and refresh runnables through it rather than touching the UI directly.
	 */
	Handler handler = new Handler();
	
	/**
	 * Chosen in handleSendExtras from the title, subject or body extras, and replaced by the
	 * untitled-note string if none of them passes TITLE_PATTERN.
	 */
	String noteTitle = null;
	/**
	 * Taken from the NOTIFY extra at the start of handleIncomingIntent; stays true when the extra
	 * is absent.
	 */
	boolean notifyOnUpload = true;
	private boolean uploadStarted;
	
	/**
	 * Factory method for creating a QuickSaveFragment
	 */
	public static QuickSaveFragment newInstance() {
		return new QuickSaveFragment();
	}

	/** The fragment NewNoteActivity adds, without a container, for a quick-mode intent. */
	public static QuickSaveFragment newQuickSaveInstance() {
		return newInstance();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation from saved state the gate runs from onResume
		// alone.
		if (savedInstanceState == null) {
			isLocationEnabled();
		}
	}
	
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// This fragment has no layout.
        return null;
    }
	
	/**
	 * Each resume either finishes or retries the upload, so a login or sync that was pending is
	 * picked up on return.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// if the user isn't logged in anymore bail
		if (!AccountManager2.getInstance().hasActiveAccount()) {
			// With no active account the fragment calls finishWithResult at once instead of
			// waiting in the login check.
			finishWithResult();
		} else {
			isLocationEnabled();
		}
	}
	
	/**
	 * Handles a silent upload: once the user is logged in and synced, applies the
	 * full screen flags and processes the intent on a background thread.
	 */
	private boolean isLocationEnabled() {
		// This is the activity's own intent object, so the extra copied below is seen by any later
		// reader of it, including the worker thread.
		Intent intent = activity.getIntent();
		LOG.a((Object) "handleSilentUpload()");

		if (intent.hasExtra("linked_notebook_guid")) {
			// Copies the lower-case key under the upper-case one; the lower-case key is kept as
			// well.
			intent.putExtra("LINKED_NOTEBOOK_GUID", intent.getStringExtra("linked_notebook_guid"));
		}
		
		// Set on every call, before any check, so even a pass that stops at login or sync marks
		// the fragment as silent.
		silentUpload = true;
		
		// When this returns false nothing else is done here; the next onResume calls this method
		// again.
		if (!UiHelper.ensureLoggedIn(activity, 4, activity.isAccountActive())) {
			LOG.a((Object) "handleSilentUpload() - login pending");
		} else if (!isSynced()) {
			LOG.a((Object) "handleSilentUpload() - not synced yet, can't continue");
		} else if (!uploadStarted) {
			// Started once: onCreate and the onResume that follows it both get here.
			uploadStarted = true;
			// Adds one flag and clears the other, so the window never has both fullscreen and
			// force-not-fullscreen set; the extra defaults to false.
			if (intent.getBooleanExtra("FULL_SCREEN", false)) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// The intent is processed off the calling thread.
			new Thread(new QuickSaveRunnable(this, intent)).start();
		}
		
		// Always true; both callers ignore it.
		return true;
	}
	
	/**
	 * The MIME check comes first, so an application/enex intent imports whatever its action; an
	 * intent matching no branch does nothing. Any exception from a branch posts an error toast and
	 * calls finishWithResult.
	 */
	protected final void handleIncomingIntent(Intent intent) {
		try {
			String mimeType = intent.getType();
			
			LOG.a((Object) ("startSilentUpload() with mime: " + mimeType));
			
			notifyOnUpload = intent.getBooleanExtra("NOTIFY", true);
			
			if ("application/enex".equals(mimeType)) {
				tracker.trackPageView("QSvFrag/enex");
				importEnex(intent.getData());
			} else if ("com.evernote.action.SWAP_RESOURCE".equals(intent.getAction())) {
				tracker.trackPageView("QSvFrag/swapRes");
				initNoteEditing(intent);
			} else if ("com.evernote.action.CREATE_NEW_NOTE".equals(intent.getAction())) {
				tracker.trackPageView("QSvFrag/newnote");
				handleSendExtras(intent);
			} else if ("com.evernote.action.UPDATE_NOTE".equals(intent.getAction())) {
				tracker.trackPageView("QSvFrag/updatenote");
				startEditing(intent);
			} else if ("com.evernote.action.DELETE_NOTE".equals(intent.getAction())) {
				tracker.trackPageView("QSvFrag/delete");
				initNewNote(intent);
			}
		} catch (Exception e) {
			LOG.b("startSilentUpload()::Failed", e);
			handler.post(new QuickSaveErrorToastRunnable(this));
			finishWithResult();
		}
	}
	
	/**
	 * Deletes the note named by note_guid, querying with a filter built from source 4 and both
	 * GUIDs; an empty linked_notebook_guid uses NoteGroupCursor, otherwise NoteListHelper, which
	 * the assignment shows is a NoteGroupCursor subtype.
	 */
	private void initNewNote(Intent intent) {
		String noteGuid = intent.getStringExtra("note_guid");
		String lnbGuid = intent.getStringExtra("linked_notebook_guid");
		LOG.a((Object) ("deleteNote()::noteGuid=" + noteGuid + "::lnbGuid=" + lnbGuid));
		try {
			NoteQueryFilter filter = new NoteQueryFilter();
			filter.setSource(4, noteGuid, lnbGuid);
			NoteGroupCursor noteGroupCursor;
			if (TextUtils.isEmpty(lnbGuid)) {
				noteGroupCursor = new NoteGroupCursor(activity.getApplicationContext(), 0, 0, filter);
			} else {
				noteGroupCursor = new NoteListHelper(activity.getApplicationContext(), 0, 0, filter);
			}
			// No row loaded, or a count of zero or less, posts the delete error and returns; the
			// finally block still posts the refresh.
			if (!noteGroupCursor.loadCurrent() || noteGroupCursor.getCount2() <= 0) {
				handler.post(new QuickSaveDeleteErrorRunnable(this));
				return;
			}
			// Deletes the row at index 0, then stops the cursor.
			noteGroupCursor.deleteNoteAt(0);
			noteGroupCursor.stopAll();
			// -1 equals Activity.RESULT_OK.
			setActivityResult(-1);
			handler.post(new QuickSaveDeleteDoneRunnable(this));
		} catch (Exception e) {
			// Failures are only logged: no error runnable is posted, the result is left as it was,
			// and the exception never reaches handleIncomingIntent.
			LOG.b("deleteNote", e);
		} finally {
			// Runs on every path, including the early return above.
			handler.post(new QuickSaveRefreshRunnable(this));
		}
	}

	private void initNoteEditing(Intent intent) throws Exception {
		Uri resultUri;
		Uri originalUri = null;
		String noteGuid = intent.getStringExtra("note_guid");
		Parcelable parcel = intent.getParcelableExtra("original_uri");
		// A value that is missing or not a Uri leaves the local null, and the null check below
		// rejects the request.
		if (parcel instanceof Uri) {
			originalUri = (Uri) parcel;
		}
		Uri uriToReplaceWith = null;
		parcel = intent.getParcelableExtra("replacement_uri");
		if (parcel instanceof Uri) {
			uriToReplaceWith = (Uri) parcel;
		}
		
		LOG.a((Object) ("swap resource request with note: " + noteGuid + 
				", original uri: " + originalUri + ", image to replace uri: " + uriToReplaceWith));
		
		// Both URIs are needed; without them the result is canceled and the activity finished at
		// once.
		if (originalUri == null || uriToReplaceWith == null) {
			LOG.b("requires both the original uri and the uri to swap with.");
			setActivityResult(Activity.RESULT_CANCELED);
			finishActivity();
			return;
		}
		try {
			// Uses the notebook fields inherited from the parent fragment together with the note
			// GUID.
			String replaceResourceUri = NoteResourceEditor.replaceResourceFromUri(
					noteGuid, notebookGuid, originalUri, uriToReplaceWith, 
					notebookLinked, activity, activity.activeAccount);
			resultUri = Uri.parse(replaceResourceUri);
			LOG.a((Object) ("swapped resource and got result: " + replaceResourceUri));
			// Takes the path segment at index 1; for a path a/b/c that is b. With fewer than two
			// segments get throws, the finally block still posts, and the exception reaches
			// handleIncomingIntent.
			String noteGuidAfterSwap = resultUri.getPathSegments().get(1);
			LOG.a((Object) ("note guid after swap: " + noteGuidAfterSwap));
			Intent intentResult = new Intent();
			intentResult.setDataAndType(resultUri, "image/*");
			// Gives the caller read permission on the returned URI.
			intentResult.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intentResult.putExtra("updated_resource_uri", resultUri);
			intentResult.putExtra("guid", noteGuidAfterSwap);
			activity.setResult(Activity.RESULT_OK, intentResult);
		} catch (IOException e) {
			LOG.b("startSilentUpload() swap resource IO Exception: ", e);
		} catch (FreeLimitException e) {
			LOG.b("note size requires premium,", e);
			handler.post(new QuickSaveOversizeToastRunnable(this));
			setActivityResult(Activity.RESULT_CANCELED);
			return;
		} catch (PremiumLimitException e) {
			LOG.b("note size would exceed max length,", e);
			handler.post(new QuickSaveOversizeCheckRunnable(this));
			setActivityResult(Activity.RESULT_CANCELED);
			return;
		} finally {
			// Posted on every path out of the try, success or failure.
			handler.post(new QuickSaveRefreshFallbackRunnable(this));
		}
	}
	
	private void startEditing(Intent intent) throws Exception {
		Bundle extras = intent.getExtras();
		// No extras at all cancels and finishes the activity.
		if (extras == null) {
			setActivityResult(Activity.RESULT_CANCELED);
			finishActivity();
		} else {
			String noteGuid = intent.getStringExtra("note_guid");
			draft = new DraftNote(activity.getApplicationContext(), noteGuid, notebookGuid, 
					notebookLinked, new QuickSaveExtrasComposerCallbacks(this, extras, intent), 
					activity.activeAccount);
			// The notebook GUID is replaced by the one stored with the note, so later code uses
			// the note's own notebook.
			notebookGuid = draft.getNoteData().getNotebookGuid();
			draft.start();
		}
	}
	
	/**
	 * Creates a new note from the extras of the intent.
	 */
	private void handleSendExtras(Intent intent) {
		LOG.a((Object) "startSilentUpload(): createNewNote()");
		Bundle extras = intent.getExtras();
		if (extras == null) {
			setActivityResult(Activity.RESULT_CANCELED);
			finishActivity();
		} else {
			// Set up the draft and its callback.
			draft = new NewNoteDraft(activity.getApplicationContext(), notebookGuid, notebookLinked, 
					new QuickSaveComposerCallbacks(this, extras, intent), 
					activity.activeAccount);
			
			// SOURCE_URL wins; the intent's data string is the fallback and may be null.
			sourceUrl = intent.getStringExtra("SOURCE_URL");
			if (TextUtils.isEmpty(sourceUrl)) {
				sourceUrl = intent.getDataString();
			}
			noteTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
			if (TextUtils.isEmpty(noteTitle)) {
				noteTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			}
			// Trim whitespace at the beginning or end before the title is validated.
			if (!TextUtils.isEmpty(noteTitle)) {
				noteTitle = noteTitle.trim();
			}
			// validate the title here if present
			if (TextUtils.isEmpty(noteTitle) || !TITLE_PATTERN.matcher(noteTitle).matches()) {
				// Null here lets the body below supply a title.
				noteTitle = null;
			}
			
			CharSequence body = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
			if (body != null && body.length() > 0) {
				// a short body that parses as a URI becomes the source url
				if (TextUtils.isEmpty(sourceUrl) && body.length() <= 128) {
					// URI.create throws on a string that isn't a valid URI, such as one containing
					// a space, and the catch skips it; a single word like "hello" parses as a
					// relative URI and becomes the source URL.
					try {
						URI url = URI.create(body.toString());
						if (url != null) {
							sourceUrl = url.toString();
						}
					} catch (Exception e) {
						// this is not a URI, move along
					}
				}
				// For a 200-character body the title is characters 0 to 79; a 30-character body is
				// taken whole.
				if (TextUtils.isEmpty(noteTitle)) {
					// if the body is not empty, then use that as the title, up to first 80 chars
					noteTitle = body.toString().substring(0, Math.min(body.length(), 80));
				}
				// Apply whitespace trimming here as well
				if (!TextUtils.isEmpty(noteTitle)) {
					// Runs whenever the body is non-empty, so it also changes a title taken from
					// the title or subject extra. Each whitespace character becomes one space and
					// runs are not collapsed: "a\n\nb" becomes "a  b".
					noteTitle = noteTitle.trim().replaceAll("\\s", " ");
				}
			}
			// Zero means the extra is absent; reminderDate comes from REMINDER_ORDER and
			// reminderDueDate from REMINDER_TIME, both read as milliseconds since the epoch.
			long remindOrder = intent.getLongExtra("REMINDER_ORDER", 0);
			if (remindOrder != 0) {
				reminderDate = new Date(remindOrder);
			}
			long remindTime = intent.getLongExtra("REMINDER_TIME", 0);
			if (remindTime != 0) {
				reminderDueDate = new Date(remindTime);
			}
			// Checked again because a title cut from the body may still fail TITLE_PATTERN; the
			// fallback is the untitled-note string resource.
			if (TextUtils.isEmpty(noteTitle) || !TITLE_PATTERN.matcher(noteTitle).matches()) {
				noteTitle = getString(R.string.untitled_note);
			}
			// The name lookup follows the linked flag.
			if (notebookLinked) {
				notebookName = NotebookListAdapter.getLinkedNotebookName(activity.getApplicationContext(), notebookGuid);
			} else {
				notebookName = NotebookList.getNotebookName(activity.getApplicationContext(), notebookGuid);
			}
			// Runs last, after title, source URL, reminder dates and notebook name are filled on
			// the fragment.
			draft.start();
		}
	}
}
