/*
 * Receives the result of the task that looks up a featurette URL. On success it caches the URL
 * under the featurette name, stores it on the fragment and, if the fragment is ready, posts
 * ProgressRefreshRunnable. If handling the result fails, it posts ShowErrorDialogRunnable instead;
 * a task error posts ShowFetchErrorRunnable. All UI work goes through runOnUiThread.
 */
package com.evernote.market.featurette;

import android.app.Activity;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.market.task.TaskCallback;

final class FeaturetteUrlCallback implements TaskCallback {
    final FeaturetteFragment fragment;

    FeaturetteUrlCallback(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // com.evernote.market.task.TaskCallback
    public final void onResult(Object[] results) {
        Activity activity;
        Activity activity2;
        try {
            // The URL is expected as the first result. An empty array or a non-String value
            // throws, which leads into the error path below.
            String url = (String) results[0];
            FeaturetteFragment.LOG.info((Object) ("onCreateView:GET_FEATURETTE_URL returned url = " + url));
            FeaturetteCache cfg = FeaturetteCache.getInstance();
            cfg.cacheUrl(this.fragment.featuretteName, url);
            this.fragment.featuretteUrl = url;
            if (this.fragment.isFragmentReady() && (activity = this.fragment.activity) != null) {
                activity.runOnUiThread(new ProgressRefreshRunnable(this));
            }
        } catch (Exception ex) {
            // This try is nested so that a failure while reporting the error is only logged.
            try {
                FeaturetteFragment.LOG.error("onCreateView:GET_FEATURETTE_URL", ex);
                if (!this.fragment.isFragmentReady() || (activity2 = this.fragment.activity) == null) {
                    return;
                }
                activity2.runOnUiThread(new ShowErrorDialogRunnable(this, ex));
            } catch (Exception ex2) {
                FeaturetteFragment.LOG.error("", ex2);
            }
        }
    }

    @Override // com.evernote.market.task.TaskCallback
    public final void onError(Exception ex) {
        Activity activity;
        try {
            if (this.fragment.isFragmentReady() && (activity = this.fragment.activity) != null) {
                activity.runOnUiThread(new ShowFetchErrorRunnable(this, ex));
            }
        } catch (Exception ex2) {
            // If posting fails, the toast uses the app context because the fragment's activity may
            // not be usable.
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
            FeaturetteFragment.LOG.error("GET_FEATURETTE_URL", ex2);
        }
    }
}
