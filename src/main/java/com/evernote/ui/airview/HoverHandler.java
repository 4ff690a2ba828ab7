/*
 * Decides from hover enter and exit events on the anchor overlay and on the grid's touch layer
 * when the grid should hide. A hide is posted with a 300 ms delay. It is cancelled when the
 * pointer's exit from one view pairs with an entry into the other, whichever event comes first.
 */
package com.evernote.ui.airview;

import android.view.MotionEvent;
import android.view.View;

final class HoverHandler {

    /**
     * Set by the first hover enter, which is ignored as the initial arrival.
     */
    boolean anchored;
    CancellableHideGridRunnable hideTask;
    /**
     * True when an enter arrived with no hide pending, so the matching exit is treated as a move
     * between views rather than leaving.
     */
    boolean hovering;
    final GridTask task;

    HoverHandler(GridTask task)
    {
        this.task = task;
    }

    public final void handleHoverEvent(View view, MotionEvent motionevent)
    {
        // The boundary name is used only in log messages.
        String boundary = "implementation error";
        if(view == task.anchorOverlayView)
            boundary = "anchor view boundary";
        else
        if(view == task.touchLayer)
            boundary = "grid boundary";
        switch(motionevent.getAction())
        {
            case MotionEvent.ACTION_HOVER_ENTER:
                AirViewFragment.log.a((Object) ("HideTaskEventStreamHandler --> ACTION_HOVER_ENTER. // view = " + boundary));
                if(!anchored)
                {
                    anchored = true;
                    AirViewFragment.log.a((Object) "HideTaskEventStreamHandler --> first HOVER_ENTER, ignoring.");
                } else
                if(hideTask != null)
                {
                    AirViewFragment.log.a((Object) "HideTaskEventStreamHandler --> cancelling hideGrid() [paired EXIT] ");
                    hideTask.cancel();
                    hideTask = null;
                    hovering = false;
                } else
                {
                    hovering = true;
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                AirViewFragment.log.a((Object) ("HideTaskEventStreamHandler --> ACTION_HOVER_EXIT. // view = " + boundary));
                // Paired with an earlier enter, this exit schedules nothing and resets the state.
                if(hovering)
                {
                    AirViewFragment.log.a((Object) "HideTaskEventStreamHandler --> cancelling hideGrid() [paired ENTER] ");
                    hovering = false;
                    hideTask = null;
                } else
                {
                    AirViewFragment.log.a((Object) "HideTaskEventStreamHandler --> scheduling hideGrid() ");
                    hideTask = new CancellableHideGridRunnable(task, (byte)0);
                    // Posted on the fragment's handler, so the grid hides unless a paired enter
                    // cancels it within 300 ms.
                    task.fragment.handler.postDelayed(hideTask, 300L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Extra constructor whose byte argument is ignored. It only delegates.
     */
    HoverHandler(GridTask task, byte marker)
    {
        this(task);
    }
}
