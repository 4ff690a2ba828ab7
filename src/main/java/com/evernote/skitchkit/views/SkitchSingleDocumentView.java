/*
 * Stacks a document view, an active drawing view, a text view and a contextual popup inside a
 * gesture overlay, and routes touches through them. Each constructor builds the child views before
 * the touch tools, because the touch handler is handed the active drawing view, hit tester, text
 * view and popup made in initViews. A ViewState must be supplied through setViewState before
 * touches are handled or a document is set. This view observes that state and passes it to each
 * child. Touches go first to the gesture overlay, then to the touch router and to the fling or pen
 * handler, and ACTION_UP commits finished drawing.
 */
package com.evernote.skitchkit.views;

import android.view.View.OnTouchListener;
import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.skitchkit.R;
import com.evernote.skitchkit.event.FlingGestureHandler;
import com.evernote.skitchkit.event.PenHandler;
import com.evernote.skitchkit.event.SkitchTouchRouter;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.hittest.HitTestVisitor;
import com.evernote.skitchkit.keyboard.KeyboardResultReceiver;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.touch.BaseTouchHandler;
import com.evernote.skitchkit.views.contextualpopup.ContextualPopupView;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Observable;
import java.util.Observer;

public class SkitchSingleDocumentView extends GestureOverlayView implements OnTouchListener, Observer
{

	private SkitchDocumentView documentView;

	private SkitchActiveDrawingView activeDrawingView;

	private BaseTouchHandler stateTracker;

	private FlingGestureHandler gestureHandler;

	private PenHandler penHandler;

	private HitTestVisitor hitDetector;

	private ViewState viewState;

	private NonHidingTextView textView;

	private GestureListener listener;

	private GestureLibrary gestureLibrary;

	private ContextualPopupView popupView;

	private KeyboardResultReceiver keyboardReceiver;

