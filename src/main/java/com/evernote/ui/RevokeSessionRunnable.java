/*
 * Revokes an auth token through the given client, then updates local state. It empties the
 * activity session's auth token, cancels sync, posts an auth notification and schedules a
 * revoked-token check. Success and failure are each reported by posting a toast runnable to the UI
 * thread.
 */
package com.evernote.ui;

import com.evernote.edam.userstore.ClientFactory;
import com.evernote.client.RevokedAuthTokenService;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ossupport.SyncScheduler;

final class RevokeSessionRunnable implements Runnable {
    final TestPreferenceActivity activity;
    final ClientFactory session;
    final String authToken;
    final String secondaryToken;

    RevokeSessionRunnable(TestPreferenceActivity activity, ClientFactory authSession, String s, String s1) {
        this.activity = activity;
        session = authSession;
        authToken = s;
        secondaryToken = s1;
    }

    @Override
    public final void run() {
        // When the client or the token is null, nothing runs and no toast appears.
        if (session != null && authToken != null) try {
            session.revoke(authToken);
            activity.session.setAuthToken("");
            SyncScheduler.cancelSync(activity.getApplicationContext());
            // Without a secondary token, the auth-error notification is posted; with one, the
            // token is stored on the session and the revoked notification is posted instead.
            if (secondaryToken == null) {
                NotificationUtil.notifyAuthError(activity.getApplicationContext());
            } else {
                activity.session.setSecondaryToken(secondaryToken);
                NotificationUtil.notifyAuthRevoked(activity.getApplicationContext());
            }
            RevokedAuthTokenService.scheduleRevokedCheck(activity.getApplicationContext());
            // The success toast is skipped while the activity is finishing, but the error path
            // posts its toast regardless.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new RevokeSuccessRunnable(this));
            }
        } catch (Exception e) {
            // An exception from any step, even after revoke itself succeeded, ends here and shows
            // the error toast.
            TestPreferenceActivity.logger.debug("revokeLongSession Exception::", e);
            activity.runOnUiThread(new RevokeErrorRunnable(this));
        }
    }
}
