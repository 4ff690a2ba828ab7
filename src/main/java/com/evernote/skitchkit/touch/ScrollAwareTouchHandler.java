/*
 * Adapts the base handler to a scrollable host that shows several documents as elements, each with
 * its own document-to-screen transform. Hit testing asks the host which element lies under the
 * touch point and picks within that element's document. A single tap records the node it hit in
 * touchedNode, and later scrolls read it. With no node touched, the pan tool active and a scroll
 * view set, drags move the host instead of going to the drawing view. Touches where the host finds
 * no element are consumed without further handling.
 */
package com.evernote.skitchkit.touch;

import android.view.MotionEvent;
import android.widget.ScrollView;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.views.DrawingViewHost;

/**
 * This is a touch handler that can share events with a scroll view or other scrolling mechanism
 */
public final class ScrollAwareTouchHandler extends BaseTouchHandler
{
    /**
     * Node hit by the last handled single tap, or null; it stays set until the next single tap and
     * steers onScroll.
     */
    private SkitchDomNode touchedNode;

    private ScrollView scrollView;
    private DrawingViewHost canvasView;

    public ScrollAwareTouchHandler()
    {
    }

    @Override
    public synchronized SkitchDomNode findNodeAt( MotionEvent event )
    {
        // findElementAt can throw IllegalArgumentException when no element is at the point;
        // onSingleTap catches it, and the other callers check hasValidTarget first.
        int elementIndex = canvasView.findElementAt( event.getX(), event.getY() );
        SkitchDomDocument document = canvasView.getDocumentAt( elementIndex );
        FitMatrix docToScreen = canvasView.getTransform( elementIndex );

        SkitchDomNode touchedNode = null;
        // Without a picker no node is reported, so every touch behaves as a miss.
        if ( getHitTester() != null )
        {
            getHitTester().setMatrix( docToScreen );
            touchedNode = getHitTester().pick( document, event.getX(), event.getY() );
        }

        return touchedNode;
    }

    @Override
    public boolean onSingleTap( MotionEvent event )
    {
        boolean returnValue = true;
        if ( hasValidTarget( event ) )
        {
            if ( tapDebounceElapsed() )
            {
                try
                {
                    touchedNode = findNodeAt( event );
                }
                catch( IllegalArgumentException e )
                {
                    e.printStackTrace();
                    return returnValue;
                }

                if ( scrollView != null )
                {
                    // The tap also goes to the scroll view before the base handling runs.
                    scrollView.onTouchEvent( event );
                }

                returnValue = super.onSingleTap( event );
            }
        }
        return returnValue;
    }

    @Override
    public boolean onDoubleTap( MotionEvent event )
    {
        if ( !hasValidTarget( event ) )
        {
            return true;
        }
        return super.onDoubleTap( event );
    }

