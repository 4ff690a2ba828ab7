/*
 * Hosts a scrolling PDF page view, an active drawing surface and a text view stacked in one
 * FrameLayout, and routes every touch through a shared ScrollAwareTouchHandler. A single
 * ScaledView holds the zoom, tool and selection state; the drawing view, the touch handler and
 * this layout all observe or read it, and each change refreshes the page states near the top of
 * the screen. Drawing commands come from a ToolBuilder bound to the drawing view and this layout,
 * so completed strokes are committed on finger lift. Page queries, transforms and scrolling are
 * delegated to the PDF view.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.evernote.pdf.PdfDocument;
import com.evernote.skitchkit.event.FlingGestureHandler;
import com.evernote.skitchkit.event.PenHandler;
import com.evernote.skitchkit.event.SkitchTouchRouter;
import com.evernote.skitchkit.hittest.HitTestVisitor;
import com.evernote.skitchkit.hittest.Picker;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.touch.ScrollAwareTouchHandler;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.undo.ToolBuilder;
import com.evernote.skitchkit.views.active.PanAwareToolFactory;
import com.evernote.skitchkit.views.state.ScaledView;
import com.evernote.skitchkit.views.state.ViewState;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Frame layout that stacks a scrollable PDF view, an active drawing surface
 * and a text view for annotating PDF pages, and routes touch input between them.
 */
public class SkitchPDFDocumentView extends FrameLayout implements Observer, DrawingViewHost {
    private SkitchActiveDrawingView drawingView;
    private ToolBuilder operationProducer;
    private SkitchTouchRouter touchHelper;
    private ScrollAwareTouchHandler touchManager;
    private NonHidingTextView textView;
    private ScrollableSkitchPDFView pdfView;
    private ScaledView pdfState;
    private PenHandler pdfTouchHandler;
    private FlingGestureHandler flingHandler;
    private Picker hitDetector;

    private StampTool stampPackLoader;
    private boolean dragging;
    private boolean readOnly;

    public SkitchPDFDocumentView(Context context) {
        super(context);
        initViews();
    }

    public SkitchPDFDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SkitchPDFDocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Child order sets the stacking: the PDF pages are drawn first, the drawing surface above them
     * and the text view on top. The touch handler, hit tester and gesture handlers must exist
     * before setState runs at the end, because setState passes the state to the touch handler and
     * drawing view.
     */
    private void initViews() {
        pdfView = new ScrollableSkitchPDFView(getContext());
        ViewGroup.LayoutParams fillParent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        pdfView.setLayoutParams(fillParent);
        addView(pdfView);

        drawingView = new MultiSkitchActiveDrawingView(getContext(), this);
        drawingView.setLayoutParams(fillParent);
        drawingView.setAnnotationViewProducer(new PanAwareToolFactory());
        addView(drawingView);

        // The builder turns active drawing views into commands, is installed as the drawing view's
        // operation producer, and writes into the drawing renderer's layers.
        operationProducer = new ToolBuilder(drawingView);
        operationProducer.setDrawingView(this);
        drawingView.setOperationProducer(operationProducer);

        textView = new NonHidingTextView(getContext());
        textView.setDrawingView(drawingView);
        addView(textView);

        // A new state starts in the pan tool; setState below removes this observer registration
        // before adding it again, so the layout is registered once.
        if (pdfState == null) {
            pdfState = new ScaledView(getContext(), pdfView);
            pdfState.switchTool(ToolType.PAN);
            pdfState.addObserver(this);
        }

        operationProducer.setLayerHolder(drawingView.getDrawingRenderer());
        hitDetector = new HitTestVisitor();
        drawingView.setHitDetector(hitDetector);

        touchManager = new ScrollAwareTouchHandler();
        touchManager.setDrawingView(drawingView);
        touchManager.setHitTester(hitDetector);
        touchManager.setTextView(textView);

        touchManager.setScrollView((ScrollView) pdfView);
        touchManager.setCanvasView(this);

        pdfTouchHandler = new PenHandler(getContext(), touchManager);
        flingHandler = new FlingGestureHandler(getContext(), touchManager);

        touchHelper = new SkitchTouchRouter();
        touchHelper.setTouchManager(touchManager);
        setState(pdfState);
    }

