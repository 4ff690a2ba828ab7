/*
 * AsyncTask run with one uri string. The background step asks the activity's ContentResolver for
 * that uri's mime type. The UI step combines that type with the fragment's contextUrl, contextLink
 * and imagePosition fields to choose a slideshow, a media context menu or opening a url. The mime
 * type is written to the fragment's contextMime before any branch runs.
 */
package com.evernote.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.evernote.R;

/**
 * Looks up the mime type of a clicked item, then shows a slideshow, a media context menu, or opens
 * the url.
 */
class HandleClickTask extends AsyncTask<String, Void, String> {
    final NoteViewFragment fragment;
    
    HandleClickTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected String doInBackground(final String... array) {
        final Uri parse = Uri.parse(array[0]);
        NoteViewFragment.log.debug("handleClick()::doInBackground uri=" + parse);
        // Stays empty if the lookup throws; the resolver may also return null, which the non-image
        // branch handles.
        String s = "";
        try {
            s = this.fragment.activity.getContentResolver().getType(parse);
        }
        catch (Exception ex) {
            NoteViewFragment.log.error("Exception while trying to get mime type of clicked item", ex);
        }
        // The value returned may be a real mime type, null from the resolver, or the empty string
        // after an exception. Only a type beginning with "image" takes the image path.
        return s;
    }
    
    @Override
    protected void onPostExecute(final String contextMime) {
        NoteViewFragment.log.info((Object)("onPostExecute() mime=" + contextMime));
        // A result that arrives when the fragment is not ready, or when its lifecycleState is
        // below 2, is dropped without storing the mime type.
        if (this.fragment.isFragmentReady() && this.fragment.lifecycleState >= 2) {
            this.fragment.contextMime = contextMime;
            final int intValue = Integer.valueOf(Build.VERSION.SDK_INT);
            // Example: "image/jpeg" with no contextLink on a current device goes to the slideshow
            // at imagePosition. A null or empty mime, or "text/html", falls to the last branch and
            // opens contextUrl.
            if (contextMime != null && contextMime.startsWith("image")) {
                // On SDK 4 and later an image with no link opens the slideshow; a linked image
                // gets a context menu with both choices.
                if (intValue >= 4) {
                    if (this.fragment.contextLink == null) {
                        this.fragment.showSlideshow(this.fragment.contextUrl, this.fragment.imagePosition);
                        return;
                    }
                    NoteViewFragment.log.info((Object)("mHandleClickTask()::onPostExecute() mime=" + contextMime));
                    // Any open menu is closed first so the new menu resource is shown instead of
                    // the old one.
                    this.fragment.activity.closeContextMenu();
                    // contextMenuRes is set before the menu is prepared and opened on webView, so
                    // the media click menu is the one built.
                    this.fragment.contextMenuRes = R.menu.note_media_click_context;
                    this.fragment.prepareContextMenu((View)this.fragment.webView);
                    this.fragment.activity.openContextMenu(this.fragment.webView);
                    NoteViewFragment.resetWebViewSelection(this.fragment.webView);
                }
                else if (this.fragment.contextLink == null) {
                    this.fragment.openUrl(this.fragment.contextUrl);
                }
                else {
                    this.fragment.openUrl(this.fragment.contextLink);
                }
            }
            else {
                this.fragment.openUrl(this.fragment.contextUrl);
            }
        }
    }
}
