/*
 * Posted to the owner's handler so FadeTask.finish runs on the handler's thread.
 */
package com.evernote.skitchkit.views.active.fade;

final class FadeStarter implements Runnable {
    final FadeTask task;

    FadeStarter(FadeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.finish();
    }
}
