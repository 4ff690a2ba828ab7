package com.evernote.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.ExternalAppHandler;

/**
 * A note list used to pick a note for another app, which returns a result to the caller.
 */
public class NoteListPickerFragment extends NoteListFragment
{
    static final org.a.a.m log;
    
    static {
        log = LoggerFactory.getLogger(NoteListPickerFragment.class);
    }
    
    public static NoteListFragment getPickerFragment() {
        return new NoteListPickerFragment();
    }
    
    private void handlePick(final int position) {
        // A normal pick is handled on a new thread with the clicked position, not on the UI
        // thread.
        new NoteListPickerThread(this, new PickerResultRunnable(this, position)).start();
    }
    
    private void startSkitchDownload(final ExternalAppHandler externalAppHandler, final String noteGuid, final String linkedNoteGuid) {
        // The second argument tells the task whether the note is linked; a non-null linked guid
        // means it is.
        new NoteListPickerFragment$2(this, this.activity).execute(noteGuid, linkedNoteGuid != null, externalAppHandler);
    }
    
    /**
     * Left empty so the picker list never shows the getting-started footer.
     */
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
    public final void handleNoteClick2(final int position) {
        // A negative position is not a row, so the click is ignored.
        if (position < 0) {
            return;
        }
        this.setProgressVisible(true);
        final String resourceName = this.entityHelper.getStringField(position, 16);
        // A PDF resource class is routed to its external handler; if no handler is found, the
        // click is dropped and no sort happens.
        if ("evernote.skitch.pdf".equals(resourceName)) {
            final ExternalAppHandler forContentClass = ExternalAppHandler.forContentClass(resourceName);
            if (forContentClass != null) {
                this.startSkitchDownload(forContentClass, this.entityHelper.getGuid(position), this.entityHelper.getLinkedNotebookGuid(position));
            }
            return;
        }
        this.handlePick(position);
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        // These fields are set before super.onCreate so the base setup reads the picker's action
        // bar values.
        this.actionBarFooterGravity = 0;
        this.actionBarStyle = R.style.ENActionBar_External;
        this.actionBarHomeEnabled = 1;
        super.onCreate(bundle);
        this.setNavigationInterceptor(new NoteListPickerFilter(this));
    }
}
