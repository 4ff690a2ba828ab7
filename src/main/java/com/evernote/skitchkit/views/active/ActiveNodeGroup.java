/*
 * Treats a set of active nodes as one. The constructor asks the factory to wrap the host's
 * selected node, and onScale only stores the latest scale event. Each visitor pass hands that
 * stored event to every child before the child accepts the visitor. Drag, touch and text calls are
 * ignored, and scaling is the only gesture the group reports as supported.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.ArrayList;
import java.util.Collection;

public final class ActiveNodeGroup implements ActiveNode {

    /**
     * Holds the last event passed to onScale. It stays null until onScale is first called, and
     * children receive that null during any visit before then.
     */
    private ToolEvent scaleEvent;

    /**
     * Sized for one, since the constructor adds exactly one child.
     */
    private Collection<ActiveNode> children = new ArrayList<ActiveNode>(1);
    
    public final Collection<ActiveNode> getChildren() {
        return children;
    }

    public ActiveNodeGroup(ActiveNodeFactory factory, ViewState host) {
        children.add(factory.create(host.getSelectedNode(), host.getMatrix()));
    }

    @Override
    public final void acceptVisitor(SkitchDomVisitor visitor) {
        // The stored scale event is replayed on each child right before it is visited, so children
        // see the latest scale at render time.
        for (ActiveNode current : children) {
            current.onScale(scaleEvent);
            current.acceptVisitor(visitor);
        }
    }

    @Override
	public final void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        for (ActiveNode current : children) {
            current.onScale(scaleEvent);
            current.acceptDrawingVisitor(visitor);
        }
	}

    @Override
    public final void onDrag(MotionEvent firstEvent, MotionEvent secondEvent,
                             float distanceX, float distanceY, Traversable tappedElement) {
    }

    @Override
    public final void onTouchStart(MotionEvent firstEvent) {
    }

    @Override
    public final void onScale(ToolEvent event) {
        scaleEvent = event;
    }

    @Override
    public final boolean isMovable() {
        return false;
    }

    @Override
    public final boolean isFreeform() {
        return false;
    }

    @Override
    public final SkitchDomNode getNode() {
        // Returns null because the group stands for no single document node; the wrapped nodes are
        // reached through getChildren.
        return null;
    }

    @Override
    public final void setTextContent(String content) {
    }

    @Override
    public final boolean isText() {
        return false;
    }

    @Override
    public final boolean isRotatable() {
        return false;
    }

    @Override
    public final boolean isScalable() {
        return true;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final void accept(ToolVisitor visitor) {
        visitor.visitNodeGroup(this);
    }
}
