/*
 * Resolves a note link off the main thread and opens the result in NoteViewActivity. The guid from
 * the link's path is first looked up with the fragment's linked state. If that finds no title, it
 * is looked up with the opposite state. The first lookup that yields a title builds the view uri
 * for the active account. The action bar shows while the lookup runs and is hidden just before the
 * activity starts.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.client.AccountManager2;
import com.evernote.publicinterface.PublicInterfaceUtils;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.tablet.NoteViewActivity;

import java.util.List;

/**
 * Turns a note link uri into a view uri for NoteViewActivity, trying the current linked state
 * first and then the other one.
 */
class ResolveNoteLinkTask extends AsyncTask<Uri, Void, Uri> {
    final NoteViewFragment fragment;
    
    ResolveNoteLinkTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected void onPreExecute() {
        if (this.fragment.isFragmentReady()) {
            this.fragment.setActionBarVisible(true);
        }
    }
    
    @Override
    protected Uri doInBackground(final Uri... array) {
        boolean b = false;
        String s2 = null;
        Uri build2;
        Uri uri;
        // Only the first uri is used; a null or empty array leaves both locals null.
        if (array != null && array.length > 0) {
            build2 = array[0];
            uri = build2;
        }
        else {
            build2 = null;
            uri = null;
        }
        // With no argument the task returns null and the activity is started with no data.
        if (uri == null) {
            build2 = null;
        }
        else {
            final List<String> pathSegments = uri.getPathSegments();
            // Read once, so both attempts work from the same value.
            final boolean mbIsLinked = this.fragment.isLinked;
            String s = null;
            try {
                // The fourth path segment is taken as the note guid; a shorter path throws and
                // falls through to the second attempt.
                s = pathSegments.get(3);
                final String s3 = NoteGroupCursor.getNoteTitle(this.fragment.getHostContext(), s, mbIsLinked);
                // An empty or null title does not return; it falls through to the second attempt.
                if (!TextUtils.isEmpty((CharSequence)s3)) {
                    // Only linked notes pass their title on to the view uri.
                    if (mbIsLinked) {
                        s2 = s3;
                    }
                    this.fragment.getHostContext();
                    return PublicInterfaceUtils.buildViewUri(AccountManager2.getInstance().getActiveAccount(), s, s2);
                }
            }
            catch (Exception ex) {
                // fall back to looking the note up the other way
            }
            try {
                // Second attempt flips the linked flag: a linked fragment now looks up as
                // unlinked, and the other way round.
                if (!mbIsLinked) {
                    b = true;
                }
                // If the first attempt threw before reading the path, s is still null here.
                final String noteTitle = NoteGroupCursor.getNoteTitle(this.fragment.getHostContext(), s, b);
                if (!TextUtils.isEmpty((CharSequence)noteTitle)) {
                    // The title goes into the uri only when this lookup is linked; in the unlinked
                    // case s2 is passed instead.
                    final String s4 = !b ? s2 : noteTitle;
                    this.fragment.getHostContext();
                    build2 = PublicInterfaceUtils.buildViewUri(AccountManager2.getInstance().getActiveAccount(), s, s4);
                }
            }
            catch (Exception ex2) {
                // no note found
            }
        }
        // Null when neither lookup found a title; onPostExecute then starts the activity with no
        // data.
        return build2;
    }
    
    @Override
    protected void onPostExecute(final Uri data) {
        // Result is ignored once the fragment is no longer ready, leaving the action bar shown.
        if (this.fragment.isFragmentReady()) {
            this.fragment.setActionBarVisible(false);
            this.fragment.launchIntent(new Intent().setData(data).setClass(this.fragment.activity.getApplicationContext(), NoteViewActivity.class));
        }
    }
}
