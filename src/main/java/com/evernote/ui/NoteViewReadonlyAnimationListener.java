/*
 * Animation listener that hides the note's locked-content status view when the animation ends;
 * start and repeat events are ignored.
 */
package com.evernote.ui;

import android.view.View;
import android.view.animation.Animation;

/*Readonly animation listener. Hides the read-only status view once the animation ends. */
final class NoteViewReadonlyAnimationListener implements Animation.AnimationListener {
    final NoteViewWebViewClient webViewClient;

    NoteViewReadonlyAnimationListener(NoteViewWebViewClient noteviewwebviewclient) {
        webViewClient = noteviewwebviewclient;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The fragment is reached through the web view client, which creates this listener in
        // onPageFinished for the read-only hide animation.
        webViewClient.fragment.contentLockedStatus.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
