/*
 * Web view client that drives the note view's loading UI around the note page. onPageStarted arms
 * a one-shot flag that notifyLoaded uses to set the loading view once per page. onPageFinished and
 * onReceivedError take the fragment's lock and skip their UI work once the fragment has exited.
 * When the url matches the fragment's headerView, they run the note-loaded path or the error path.
 * shouldOverrideUrlLoading hands non-empty urls to the fragment unless loading is blocked.
 */
package com.evernote.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.evernote.R;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.helper.UiHelper;

/*Note view fragment's web view client. Extends base web view client. */
final class NoteViewWebViewClient extends BaseWebViewClient {

    final NoteViewFragment fragment;
    /**
     * True after construction and after each onPageStarted, so only the first notifyLoaded per
     * page changes the loading view.
     */
    private boolean pendingVisibilityUpdate;

    NoteViewWebViewClient(NoteViewFragment fragment) {
        super();
        pendingVisibilityUpdate = true;
        this.fragment = fragment;
    }

    @Override
    public final void notifyLoaded() {
        if(pendingVisibilityUpdate) {
            pendingVisibilityUpdate = false;
            if(fragment.webViewLoaded) {
                fragment.loadingInfoView.setVisibility(View.VISIBLE);
            } else {
                fragment.loadingInfoView.setVisibility(View.GONE);
            }
        }
    }

    public final void onUnhandledKeyEvent(WebView webview, KeyEvent keyevent) {
    }

    public final boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent) {
        return super.shouldOverrideKeyEvent(webview, keyevent);
    }

    public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        pendingVisibilityUpdate = true;
    }

    public final void onPageFinished(WebView webView, String s) {
        synchronized(fragment.lock) {
            if(!fragment.exited) {

                // This return leaves the whole method, so in the slow-loading case
                // super.onPageFinished is not reached either.
                if(fragment.showSlowLoading) {
                    return;
                }

                fragment.onPageLoadEnded();
                // When the inline premium view is showing, it is hidden together with the loading
                // view so the web view is left on top.
                if(fragment.showingInlinePremium) {
                    fragment.hideInlinePremium();
                    NoteViewFragment.log.d("layering webview on top of premium view");
                    fragment.inlinePremiumContainer.setVisibility(View.GONE);
                    fragment.loadingInfoView.setVisibility(View.GONE);
                }
                ((View)fragment.webView.getParent()).setVisibility(View.VISIBLE);
                NoteViewFragment.log.a((new StringBuilder()).append("onPageFinished()::url=").append(s).toString());
                // Only a finished url equal to headerView runs the note-loaded path; any other
                // url, or a null or empty headerView, just makes the web view's parent visible.
                boolean flag3 = TextUtils.isEmpty(fragment.headerView);
                if(!flag3 && fragment.headerView.equals(s)) {

                    // If webViewLoaded is already set, only the loading view is shown. Otherwise
                    // the note is treated as newly loaded: onNoteLoaded runs, the loading view is
                    // hidden, the note is recorded as last viewed and the UI is refreshed.
                    if(fragment.webViewLoaded) {
                        fragment.loadingInfoView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.onNoteLoaded();
                        fragment.loadingInfoView.setVisibility(View.GONE);
                        EvernoteProvider.updateLastViewedNote(
                                fragment.activity, fragment.linkedNotebookGuid, fragment.noteGuid);
                        fragment.updateUi();
                    }
                    fragment.showProgress(false);
                    // Clearing headerView makes the url match fail for later pages until
                    // headerView is assigned again, so this block runs once per assignment.
                    fragment.headerView = null;
                    if(fragment.hasExtraKey) {
                        fragment.processExtraKey();
                    }
                    boolean flag2;
                    if(!TextUtils.isEmpty(fragment.noteHelper.getReadOnlyReason(0))) {
                        flag2 = true;
                    } else {
                        flag2 = false;
                    }
                    // For a read-only note with a status view, the banner is shown and the hide
                    // animation is loaded with a listener that sets the status view to GONE.
                    // Message 5 is then queued on the fragment's handler 1500 ms later.
                    if(fragment.contentLockedStatus != null && flag2) {
                       fragment.setReadOnlyBannerVisible(true);
                       fragment.loadingAnimation = AnimationUtils.loadAnimation(
                           fragment.activity.getApplicationContext(), R.anim.readonly_hide);
                       fragment.loadingAnimation.setAnimationListener(
                           new NoteViewReadonlyAnimationListener(this));
                       fragment.handler.sendEmptyMessageDelayed(5, 1500L);
                    }
                }
            }
        }
        super.onPageFinished(webView, s);
    }

    public final void onReceivedError(WebView webView, int i, String s, String s1) {
        // This block runs before the lock is taken, so the premium view is hidden even after the
        // fragment has exited.
        if(fragment.showingInlinePremium) {
            fragment.hideInlinePremium();
            fragment.inlinePremiumContainer.setVisibility(View.GONE);
            fragment.loadingInfoView.setVisibility(View.GONE);
        }

        synchronized(fragment.lock) {
            if(!fragment.exited) {
                fragment.onPageLoadEnded();
                fragment.handleLoadError();
                NoteViewFragment.log.b((new StringBuilder())
                        .append("onReceivedError()::errorCode=").append(i)
                        .append(" description=").append(s)
                        .append(" failingUrl=").append(s1).toString());
                boolean flag = TextUtils.isEmpty(fragment.headerView);
                // A failure of the header url shows the error state: the message depends on
                // whether the network is unreachable, and the icon, text and reload button become
                // visible. Failures of other urls only reveal the web view's parent.
                if(!flag && fragment.headerView.equals(s1)) {

                    fragment.errorMessage = fragment.activity.getString(
                            UiHelper.isNetworkUnreachable(fragment.activity)
                            ? R.string.network_is_unreachable
                            : R.string.note_load_simple_error_msg);
                    fragment.loadingInfoView.setVisibility(View.VISIBLE);
                    fragment.loadingInfoInner.setVisibility(View.VISIBLE);
                    fragment.errorIcon.setVisibility(View.VISIBLE);
                    fragment.showProgress(false);
                    fragment.loadingText.setText(fragment.errorMessage);
                    fragment.reloadButton.setVisibility(View.VISIBLE);
                } else {
                    ((View)fragment.webView.getParent()).setVisibility(View.VISIBLE);
                }
            }
        }
        super.onReceivedError(webView, i, s, s1);
    }

    /**
     * Returning true stops the web view from loading the url itself; false lets the web view load
     * it.
     */
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        NoteViewFragment.log.d((new StringBuilder())
                .append("shouldOverrideUrlLoading()::url=").append(s).toString());
        // With blockUrlLoading set, every url is refused. After exit, and for an empty url, the
        // method returns false; otherwise the fragment's handleUrl decides.
        boolean flag = fragment.blockUrlLoading;
        boolean flag1 = false;
        if(flag)
            flag1 = true;
        else {
            synchronized(fragment.lock) {
                if(fragment.exited) {
                    return flag1;
                }
            }

            if(!TextUtils.isEmpty(s)) {
                return fragment.handleUrl(s);
            }
        }
        return flag1;
    }
}
