/*
 * Keeps one owning Side and a lock flag for each axis. tryAcquire succeeds when the side already
 * owns its axis or that axis is unlocked, and on success records the side as owner and locks the
 * axis. For example, after reset, tryAcquire(h1) succeeds, tryAcquire(h2) on the same axis fails,
 * h1 succeeds again, and h2 succeeds only after reset. lockAxis locks an axis without naming an
 * owner, so only a side already tracked on that axis can still acquire it.
 */
package com.evernote.skitchkit.util;

import com.evernote.skitchkit.graphics.Axis;
import com.evernote.skitchkit.graphics.Side;

/**
 * Tracks up to one horizontal and one vertical graphic, and a locked state for each orientation.
 *
 */
public final class AxisLockTracker
{
    private Side horizontalGraphic;
    private Side verticalGraphic;
    private boolean verticalLocked;
    private boolean horizontalLocked;

    public AxisLockTracker()
    {
        horizontalGraphic = null;
        verticalGraphic = null;
        verticalLocked = false;
        horizontalLocked = false;
    }

    public final void reset()
    {
        verticalLocked = false;
        horizontalLocked = false;
        horizontalGraphic = null;
        verticalGraphic = null;
    }

    private void trackGraphic( Side graphic )
    {
        // Any orientation other than Horizontal is treated as vertical.
        if ( graphic.getOrientation() == Axis.Horizontal )
        {
            horizontalGraphic = graphic;
            horizontalLocked = true;
        }
        else
        {
            verticalGraphic = graphic;
            verticalLocked = true;
        }
    }

    public final void lockAxis( Axis orientation )
    {
        if ( orientation == Axis.Horizontal )
            horizontalLocked = true;
        else
            verticalLocked = true;
    }

    private boolean isTrackedGraphic( Side side )
    {
        // Ownership is compared by reference, so an equal but distinct Side does not count.
        if ( side.getOrientation() == Axis.Horizontal && ( horizontalGraphic == side ) )
            return true;
        else if ( side.getOrientation() == Axis.Vertical && ( verticalGraphic == side ) )
            return true;
        return false;
    }

    public final boolean isAxisLocked( Axis orientation )
    {
        return orientation == Axis.Horizontal ? horizontalLocked : verticalLocked;
    }

    /**
     * Returns true if this tracker can lock this particular <code>Side</code>
     */
    private boolean canAcquire( Side side )
    {
        return ( isTrackedGraphic( side ) || !isAxisLocked( side.getOrientation() ) );
    }

    public final boolean tryAcquire( Side side )
    {
        boolean canAcquire = canAcquire( side );
        if ( canAcquire )
        {
            trackGraphic( side );
        }
        return canAcquire;
    }
}
