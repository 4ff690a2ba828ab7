/*
 * Drives the crop action mode: it inflates the crop menu, tells a CroppingListener when cropping
 * starts, and on exit reports either an applied or a cancelled crop. Two flags carry state between
 * callbacks: cancelled is set by the cancel item, and applied records that a crop was already
 * reported, so a later destroy reports cancellation instead. setListener must be called before the
 * mode is prepared or destroyed, since both dereference the listener.
 */
package com.evernote.markup.cropping;

import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.evernote.R;
import com.evernote.ui.markup.TopDrawingControl;

public final class CroppingActionModeCallback implements ActionMode.Callback {
    private boolean applied;
    private boolean cancelled;
    private CroppingListener listener;
    private String title;

    public CroppingActionModeCallback(Resources resources) {
        this.title = resources.getString(R.string.finish_cropping);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.context_cropping_markup, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        actionMode.setTitle(this.title);
        // Each prepare clears both flags, so the next destroy applies the crop unless cancel is
        // pressed first.
        this.cancelled = false;
        this.listener.onCropStarted();
        this.applied = false;
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.context_cropping_cancel:
                this.cancelled = true;
                actionMode.finish();
                break;
        }
        // Returns false for every item, cancel included, so the click is reported as not handled
        // here.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        if (actionMode.getCustomView() != null) {
            ((TopDrawingControl) actionMode.getCustomView()).dismissPopups();
        }
        // Closing the action mode without cancelling applies the crop once
        if (this.cancelled || this.applied) {
            this.listener.onCropCancelled();
        } else {
            this.listener.onCropApplied();
            this.applied = true;
        }
    }

    public final void onCropStarted() {
        this.cancelled = true;
    }

    public final void setListener(CroppingListener croppingListener) {
        this.listener = croppingListener;
    }
}