    /**
     * findElementAt or selectPage throws IllegalArgumentException when no page is there; the lift
     * is then ignored.
     */
    private void selectPageAt(float x, float y) {
        try {
            int page = pdfView.findElementAt(x, y);
            pdfView.selectPage(page);
        } catch (IllegalArgumentException e) {
            // Do nothing.
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the state's view size equal to this layout's measured size after every measure
        // pass.
        pdfState.setViewSize(getMeasuredWidth(), getMeasuredHeight());
    }

    public final SkitchMultipageDomDocument getDocument() {
        // Returns null instead of failing when the PDF view has not been created.
        return pdfView != null ? pdfView.initViews() : null;
    }

    public void setMultipageDocument(SkitchMultipageDomDocument document) {
        pdfView.setMultipageDocument(document);
    }

    @Override
    public final int findElementAt(float x, float y) {
        return pdfView.findElementAt(x, y);
    }

    @Override
    public final int getPageCount() {
        return pdfView.getPageCount();
    }

    @Override
    public final FitMatrix getTransform(int page) {
        return pdfView.getTransform(page);
    }

    @Override
    public final FitMatrix getInverseTransform(int page) {
        return pdfView.getInverseTransform(page);
    }

    @Override
    public final SkitchDomDocument getDocumentAt(int i) {
        return pdfView.getDocumentAt(i);
    }

    public void setPDFProducer(PdfDocument producer) throws IOException {
        pdfView.setPdfProducer(producer);
    }

    /**
     * Always intercepts, so children never receive touches directly and every event reaches
     * onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are processed only while pdfView.computeMaxPageSize() returns true. The router
        // sees every event; the pen handler gets it only when the fling handler does not handle
        // it.
        if (pdfView.computeMaxPageSize()) {
            touchHelper.route(event);
            if(!flingHandler.handle(event)) {
                pdfTouchHandler.handle(event);
            }

            // On a finger lift after the tap debounce, a finished drawing is committed and the
            // page under the finger becomes the selected page.
            if (event.getAction() == MotionEvent.ACTION_UP && touchManager.tapDebounceElapsed()) {
                dragging = false;
                drawingView.commitIfDone();

                selectPageAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    public final ScaledView getPdfState() {
        return pdfState;
    }

    /**
     * Swaps the observed state and hands the same instance to the drawing view and the touch
     * handler, with the PDF view as its scale source.
     */
    public void setState(final ScaledView state) {
        if (pdfState != null) {
            pdfState.deleteObserver(this);
        }

        pdfState = state;
        pdfState.addObserver(this);

        drawingView.setState(pdfState);
        touchManager.setDocumentView(pdfState);
        pdfState.setScaleSource(pdfView);
    }

    public void update(Observable observable, Object data) {
        if (observable == pdfState) {
            // Turning markup off during a text edit cancels the selection so typing stops.
            if (!pdfState.isMarkupEnabled() && touchManager.isTextEditing()) {
                touchManager.cancelSelection();
            }

            refreshPages();
            postInvalidate();
        }
    }

    /**
     * Only the page under the view's top-left corner and the one after it are updated; for example
     * with page 3 at the top, pages 3 and 4 get the current selection. Only the first receives the
     * stamp library. If the second index is out of range, the exception skips it after the first
     * is already updated.
     */
    private void refreshPages() {
        try {
            int before = pdfView.findElementAt(0, 0);
            int after = before + 1;

            ViewState priorState = pdfView.recyclePage(before).getDocumentState();
            priorState.setStampLibrary(stampPackLoader);
            if(pdfState.hasSelection()) {
                priorState.setSelectedNode(pdfState.getSelectedNode());
            } else {
                priorState.clearSelection();
            }

            ViewState nextState = pdfView.recyclePage(after).getDocumentState();
            if(pdfState.hasSelection()) {
                nextState.setSelectedNode(pdfState.getSelectedNode());
            } else {
                nextState.clearSelection();
            }
        } catch (IllegalArgumentException ex) {
            // Do nothing.
        }
    }

    /**
     * True clears the selection and pauses the drawing view's rendering; false resumes it and
     * wakes threads waiting on its lock.
     */
    public void setOptimizeForTranslation(boolean value) {
        pdfState.clearSelection();
        drawingView.setRendering(!value);
    }

    public final ScrollAwareTouchHandler getTouchManager() {
        return touchManager;
    }

    /**
     * The pen and fling handlers are rebuilt because they hold the touch handler they were created
     * with; the caller must configure the new handler's views and hit tester.
     */
    public void setTouchManager(ScrollAwareTouchHandler touchManager) {
        this.touchManager = touchManager;
        pdfTouchHandler = new PenHandler(getContext(), touchManager);
        flingHandler = new FlingGestureHandler(getContext(), touchManager);
        touchHelper.setTouchManager(touchManager);
    }

    public final SkitchActiveDrawingView getDrawingView() {
        return drawingView;
    }

	public final void setZoom(float zoom) {
		pdfView.computeBottomOverflow(zoom);
	}

	public final float getZoom() {
		return pdfView.getScrollFraction();
	}

	/**
	 * Stored for refreshPages as well as passed to the state and the PDF view.
	 */
	public void setStampPackLoader(StampTool stampPackLoader) {
		this.stampPackLoader = stampPackLoader;
		if (pdfState != null) {
			pdfState.setStampLibrary(stampPackLoader);
			pdfView.setStampPackLoader(stampPackLoader);
		}
	}

    public final void commitDrawing() {
        drawingView.commitActiveView();
    }

    public final void endTouch() {
        touchManager.cancelSelection();
    }

    /**
     * Collects zero-based indices of pages whose document has annotations, skipping pages with no
     * document; with three pages where 0 and 2 are annotated the result is [0, 2].
     */
    public final List<Integer> getAnnotatedPages() {
        final int count = pdfView.getPageCount();
        List<Integer> pages = new LinkedList<Integer>();
        for (int i = 0; i < count; i++) {
            SkitchDomDocument document = getDocumentAt(i);
            if (document != null && document.containsAnnotations()) {
                pages.add(i);
            }
        }

        return pages;
    }

    @Override
    public final void updateBounds(final float left, final float width, final float top, final float depth) {
        pdfView.updateBounds(left, width, top, depth);
    }

    @Override
    public final void setOrigin(float x, float y) {
        pdfView.setOrigin(x, y);
    }

    public final void refreshDrawing() {
        if (pdfView != null) {
            pdfView.initBitmapPool();
        }
    }

    /**
     * Delegates the scroll to pdfView.
     * @param x x of the scroll
     * @param y y of the scroll
     */
    @Override
    public void scrollBy(int x, int y) {
        pdfView.scrollBy(x, y);
    }

    /**
     * A null hit tester keeps the touch handler from picking nodes; clearing read-only restores
     * the shared hit tester.
     */
    public void setReadOnly(boolean readOnly) {
        if(readOnly){
            touchManager.setHitTester(null);
        } else {
            touchManager.setHitTester(this.hitDetector);
        }
        this.readOnly = readOnly;
    }
}