    @Override
    public boolean onScroll( MotionEvent event, MotionEvent event1, float distanceX, float distanceY )
    {
        boolean returnValue = true;
        if ( hasValidTarget( event ) )
        {
            if ( tapDebounceElapsed() )
            {

                if ( canvasView == null )
                {
                    return returnValue;
                }

                int elementIndex = canvasView.findElementAt( ( event == null ? event1 : event ).getX(),
                        ( event == null ? event1 : event ).getY() );
                SkitchDomDocument document = canvasView.getDocumentAt( elementIndex );
                if ( document == null )
                {
                    return returnValue;
                }

                // A touched node, any tool other than PAN, or a missing scroll view sends the drag
                // to the base handler, which forwards it to the drawing view.
                if ( ( touchedNode != null ) || !( getDocumentView().getTool() == ToolType.PAN ) ||
                        scrollView == null )
                {
                    return super.onScroll( event, event1, distanceX, distanceY );
                }

                // The casts truncate toward zero, so a distance of 2.7 scrolls by 2 and -0.9 by 0.
                canvasView.scrollBy( ( int ) distanceX, ( int ) distanceY );

                if ( getDocumentView().hasSelection() )
                {
                    getDocumentView().clearSelection();
                }
            }
            // Reports false here, including when the debounce has not elapsed, so the scroll is
            // not counted as consumed.
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public void scrollCanvas( float distanceX, float distanceY )
    {
        if ( ( canvasView != null ) && ( getDocumentView() != null ) )
        {
            if ( !getDocumentView().hasSelection() )
            {
                canvasView.scrollBy( ( int ) distanceX, ( int ) distanceY );
            }
        }
    }

    @Override
    public boolean onFling( MotionEvent event, MotionEvent event1, float velocityX, float velocityY )
    {
        boolean returnValue = true;
        if ( tapDebounceElapsed() )
        {
            if ( canvasView != null )
            {
                // Uses the down event when present, else the current one.
                MotionEvent touchEvent = ( event == null ? event1 : event );

                if ( hasValidTarget( touchEvent ) )
                {
                    if ( scrollView != null )
                    {
                        int elementIndex = canvasView.findElementAt( touchEvent.getX(), touchEvent.getY() );
                        canvasView.getDocumentAt( elementIndex );
                        SkitchDomNode hitNode = findNodeAt( touchEvent );
                        if ( hitNode == null )
                        {
                            // Only a fling over empty space with the pan tool moves the origin, by
                            // the negated velocities.
                            if ( getDocumentView().getTool() == ToolType.PAN )
                            {
                                canvasView.setOrigin( -velocityX, -velocityY );
                            }
                        }
                    }
                    // The base onFling returns false, so a fling over a valid element is reported
                    // as not consumed.
                    returnValue = super.onFling( touchEvent, event1, velocityX, velocityY );
                }
                else
                {
                    returnValue = true;
                }
            }
        }
        else
        {
            returnValue = true;
        }
        return returnValue;
    }

    @Override
    public boolean onScale( ToolEvent scaleGestureDetector )
    {
        if ( getDocumentView() == null )
        {
            return false;
        }
        if ( getDocumentView().getSelectedNode() == null )
        {
            float spanX = getSpanX( scaleGestureDetector );
            float spanLength = Math.abs( getSpanLength( scaleGestureDetector ) );

            // The horizontal span change must outweigh the movement for zoom to apply: spans 300
            // to 320 with deltas (5, 5) give 20 > 7.07 and use the factor, while deltas (30, 0)
            // give 20 < 30 and keep scale 1.
            float scale = Math.abs( spanX ) > spanLength ? scaleGestureDetector.getScaleFactor() : 1.0f;

            canvasView.updateBounds( scale, scale,
                    scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY() );
            return true;
        }
        // With a node selected, the gesture goes to the drawing view instead.
        return getDrawingView().forwardEvent( scaleGestureDetector );
    }

    private static float getSpanX( ToolEvent scaleGestureDetector )
    {
        return scaleGestureDetector.getCurrentSpanX() - scaleGestureDetector.getPreviousSpanX();
    }

    private static float getSpanLength( ToolEvent scaleGestureDetector )
    {
        float delta_x = scaleGestureDetector.getDeltaX();
        float delta_y = scaleGestureDetector.getDeltaY();
        return ( float ) Math.sqrt( ( delta_x * delta_x ) + ( delta_y * delta_y ) );
    }

    public void setCanvasView( DrawingViewHost canvasView )
    {
        this.canvasView = canvasView;
    }

    public void setScrollView( ScrollView scrollView )
    {
        this.scrollView = scrollView;
    }

    private boolean hasValidTarget( MotionEvent event )
    {
        try
        {
            if ( canvasView != null && event != null )
            {
                // Used only as a probe: the index is discarded, and an IllegalArgumentException
                // means no element is under the point.
                canvasView.findElementAt( event.getX(), event.getY() );
                return true;
            }
        }
        catch( IllegalArgumentException e )
        {
            // no element under the touch point
        }
        return false;
    }
}
