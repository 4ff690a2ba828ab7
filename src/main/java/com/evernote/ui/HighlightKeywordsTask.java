/*
 * The background step reads the EXTRA_KEY string from the activity's intent and asks
 * keywordSearchInfo for the keywords to highlight. If the fragment is still ready, the UI step
 * passes them to the page's highlight function as one single-quoted string.
 */
package com.evernote.ui;

import android.os.AsyncTask;

/**
 * Gets the search keywords to highlight and passes them to the page script.
 */
class HighlightKeywordsTask extends AsyncTask<Void, Void, String> {
    final NoteViewFragment fragment;
    
    HighlightKeywordsTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected String doInBackground(final Void... array) {
        NoteViewFragment.log.debug("highlightText()::doInBackground");
        return this.fragment.keywordSearchInfo.getHighlightableKeywords(this.fragment.activity.getIntent().getStringExtra("EXTRA_KEY"));
    }
    
    @Override
    protected void onPostExecute(final String s) {
        if (this.fragment.isFragmentReady()) {
            NoteViewFragment.log.debug("highlightText()::onPostExecute" + s);
            // escape the keywords so they stay inside the quoted script argument
            final String keywords = s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
            this.fragment.webView.loadUrl("javascript:highlight('" + keywords + "');");
        }
    }
}
