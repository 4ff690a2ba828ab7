/*
 * Forwards every touch event on the grid's touch layer to the task's gridState hover handling and
 * consumes it.
 */
package com.evernote.ui.airview;

import android.view.MotionEvent;
import android.view.View;

import com.evernote.util.ossupport.ViewTouchListener;

final class GridCancelListener implements ViewTouchListener {

    final GridTask task;

    GridCancelListener(GridTask task)
    {
        this.task = task;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        task.gridState.handleHoverEvent(view, motionevent);
        // Returning true consumes the event, so views underneath never receive it.
        return true;
    }
}
