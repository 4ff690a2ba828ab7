/*
 * Draws a drawing document over a PDF thumbnail. The superclass draws the page, then a canvas
 * renderer paints the document's nodes on the same canvas. A private ViewState holds the document
 * and a matrix sized to this view. Measuring updates that matrix and the renderer size, and
 * setting a document triggers a redraw.
 */
package com.evernote.skitchkit.views.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.evernote.pdf.views.PDFThumbnailView;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.shapes.icons.StampProvider;
import com.evernote.skitchkit.views.render.BaseRenderer;
import com.evernote.skitchkit.views.render.CanvasRenderer;
import com.evernote.skitchkit.views.state.ViewState;

public class SkitchedPDFThumbnailView extends PDFThumbnailView {
  private BaseRenderer renderer;
  private ViewState viewState;
  protected TextPaint paint;

  public SkitchedPDFThumbnailView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initRenderers(context);
  }

  public SkitchedPDFThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initRenderers(context);
  }

  public SkitchedPDFThumbnailView(Context context) {
    super(context);
    initRenderers(context);
  }

  private void initRenderers(Context context) {
    viewState = new ViewState();
    paint = new TextPaint();
    paint.setAntiAlias(true);

    renderer = new CanvasRenderer();
    renderer.setPaint(paint);
    // A transparent background keeps the page drawn by the superclass visible under the drawing.
    renderer.setBackgroundColor(Color.TRANSPARENT);

    final StampTool tool = new StampProvider(context.getResources());
    renderer.setStyle(tool.getRenderer());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The view size and matrix must be set before drawing, so the renderer scales the document to
    // the measured size.
    viewState.setViewSize(getMeasuredWidth(), getMeasuredHeight());
    renderer.setMatrix(viewState.getMatrix());
    renderer.setSize(getMeasuredWidth(), getMeasuredHeight());
  }

  public void setDocument(SkitchDomDocument document) {
    viewState.setDocument(document);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Without a document, only the superclass page thumbnail is drawn.
    if (viewState.getDocument() != null) {
      renderer.setCanvas(canvas);
      renderer.renderDocumentWith(viewState.getDocument(), null);
    }
  }
}
