/*
 * Active vector shapes go to both the document visitor and the drawing visitor as themselves. They
 * are always movable and leave their outline to subclasses through getPathBuilder.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.models.SkitchDomVectorImpl;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.views.PathBuilder;

/**
 * Base for active vector shapes; subclasses supply the path used to draw them.
 */
public abstract class VectorShape extends SkitchDomVectorImpl implements ActiveNode {

	@Override
	public void acceptVisitor(SkitchDomVisitor visitor) {
		// The overload is picked once, by this class's static type; subclasses inherit that choice
		// unless they override.
		visitor.execute(this);
	}

	@Override
	public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor) {
        visitor.execute(this);
	}

	@Override
	public boolean isMovable() {
		// Every vector shape can be moved unless a subclass overrides this.
		return true;
	}

    public abstract PathBuilder getPathBuilder();
}