	private SkitchTouchRouter touchRouter;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Registered on the active drawing view in initViews, so touches on that child run through
		// this view's own touch pipeline.
		return onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A new receiver is made on every attach and wired to the touch handler; detaching only
		// clears its listener.
		keyboardReceiver = new KeyboardResultReceiver(new Handler());
		keyboardReceiver.setListener(stateTracker);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (keyboardReceiver != null)
		{
			keyboardReceiver.setListener(null);
		}
	}

	public void setListener(GestureListener listener)
	{
		this.listener = listener;
		// Also passed to the touch handler, which was given the null field value during
		// construction.
		this.stateTracker.setGestureListener(listener);
	}

	public final void openTextEditor()
	{
		this.stateTracker.openTextEditor();
	}

	/**
	 * Returns null without a view state. Otherwise it refreshes the matrix, clears the selection,
	 * maps the document frame through the view matrix and draws the document view into an RGB_565
	 * bitmap of that size.
	 */
	public final Bitmap renderToBitmap()
	{
		if (this.viewState == null)
			return null;

		this.viewState.refreshMatrix();
		this.viewState.clearSelection();

		// Capture drawing area of document
		Rect drawingRect = this.viewState.getDocument().getFrame().getRect();
		FitMatrix matrix = this.viewState.getMatrix();
		if (matrix != null)
		{
			RectF f = new RectF(drawingRect);
			matrix.mapRect(f);
			// The mapped float rect is truncated to ints; e.g. a left of 10.7 becomes 10.
			drawingRect.set((int) f.left, (int) f.top, (int) f.right, (int) f.bottom);
		}

		// Paint document to a bitmap
		int width = drawingRect.right - drawingRect.left;
		// A zero width or height is raised to 1, since Bitmap.createBitmap rejects a zero size.
		width = width == 0 ? 1 : width;
		int height = drawingRect.bottom - drawingRect.top;
		height = height == 0 ? 1 : height;
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		if (matrix != null)
		{
			// Shifts the canvas so that the matrix offset lands at the bitmap origin.
			c.translate(-matrix.getOffsetX(), -matrix.getOffsetY());
		}
		float margin = this.viewState.getMargin();
		// Half the margin is removed on each axis; e.g. a margin of 20 shifts drawing 10 pixels
		// left and up.
		c.translate(-margin / 2f, -margin / 2f);

		this.documentView.onDraw(c);
		return bitmap;
	}

	public final void commitActiveView()
	{
		this.activeDrawingView.commitActiveView();
	}

	public final void cancelSelection()
	{
		this.stateTracker.cancelSelection();
	}

	public final SkitchActiveDrawingView getActiveDrawingView()
	{
		return this.activeDrawingView;
	}

	public final void reloadActiveView()
	{
		if (this.activeDrawingView != null)
		{
			this.activeDrawingView.reloadActiveView();
		}
	}

	/**
	 * Skitch View constructor when inflating from XML
	 * 
	 */
	public SkitchSingleDocumentView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		// initViews must run first: initTools reads the child views and hit tester it creates.
		initViews();
		initTools();
	}

	/**
	 * Skitch View constructor when inflating from XML
	 * 
	 */
	public SkitchSingleDocumentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
		initTools();
	}

	/**
	 * Skitch View constructor
	 * 
	 */
	public SkitchSingleDocumentView(Context context)
	{
		super(context);
		initViews();
		initTools();
	}

	private void initTools()
	{
		stateTracker = new BaseTouchHandler();
		stateTracker.setDrawingView(activeDrawingView);
		stateTracker.setHitTester(hitDetector);
		stateTracker.setGestureListener(listener);
		stateTracker.setTextView(textView);
		stateTracker.setPopupView(popupView);

		gestureHandler = new FlingGestureHandler(getContext(), stateTracker);

		penHandler = new PenHandler(getContext(), stateTracker);

		touchRouter = new SkitchTouchRouter();
		touchRouter.setHandler(stateTracker);
	}

	private void initViews()
	{
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		documentView = new SkitchDocumentView(getContext());
		documentView.setLayoutParams(params);
		addView(documentView);
		// Shadows are enabled only on the document view's renderer.
		documentView.getRenderer().setShadowEnabled(true);

		activeDrawingView = new SkitchActiveDrawingView(getContext());
		activeDrawingView.setLayoutParams(params);
		addView(activeDrawingView);

		gestureLibrary = GestureLibraries.fromRawResource(getContext(),
				R.raw.gestures);
		gestureLibrary.load();
		// Gestures are loaded from a raw resource, but the overlay's gesture stroke is not drawn.
		setGestureVisible(false);

		textView = new NonHidingTextView(getContext());
		textView.setDrawingView(activeDrawingView);
		addView(textView);

		popupView = new ContextualPopupView(getContext());
		// Popup actions go through the active drawing view's operation producer.
		popupView.setOperationProducer(this.activeDrawingView
				.getOperationProducer());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(layoutParams);
		addView(popupView);

		hitDetector = new HitTestVisitor();
		activeDrawingView.setHitDetector(hitDetector);
		// The hit tester is shared by the active drawing view and, through initTools, the touch
		// handler.
		activeDrawingView.setOnTouchListener(this);
	}

	/**
	 * Does nothing; the popup's stamp renderer is set in update from the view state's stamp
	 * library.
	 */
	public void setStampRenderer(StampRenderer stampRenderer)
	{
	}

	public void setViewState(ViewState state)
	{
		// Moves the observer registration from the old state to the new one, so update only fires
		// for the current state.
		if (viewState != null)
		{
			viewState.deleteObserver(this);
		}
		viewState = state;
		if (viewState != null)
		{
			viewState.addObserver(this);
		}
		// Requires a non-null state. It uses the measured size, which stays 0 until the first
		// measure; onMeasure updates it afterwards.
		viewState.setViewSize(getMeasuredWidth(), getMeasuredHeight());

		this.documentView.setViewState(viewState);
		this.activeDrawingView.setState(viewState);
		this.stateTracker.setDocumentView(viewState);
		this.popupView.setViewState(viewState);
	}

	public void setDocument(SkitchDomDocument document)
	{
		// Requires setViewState to have been called first.
		viewState.setDocument(document);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (viewState != null)
		{
			viewState.setViewSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Never intercepts, so children see touches first; the active drawing view sends them back
		// through onTouch.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean isHandled = false;

		// With no view state, every event is left unhandled.
		if (viewState == null)
			return isHandled;

		// GestureOverlayView -------------------------------------------
		// Flow exit point if GestureOverlayView is handled.
		if (super.onTouchEvent(event))
		{
			// A gesture consumed by the overlay skips all Skitch handling.
			return true;
		}

		// Skitch Gestures \ Pan Zoom ---------------------------------------
		touchRouter.handleEvent(event);
		// The router always sees the event; the pen handler gets it only if the fling handler
		// declines.
		if (!gestureHandler.handleEvent(event))
		{
			penHandler.handleEvent(event);
		}

		// Event resets ------------------------------------
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// On ACTION_UP the active drawing is committed if done, the document is redrawn and
			// false is returned; every other action returns true.
			activeDrawingView.commitIfDone();

			documentView.invalidate();

		} else
		{
			if (viewState.getTool() == ToolType.PAN)
			{
				// While the PAN tool is chosen, every non-up event also redraws the document view.
				documentView.invalidate();
			}
			isHandled = true;
		}

		return isHandled;
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		// documentView is null until initViews runs, which happens after the superclass
		// constructor.
		if (documentView != null)
		{
			documentView.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	// Observer Impl--------------------------------------------
	@Override
	public void update(Observable observable, Object data)
	{
		if (observable == viewState)
		{
			// Turning markup off while text is being edited cancels the selection.
			if (!viewState.isMarkupEnabled() && stateTracker.isTextEditing())
			{
				stateTracker.cancelSelection();
			}
			// The popup's stamp renderer is set only while it is still null, from the current
			// stamp library.
			if (popupView.getStampRenderer() == null)
			{
				popupView.setStampRenderer(this.viewState.getStampLibrary()
						.getRenderer());
			}
		}
	}
}
