package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.helper.EvernoteAsyncTask;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.UiHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Checks that every resource of the picked note can be opened, then returns the note to the
 * calling app; any failure ends the activity.
 */
class NoteListPickerFragment$2 extends EvernoteAsyncTask<Object, Void, ArrayList<Uri>> {
    private String guid;
    private ExternalAppHandler skitchResource;
    final NoteListPickerFragment fragment;
    
    NoteListPickerFragment$2(final NoteListPickerFragment noteListPickerFragment, final Activity activity) {
        super(activity);
        this.fragment = noteListPickerFragment;
    }
    
    @Override
    protected void onCancelled() {
        NoteListPickerFragment.log.a((Object)"onCancelled()::downloadRes");
        super.onCancelled();
        // The activity is finished only if it is still alive, so a finish is never sent to one
        // already closing.
        if (!this.fragment.destroyed && !this.fragment.activity.isFinishing()) {
            this.fragment.activity.finish();
        }
    }
    
    @Override
    protected ArrayList<Uri> doInBackground(final Object... array) {
        this.guid = (String)array[0];
        this.skitchResource = (ExternalAppHandler)array[2];
        ArrayList<Uri> imageHashUris2;
        // The second lookup, with the flag set to true, is only a fallback when the first one
        // finds no URIs.
        if ((imageHashUris2 = NoteGroupCursor.getImageHashUris2(this.fragment.activity, this.guid, false)) == null || imageHashUris2.isEmpty()) {
            imageHashUris2 = NoteGroupCursor.getImageHashUris2(this.fragment.activity, this.guid, true);
        }
        if (imageHashUris2 == null || imageHashUris2.isEmpty()) {
            NoteListPickerFragment.log.b("launch skitch error::getImageHashUris is null");
            return null;
        }
        // every resource has to be readable before the result is handed back
        ParcelFileDescriptor openFileDescriptor = null;
        for (Uri uri : imageHashUris2) {
            try {
                // Opening each resource for reading makes sure it can be read; a null descriptor
                // or any exception fails the whole pick.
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
        // A destroyed fragment or a finishing activity means there is no longer a result to
        // deliver.
        if (this.fragment.destroyed || this.fragment.activity.isFinishing()) {
            return;
        }
        if (list == null) {
            String s;
            // The message depends on whether the network is reachable at the time the task
            // finishes.
            if (UiHelper.isNetworkUnreachable(this.fragment.activity.getApplicationContext())) {
                s = this.fragment.getString(R.string.network_is_unreachable);
            }
            else {
                s = this.fragment.getString(R.string.note_load_error_msg);
            }
            Toast.makeText(this.fragment.activity.getApplicationContext(), s, 1).show();
            this.fragment.activity.finish();
            return;
        }
        final Intent createIntent = this.skitchResource.createIntent(this.fragment.activity, null, null);
        createIntent.putExtra("note_guid", this.guid);
        // -1 is Activity.RESULT_OK; the caller gets the handler's intent with the note guid added.
        this.fragment.activity.setResult(-1, createIntent);
        this.fragment.activity.finish();
    }
}
