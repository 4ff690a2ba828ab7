/*
 * Timer task that checks whether the fragment's web view has rendered. If it has not and the
 * fragment is ready, it runs FadeInRunnable on the UI thread; once the view has rendered, it
 * records a web_view_rendered event instead.
 */
package com.evernote.ui;

import java.util.TimerTask;

final class WebViewRenderTask extends TimerTask
{
    final NoteViewFragment fragment;

    WebViewRenderTask(NoteViewFragment paramNoteViewFragment)
    {
        this.fragment = paramNoteViewFragment;
    }

    public final void run()
    {
        if ((this.fragment.isFragmentReady()) && (!this.fragment.webViewRendered))
            this.fragment.activity.runOnUiThread(new FadeInRunnable(this));
        else if (this.fragment.webViewRendered)
            this.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
    }
}
