/*
 * Runnable that logs in to obtain the share settings URL and hands the outcome to
 * LoadWebViewRunnable on the UI thread. For a linked notebook it switches to that notebook's
 * session and passes its auth token, share key and name. Otherwise it logs in with the stored url
 * as target and with a null token and key.
 */
package com.evernote.ui;

import android.text.TextUtils;

import com.evernote.client.BaseSession;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.TException;
import com.evernote.ui.helper.NotebookListAdapter;

final class ShareUrlFetchTask implements Runnable {
    final NotebookShareSettingsActivity activity;
    final String url;

    ShareUrlFetchTask(NotebookShareSettingsActivity notebookShareSettingsActivity, String str) {
        this.activity = notebookShareSettingsActivity;
        this.url = str;
    }

    @Override
    public final void run() {
        boolean hasError = false;
        String newUri = null;
        try {
            BaseSession evernoteSession = EvernoteService.getSession2(this.activity, this.activity.activeAccount);
            String authToken = null;
            String shareKey = null;
            String target = this.url;
            if (this.activity.isLinked) {
                LinkedNotebookInfo lni = NotebookListAdapter.getLinkedNotebookInfo(this.activity.getApplicationContext(), this.activity.notebookGuid);
                // The base session is cast because the linked-notebook session is obtained from
                // the subclass. A session of another type ends up in the generic catch.
                evernoteSession = ((EvernoteSession) evernoteSession).getLinkedNotebookSession2(this.activity.getApplicationContext(), lni.linkedNotebook);
                authToken = lni.linkedNotebook.getAuthToken();
                shareKey = lni.linkedNotebook.getShareKey();
                target = lni.name;
            }
            newUri = evernoteSession.login(authToken, target, shareKey);
        } catch (UserException | SystemException | TException e) {
            hasError = true;
        } catch (Exception e2) {
            hasError = true;
        }
        // The post happens on every run, even after an error, so the activity always gets an
        // outcome. An empty login result counts as an error as well.
        this.activity.runOnUiThread(new LoadWebViewRunnable(this, hasError || TextUtils.isEmpty(newUri), newUri));
    }
}
