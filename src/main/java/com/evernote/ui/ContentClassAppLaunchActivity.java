/*
 * Opens a note's image resources in an external app chosen by the content class named in the
 * launching intent, then handles saving what that app returns. readIntentExtras reads the note
 * guid, the optional linked notebook guid, the extra bundle and the content class, and finds an
 * ExternalAppHandler. On first creation it runs downloadTask, which checks that each image
 * resource can be opened. The result feeds the handler's intent, which is launched either for a
 * result or in place of this activity. On a successful result a saving dialog shows while a worker
 * thread runs, and launchContentClassIntent and replaceResource report back through notifyResult.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.NoteResourceEditor;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.ui.helper.EvernoteAsyncTask;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.UiHelper;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentClassAppLaunchActivity extends BetterActivity {
    static final m log = LoggerFactory.getLogger(ContentClassAppLaunchActivity.class);
    Uri resultUri;
    ArrayList<Uri> resultUris;
    ExternalAppHandler contentClassHelper;
    private String linkedNotebookGuid = null;
    String noteGuid = null;
    String contentClassName = null;
    Bundle additionalExtras = null;

    private Handler mainHandler = new Handler();

    /**
     * Started from downloadResource with a String note guid and a Boolean linked flag, in that
     * order. It yields the list of image URIs, or null on any failure.
     */
    EvernoteAsyncTask<Object, Void, ArrayList<Uri>> downloadTask = new EvernoteAsyncTask<Object, Void, ArrayList<Uri>>(
            this) {
        @Override
        protected ArrayList<Uri> doInBackground(Object... objs) {
            String note_guid = (String) objs[0];
            boolean isLinkedNb = (Boolean) objs[1];
            ArrayList<Uri> ret = null;

            ArrayList<Uri> hashUris = NoteGroupCursor.getImageHashUris2(ContentClassAppLaunchActivity.this,
                    note_guid, isLinkedNb);

            // A null list and an empty list both end at the log below and return null.
            if (hashUris != null && !hashUris.isEmpty()) {
                for (Uri hashUri : hashUris) {
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    try {
                        // Each descriptor is opened read-only and closed at once; only whether the
                        // open succeeds matters.
                        parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(
                                hashUri, "r");
                    } catch (Exception e) {
                        log.b("Error downloading::" + hashUris + e.toString(), e);
                    } finally {
                        if (parcelFileDescriptor != null) {
                            try {
                                parcelFileDescriptor.close();
                            } catch (IOException e) {
                                log.b("failed to close file descriptor", e);
                            }
                        }
                    }
                    // Give up when a resource could not be opened
                    if (parcelFileDescriptor == null) {
                        return ret;
                    }
                }
                // Every URI opened, so the same list from NoteGroupCursor is returned.
                ret = hashUris;
            } else {
                log.b("launch skitch error::getImageHashUris is null");
            }

            return ret;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> uris) {
            log.a((Object) "onPostExecute()::downloadRes");
            super.onPostExecute(uris);

            // Results that arrive after the activity has exited or begun finishing are dropped.
            if (mbIsExited || isFinishing()) {
                return;
            }

            // Null covers both a note with no image resources and a resource that failed to open.
            // The toast text reflects only current network reachability.
            if (uris == null) {
                String errorMsg;
                if (UiHelper.isNetworkUnreachable(getApplicationContext())) {
                    errorMsg = getString(R.string.network_is_unreachable);
                } else {
                    errorMsg = getString(R.string.note_load_error_msg);
                }

                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                finish();

            } else {
                resultUris = uris;
                try {
                    // The handler builds the launch intent from the checked image URIs and the
                    // account URI resolved in readIntentExtras.
                    Intent intent = contentClassHelper.createIntent(getApplicationContext(), resultUris, resultUri);
                    // Pass the note guid along
                    intent.putExtra("note_guid", noteGuid);
                    if (additionalExtras != null) {
                        intent.putExtras(additionalExtras);
                    }
                    
                    if (contentClassName.equals("samsung.snote")) {
                        AnalyticsTracker.getInstance().trackEvent("Generic", "SNote", "openSNoteFromEN", 1);
                    }

                    // Check if external application supports 'startActivityForResult'
                    if (contentClassHelper.isStartForResult(intent)) {
                        startActivityForResult(intent, 0);
                    } else {
                        startActivity(intent);
                        finish();
                    }
                    
                } catch (Exception e) {
                    // Fall back to the upsell intent, if there is one
                    Intent upsellIntent = ExternalAppHandler.getUpsellIntent(ContentClassAppLaunchActivity.this,
                                                                             contentClassName);
                    // Reached on any exception while building or starting the intent. After the
                    // upsell or the toast, the activity finishes either way.
                    if (upsellIntent != null) {
                        startActivity(upsellIntent);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                       R.string.no_activity_found, Toast.LENGTH_LONG).show();
                    }
                    
                    log.d("Failed to open note resource", e);
                    finish();
                }
            }
        }

        @Override
        protected void onCancelled() {
            log.a((Object) "onCancelled()::downloadRes");
            super.onCancelled();

            // Cancellation finishes the activity unless it is already exiting or finishing.
            if (!mbIsExited && !isFinishing()) {
                finish();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.a((Object) "onCreate()");
        super.onCreate(savedInstanceState);

        readIntentExtras(savedInstanceState);

        this.setContentView(R.layout.skitch_image_activity);
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras there is nothing to launch, so the activity closes before any field is
        // read.
        if (extras == null || extras.isEmpty()) {
            finish();
            return;
        }
        
        resultUris = null;
        linkedNotebookGuid = extras.getString("LINKEDNB_GUID");
        noteGuid = extras.getString("NOTE_GUID");
        additionalExtras = extras.getBundle("additional_extras");
        contentClassName = extras.getString("CONTENT_CLASS");
        contentClassHelper = ExternalAppHandler.forContentClass(contentClassName);
        
        if (contentClassHelper == null) {
            // No handler for this content class
            Intent upsellIntent = ExternalAppHandler.getUpsellIntent(this, contentClassName);
            // With no handler, the activity always finishes here, after starting the upsell intent
            // if one exists.
            if (upsellIntent != null) {
                startActivity(upsellIntent);
            } else {
                log.b("content class app launch activity tried to start, even when we don't support that content-class.");
            }
            finish();
        } else {
            // Only a fresh start tracks the event and runs the download. After recreation, only
            // resultUri comes back from the saved state, and resultUris stays null.
            if (savedInstanceState == null) {

                // This check matches any content class with the skitch prefix, while the special
                // path in onActivityResult needs the exact name.
                if (PublicInterfaceUtil.hasPrefix(contentClassName, "evernote.skitch")) {
                    mTracker.trackEvent("ContextMenu", "ContentClassAppLaunchActivity", "skitch", 0);
                }
                
                try {
                    resultUri = UiHelper.getAccountUri(mAccountInfo);

                    // Linked means a guid is present; an empty string counts as linked here,
                    // unlike in replaceResource.
                    boolean isLinkedNb = !(linkedNotebookGuid == null);
                    downloadResource(this.noteGuid, isLinkedNb);
                } catch (Exception e) {
                    // A failure resolving the account URI or starting the download shows the
                    // exception text and clears resultUri; the activity stays open.
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    resultUri = null;
                }
            } else {
                resultUri = (Uri) savedInstanceState.getParcelable("SI_RESULT_URI");
            }
        }
    }

    private void downloadResource(String guid, boolean isLinkedNb) {
        // The Boolean is boxed here and unboxed by the cast in doInBackground, so the argument
        // order must match.
        downloadTask.execute(guid, isLinkedNb);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saved only when set, so a restore reads null if the URI was never resolved.
        if (resultUri != null)
            bundle.putParcelable("SI_RESULT_URI", resultUri);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.a((Object) ("onActivityResult()" + "resultCode=" + resultCode + "::" + "requestCode=" + requestCode));
        // On RESULT_OK, the non-cancellable saving dialog (129) stays up while a worker thread
        // runs. Any other result code finishes the activity.
        if (resultCode == RESULT_OK) {

            showSavingDialog();

            // Use special handling for Skitch.
            if ("evernote.skitch".equals(contentClassName)) {
                new Thread(new ContentClassLaunchRunnable(this)).start();
            } else {
                new Thread(new IntentLaunchRunnable(this, data)).start();
            }

        } else {
            finish();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // 129 is the saving dialog; every other id goes to the base class.
            case 129:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.saving));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    final void launchContentClassIntent(Intent intent) {
        // Permissions are looked up by the linked notebook guid, which may be null.
        com.evernote.edam.type.NotebookRestrictions perm = NotebookListAdapter.getNotebookPermissions(this, linkedNotebookGuid);
        boolean isNotebookUsable = NotebookRestrictions.isUsable(perm);

        if (!isNotebookUsable) {
            Toast.makeText(getApplicationContext(), getString(R.string.linked_notebook_no_access), Toast.LENGTH_LONG).show();
            notifyResult(false);
        } else {
            // Only the action and extras are copied into the new intent; the given intent's data,
            // component and flags are not carried over.
            Intent newIntent = new Intent(intent.getAction());
            newIntent.putExtras(intent.getExtras());
            startActivity(newIntent);
            notifyResult(true);
        }
    }

    final void replaceResource(List<Uri> sourceUris, Uri targetUri) {

        // Only the first source URI is used. An empty list throws inside the try and reports
        // failure, while a null list is only logged and notifyResult is not called.
        boolean success = true;

        if (sourceUris == null) {
            log.b("Unable to replace resource -- source URI is null.");
        } else {
            boolean isLinkedNb = !TextUtils.isEmpty(this.linkedNotebookGuid);
            try {
                String result = NoteResourceEditor.replaceResourceFromUri(noteGuid, this.linkedNotebookGuid,
                        sourceUris.get(0), targetUri, isLinkedNb, this, mAccountInfo);
                log.a((Object) ("swapped resource and got result: " + result));
            } catch (Exception e) {
                log.b("replaceResource()::error=", e);
                success = false;
            }

            notifyResult(success);
        }
    }

    private void showSavingDialog() {
        showDialog(129);
    }

    private void notifyResult(boolean status) {
        // Posting through mainHandler runs UploadResultRunnable on the thread that created the
        // activity, whatever thread calls this.
        mainHandler.post(new UploadResultRunnable(this, status));
    }
}
