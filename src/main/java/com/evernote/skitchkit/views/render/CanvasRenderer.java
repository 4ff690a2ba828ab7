/*
 * Extends the base renderer with an outline colour and extra width, set through setColor and
 * setStrokeWidth, which are drawn beneath fills, strokes and text so shapes stand out. It also
 * draws the interactive, in-progress objects: active arrows, vectors and text being edited,
 * transformed copies, drag handles and selection rectangles. Several of those execute methods draw
 * from coordinates that are not mapped through the matrix, unlike the base node drawing. For text
 * under editing, a frame and a short vertical marker line are drawn after the text.
 */
package com.evernote.skitchkit.views.render;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomText.Alignment;
import com.evernote.skitchkit.models.SkitchDomText.TextDirection;
import com.evernote.skitchkit.models.SkitchDomText.TextStyle;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.views.active.ActiveArrow;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.ActiveVector;
import com.evernote.skitchkit.views.active.VectorShape;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.active.RectShape;
import com.evernote.skitchkit.views.active.StampActiveTool;
import com.evernote.skitchkit.views.active.TextActiveTool;
import com.evernote.skitchkit.views.active.TextStampNode;
import com.evernote.skitchkit.views.active.TransformedStamp;
import com.evernote.skitchkit.views.active.TransformedText;
import com.evernote.skitchkit.views.guides.SelectionPainter;

public class CanvasRenderer extends BaseRenderer implements StyledRenderVisitor {

	/**
	 * Outline colour used under fills, strokes and text; set via setColor.
	 */
	private int color;
	/**
	 * Extra outline width added around shapes; set via setStrokeWidth.
	 */
	private float strokeWidth;
	/**
	 * Shared frame buffer for text stamps and transformed stamps, guarded by synchronizing on
	 * itself.
	 */
	private RectF frameRect2 = new RectF();
	private SelectionPainter helper = new SelectionPainter();

	/**
	 * Calls the base fillPath directly, so an active arrow gets no outline and its path is not
	 * transformed by the matrix here.
	 */
	public void execute(ActiveArrow arrow) {
			
		SkitchDomColor color = arrow.getFillColor();
		
		super.fillPath(arrow.getAndroidPath(), color.argb());

	}
	
	@Override
	public final void fillPath(Path polyPath, int argb) {

		paint.setStrokeJoin(Join.ROUND);
		paint.setPathEffect(null);
		paint.setStrokeCap(Paint.Cap.BUTT);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setColor(color);
		canvas.drawPath(polyPath, paint);
		
		super.fillPath(polyPath, argb);

	}
	
	@Override
	public final void strokePath(Path polyPath, SkitchDomVector vector) {
	    paint.setDither(true);
	    paint.setStyle(Style.STROKE);
	    paint.setStrokeCap(Cap.ROUND);
	    paint.setStrokeJoin(Join.ROUND);
	    paint.setColor(color);
	    paint.setScaledStrokeWidth(vector.getLineWidth());
	    // Widens the outline stroke beyond the scaled line width. With a scaled width of 6 and
	    // strokeWidth 4 the outline is 10 wide, and the base stroke drawn next leaves a 2-pixel
	    // rim on each side.
	    paint.setStrokeWidth(paint.getStrokeWidth() + strokeWidth);
	    canvas.drawPath(polyPath, paint);
	    super.strokePath(polyPath, vector);
	}
	

	@Override
	protected final void drawBubbleText(String s, Alignment align,
			SkitchDomColor strokeColor, SkitchDomColor fillColor, float[] pts) {
		paint.setStrokeJoin(Join.ROUND);
		paint.setPathEffect(null);
		paint.setStrokeCap(Paint.Cap.BUTT);
				
		// Unlike the base version, both node colours and the outline colour go to drawStrokedText;
		// no shadow is applied here.
		paint.drawStrokedText(s, align, fillColor.argb(),strokeColor.argb(), canvas, pts, color);
		
	}

	@Override
	protected final void drawText(String string, Alignment alignment, float[] points) {
		paint.setPathEffect(null);
		paint.drawHaloText(string, alignment, canvas, points, color);
	}

	
	
	public void execute(ActiveVector vector) {
		try {
		SkitchDomColor color = vector.getStrokeColor();
		byte alpha = (byte) 0;
		// A stroke colour whose packed argb is zero is treated as absent, and the fill colour is
		// used instead. Stroked paths are drawn 2 px wider than their line width.
		if (color != null && color.argb() != alpha) {
			paint.setStrokeCap(Cap.ROUND);
			paint.setStrokeWidth(vector.getLineWidth() + 2);
			paint.setDither(true);
			paint.setStyle(Style.STROKE);
		} else {
			color = vector.getFillColor();
			paint.setStrokeCap(Cap.BUTT);
			paint.setStyle(Style.FILL);
		}
		paint.setColor(color.argb());
		Path polyPath = vector.getAndroidPath();
		// Drawn from the node's own path without a matrix transform.
		canvas.drawPath(polyPath, paint);
		} catch (NullPointerException e) {
			// suppress error
			e.printStackTrace();
		}
	}

