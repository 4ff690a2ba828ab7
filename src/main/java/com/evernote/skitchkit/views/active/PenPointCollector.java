/*
 * Background thread that turns queued pen samples into a path. It polls the queue and, for each
 * sample, appends the history points and then the current point as line segments to the shared
 * PathBuilder. A new sub-path starts when the builder is empty or the sample ends a stroke. The
 * builder's own monitor is held while it changes, so readers should lock on the same object. The
 * loop runs only while running is true, so setRunning(true) must come before start, or run returns
 * at once.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Point;

import com.evernote.skitchkit.views.PathBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public final class PenPointCollector extends Thread
{
    /**
     * Volatile, so a stop from another thread is seen by this loop.
     */
    private volatile boolean running;

    private BlockingQueue<PenSample> pointQueue;

    private PathBuilder drawTarget;

    public PenPointCollector(PathBuilder target, BlockingQueue<PenSample> queue)
    {
        super("Pen point collecting thread");

        drawTarget = target;
        pointQueue = queue;
    }

    @Override
    public void run()
    {
        while(isRunning())
        {
            PenSample sample;

            try
            {
                // Waits at most 13 ms, so the loop rechecks running often even when no samples
                // arrive.
                sample = pointQueue.poll(13, TimeUnit.MILLISECONDS);

                if(sample != null)
                {
                    synchronized (drawTarget)
                    {

                        // The new sub-path begins at the first history point when there is one,
                        // otherwise at the current point.
                        if(drawTarget.isEmpty() || sample.isEndOfStroke())
                        {
                            if(sample.getHistory() != null && sample.getHistory().size() > 0)
                            {
                                drawTarget.moveTo(sample.getHistory().get(0).x, sample.getHistory().get(0).y);
                            }
                            else
                            {
                                drawTarget.moveTo(sample.getCurrent().x, sample.getCurrent().y);
                            }
                        }

                        // History points are appended in order before the current point; history
                        // (1,1),(2,2) with current (3,3) adds lines to each in turn.
                        if(sample.getHistory() != null)
                        {
                            for(int i=0; i<sample.getHistory().size(); i++)
                            {
                                drawTarget.lineTo(sample.getHistory().get(i).x, sample.getHistory().get(i).y);
                            }
                        }

                        drawTarget.lineTo(sample.getCurrent().x, sample.getCurrent().y);
                    }
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt is only printed, and the loop carries on while running stays true.
                e.printStackTrace();
            }
        }
    }

    private boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean run)
    {
        running = run;
    }
}
