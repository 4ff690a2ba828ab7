/*
 * Loads a note's rendered content into NoteViewFragment's web view through an AsyncTask. On the UI
 * thread, onPreExecute hides the reload button and shows the loading view. On a background thread,
 * doInBackground turns the uri given to execute into a content uri, and cancels the fragment's
 * resource tasks first when a search key is present. Back on the UI thread, onPostExecute chooses
 * between the inline premium view and hiding the overlays, then loads the uri while the note
 * helper is open. The task keeps no state of its own: every step reads and writes fields of the
 * shared fragment.
 */
package com.evernote.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;

/**
 * Builds the content uri the web view loads for the note and decides whether to show the premium
 * view instead.
 */
class LoadWebTask extends AsyncTask<Uri, Void, Uri> {
    /**
     * The fragment whose views, flags, helper and sibling tasks every step reads and updates, from
     * both the UI thread and the background thread.
     */
    final NoteViewFragment fragment;
    
    LoadWebTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        NoteViewFragment.log.debug("mLoadWebTask::onPreExecute()");
        // Hides the reload button and inner info, shows the loading view, and clears checkbox
        // state before loading.
        this.fragment.reloadButton.setVisibility(View.GONE);
        this.fragment.loadingInfoInner.setVisibility(View.GONE);
        this.fragment.loadingInfoView.setVisibility(View.VISIBLE);
        this.fragment.checkBoxBlockInterface.reset();
    }
    
    @Override
    protected Uri doInBackground(final Uri... array) {
        Uri build = null;
        // A task cancelled before the background step starts returns null at once and leaves the
        // fragment's other tasks running.
        if (this.isCancelled()) {
            return build;
        }
        // Only the first uri passed to execute is used, so execute must be given at least one.
        final Uri uri = array[0];
        // A search key cancels pending resource tasks before keyword search info is set up from
        // the uri.
        if (this.fragment.hasExtraKey) {
            if (this.fragment.resourceTask != null) {
                this.fragment.resourceTask.cancel(true);
                // The field is nulled after cancel so that later null checks on the fragment see
                // no resource task running.
                this.fragment.resourceTask = null;
            }
            if (this.fragment.resourceListTask != null) {
                this.fragment.resourceListTask.cancel(true);
                this.fragment.resourceListTask = null;
            }
            // The search string comes from the EXTRA_KEY extra of the hosting activity's intent
            // and is read here on the background thread.
            this.fragment.keywordSearchInfo.init(uri, this.fragment.activity.getIntent().getStringExtra("EXTRA_KEY"));
        }
        // Cancellation is checked a second time after the search setup, so a task cancelled
        // meanwhile builds no uri.
        if (!this.isCancelled()) {
            // For a note uri u this gives u/content, and the three possible results are
            // u/content/scale, u/content/html and u/content/html/contentclass.
            final Uri build2 = uri.buildUpon().appendEncodedPath("content").build();
            // Scaled content is used only when the note has images and fit-to-screen is on;
            // otherwise ".../content/html", plus "/contentclass" when a content class exists.
            if (this.fragment.hasImages && this.fragment.fitToScreen) {
                return build2.buildUpon().appendEncodedPath("scale").build();
            }
            final String w = this.fragment.noteHelper.getContentClass(0);
            build = build2.buildUpon().appendEncodedPath("html").build();
            if (!TextUtils.isEmpty((CharSequence)w)) {
                return build.buildUpon().appendEncodedPath("contentclass").build();
            }
        }
        // Null when cancelled; onPostExecute would then fail on uri.toString().
        return build;
    }
    
    @Override
    protected void onPostExecute(final Uri uri) {
        // When the fragment is not ready, the result is dropped: no view changes and no page load.
        if (this.fragment.isFragmentReady()) {
            final AccountInfo activeAccount = AccountManager2.getInstance().getActiveAccount();
            boolean b;
            // b is true only for an active account whose privilege is above the value of
            // NORMAL.a(); when there is no account, b is false.
            if (activeAccount != null && activeAccount.getPrivilege() > com.evernote.edam.type.PrivilegeLevel.NORMAL.a()) {
                b = true;
            }
            else {
                b = false;
            }
            // large notes of accounts without raised privileges get the premium view
            if (this.fragment.showSlowLoading || (this.fragment.totalLength >= 3145728L && !b)) {
                // Example: with showSlowLoading false, a totalLength of 4000000 on an account
                // without raised privilege comes here, while the same note on a raised account
                // takes the else branch.
                this.fragment.showInlinePremiumView();
            }
            else {
                // Each overlay is hidden only if its view exists, so the web view is left showing.
                if (this.fragment.loadingInfoView != null) {
                    this.fragment.loadingInfoView.setVisibility(View.GONE);
                }
                if (this.fragment.inlinePremiumContainer != null) {
                    this.fragment.inlinePremiumContainer.setVisibility(View.GONE);
                }
            }
            // The url is loaded only while the note cursor is open.
            if (this.fragment.noteHelper != null && !this.fragment.noteHelper.isClosed()) {
                NoteViewFragment.log.debug("mLoadWebTask::onPostExecute()::mbIsFitToScreenPossible=" + this.fragment.hasImages + " title =" + this.fragment.noteHelper.getTitle(0));
                // loadedUrl and headerView get the same string, which is then what the web view
                // loads.
                this.fragment.loadedUrl = uri.toString();
                this.fragment.headerView = this.fragment.loadedUrl;
                NoteViewFragment.log.debug("loadWebView()::loading=" + this.fragment.loadedUrl);
                // The checkbox interface gets the note's guid as its block id before the page
                // starts loading.
                this.fragment.checkBoxBlockInterface.blockId = this.fragment.noteGuid;
                this.fragment.webView.loadUrl(this.fragment.loadedUrl);
            }
        }
    }
}