	@Override
	public void execute(TextActiveTool textNote) {
		SkitchDomText text = textNote.getTextNode();
		SkitchDomPoint p = text.getOrigin();
		SkitchDomFont font = text.getFont();
		float[] points = { p.getX(), p.getY() };
		matrix.mapPoints(points);
		float offset = computeRtlOffset(text, textNote);
		points[0] -= offset;
		paint.setScaledTextSize(font.getSize());
		if(textNote.getTextNode().getTextStyle() == TextStyle.BUBBLE_TEXT){
			drawBubbleText(textNote.getText(), text.getAlignment(), text.getStrokeColor(), text.getFillColor(), points);
		} else {
			drawText(textNote.getText(),text.getAlignment(), points);
		}
		drawTextFrame(textNote, text.getFillColor().argb(), -offset);
		drawTextWithOutline(points[0], points[1], textNote.getText(), text.getAlignment());
	}

	/**
	 * For right-to-left text, returns the width of the edited text minus the width of the stored
	 * node text; otherwise 0. For example, with widths of 120 and 80 the offset is 40, so the
	 * origin moves 40 px left and the text grows leftwards.
	 */
	private float computeRtlOffset(SkitchDomText text,
			TextActiveTool textNote) {
		float offset = 0;
		if (text.getDirection() == TextDirection.RIGHT_TO_LEFT) {
			RectF textNodeRect = effects.measure(text);
			RectF textSize = effects.measure(textNote);
			offset = textSize.width() - textNodeRect.width();
		}
		return offset;
	}
	
	/**
	 * Same idea as computeRtlOffset, but compares the width of an empty measurement with the
	 * node's bounds.
	 */
	private float computeRtlOffsetForText(SkitchDomText text) {
		float offset = 0;
		if (text.getDirection() == TextDirection.RIGHT_TO_LEFT) {
			RectF textNodeRect = getBounds(text);
			RectF textSize = effects.measureEmpty();
			offset = textSize.width() - textNodeRect.width();
		}
		return offset;
	}

	/**
	 * Unlike TextActiveTool, the origin is not mapped through the matrix and the text size is set
	 * unscaled. The RTL offset is added to x rather than subtracted.
	 */
	public void execute(ActiveText textNote) {
		float[] points = { textNote.getOrigin().getX(),
				textNote.getOrigin().getY() };
		
		Alignment alignment = textNote.getAlignment();

		
		SkitchDomFont font = textNote.getFont();
		paint.setTextSize(font.getSize());
		float offset = computeRtlOffsetForText(textNote);
		points[0] += offset;

		if (textNote.getTextStyle() == TextStyle.BUBBLE_TEXT) {
			drawBubbleText(textNote.getText(), textNote.getAlignment(),
					textNote.getStrokeColor(), textNote.getFillColor(), points);
		} else {
			drawText(textNote.getText(), textNote.getAlignment(), points);
		}
		drawTextFrame(textNote, textNote.getFillColor().argb(), offset);
		drawTextWithOutline(points[0], points[1], textNote.getText(), alignment);
	}

	/**
	 * Draws at the raw origin with an unscaled size and no RTL offset, so the frame is not
	 * shifted.
	 */
	public void execute(TransformedText transformedTextNote) {
		SkitchDomText textNote = transformedTextNote;
		float[] points = { textNote.getOrigin().getX(),
				textNote.getOrigin().getY() };

		SkitchDomFont font = textNote.getFont();
		paint.setTextSize(font.getSize());

		if (textNote.getTextStyle() == TextStyle.BUBBLE_TEXT) {
			drawBubbleText(textNote.getText(), textNote.getAlignment(),
					textNote.getStrokeColor(), textNote.getFillColor(), points);
		} else {
			drawText(textNote.getText(), textNote.getAlignment(), points);
		}
		drawTextFrame(transformedTextNote, textNote.getFillColor().argb(), 0);
		drawTextWithOutline(points[0], points[1], textNote.getText(), textNote.getAlignment());

	}
	
	@Override
	public void execute(TextStampNode textStamp) {
		// The frame is used without matrix mapping, and the stamp is drawn marked both selected
		// and active.
		synchronized (frameRect2) {
			SkitchDomRect frame = textStamp.getFrame();
			frameRect2.set(frame.getX(), frame.getY(), frame.getRight(), frame.getBottom());
			renderStampInRect(textStamp, frameRect2, true, true);	
		}
	}

	
	public void execute(DragScaleHandler handler) {
		helper.draw(canvas, paint, handler); 
	}
	
