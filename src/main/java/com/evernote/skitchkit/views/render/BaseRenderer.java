/*
 * Draws a Skitch document tree onto an Android Canvas by traversing its nodes and sending each
 * kind of node (vector, arrow, bitmap, text, stamp) to an execute method. Each of those methods
 * maps model coordinates through the FitMatrix and paints with the shared TextPaint. The rendering
 * entry points hold the read lock of a read-write lock, while the canvas, paint and matrix setters
 * take the write lock, so those three cannot be swapped during a traversal. An optional NodeFilter
 * limits which nodes are drawn. Shadow styles chosen for the current canvas are applied to fills
 * and bubble text when shadows are enabled.
 */
package com.evernote.skitchkit.views.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomText.Alignment;
import com.evernote.skitchkit.models.SkitchDomText.TextStyle;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.traversal.SkitchDomTraverser;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.views.measure.TextBoundsVisitor;
import com.evernote.skitchkit.views.measure.TextMeasurer;
import com.evernote.skitchkit.views.filter.NodeFilter;
import com.evernote.skitchkit.views.shadow.ShadowSettings;
import com.evernote.skitchkit.views.shadow.ShadowStyle;
import com.evernote.skitchkit.views.shadow.ShadowStyleSelector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BaseRenderer extends SkitchDomTraverser 
implements SkitchDomVisitor, CanvasTarget {

	/**
	 * Read side is held for a whole traversal; the write side is taken by setPaint, setCanvas and
	 * setMatrix, which therefore wait for any drawing in progress to finish.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	protected Canvas canvas;
	protected TextPaint paint;

	private StampRenderer stampRenderer;
	protected FitMatrix matrix = new FitMatrix();
	private ShadowSettings drawStyle;
	private ShadowStyle layer;
	private ShadowStyle overlay;

	/**
	 * Off by default; fills and bubble text get a shadow only after setShadowEnabled(true).
	 */
	private boolean shadowEnabled;

	/**
	 * Viewport size from setSize; zero means unknown, and clipToDocument then always clips to the
	 * mapped document frame.
	 */
	private int width;
	private int height;

	private boolean clipEnabled = true;
	/**
	 * Reused buffer for stamp frames, guarded by synchronizing on itself so that concurrent
	 * renderStamp calls do not overwrite each other's rect.
	 */
	private RectF frameRect = new RectF();
	/**
	 * Null until setBackgroundColor is called, and with null no background is painted.
	 */
	private Integer backgroundColor;
	private boolean drawBackground = true;
	/**
	 * Null accepts every node; set per call by renderDocumentWith and cleared by renderDocument.
	 */
	private NodeFilter filter;

	/**
	 * Measures text bounds with the same paint and matrix as drawing, because setPaint and
	 * setMatrix forward both here.
	 */
	protected TextMeasurer effects = new TextBoundsVisitor();
	
    /**
     * Traverses any subtree under the read lock but keeps whatever filter the previous render call
     * left in place.
     */
    public void execute(SkitchDomNode node) {
        Lock readLock = lock.readLock();
        readLock.lock();
        try {
            traverseNodes(node);
        } finally {
            readLock.unlock();
        }
    }
    

    @Override
    protected void traverseNodes(SkitchDomNode node) {
        // Resets paint state left over from the previous pass (path effect, shadow layer,
        // typeface, join) so one render does not inherit another's settings; skipped while no
        // paint has been set.
        if (paint != null) {
            paint.setPathEffect(null);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
                    Typeface.BOLD));
            paint.setStrokeJoin(Join.ROUND);
            paint.clearShadowLayer();
        }
        super.traverseNodes(node);
    }
    

	

	public final void renderDocument(SkitchDomDocument doc) {
		Lock readLock = lock.readLock();
		readLock.lock();
		try {
			// The background is painted before the nodes so they are drawn on top of it.
			if(drawBackground && backgroundColor != null) {
				canvas.drawColor(backgroundColor);
			}
			// Clearing the filter makes this entry point draw every node, unlike
			// renderDocumentWith.
			filter = null;
			traverseNodes(doc);
		} finally {
			readLock.unlock();
		}
		
	}
	
	/**
	 * Render visible nodes to {@link Canvas}
	 * 
	 * @param doc
	 *            - document to draw
	 * @param filter
	 *            - filter for nodes to draw
	 */
	public final void renderDocumentWith(SkitchDomDocument doc,
			NodeFilter filter) {
		Lock readLock = lock.readLock();
		readLock.lock();
		try {
			// With a null document or matrix nothing is clipped or drawn, and the lock is still
			// released by the finally block.
			if (doc != null && matrix != null) {
				clipToDocument(doc);
				if(drawBackground && backgroundColor != null) {
					canvas.drawColor(backgroundColor);
				}
				this.filter = filter;
				traverseNodes(doc);
				return;
			}
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * The document frame is mapped into view space. For example, with a 100x100 view and a mapped
	 * frame of (0,0,200,300), the frame contains the view, so the clip is the view itself. A
	 * mapped frame of (10,10,90,90) clips to that frame, unless disableClip was called.
	 */
	private void clipToDocument(SkitchDomDocument doc) {
		if (doc == null) {
			throw new IllegalArgumentException(
					"Can't clip a max rect of a null doc");
		}
		RectF docFrame = doc.getFrame().getRectF();
		if (matrix != null) {
			RectF clipRect = new RectF(docFrame);
			matrix.mapRect(clipRect);
			if (width != 0 && height != 0) {
				RectF viewRect = new RectF(0, 0, width, height);
				if (clipRect.contains(viewRect)) {
					this.canvas.clipRect(viewRect);
				} else {
					if (clipEnabled) {
						this.canvas.clipRect(clipRect);
					}
				}
			} else {
				// Without a known view size, the mapped document frame is used as the clip
				// regardless of clipEnabled.
				this.canvas.clipRect(clipRect);
			}
		}
	}

	public void execute(SkitchDomVector vector) {
		// A vector with a stroke colour is only stroked; one without a stroke colour is filled,
		// with an optional shadow drawn first so it sits beneath the fill.
		if (filter == null || filter.accepts(vector)) {
			if (vector.getAndroidPath() != null) {
				Path polyPath = vector.getAndroidPath();
				if (this.matrix != null) {
					// Transforms the path returned by the node, turning document coordinates into
					// view coordinates before drawing.
					polyPath.transform(this.matrix);
				}
				if (isFillOnly(vector)) {
					if (shadowEnabled) {
						layer.applyShadow(drawStyle, this.canvas, paint, 0,
								polyPath);
					}
					fillPath(polyPath, vector.getFillColor().argb());
				} else {
					strokePath(polyPath, vector);
				}

			}
		}
	}

	private static boolean isFillOnly(SkitchDomVector vector) {
		// A null stroke colour is the sole test for fill-only; the fill colour is not checked
		// here.
		return vector.getStrokeColor() == null;
	}
	public void strokePath(Path polyPath, SkitchDomVector vector) {
		SkitchDomColor strokeColor = vector.getStrokeColor();
		
		paint.setDither(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeJoin(Join.ROUND);
		paint.setColor(strokeColor.argb());
		// The line width goes through setScaledStrokeWidth rather than being used as raw pixels.
		paint.setScaledStrokeWidth(vector.getLineWidth());
		canvas.drawPath(polyPath, paint);
	}


	/**
	 * Arrows are always filled, never stroked, and their shadow is applied before the fill when
	 * shadows are on.
	 */
	public void execute(SkitchDomArrow arrow) {
		if (filter == null || filter.accepts(arrow)) {
			SkitchDomColor drawColor = arrow.getFillColor();
			Path polyPath = arrow.getAndroidPath();
			if (matrix != null) {
				polyPath.transform(matrix);
			}

			if (shadowEnabled) {
				layer.applyShadow(drawStyle, canvas, paint, 0, polyPath);
			}

			fillPath(polyPath, drawColor.argb());

		}
	}

	/**
	 * Draws the shape with FILL_AND_STROKE at a 1-pixel width and butt caps, so the filled area
	 * also gets a thin edge in the same colour. CanvasRenderer overrides this to add an outline
	 * first.
	 */
	public void fillPath(Path polyPath, int argb) {

		paint.setStrokeJoin(Join.ROUND);
		paint.setPathEffect(null);
		paint.setStrokeCap(Paint.Cap.BUTT);

		paint.setStrokeWidth(1);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setColor(argb);
		canvas.drawPath(polyPath, paint);
	}

	public void execute(SkitchDomBitmap bitmap) {
		if (filter == null || filter.accepts(bitmap)) {
			drawBitmap(bitmap);
		}
	}

	/**
	 * Bitmaps without a loaded image are skipped. save/restore brackets the optional crop clip so
	 * it does not affect nodes drawn afterwards.
	 */
	private void drawBitmap(SkitchDomBitmap bitmap) {
		if (bitmap.getBitmap() != null) {

			Rect rectBounds = bitmap.getFrame().getRect();

			RectF rectFBounds = new RectF(rectBounds);
			canvas.save();
			if (bitmap.getCropRect() != null) {
				RectF recf = bitmap.getCropRect().getRectF();
				// The crop rect is in document coordinates and must be mapped just as the frame
				// is.
				matrix.mapRect(recf);
				canvas.clipRect(recf);
			}
			matrix.mapRect(rectFBounds);

			// The mapped float bounds are rounded back into the integer Rect that drawBitmap takes
			// as its destination.
			rectFBounds.round(rectBounds);

			try {
				canvas.drawBitmap(bitmap.getBitmap(), null, rectBounds, paint);
			} catch (NullPointerException e) {
				// On a NullPointerException from the first call, drawing is retried with the full
				// image size given explicitly as the source rect.
				Rect bitmapBounds = new Rect(0, 0, bitmap.getBitmap().getWidth(), bitmap.getBitmap().getHeight());
				canvas.drawBitmap(bitmap.getBitmap(), bitmapBounds, rectBounds, paint);
			} 

			canvas.restore();
		}
	}

	public void execute(SkitchDomText text) {
		if (filter == null || filter.accepts(text)) {
			float points[] = { text.getOrigin().getX(),
					text.getOrigin().getY() };

			// The origin is mapped from document to view coordinates before drawing; the font size
			// is scaled by the paint.
			matrix.mapPoints(points);
			SkitchDomFont font = text.getFont();

			paint.setScaledTextSize(font.getSize());
			if (text.getTextStyle() == TextStyle.BUBBLE_TEXT) {
				drawBubbleText(text.getText(), text.getAlignment(),
						text.getStrokeColor(), text.getFillColor(), points);
			} else {
				drawText(text.getText(), text.getAlignment(), points);
			}
		}
	}

	@Override
	public final RectF getBounds(ContainsSkitchText text) {
		return effects.measure(text);
	}
	
	/**
	 * Outlines the measured text box, shifted horizontally by rtlOffset and grown by 20 px on each
	 * side. For example, bounds (10,10,110,40) with offset -40 become (-30,10,70,40) and then
	 * (-50,-10,90,60).
	 */
	protected final void drawTextFrame(ContainsSkitchText txt, int color,
			float rtlOffset) {
		RectF textBounds = effects.measure(txt);
		textBounds.left += rtlOffset;
		textBounds.right += rtlOffset;
		// hardwired padding
		float margin = 20;
		textBounds.right += margin;
		textBounds.bottom += margin;
		textBounds.top -= margin;
		textBounds.left -= margin;
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(color);
		canvas.drawRect(textBounds, paint);

	}

	/**
	 * Sets a plain sans-serif typeface, replacing the bold one from traverseNodes. The shadow
	 * needs both a draw style and shadowEnabled, and the bubble colour is passed as the first
	 * colour argument.
	 */
	protected void drawBubbleText(String string, Alignment alignment,
			SkitchDomColor color, SkitchDomColor bubbleColor, float[] points) {
		paint.setTypeface(Typeface.SANS_SERIF);
		if (getDrawStyle() != null && shadowEnabled) {
			paint.applyShadow(getDrawStyle());
		}
		paint.drawOutlinedText(string, alignment, bubbleColor.argb(),
				color.argb(), canvas, points);
	}

	protected void drawText(String string, Alignment alignment, float[] points) {
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.drawPlainText(string, alignment, canvas, points);
	}

	@Override
	public final TextPaint getPaint() {
		return this.paint;
	}

	@Override
	public final void setPaint(TextPaint paint) {
		// The measurer receives the same paint, so text bounds match what is drawn.
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		this.paint = paint;
		effects.setPaint(paint);
		writeLock.unlock();
	}

	public final Canvas getCanvas() {
		return canvas;
	}

	@Override
	public final void setSize(int width, int height) {
		this.height = height;
		this.width = width;
	}

	@Override
	public final void setCanvas(Canvas canvas) {
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		this.canvas = canvas;
		// Shadow styles depend on the canvas, so they are reselected whenever the canvas changes.
		initLayers();
		writeLock.unlock();
	}

	@Override
	public final void setMatrix(FitMatrix matrix) {		
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		try {
			this.matrix = matrix;
            // Paint and measurer both keep their own reference to the matrix, so they must be
            // updated with the field to keep scaling consistent.
            if (paint != null) {
                paint.setFitMatrix(this.matrix);
            }
            if (effects != null) {
                effects.setMatrix(this.matrix);
            }
        } finally {
        	writeLock.unlock();
		}
	}

	@Override
	public final FitMatrix getMatrix() {
		return this.matrix;
	}

	@Override
	public final StampRenderer getStampRenderer() {
		return stampRenderer;
	}

	@Override
	public final void setStyle(StampRenderer stampRenderer) {
		// TODO add locks
		this.stampRenderer = stampRenderer;
		// Registers the current shadow settings and glow style with the new stamp renderer; each
		// is skipped while still null.
		if (drawStyle != null) {
			this.stampRenderer.addGestureListener(drawStyle);
		}
		if (overlay != null) {
			this.stampRenderer.addTouchListener(overlay);
		}
	}
	
	@Override
	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}
	
    @Override
    public final void setDrawBackground(boolean draw) {
        drawBackground = draw;
    }

    public final void initialize() {
        if (paint != null) {
            paint.setAntiAlias(true);
        }
    }

    public final void disableClip() {
        this.clipEnabled = false;
    }
    

	private ShadowSettings getDrawStyle() {
	    return drawStyle;
	}

	@Override
	public final void setDrawStyle(ShadowSettings drawStyle) {
	    this.drawStyle = drawStyle;
	}

    /**
     * Chooses the shadow layer style for this canvas and the glow overlay from the shared
     * selector, then registers them with the stamp renderer if one is already set.
     */
    private void initLayers() {
        if (canvas != null) {
            ShadowStyleSelector selector = ShadowStyleSelector.getInstance();
            layer = selector.selectStyle(canvas);
            overlay = selector.getGlowStyle();


            if (stampRenderer != null) {
                stampRenderer.addGestureListener(drawStyle);
                stampRenderer.addTouchListener(overlay);
            }
        }
    }

	public void setShadowEnabled(boolean b) {
		shadowEnabled = b;
	}

	public void execute(SkitchDomStamp stamp) {
		renderStamp(stamp, false);
	}
	
	/**
	 * Needs a stamp renderer; without one stamps are silently skipped. The frame is mapped into
	 * view coordinates inside the lock on frameRect, because that buffer is shared.
	 */
	public final void renderStamp(SkitchDomStamp stamp, boolean isActive) {
		if ((filter == null || filter.accepts(stamp)) && stampRenderer != null) {
			
			SkitchDomRect frame = stamp.getFrame();
			synchronized (frameRect) {
				frameRect.set(frame.getX(), frame.getY(), frame.getRight(), frame.getBottom());
				matrix.mapRect(frameRect);
				renderStampInRect(stamp, frameRect, false, isActive);
			}
		}
	}
	
	protected final void renderStampInRect(SkitchDomStamp stamp,
			RectF rect, boolean selectedAsAtive, boolean deActive) {
		
		stampRenderer.drawOn(canvas, paint, stamp, rect, selectedAsAtive, deActive);
	}
	
}
