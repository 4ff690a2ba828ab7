/*
 * Defines the contract for a node being edited on screen. Touch callbacks (start, drag, scale,
 * release, detach) feed it gestures, and capability flags tell callers which gestures apply. It
 * also accepts undo-command visitors and render visitors.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.CommandReceiver;
import com.evernote.skitchkit.views.render.Renderable;

public interface ActiveNode extends CommandReceiver, Renderable {

	public void onTouchStart(MotionEvent firstEvent);

	/**
	 * In this package, implementations that move on drag translate by the negated distances.
	 */
	public void onDrag(MotionEvent firstEvent, MotionEvent secondEvent,
			float distanceX, float distanceY, Traversable tappedElement);

	public void onScale(ToolEvent event);

	public void onRelease();

	public void setTextContent(String text);

	public boolean isFreeform();

	public SkitchDomNode getNode();

	public boolean isText();

	public boolean isRotatable();

	public boolean isScalable();

	public boolean isMovable();

	public void onDetach();

}