	public void execute(VectorShape vector) {

		if (vector.getAndroidPath() != null) {
			SkitchDomColor color = vector.getStrokeColor();

			if (color != null) {
				paint.setStrokeCap(Cap.ROUND);
				paint.setStrokeWidth(vector.getLineWidth());
				
				// Strokes whose colour alpha is below 0.9 have the paint's shadow layer cleared
				// before drawing.
				if ((double) vector.getStrokeColor().getAlpha() < 0.9) {
					paint.setShadowLayer(0, 0, 0, 0);
				}
				paint.setDither(true);
				paint.setStyle(Style.STROKE);
				
			} else {
				color = vector.getFillColor();
				paint.setStrokeCap(Cap.ROUND);
				paint.setStyle(Style.FILL);
			}
			// Nothing is drawn when both the stroke and fill colours are null.
			if (color != null) {
				paint.setColor(color.argb());
				Path path = vector.getAndroidPath();
				canvas.drawPath(path, paint);
			}
		}
	}
	
	
	public void execute(TransformedStamp transformedStamp) {
		StampRenderer stampRenderer = this.getStampRenderer();		
		// Unlike renderStamp, the frame is not mapped through the matrix, and this method does not
		// check whether a stamp renderer is set.
		synchronized (frameRect2) {
			SkitchDomRect frame = transformedStamp.getFrame();
			frameRect2.set(frame.getX(), frame.getY(), frame.getRight(), frame.getBottom());
			stampRenderer.drawOn(canvas, paint, transformedStamp, frameRect2, false, false);
		}
	}

	public void execute(StampActiveTool stampNote) {
		RectF frameRect = stampNote.getFrame().getRectF();
		// Drawn by the stamp's own definition rather than the shared stamp renderer.
		stampNote.getStampDef().drawOn(canvas, paint, stampNote, frameRect, true, false);

	}

	@Override
	public void execute(SkitchDomStamp stampNote) {
		// Passes isActive true, whereas the base execute(SkitchDomStamp) passes false.
		renderStamp(stampNote, true);	
	}

	@Override
	public void execute(RectShape shape) {
		// A semi-transparent black fill with no shadow, drawn over the shape bounds.
		paint.setColor(0x88000000);
		paint.setStyle(Style.FILL);
		paint.setShadowLayer(0, 0, 0, 0);
		canvas.drawRect(shape.getBounds(),paint);
	}


	@Override
	public final void setColor(int color) {
		this.color = color;
	}

	@Override
	public final void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}
	
	/**
	 * Moves the marker path to the text origin, then draws it twice: white at width 3, then black
	 * at width 1 on top, giving a dark line with a light edge.
	 */
	private final void drawTextWithOutline(float x, float y, String text, Alignment alignment) {
		
		Path path = buildTextPath(text, alignment);

		Matrix matrix = new Matrix();		
		matrix.setTranslate(x, y);
		path.transform(matrix);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
	    canvas.drawPath(path, paint);
	    
		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
	    canvas.drawPath(path, paint);
		
	}

	/**
	 * Builds a vertical marker line whose height is that of the last text line, ending at the
	 * bottom of the whole text's bounds.
	 */
	private final Path buildTextPath(String text, Alignment alignment) {

		Path path = new Path();

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		Rect secondLineBounds = new Rect();
		// String.split drops trailing empty strings, so appending a space keeps the empty last
		// line after a final newline and lets it be measured. The full-text bounds are measured
		// before this change.
		if (text.endsWith("\n")) {
			text += " ";
		}
		String[] lines = text.split("\n");
        String lastLine = lines[lines.length - 1];
		if (lines.length > 1) {
			paint.getTextBounds(lastLine, 0, lastLine.length(), secondLineBounds);
		} else {
			secondLineBounds = bounds;
		}
		
		boolean showUpperMark = alignment == Alignment.RIGHT;
		float right = computeTextX(bounds, secondLineBounds, showUpperMark);
		
		float top = bounds.bottom;
        float bottom = bounds.bottom - (secondLineBounds.bottom - secondLineBounds.top);

		path.moveTo(right, top);
		path.lineTo(right, bottom);
		
		return path;
	}

	/**
	 * Right alignment places x at bounds.right minus the last line's width; any other alignment
	 * places it at bounds.left plus that width. For example, with bounds from 0 to 100 and a
	 * 40-wide last line, the results are 60 and 40.
	 */
	private static float computeTextX(Rect bounds,
			Rect secondLineBounds, boolean showUpperMark) {
		float right = 0;
		float margin = 0;
		secondLineBounds.width();
		if (showUpperMark) {
			margin = secondLineBounds.width() + margin;
			right = bounds.right - margin;
		} else {
			margin = secondLineBounds.width() + margin;
			right = bounds.left + margin;
		}
		return right;
	}

}
