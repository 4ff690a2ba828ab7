/*
 * Draws a Skitch document and a gray border around its frame, and redraws whenever the observed
 * ViewState changes. The ViewState supplies the matrix, view size, selected node and stamp
 * library, which updateRenderer copies into the renderer and the node filter before each redraw.
 * onDraw paints the border first and then has the renderer draw the document through the filter
 * onto the same canvas.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.model.DefaultDimensions;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.views.render.BaseRenderer;
import com.evernote.skitchkit.views.render.CanvasTarget;
import com.evernote.skitchkit.views.render.RenderContext;
import com.evernote.skitchkit.views.filter.ExcludeNodeFilter;
import com.evernote.skitchkit.views.shadow.ShadowSettings;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Observable;
import java.util.Observer;

/**
 * View for rendering a skitch document onto a canvas, with a border
 * drawn around the document frame.
 */
public class SkitchDocumentView extends View implements Observer {
    protected ViewState documentState;
    private CanvasTarget renderer;

    /**
     * Shared by the renderer and the border drawing, so drawPageBorder changes its stroke width,
     * color and style before each border.
     */
    protected TextPaint paint;
    /**
     * Node filter passed to the renderer; it is given the state's selected node as its excluded
     * node.
     */
    private ExcludeNodeFilter pageRenderer;

    private int borderColor;
    private boolean transparent;

    public SkitchDocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SkitchDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkitchDocumentView(Context context) {
        super(context);
        init();
    }

    /**
     * Called from every constructor; transparent still holds its default false here, so the
     * renderer always starts with a white background until setBackgroundTransparent is called.
     */
    private void init() {
        this.pageRenderer = new ExcludeNodeFilter();
        this.paint = new TextPaint();
        paint.setAntiAlias(true);
        renderer = new BaseRenderer();
        renderer.setPaint(paint);
        if(!transparent) {
            renderer.setBackgroundColor(Color.WHITE);
        } else {
            renderer.setBackgroundColor(Color.TRANSPARENT);
        }
        renderer.setDrawBackground(true);

        DefaultDimensions defaults = new DefaultDimensions(getContext());
        ShadowSettings settings = defaults.getDefaultStyle();
        renderer.setDrawStyle(settings);

        borderColor = getResources().getColor(android.R.color.darker_gray);
    }

    /**
     * Moves the observer registration from the old state to the new one so only one state triggers
     * redraws; a null state just detaches.
     */
    public void setViewState(ViewState state) {
        if (documentState != null) {
            documentState.deleteObserver(this);
        }

        documentState = state;
        if (documentState != null) {
            documentState.addObserver(this);
            updateRenderer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (documentState != null) {
            drawPageBorder(canvas);
            renderer.setCanvas(canvas);
            renderer.renderDocumentWith(documentState.getDocument(), pageRenderer);
        }
    }

    /**
     * The frame rectangle is mapped through the view matrix and truncated to ints; for example a
     * 100x50 frame at the origin with a 2x scale becomes 0,0,200,100. mapRect gives the
     * axis-aligned bounds of the mapped rectangle.
     */
    private void drawPageBorder(Canvas c) {
        if (documentState.getDocument() != null && documentState.getDocument().getFrame() != null) {
            Rect bounds = documentState.getDocument().getFrame().getRect();

            Matrix m = documentState.getMatrix();
            if (m != null) {
                RectF transform = new RectF(bounds);
                m.mapRect(transform);
                bounds.set((int)transform.left, (int)transform.top,
                        (int)transform.right, (int)transform.bottom);
            }

            paint.setStrokeWidth(1);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            c.drawRect(bounds, paint);
        }
    }

    /**
     * Updates the renderer and calls postInvalidate() if the observable is the view state.
     * @param observable the object to observe
     * @param data the data passed to the observer
     */
    public void update(Observable observable, Object data) {
        if (observable == documentState) {
            updateRenderer();
            postInvalidate();
        }
    }

    /**
     * The stamp renderer is installed only while the renderer has none, so a later change of the
     * state's stamp library does not replace it.
     */
    private void updateRenderer() {
        renderer.setMatrix(documentState.getMatrix());
        renderer.setSize(documentState.getViewWidth(), documentState.getViewHeight());
        pageRenderer.setExcludedNode(documentState.getSelectedNode());
        if(renderer.getStampRenderer() == null) {
            StampTool stampLibrary = documentState.getStampLibrary();
            if(documentState.getStampLibrary() != null) {
                StampRenderer stampRenderer = stampLibrary.getRenderer();
                renderer.setStyle(stampRenderer);
            }
        }
    }

    public void setBackgroundTransparent(boolean isTransparent) {
        this.transparent = isTransparent;
        if(!transparent) {
            renderer.setBackgroundColor(Color.WHITE);
        } else {
            renderer.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Exposes the renderer through the RenderContext type.
     */
    public final RenderContext getRenderer() {
        return renderer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (documentState != null) {
            documentState.deleteObserver(this);
        }
    }

    /**
     * Creates and registers a ViewState on first use, so the document can be set without calling
     * setViewState first.
     */
    public void setDocument(SkitchDomDocument document) {
        if (documentState == null) {
            documentState = new ViewState();
            setViewState(documentState);
        }
        documentState.setDocument(document);
        invalidate();
    }

    public final ViewState getDocumentState() {
        return documentState;
    }
}
