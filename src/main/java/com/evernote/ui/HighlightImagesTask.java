/*
 * Reads keywordSearchInfo on a background thread and builds one JSON array of region objects. On
 * the UI thread it injects that array into the note's web view as a call to the page's
 * highlightImages function, which the page script must define.
 */
package com.evernote.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects highlight regions for images that match the search and sends them to the page as one
 * JSON array.
 */
class HighlightImagesTask extends AsyncTask<Void, Void, String> {
    final NoteViewFragment fragment;
    
    HighlightImagesTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected String doInBackground(final Void... array) {
        NoteViewFragment.log.debug("highlightImages()::doInBackground");
        // Each id in this list is passed back to getHighlightedRegion to fetch its region object.
        final List<String> resourceHightableImages = this.fragment.keywordSearchInfo.getResourceHightableImages();
        final JSONArray jsonArray = new JSONArray();
        for (final String s : resourceHightableImages) {
            // Cancellation is checked per image so a long list stops early with null.
            if (this.isCancelled()) {
                NoteViewFragment.log.debug("highlightImages()::is canceled");
                return null;
            }
            final JSONObject highlightedRegion = this.fragment.keywordSearchInfo.getHighlightedRegion(s);
            // Images with no region are skipped, so the array may be empty ("[]") yet still sent.
            if (highlightedRegion == null) {
                continue;
            }
            jsonArray.put((Object)highlightedRegion);
        }
        // Example: three images, with the second having no region, yield a two-element array
        // string. A list with no ids yields "[]".
        return jsonArray.toString();
    }
    
    @Override
    protected void onPostExecute(final String s) {
        // A cancelled run returns null, and AsyncTask calls onCancelled rather than onPostExecute
        // for a cancelled task. The empty check still guards against a null value.
        if (this.fragment.isFragmentReady()) {
            NoteViewFragment.log.debug("highlightImages()::onPostExecute()=" + s);
            // Only null or empty results are skipped; "[]" still calls the script.
            if (!TextUtils.isEmpty((CharSequence)s)) {
                // The array text goes into the script unquoted, so it relies on JSONArray.toString
                // producing valid script literal syntax.
                this.fragment.webView.loadUrl("javascript:highlightImages(" + s + ");");
            }
        }
    }
}
