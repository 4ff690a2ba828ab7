/*
 * Configuration and query surface for a Skitch renderer: stamp renderer, view matrix, shadow
 * settings, background colour, clipping and shadow switches, text bounds, and filtered drawing of
 * a whole document. It is also a document visitor, so implementations receive node callbacks
 * during traversal.
 */
package com.evernote.skitchkit.views.render;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.views.filter.NodeFilter;
import com.evernote.skitchkit.views.shadow.ShadowSettings;

public interface RenderContext extends SkitchDomVisitor {

	void setStyle(StampRenderer stampRenderer);

	void setMatrix(FitMatrix matrix);

	void setDrawStyle(ShadowSettings drawStyle);

	void setBackgroundColor(int whiteTransparent);

	FitMatrix getMatrix();

	StampRenderer getStampRenderer();

	RectF getBounds(ContainsSkitchText supportsURL);

	void renderDocumentWith(SkitchDomDocument document, NodeFilter fullDocFilter);

	void disableClip();

	void setShadowEnabled(boolean b);

}
