package com.evernote.skitchkit.views.active;

/**
 * A node that can be moved, rotated, scaled, or otherwise geometrically
 * changed on the canvas.
 * 
 */
public interface ActiveTransformable extends ActiveNode {
}
