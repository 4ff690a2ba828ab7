/*
 * Long-press counterpart of HandleClickTask. It runs the same background mime lookup, which logs
 * any failure and then returns the empty string. The UI step always opens the long-click menu
 * whatever the mime type is, and only stores the type on the fragment.
 */
package com.evernote.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.evernote.R;

/**
 * Looks up the mime type of a long-pressed item, then opens the long-click context menu for it.
 */
class HandleLongClickTask extends AsyncTask<String, Void, String> {
    final NoteViewFragment fragment;
    
    HandleLongClickTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected String doInBackground(final String... array) {
        final Uri parse = Uri.parse(array[0]);
        NoteViewFragment.log.debug("handleLongClick()::doInBackground uri=" + parse);
        String s = "";
        try {
            s = this.fragment.activity.getContentResolver().getType(parse);
        }
        catch (Exception ex) {
            NoteViewFragment.log.error("Exception while trying to get mime type of clicked item", ex);
        }
        return s;
    }
    
    @Override
    protected void onPostExecute(final String contextMime) {
        // A result that arrives when the fragment is not ready, or when its lifecycleState is
        // below 2, opens no menu and leaves contextMime unchanged.
        if (this.fragment.isFragmentReady() && this.fragment.lifecycleState >= 2) {
            this.fragment.contextMime = contextMime;
            // The resource is chosen before the menu is closed, prepared and reopened on webView.
            this.fragment.contextMenuRes = R.menu.note_long_click_context;
            // Closing first makes the menu reopen with the long-click menu resource.
            this.fragment.activity.closeContextMenu();
            this.fragment.prepareContextMenu((View)this.fragment.webView);
            this.fragment.activity.openContextMenu(this.fragment.webView);
            NoteViewFragment.resetWebViewSelection(this.fragment.webView);
        }
    }
}
