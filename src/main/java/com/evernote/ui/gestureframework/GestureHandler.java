/*
 * Detects horizontal drags on the view it is built with and turns them into OnMoveListener
 * callbacks. handleInterceptTouchEvent decides when to steal the stream from children: after a
 * mostly horizontal move past the paging touch slop that no child under the finger can scroll,
 * optionally only from a screen edge. Once the stream is stolen, handleTouchEvent sends per-event
 * x steps to onMove, then onFling or onMoveEnd on release. Both entry points share the drag flags,
 * the active pointer id, the reference coordinates and one VelocityTracker.
 */
package com.evernote.ui.gestureframework;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.evernote.R;

public final class GestureHandler {
    /**
     * Id of the tracked pointer, or -1 when none is tracked; it moves to a new finger on pointer
     * down and to another finger when the tracked one lifts.
     */
    private int activePointerId;
    private Context context;
    /**
     * True once a horizontal drag has been accepted; while set, the intercept path claims every
     * event and the touch path forwards moves.
     */
    private boolean dragging;
    /**
     * When true, handleInterceptTouchEvent returns true for every event without updating any
     * state.
     */
    boolean hijackTouchEvents;
    /**
     * Set when the current gesture is rejected (vertical travel or a start outside the edge area);
     * the intercept path then declines until the next down.
     */
    private boolean ignoreMove;
    /**
     * Gates the whole intercept path; when false, the state is reset and nothing is intercepted.
     */
    boolean interceptTouch;
    /**
     * The edge restriction is consulted only while leftEdgeOnly is true, and rightEdgeOnly then
     * selects the right edge instead of the left.
     */
    boolean leftEdgeOnly;
    private int maxFlingVelocity;
    private OnMoveListener moveListener;
    private int touchSlop;
    /**
     * Reference x for the next step, in screen coordinates from getRawX or screenX.
     */
    private float lastX;
    /**
     * Reference y, taken from getY at down and updated only in the intercept path.
     */
    private float lastY;
    /**
     * Screen x at down; it is the origin for the edge test and for the total travel judged on
     * release.
     */
    private float startX;
    /**
     * Created lazily and recycled and nulled when a gesture ends, so every use first checks it for
     * null.
     */
    private VelocityTracker velocityTracker;
    boolean rightEdgeOnly;
    private int minFlingVelocity;
    private int flingDistance;
    private View view;

    public GestureHandler(Context context, View view) {
        // Zero is only a placeholder; configure overwrites touchSlop before any event arrives.
        this.touchSlop = 0;
        this.activePointerId = -1;
        this.lastX = 0.0F;
        this.lastY = 0.0F;
        this.leftEdgeOnly = false;
        this.rightEdgeOnly = false;
        this.interceptTouch = false;
        this.hijackTouchEvents = false;
        this.moveListener = null;
        this.context = context;
        this.view = view;
        configure(context);
    }

