package com.evernote.skitchkit.views.fonts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.c.c.ak;
import com.c.c.f.em;
import com.c.c.f.ew;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomText.TextDirection;
import com.evernote.skitchkit.models.SkitchDomText.TextStyle;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.traversal.SkitchDomTraverser;
import com.evernote.skitchkit.render.StampDrawer;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.views.filter.NodeFilter;
import com.evernote.skitchkit.views.shadow.OutlineBitmap;
import com.evernote.skitchkit.views.shadow.ShadowRenderer;
import com.evernote.skitchkit.views.shadow.ShadowRendererFactory;
import com.evernote.skitchkit.views.shadow.ShadowSettings;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;

import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Renders skitch documents onto PDF pages.
 */
public final class PdfRenderer extends SkitchDomTraverser implements
		com.evernote.skitchkit.views.render.RenderContext {
	private ew writer;
	private RectF pageFrame;
	private Rectangle page;
	private PdfContentByte canvas;
	private SkitchDomDocument document;
	private FontManager fontManager;
	private em reader;
	private Document pdfDocument;
	private StampDrawer graphicsFactory;

	// The current shadow style.
	private ShadowSettings shadowStyle;

	// Renderer for shadow of pen strokes.
	private ShadowRenderer pathRenderer;

	/**
	 * Constructor.
	 *
	 * @param context A context containing the writer and reader.
	 */
	public PdfRenderer(final RenderContext context) {
		this.writer = context.getWriter();
		// The writer is changed as soon as the renderer is built, before any page is rendered.
		this.writer.b();
		this.reader = context.getDocument();
		this.pdfDocument = context.getPdfDocument();
		this.graphicsFactory = new com.evernote.skitchkit.shapes.icons.StampDrawer(context.getResources());
		this.fontManager = new FontManager();
	}

	/** {@inheritDoc} */
	@Override
	public void execute(final SkitchDomVector vector) {
		drawVector(vector);
	}

	/** {@inheritDoc} */
	@Override
	public void execute(final SkitchDomArrow arrow) {
		drawVector(arrow);
	}
	/** {@inheritDoc} */
	@Override
	public void execute(final SkitchDomText text) {
		// Outer save, matched by the restore at the end of the method for every text style.
		canvas.saveState();
		if (text == null || text.getTextStyle() == TextStyle.LABEL_TEXT) {
			// label text is not drawn
		} else {
			try {
				// draw shadow text
				if (getShadowStyle() != null && text.getTextStyle() != TextStyle.PARAGRAPH_TEXT) {
					canvas.saveState();
					try {
						setOpacity(0.1f);
						canvas.transform(AffineTransform.getTranslateInstance(0.0, -1.7f * computeScale()));
						drawText(text, new java.awt.Color(0x40000000, true), false);
					} finally {
						canvas.restoreState();
					}
				}
				if (text.getTextStyle() == TextStyle.BUBBLE_TEXT) {
					// add a stroke
					drawText(text, new java.awt.Color(text.getStrokeColor().argb(), true), false);
					drawText(text, new java.awt.Color(text.getFillColor().argb(), true), true);

				} else if (text.getTextStyle() == TextStyle.PARAGRAPH_TEXT) {
					drawText(text, new java.awt.Color(0xFF000000, true), true);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		canvas.restoreState();
	}

	/** {@inheritDoc} */
	@Override
	public void execute(final SkitchDomBitmap bitmap) {
		// not supported
	}

	/** {@inheritDoc} */
	@Override
	public void execute(final SkitchDomNode node) {
		// not supported
	}

	@Override
	public void execute(SkitchDomStamp graphic) {
		canvas.saveState();
		// This maps stamp frame coordinates, measured from the top with y going down, onto the
		// page box by flipping y about the page height.
		canvas.transform(AffineTransform.getTranslateInstance(page.getLeft(), page.getBottom()));
		canvas.transform(AffineTransform.getTranslateInstance(0.0, page.getHeight()));
		canvas.transform(AffineTransform.getScaleInstance(1.0, -1.0));

		graphicsFactory.drawStamp(
				canvas, graphic, graphic.getFrame().getRectF(), page.getHeight());
		canvas.restoreState();
	}

	/**
	 * Renders the specified document onto the specified page.
	 *
	 * @param node The document to be rendered.
	 * @param pageNo The page to render onto.
	 */
	public void renderPage(final SkitchDomDocument node, final int pageNo) {
		if (writer != null) {
			// The canvas must be set before traversal, since every execute call draws on it.
			this.canvas = writer.a(pageNo);
		}
		this.document = node;
		this.page = reader.c(pageNo);

		// When the first page lookup gives null, the second call is used instead, with no
		// rotation.
		if (this.page == null) {
			this.page = reader.b(pageNo);
		} else {
			// rotate the page box to match the page rotation
			float rotation = reader.a(pageNo);
			// The box turns once for every 90 degrees of rotation, so 270 means three turns.
			while (rotation > 0) {
				page = page.rotate();
				rotation -= 90;
			}
		}

		// pageFrame stays from an earlier page if the document is null, and the scale code below
		// relies on it.
		if (document != null) {
			pageFrame = (this.document.getFrame()).getRectF();
		}

		// The state set above must be in place first, because the execute callbacks read page,
		// canvas and pageFrame.
		super.traverseNodes(node);
	}

	/**
	 * Draws text using the PDF graphics context.
	 *
	 * @param text The text to render.
	 * @param color The color to draw the text with.
	 * @param fill True to fill the text, false to stroke it.
	 * @throws IOException If the font cannot be accessed.
	 * @throws DocumentException If the fallback font can't be created.
	 */
	private void drawText(final SkitchDomText text, java.awt.Color color, boolean fill)
			throws DocumentException, IOException {
		String textToDraw = text.getText();
		SkitchDomPoint point = text.getOrigin();
		float fontSize = text.getFont().getSize();
		// Mode 2 marks right-to-left text; it moves the start x and makes chunks advance to the
		// left.
		int renderingMode = 0;
		if (text.getDirection() == TextDirection.RIGHT_TO_LEFT) {
			renderingMode = 2;
		}

		// configure text context
		canvas.saveState();
		canvas.beginText();
		try {

		BaseFont textFont = null;
		try {
			// The whole text is used to pick one font, which is then used for every line.
			textFont = fontManager.findFont(text.getText());
		} catch (FontNotFoundException e) {
			textFont = BaseFont.createFont(
					"Helvetica-Bold",
					"Cp1252", false);
		}

		canvas.setFontAndSize(textFont, fontSize);

		// fill options
		if (fill) {
			canvas.setLineWidth(0.0f); // line width
			canvas.setColorFill(color);
			canvas.setTextRenderingMode(0);
		} else {
			// The stroke width grows with the font size; at size 20 it is 4.4.
			canvas.setLineWidth(0.22f * fontSize); // line width
			canvas.setLineCap(1);
			canvas.setLineJoin(1);
			canvas.setColorStroke(color);
			canvas.setTextRenderingMode(1);
		}

		float dx = point.getX();
		float dy = point.getY();
		// Line spacing is fontSize plus 1.2; at size 20, line 1 sits 21.2 below dy and line 2 sits
		// 42.4 below.
		float leading = 1.2f;
		String[] lines = textToDraw.split("\n");
		float pageHeight = page.getHeight();
		if (renderingMode == 2) {
			dx = measureLines(lines, dx, fontSize);
		}
		// convert y from screen to pdf coordinates
		dy = pageHeight - dy;

		// rotate about this point...
		if (document != null) {
			canvas.transform(AffineTransform.getTranslateInstance(page.getLeft(), page.getBottom()));
			// This scales document frame units to page units; a frame 400 wide on a page 800 wide
			// doubles x.
			canvas.transform(AffineTransform.getScaleInstance(page.getWidth() / pageFrame.width(), page.getHeight() / pageFrame.height()));
			canvas.transform(AffineTransform.getTranslateInstance(0.0, pageFrame.height() - page.getHeight()));
		}

		int line = 1;
		for (String lineStr : lines) {
			float yOffset = dy - line * (leading + fontSize);
			final ak textRun = fontManager.layout(lineStr, true);
			// interpret right-to-left characters and reversed languages
			int xPosition = 0;
			for (final Chunk seg : textRun.a()) {
				canvas.setFontAndSize(seg.getFont().getBaseFont(), fontSize);
				final String str = seg.getContent();
				// Draw the string at the offset of the current chunk
				canvas.showTextAligned(renderingMode, str, xPosition + dx, yOffset, 0.0f);
				// Move along the X axis the width of the current chunk
				float advance = seg.getFont().getBaseFont().getWidthPoint(str, fontSize);
				xPosition = (renderingMode == 2)
						? (int) (xPosition - advance)
								: (int) (xPosition + advance);
			}
			line++;
		}
		} finally {
			canvas.endText();
			canvas.restoreState();
		}
	}

	/**
	 * Calculates the length of each line and returns the longest,
	 * so that we can render right-to-left languages.
	 *
	 * @param lines The individual lines to render.
	 * @param dx The x value of the text's origin.
	 * @param fontSize The font size of the text.
	 * @return The x position at which to render the text.
	 */
	private float measureLines(final String[] lines, float dx, final float fontSize) {
		// Starting at -1 means an empty line list moves dx left by one unit.
		float maxLength = -1;
		for (String lineStr : lines) {
			float lineLength = 0;
			ak line = fontManager.b(lineStr);
			for (Chunk segment : line.a()) {
				lineLength += segment.getFont().getBaseFont().getWidthPoint(
						segment.getContent(), fontSize);
			}
			// Right-to-left lines start at the right edge of the widest line.
			maxLength = Math.max(lineLength, maxLength);
		}
		// figure out how long the full line will be, and subtract.
		return dx + maxLength;
	}

	/**
	 * Renders the specified vector using the PDF
	 * graphics context.
	 *
	 * @param vector The vector to draw.
	 */
	private void drawVector(final SkitchDomVector vector) {
		canvas.saveState();
		boolean fill = true;
		boolean stroke = true;
		if (vector.getStrokeColor() == null) {
			stroke = false;
		}
		if (vector.getFillColor() == null) {
			fill = false;
		}
		boolean isArrow = vector instanceof SkitchDomArrow;

		// rotate about this point...
		canvas.transform(AffineTransform.getTranslateInstance(page.getLeft(), page.getBottom()));
		canvas.transform(AffineTransform.getTranslateInstance(0.0, page.getHeight()));
		canvas.transform(AffineTransform.getScaleInstance(1.0, -1.0));

		if (document != null) {
			float vSX = page.getWidth() / pageFrame.width();
			float vSY = page.getHeight() / pageFrame.height();
			canvas.transform(AffineTransform.getScaleInstance(vSX, vSY));
		}

		// The arrow shadow is drawn before the arrow, so the arrow paints over it.
		if (isArrow) {
			if (getShadowStyle() != null) {
				drawRasterizedVector(vector);
			}
		}

		if (stroke) {
			setLineWidth(vector.getLineWidth());
			// Opacity changes only below 0.9 alpha; near-opaque colors are drawn fully opaque.
			if (vector.getStrokeColor().getAlpha() < 0.9f) {
				setOpacity(vector.getStrokeColor().getAlpha());
			}
			canvas.setColorStroke(new java.awt.Color(vector.getStrokeColor().argb(), true));
		}
		if (fill) {
			if (vector.getFillColor().getAlpha() < 0.9f) {
				// This comes after the stroke opacity, so when both are set the fill alpha is the
				// one that applies to both.
				setOpacity(vector.getFillColor().getAlpha());
			}
			canvas.setColorFill(new java.awt.Color(vector.getFillColor().argb(), true));
		}
		drawPath(vector);
		paintPath(stroke, fill);
		canvas.restoreState();
	}

	/**
	 * Sets the line width settings on the canvas.
	 *
	 * @param width The line width to set.
	 */
	private void setLineWidth(final float width) {
		canvas.setLineWidth(width);
		canvas.setLineCap(1);
		canvas.setLineJoin(1);
	}

	/**
	 * Draws the specified vector's path into the PDF graphics context.
	 *
	 * @param vector The vector to be drawn.
	 */
	private void drawPath(final SkitchDomVector vector) {
		SvgPathParser pathParser = new SvgPathParser();
		pathParser.parseSvgPath(vector.getPath());
		List<PathCommand> commands = pathParser.parse();
		// A null command list, from a null path, draws nothing.
		if (canvas != null && commands != null) {
			for (int i = 0; i < commands.size(); i++) {
				commands.get(i).apply(canvas);
			}
		}
	}

	/**
	 * Strokes, fills or strokes and fills a path based on the function parameters.
	 *
	 * @param stroke Should the path be stroked.
	 * @param fill Should the path be filled.
	 */
	private void paintPath(final boolean stroke, final boolean fill) {
		// With neither stroke nor fill, the path is built but never painted.
		if (stroke) {
			if (fill) {
				// fill and stroke
				canvas.fillStroke();
			} else {
				// stroke
				canvas.stroke();
			}
		} else {
			if (fill) {
				// fill
				canvas.fill();
			}
		}
	}

	@Override
	public void renderDocumentWith(SkitchDomDocument node, NodeFilter filter) {
		// NOT SUPPORTED.
	}

	@Override
	public void disableClip() {
		// NOT SUPPORTED.
	}

	@Override
	public void setBackgroundColor(int bgColor) {
		// NOT SUPPORTED.
	}

	@Override
	public void setShadowEnabled(boolean shadowEnabled) {
	}

	@Override
	public void setDrawStyle(ShadowSettings style) {
		this.shadowStyle = style;
	}

	private ShadowSettings getShadowStyle() {
		return shadowStyle;
	}

	@Override
	public RectF getBounds(ContainsSkitchText object) {
		return null;
	}

	private float computeScale() {
		// This is a ratio of areas, not of sides; a page twice the frame in each direction gives
		// 4.
		return (page.getHeight() * page.getWidth()) / (pageFrame.height() * pageFrame.width());
	}

	/**
	 * Changing the render matrix is not supported.
	 */
	@Override
	public void setMatrix(FitMatrix matrix) {
	}

	@Override
	public FitMatrix getMatrix() {
		return null;
	}

	@Override
	public StampRenderer getStampRenderer() {
		return null;
	}

	@Override
	public void setStyle(StampRenderer mode) {
	}

	/**
	 * Sets the stroke and fill opacity, depending
	 * on the opacity param.
	 *
	 * @param opacity The new opacity between 1.0 and 0.0. Full opacity
	 * would be 1, zero would be completely transparent.
	 */
	private void setOpacity(float opacity) {
		PdfGState gs = new PdfGState();
		gs.setFillOpacity(opacity);
		gs.setStrokeOpacity(opacity);
		canvas.setGState(gs);
	}

	/**
	 * Asks the path renderer to render a bitmap for the current path.
	 *
	 * @param drawable Contains vector information about the path to
	 * be drawn.
	 */
	private void drawRasterizedVector(SkitchDomVector drawable) {
		canvas.saveState();
		// A shadow color alpha of 255 gives opacity 0 and 0 gives 1, so the opacity is the inverse
		// of the color alpha.
		setOpacity(1f - Color.alpha(shadowStyle.getColor()) / 255f);

		SvgPathParser pathParser = new SvgPathParser();
		pathParser.parseSvgPath(drawable.getPath());
		RectF bounds = pathParser.getBounds();

		// flip vertically
		canvas.transform(AffineTransform.getTranslateInstance(0.0, page.getHeight()));
		canvas.transform(AffineTransform.getScaleInstance(1.0, -1.0));

		// The renderer is built on first use and reused, keeping the shadow paint of the style set
		// at that time.
		if (pathRenderer == null) {
			initPathRenderer();
		}

		// get rastered shadow for arrow
		OutlineBitmap renderOutline =
				pathRenderer.renderShadow(
						drawable.getAndroidPath(),
						shadowStyle.getBlurRadius() * computeScale(),
						shadowStyle.getOffsetY() * computeScale());
		// Without an outline or a bitmap this restores the save above and returns.
		if (renderOutline == null) {
			canvas.restoreState();
			return;
		}
		Bitmap bitmap = renderOutline.getBitmap();
		if (bitmap == null) {
			canvas.restoreState();
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		try {
			Image shadowBitmap = Image.getInstance(bos.toByteArray());
			shadowBitmap.setAbsolutePosition(bounds.left - renderOutline.getOffsetX(),
					page.getHeight() - bounds.bottom - renderOutline.getOffsetY());
			canvas.addImage(shadowBitmap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The bitmap is recycled even when embedding fails, so it must not be used after this.
		bitmap.recycle();
		canvas.restoreState();
	}

	/**
	 * Creates a paint to be used when drawing shadows.
	 *
	 * @return A configured paint for drawing shadows.
	 */
	private Paint createShadowPaint() {
		Paint strokePaint = new Paint();
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeWidth(0);
		strokePaint.setStyle(Paint.Style.FILL);
		if (shadowStyle != null) {
			strokePaint.setColor(shadowStyle.getColor());
			strokePaint.setShadowLayer(
					shadowStyle.getBlurRadius(),
					0,
					shadowStyle.getOffsetY(),
					shadowStyle.getColor());
		}
		return strokePaint;
	}

	/**
	 * Initializes the path renderer.
	 */
	private void initPathRenderer() {
		ShadowRendererFactory renderFactory = new ShadowRendererFactory();
		pathRenderer = renderFactory.create();
		Paint strokePaint = createShadowPaint();
		pathRenderer.setPaint(strokePaint);
	}
}
