/*
 * Snapshot of one pen event: the positions a MotionEvent batched as history, the current position,
 * and whether it ends a stroke, all truncated to integer points.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Point;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public final class PenSample
{
    private List<Point> historyPoints = new ArrayList<Point>();

    private Point currentPoint;

    private boolean endOfStroke;

    public PenSample(MotionEvent event, boolean endOfStroke)
    {
        // Points are copied out because the platform may recycle the MotionEvent after dispatch.
        for (int i = 0; i < event.getHistorySize(); i++)
        {
            historyPoints.add(new Point((int) event.getHistoricalX(i), (int) event.getHistoricalY(i)));
        }

        currentPoint = new Point((int)event.getX(),(int) event.getY());

        this.endOfStroke = endOfStroke;
    }

    /**
     * This form leaves the history empty, never null.
     */
    public PenSample(float x, float y, boolean endOfStroke)
    {
        currentPoint = new Point((int)x, (int)y);

        this.endOfStroke = endOfStroke;
    }

    public List<Point> getHistory()
    {
        return historyPoints;
    }

    public Point getCurrent()
    {
        return currentPoint;
    }

    public boolean isEndOfStroke()
    {
        return endOfStroke;
    }
}
