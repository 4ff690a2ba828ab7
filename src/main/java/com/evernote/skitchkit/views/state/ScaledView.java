package com.evernote.skitchkit.views.state;

import android.content.Context;

import com.evernote.skitchkit.model.ThumbnailDimensions;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.views.DrawingViewHost;

/**
 * Represents a fixed-scale view, similar to ViewState, whose zoom
 * is copied from a source view when one is set.
 *
 * @see com.evernote.skitchkit.views.state.ViewState
 */
public final class ScaledView extends ViewState {

	/**
	 * Source to copy zoom from dynamically
	 */
	private transient DrawingViewHost view;

	/**
	 * The source may be null; getZoom then falls back to a fixed scale until setScaleSource
	 * supplies one.
	 */
	public ScaledView(Context context, DrawingViewHost source) {
		super(context);
		this.view = source;
		// Replaces the DocumentDimensions factory that setup installed in super, so stroke and
		// rect sizes come from thumbnail dimensions.
		setResourceFactory(new ThumbnailDimensions(context));
	}

	@Override
	public final void setup(Context context){
		super.setup(context);
		// Runs after super.setup so the thumbnail factory wins over the DocumentDimensions one set
		// there; also called again after deserialization.
		setResourceFactory(new ThumbnailDimensions(context));
	}

	@Override
	public final float getZoom() {
		// Zoom follows the source's inverse transform at index 0, so it tracks the source view on
		// every call rather than being cached.
		if (this.view != null)
			return this.view.getInverseTransform(0).getScale();
		else
			return 0.66F;
	}

	@Override
	public final float getScaledSmallStroke() {
		// Unlike the base class, this ignores fitZoom and the document's content scale; only the
		// copied zoom applies.
		return super.getSmallStroke() * getZoom();
	}

	@Override
	public final float getScaledLargeStroke() {
		return super.getLargeStroke() * getZoom();
	}

	@Override
	public final float getScaledMediumStroke() {
		return super.getMediumStroke() * getZoom();
	}

	@Override
	public final SkitchDomRect getScaledRect() {
		// The rect returned by getFrameRect is mutated in place, so any shared instance from the
		// factory is resized too.
		SkitchDomRect rect = super.getFrameRect();
		// Height and width are scaled separately, keeping the frame's aspect ratio, where the base
		// class forces a square.
		rect.setHeight(rect.getHeight()*getZoom());
		rect.setWidth(rect.getWidth()*getZoom());
		return rect;
	}

	/**
	 * Change the reference view from which the zoom is copied
	 * @param source the new source view
	 */
	public final void setScaleSource(DrawingViewHost source) {
		// Passing null reverts getZoom to its fixed fallback scale.
		this.view = source;
	}
}
