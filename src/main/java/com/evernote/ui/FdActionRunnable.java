/*
 * Second step of the "fd" extras flow. FdExtrasRunnable posts it one second after clicking the
 * plus button. It checks the same extras in a fixed order and shows the dialog for the first key
 * it finds: 11, 14, 20, 22 or 26. A page view, named by the fragment's name plus a suffix, is
 * tracked only when fromIntent is false.
 */
package com.evernote.ui;

final class FdActionRunnable implements Runnable {

    final FdExtrasRunnable owner;

    FdActionRunnable(FdExtrasRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The keys are checked one after another, so if the bundle holds several, only the first
        // matching branch runs. For example, both fd_new_skitch and fd_new_audio together show
        // dialog 11 only. Here video capture is checked before page camera.
        if (owner.extras.containsKey("fd_new_skitch")) {
            if (!owner.fromIntent) {
                // post view change event
                owner.fragment.tracker.trackPageView(owner.fragment.getName() + "/FDNewSkitch");
            }
            owner.fragment.showDialogSafely(11);
        } else if (owner.extras.containsKey("fd_new_audio")) {
            // post view change event
            if (!owner.fromIntent) {
                owner.fragment.tracker.trackPageView(owner.fragment.getName() + "/FDNewAudio");
            }
            owner.fragment.showDialogSafely(14);
        } else if (owner.extras.containsKey("fd_new_transcription")) {
            // post view change event
            if (!owner.fromIntent) {
                owner.fragment.tracker.trackPageView(owner.fragment.getName() + "/FDNewTranscription");
            }
            owner.fragment.showDialogSafely(20);
        } else if (owner.extras.containsKey("fd_video_capture")) {
            // post view change event
            if (!owner.fromIntent) {
                owner.fragment.tracker.trackPageView(owner.fragment.getName() + "/FDVideoCapture");
            }
            owner.fragment.showDialogSafely(22);
        } else if (owner.extras.containsKey("fd_page_camera")) {
            // post view change event
            if (!owner.fromIntent) {
                owner.fragment.tracker.trackPageView(owner.fragment.getName() + "/FDNewPageCamera");
            }
            owner.fragment.showDialogSafely(26);
        }
    }
}
