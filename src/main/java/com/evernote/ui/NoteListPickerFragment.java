/*
 * Lists notes so that another app can pick one, and returns the choice as the host activity's
 * result. A click on a note normally starts a background thread with a result runnable for that
 * position. When the note's field 16 names the Skitch PDF resource class and a handler exists for
 * it, a DownloadResourcesTask runs instead. It finds the note's resource URIs and checks that each
 * one opens for reading. Then it sets the handler's intent as the activity result and finishes.
 * The task reads the fragment's activity and destroyed flag so that it leaves a torn-down screen
 * alone.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.helper.EvernoteAsyncTask;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.UiHelper;

import java.io.IOException;
import java.util.ArrayList;

public class NoteListPickerFragment extends NoteListFragment
{
    static final org.a.a.m log;
    
    static {
        log = LoggerFactory.getLogger(NoteListPickerFragment.class);
    }
    
    /**
     * Each call builds a new instance, returned as the base list type.
     */
    public static NoteListFragment getPickerFragment() {
        return new NoteListPickerFragment();
    }
    
    private void handlePick(final int position) {
        // The pick work runs on its own thread, and the runnable carries the clicked position.
        new NoteListPickerThread(this, new PickerResultRunnable(this, position)).start();
    }
    
    private void startSkitchDownload(final ExternalAppHandler externalAppHandler, final String noteGuid, final String linkedNoteGuid) {
        // The task receives three values: index 0 is the note guid, 1 is a Boolean that is true
        // when the note has a linked notebook guid, and 2 is the handler.
        new DownloadResourcesTask(this, this.activity).execute(noteGuid, linkedNoteGuid != null, externalAppHandler);
    }
    
    @Override
    protected final void addGettingStartedFooter(final LayoutInflater layoutInflater) {
    }
    
    @Override
    public final int getActionBarFlags() {
        return R.menu.picker_notelist_activity;
    }
    
    @Override
    public final int getIconResId() {
        return R.drawable.ic_action_elephant_grey;
    }
    
    @Override
    public final void handleNoteClick(final int position) {
        // A negative position returns at once, before the progress indicator is shown.
        if (position < 0) {
            return;
        }
        // Progress is turned on before either the download path or the plain pick path starts.
        this.setProgressVisible(true);
        final String resourceName = this.entityHelper.getStringField(position, 16);
        // A PDF resource class is routed to its external handler; if no handler is found, the
        // note is picked like any other.
        if ("evernote.skitch.pdf".equals(resourceName)) {
            final ExternalAppHandler forContentClass = ExternalAppHandler.forContentClass(resourceName);
            if (forContentClass != null) {
                this.startSkitchDownload(forContentClass, this.entityHelper.getGuid(position), this.entityHelper.getLinkedNotebookGuid(position));
                return;
            }
        }
        this.handlePick(position);
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        // These fields are assigned before super.onCreate so that they are already set when it
        // runs.
        this.actionBarFooterGravity = 0;
        this.actionBarStyle = R.style.ENActionBar_External;
        this.actionBarHomeEnabled = 1;
        super.onCreate(bundle);
        // The interceptor is installed only after the base onCreate has finished.
        this.setNavigationInterceptor(new NoteListPickerFilter(this));
    }

    /**
     * Runs in the background to confirm that a Skitch note's resources can be read, then finishes
     * the host activity with either a handler intent or an error toast.
     */
    static class DownloadResourcesTask extends EvernoteAsyncTask<Object, Void, ArrayList<Uri>> {
        private String guid;
        private ExternalAppHandler skitchResource;
        /**
         * Gives the task access to the host activity and the fragment's destroyed flag.
         */
        final NoteListPickerFragment fragment;

        DownloadResourcesTask(final NoteListPickerFragment noteListPickerFragment, final Activity activity) {
            super(activity);
            this.fragment = noteListPickerFragment;
        }

        @Override
        protected void onCancelled() {
            NoteListPickerFragment.log.a((Object)"onCancelled()::downloadRes");
            super.onCancelled();
            // A cancelled download also ends the picker, unless the fragment is destroyed or the
            // activity is already finishing.
            if (!this.fragment.destroyed && !this.fragment.activity.isFinishing()) {
                this.fragment.activity.finish();
            }
        }

        @Override
        protected ArrayList<Uri> doInBackground(final Object... array) {
            this.guid = (String)array[0];
            this.skitchResource = (ExternalAppHandler)array[2];
            ArrayList<Uri> imageHashUris2;
            // The first lookup passes false, and the lookup is repeated with true only when that
            // returns null or an empty list.
            if ((imageHashUris2 = NoteGroupCursor.getImageHashUris2(this.fragment.activity, this.guid, false)) == null || imageHashUris2.isEmpty()) {
                imageHashUris2 = NoteGroupCursor.getImageHashUris2(this.fragment.activity, this.guid, true);
            }
            if (imageHashUris2 == null || imageHashUris2.isEmpty()) {
                NoteListPickerFragment.log.b("launch skitch error::getImageHashUris is null");
                return null;
            }
            // every resource has to be readable before the result is handed back
            ParcelFileDescriptor openFileDescriptor = null;
            // The loop stops at the first failure: with three URIs, if the second cannot be opened
            // the task returns null and the third is never tried.
            for (Uri uri : imageHashUris2) {
                try {
                    openFileDescriptor = this.fragment.activity.getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
                    if (openFileDescriptor == null) {
                        return null;
                    }
                }
                catch (Exception ex) {
                    NoteListPickerFragment.log.b("Error downloading::" + imageHashUris2 + ex.toString(), ex);
                    return null;
                }
                finally {
                    // Each descriptor is closed at once, so it serves only to prove the resource
                    // opens, and a close failure is just logged.
                    if (openFileDescriptor != null) {
                        try {
                            openFileDescriptor.close();
                        }
                        catch (IOException ex) {
                            NoteListPickerFragment.log.b("failed to close file descriptor", ex);
                        }
                    }
                }
            }
            return imageHashUris2;
        }

        @Override
        protected void onPostExecute(final ArrayList<Uri> list) {
            NoteListPickerFragment.log.a((Object)"onPostExecute()::downloadRes");
            super.onPostExecute(list);
            // No toast, result or finish happens once the fragment is destroyed or the activity is
            // finishing.
            if (this.fragment.destroyed || this.fragment.activity.isFinishing()) {
                return;
            }
            if (list == null) {
                String s;
                // A null result means failure, and the message depends on whether the network is
                // unreachable.
                if (UiHelper.isNetworkUnreachable(this.fragment.activity.getApplicationContext())) {
                    s = this.fragment.getString(R.string.network_is_unreachable);
                }
                else {
                    s = this.fragment.getString(R.string.note_load_error_msg);
                }
                Toast.makeText(this.fragment.activity.getApplicationContext(), s, Toast.LENGTH_LONG).show();
                // After the error toast the picker ends without setting a result.
                this.fragment.activity.finish();
                return;
            }
            final Intent createIntent = this.skitchResource.createIntent(this.fragment.activity, null, null);
            createIntent.putExtra("note_guid", this.guid);
            // The caller gets the handler's intent with the note guid added.
            this.fragment.activity.setResult(Activity.RESULT_OK, createIntent);
            this.fragment.activity.finish();
        }
    }
}
