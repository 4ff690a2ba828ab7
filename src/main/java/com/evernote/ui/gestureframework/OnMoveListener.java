/*
 * Callbacks for a horizontal drag: per-event x steps, then either a fling or an end.
 */
package com.evernote.ui.gestureframework;

public interface OnMoveListener {
    void onFling(float f);

    void onMove(float f);

    void onMoveEnd();
}