    private void configure(Context context) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfig);
        this.minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        // 25 dp converted to pixels and truncated: density 2.0 gives 50 and density 1.5 gives 37.
        this.flingDistance = (int) (25F * (context.getResources().getDisplayMetrics()).density);
    }

    /**
     * start is stored as leftEdgeOnly and end as rightEdgeOnly; handleInterceptTouchEvent reads
     * the pair together.
     */
    public final void setEdgeOnlyTouchMode(boolean start, boolean end) {
        leftEdgeOnly = start;
        rightEdgeOnly = end;
    }

    public final void setInterceptTouchEvent(boolean value) {
        interceptTouch = value;
    }

    public final void setHijackTouchEvents(boolean hijackevent) {
        hijackTouchEvents = hijackevent;
    }

    public final void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }

    private void dispatchMove(float pos) {
        if (moveListener != null) {
            moveListener.onMove(pos);
        }
    }

    /**
     * Ends a gesture: notifies the listener, clears both flags and releases the tracker so the
     * next down starts fresh.
     */
    private void dispatchMoveEnd() {
        if (moveListener != null) {
            moveListener.onMoveEnd();
        }
        dragging = false;
        ignoreMove = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Same cleanup as dispatchMoveEnd, after onFling instead of onMoveEnd.
     */
    private void dispatchFling(float velocity) {
        if (moveListener != null) {
            moveListener.onFling(velocity);
        }
        dragging = false;
        ignoreMove = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Returns true when the layout should take the stream away from its children. A child that can
     * scroll horizontally keeps the gesture, a mostly vertical move past the slop rejects it until
     * the next down, and a horizontal move past the slop starts a drag.
     */
    public final boolean handleInterceptTouchEvent(MotionEvent motionEvent) {
        boolean flag = false;
        if (hijackTouchEvents)
            flag = true;
        else if (!interceptTouch) {
            // Intercepting is off, so any partial gesture is forgotten and enabling it later
            // starts clean; the tracker is left as it is.
            dragging = false;
            ignoreMove = false;
            activePointerId = -1;
            lastX = 0.0F;
            lastY = 0.0F;
        } else {
            // Masking drops the pointer index bits, so multi-touch actions compare equal to their
            // base constants.
            int i = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            // At the end of a stream the state is cleared and the tracker released; up and cancel
            // are never intercepted.
            if (i == MotionEvent.ACTION_CANCEL || i == MotionEvent.ACTION_UP) {
                dragging = false;
                ignoreMove = false;
                activePointerId = -1;
                lastX = 0.0F;
                lastY = 0.0F;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return false;
            }
            // An accepted drag keeps every later event until up or cancel.
            if (i != MotionEvent.ACTION_DOWN && dragging)
                return true;
            // A rejected gesture leaves every later event to the children until the next down.
            if (i != MotionEvent.ACTION_DOWN && ignoreMove)
                return false;
            switch (i) {
                default:
                    break;

                case MotionEvent.ACTION_DOWN:
                    // startX and lastX come from getRawX (screen coordinates), while lastY comes
                    // from the view-relative getY.
                    startX = motionEvent.getRawX();
                    lastX = startX;
                    lastY = motionEvent.getY();
                    activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                    dragging = false;
                    ignoreMove = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // No down has been recorded for this gesture, so there is no origin to measure
                    // from.
                    if (activePointerId == -1)
                        break;
                    int pointerIndex = MotionEventCompat.findPointerIndex(motionEvent, activePointerId);
                    // The tracked pointer is not in this event, so the event is declined.
                    if (pointerIndex == -1)
                        return false;
                    float rawX = motionEvent.getRawX();
                    float deltaX = rawX - lastX;
                    float absDeltaX = Math.abs(deltaX);
                    float y = MotionEventCompat.getY(motionEvent, pointerIndex);
                    float absDeltaY = Math.abs(y - lastY);
                    // A child under the touch that can scroll by deltaX keeps the gesture; the
                    // references move here, so the slop is measured again from this point.
                    if (canChildScroll(view, false, (int)deltaX, (int)rawX, (int)y)) {
                        lastX = rawX;
                        startX = rawX;
                        lastY = y;
                        return false;
                    } else if (absDeltaX > (float)touchSlop && absDeltaX > absDeltaY && absDeltaX > 0.0F) {
                        // in edge-only mode, ignore drags that start outside the edge area
                        if (leftEdgeOnly)
                            if (rightEdgeOnly) {
                                // With both flags set, a drag is accepted only if it started
                                // within left_edge_scroll_start_width pixels of the right edge.
                                // For example, a width of 1080 and a dimension of 48 give 1032, so
                                // a start at 1000 is ignored and one at 1050 is accepted.
                                int edgeWidth = context.getResources().getDisplayMetrics().widthPixels - (int)context.getResources().getDimension(R.dimen.left_edge_scroll_start_width);
                                if (leftEdgeOnly && startX < (float)edgeWidth) {
                                    ignoreMove = true;
                                    break;
                                }
                            } else {
                                // With only the left flag set, a drag is accepted only if it
                                // started within that many pixels of the left edge; rightEdgeOnly
                                // on its own never triggers a test.
                                int edgeWidth = (int)context.getResources().getDimension(R.dimen.left_edge_scroll_start_width);
                                if (leftEdgeOnly && startX > (float)edgeWidth) {
                                    ignoreMove = true;
                                    break;
                                }
                            }
                        // lastX moves to the current position, so the first onMove step does not
                        // include the slop already travelled.
                        dragging = true;
                        lastX = motionEvent.getRawX();
                    } else if (absDeltaY > (float)touchSlop)
                        ignoreMove = true;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(motionEvent);
                    break;
            }
            // Until a drag is accepted, every event is fed to the tracker so velocity history
            // exists when the touch path takes over.
            if (!dragging) {
                if (velocityTracker == null)
                    velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
            }
            flag = dragging;
        }
        return flag;
    }

    /**
     * Handles the stream once this view receives it; it returns true to keep receiving events. It
     * returns false only for a down with edge flags, or when the tracked pointer is missing from
     * the event.
     */
    public final boolean handleTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        // A down that carries any screen-edge flag is refused.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getEdgeFlags() != 0) {
            Log.d("ENGestureGenerator", "onTouchEvent()::returning false getEdgeFlags is not set");
        } else {
            if (velocityTracker == null)
               velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(motionEvent);
            int action = motionEvent.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // lastY is not set here, so the later vertical check compares against the last
                    // y from the intercept path.
                    startX = motionEvent.getRawX();
                    lastX = startX;
                    activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only an accepted drag ends in onFling or onMoveEnd; a release without a drag
                    // produces no callback.
                    if (dragging) {
                        // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int velocity = (int)VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
                        int upPointerIndex = MotionEventCompat.findPointerIndex(motionEvent, activePointerId);
                        // This returns before any callback, leaving dragging and the tracker as
                        // they are.
                        if (upPointerIndex == -1)
                            return false;
                        int deltaX = (int)(motionEvent.getRawX() - startX);
                        int absVelocity = Math.abs(velocity);
                        // onFling receives the total x travel since down, not the velocity;
                        // velocity only decides between fling and end. At density 2.0
                        // (flingDistance 50), 120 px of travel with a velocity above
                        // minFlingVelocity gives onFling(120), while 30 px gives onMoveEnd.
                        if (Math.abs(deltaX) > flingDistance && absVelocity > minFlingVelocity)
                            dispatchFling(deltaX);
                        else
                        dispatchMoveEnd();
                        activePointerId = -1;
                    } else if (action == MotionEvent.ACTION_UP && hijackTouchEvents && moveListener != null) {
                        OnMoveListener listener = moveListener;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // With no accepted drag yet, one starts once horizontal travel from lastX
                    // passes touchSlop and exceeds vertical travel.
                    if (!dragging) {
                        int moveIndex = MotionEventCompat.findPointerIndex(motionEvent, activePointerId);
                        if (moveIndex == -1)
                            return false;
                        float absDeltaX = Math.abs(MotionEventCompat.getX(motionEvent, moveIndex) - lastX);
                        float absDeltaY = Math.abs(MotionEventCompat.getY(motionEvent, moveIndex) - lastY);
                        if (absDeltaX > (float)touchSlop && absDeltaX > absDeltaY)
                            dragging = true;
                    }
                    if (dragging) {
                        if (MotionEventCompat.findPointerIndex(motionEvent, activePointerId) == -1)
                            return false;
                        // Each onMove gets the step since the previous event, not the total: lastX
                        // 300 and screen x 312 give onMove(12) and set lastX to 312. Zero steps
                        // are skipped.
                        float rawX = screenX(motionEvent, MotionEventCompat.findPointerIndex(motionEvent, activePointerId));
                        float deltaX = rawX - lastX;
                        lastX = rawX;
                        if (deltaX != 0.0F)
                            dispatchMove(deltaX);
                    
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // The new finger becomes the tracked pointer, and lastX moves to it so the
                    // next step is measured from that finger without a jump.
                    int actionIndex = MotionEventCompat.getActionIndex(motionEvent);
                    lastX = screenX(motionEvent, actionIndex);
                    activePointerId = MotionEventCompat.getPointerId(motionEvent, actionIndex);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(motionEvent);
                    // onPointerUp may have switched the tracked pointer, so lastX is re-read from
                    // whichever pointer is now tracked.
                    int activeIndex = MotionEventCompat.findPointerIndex(motionEvent, activePointerId);
                    if (activeIndex != -1)
                        lastX = screenX(motionEvent, activeIndex);
                    break;

            }
            handled = true;
        }
        return handled;
    }

    // The screen x of the pointer at this index: its x in the view plus the view's offset on screen.
    private static float screenX(MotionEvent motionEvent, int index) {
        // Example: pointer 1 at x 200 while the primary pointer is at 40 in the view and 140 on
        // screen gives 200 + 140 - 40 = 300.
        return MotionEventCompat.getX(motionEvent, index) + motionEvent.getRawX() - motionEvent.getX();
    }

    // Checks whether a descendant under (x, y) can scroll horizontally by dx.
    private boolean canChildScroll(View view, boolean checkV, int dx, int x, int y) {
        boolean flag;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            // Children are checked from last to first, so the one drawn on top is asked first.
            int childIndex = group.getChildCount() - 1;
            while (childIndex >= 0) {
                View child = group.getChildAt(childIndex);
                // Before the recursive call, the point is shifted by this group's scroll and into
                // the child's frame, and checkV becomes true below the root.
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child.getTop() && y + scrollY < child.getBottom() && canChildScroll(child, true, dx, (x + scrollX) - child.getLeft(), (y + scrollY) - child.getTop()))
                    return true;
                 
                childIndex--;
            }
        }

        // The root is called with checkV false, so only its descendants can claim the gesture.
        // canScrollHorizontally gets -dx: a finger moving right (dx 15) asks whether the content
        // can scroll in the negative direction.
        flag = checkV && ViewCompat.canScrollHorizontally(view, -dx);
        return flag;
    }

    private void onPointerUp(MotionEvent motionEvent) {
        int i = MotionEventCompat.getActionIndex(motionEvent);
        // Only the tracked pointer lifting needs handling; any other finger leaving changes
        // nothing here.
        if (MotionEventCompat.getPointerId(motionEvent, i) == activePointerId) {
            int j;
            // The other finger takes over: index 1 if index 0 lifted, else index 0. Either one is
            // still down, because a pointer-up event carries at least two pointers.
            if (i == 0)
                j = 1;
            else
                j = 0;
            lastX = screenX(motionEvent, j);
            activePointerId = MotionEventCompat.getPointerId(motionEvent, j);
            // The tracker's history belongs to the old pointer, so it is cleared.
            if (velocityTracker != null)
            velocityTracker.clear();
        }
    }
}
