/*
 * Callbacks for touch input: a node touched, a move between two motion events with the selected
 * node, and a canvas tap.
 */
package com.evernote.skitchkit.views;

import android.view.MotionEvent;

import com.evernote.skitchkit.models.SkitchDomNode;

public interface GestureListener
{

	public abstract void onNodeTouched(SkitchDomNode node, MotionEvent event);

	public abstract void onGestureMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
			SkitchDomNode selectedNode);

	public abstract void onCanvasTap();

}
