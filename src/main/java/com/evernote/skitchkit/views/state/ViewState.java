package com.evernote.skitchkit.views.state;

import com.evernote.skitchkit.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;
import com.evernote.skitchkit.analytics.ItemNames;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.model.DimensionProvider;
import com.evernote.skitchkit.model.DocumentDimensions;
import com.evernote.skitchkit.model.DocumentScaler;
import com.evernote.skitchkit.model.SizeLevel;
import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.undo.Undoable;
import com.evernote.skitchkit.views.endpoints.EndpointPair;
import com.evernote.skitchkit.views.endpoints.MarkupChangeEvent;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.traversal.SkitchDomElementMeasurer;

import java.io.Serializable;
import java.util.Observable;
import java.util.Stack;

/**
 * Represents the *pluggable* pieces of the view, i.e. the parts that can be serialized.
 *
 */
public class ViewState extends Observable implements Serializable {

	/**
	 * The SkitchDomNode that's selected
	 */
	private transient SkitchDomNode selectedNode;
	/**
	 * The stack of undoable actions
	 */
	private Stack<Undoable> undoStack;
	/**
	 * The stack of redoable actions
	 */
	private Stack<Undoable> redoStack;

	/**
	 * The currently active stroke color
	 */
	private StrokeColor color;
	private ToolType tool;
	private ToolType previousTool;
	/**
	 * The currently active pen size
	 */
	private SizeLevel size;
	/**
	 * Transient like the view and matrix fields, so after deserialization these stay at defaults
	 * until setup and setViewSize run again.
	 */
	private transient boolean markupEnabled;
	/**
	 * The document to render
	 */
	private SkitchDomDocument document;

	/**
	 * The factory used to construct resources of appropriate size
	 */
	private transient DimensionProvider resourceFactory;
	private transient AnalyticsTracker tracker;

	private SkitchDomText.TextStyle textStyle;
	private transient StampTool stampLibrary;
	private SkitchDomStamp stamp;

	// actual display render stuff

	/**
	 * Cached width of the view, used to rebuild the matrix
	 */
	private transient int viewWidth;
	/**
	 * Cached height of the view, used to rebuild the matrix
	 */
	private transient int viewHeight;
	/**
	 * Matrix used for pan/zoom
	 */
	private transient FitMatrix zoomMatrix;
	/**
	 * Zoom level at which the document fits the view
	 */
	private float fitZoom;
	private float minZoom, maxZoom;
	private int margin;
	/**
	 * Stored preferences
	 */
	private transient SharedPreferences preferences;
	/**
	 * Measures the size of selected nodes
	 */
	private transient SkitchDomElementMeasurer measurer;
	private boolean panning;
	private boolean scrolled;
	private boolean transformLocked;
	private boolean toolLocked;

	/**
	 * Default constructor for serialization
	 */
	public ViewState() {
		// intentional no-op
		// used for serialized instantiation
	}

	public void setup(Context context) {
		// Preferences must be set before loadLastTool and loadLastColor, which read from them.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.margin = context.getResources().getDimensionPixelOffset(R.dimen.viewMargin);
		this.tool = loadLastTool();
		this.color = loadLastColor();
		DocumentDimensions documentDimensions = new DocumentDimensions(context);
		// A deserialized state already carries its document, so the new dimensions must be bound
		// to it here.
		if(document != null)
			documentDimensions.setDocument(document);
		this.resourceFactory = documentDimensions;
		// The measurer is built on the factory present now; setResourceFactory keeps it in step
		// with later changes.
		this.measurer = new SkitchDomElementMeasurer(this.resourceFactory);
	}

	/**
	 * Base constructor for new view state
	 */
	public ViewState(Context context) {
		// Stacks, matrix, size and text style are created only here; the no-arg path leaves them
		// null until assigned elsewhere.
		this();

		this.undoStack = new Stack<Undoable>();
		this.redoStack = new Stack<Undoable>();
		this.zoomMatrix = new FitMatrix();
		this.size = SizeLevel.LARGE;
		this.textStyle = SkitchDomText.TextStyle.BUBBLE_TEXT;


		// Runs last because setup overrides read preferences and may replace the resource factory
		// installed by the base class.
		setup(context);
	}

	/**
	 * Set the current selection to the specified node
	 *
	 * @param node the node to select, null to clear selection
	 */
	public final void setSelectedNode(SkitchDomNode node) {
		if (node == null) {
			clearSelection();
		} else {
			selectedNode = node;
			StrokeColor color = node.getColor();
			// The measurer must visit the node before getSize is read, since the size comes from
			// that visit.
			node.acceptVisitor(measurer);
			SizeLevel sizeLevel = measurer.getSize();
			if (color != null) {
				this.color = color;
			} else if (this.color == null) {
				this.color = StrokeColor.PINK;
			}
			if (sizeLevel != null) {
				size = sizeLevel;
			} else {
				size = SizeLevel.LARGE;
			}
			// Selecting switches to PAN through setTool, which records the prior tool so
			// clearSelection can restore it.
			if (!isPanning() && tool != ToolType.PAN) {
				setTool(ToolType.PAN);
			}
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Clear the current selection
	 */
	public final void clearSelection() {
		selectedNode = null;
		// restore the tool that was active before the selection, if any
		if (previousTool != null) {
			// revertTool notifies observers itself, so the else branch supplies the only
			// notification when nothing is restored.
			revertTool();
		} else {
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Get the undo stack
	 *
	 * @return the stack of undoable actions
	 */
	public final Stack<Undoable> getUndoStack() {
		return undoStack;
	}

	/**
	 * Get the redo stack
	 *
	 * @return the stack of redoable actions
	 */
	public final Stack<Undoable> getRedoStack() {
		return redoStack;
	}

	/**
	 * Retrieves the currently selected node
	 *
	 * @return null if there is no selection, the currently selected node if appropriate
	 */
	public final SkitchDomNode getSelectedNode() {
		return selectedNode;
	}

	/**
	 * Retrieve the current zoom level
	 *
	 * @return the zoom level.  1.0 is 100%
	 */
	public float getZoom() {
		// Zero before a matrix exists; callers dividing by zoom must handle that.
		return zoomMatrix != null ? zoomMatrix.getScale() : 0f;
	}

	/**
	 * Zoom in / out by a zoom factor.
	 *
	 * @param zoom  the zoom scale, 1.0f will not zoom in, 2.0f zooms in by 100%, 0.5 zooms out, etc
	 * @param pinchX the pinch point along X axis
	 * @param pinchY the pinch point along Y axis
	 */
	public final void zoomAt(float zoom, float pinchX, float pinchY) {
		if (zoomMatrix != null) {
			if (tracker != null) {
				tracker.trackEvent(new AnalyticsEvent("document", "doc_change", "pinch_zoom"));
			} else {
				Log.d(ViewState.class.getSimpleName(), "Markup tracker missing");
			}
			// Reads the document frame, so calling this with no document fails.
			RectF frameRect = new RectF(getDocument().getFrame().getRectF());
			zoomMatrix.mapRect(frameRect);
			Rect viewPort = new Rect(margin/2, margin/2, viewWidth-margin/2, viewHeight-margin/2);
			// The scale is applied only if the result stays within minZoom and maxZoom, for
			// example 0.25 to 4 times a fit zoom of 1.
			if ((getZoom() * zoom <= maxZoom) && (getZoom() * zoom >= minZoom)) {
				zoomMatrix.postScale(zoom, zoom, pinchX, pinchY);
			}
			RectF zoomedRect = new RectF(getDocument().getFrame().getRectF());
			zoomMatrix.mapRect(zoomedRect);
			// Measured after scaling, so the recentering below works on the new layout.
			if (zoomedRect.left > viewPort.left && zoomedRect.right < viewPort.right) {
				// if the entire document fits in the horizontal plane,
				// center it (horizontally) in the viewpane
				float targetX = (viewPort.right - zoomedRect.right + (zoomedRect.left - viewPort.left))/2;
				if (viewPort.right - zoomedRect.right > zoomedRect.left - viewPort.left) {
					float deltaX = viewPort.right - zoomedRect.right;
					float deltaX1 = Math.abs(deltaX - targetX);
					zoomMatrix.postTranslate(deltaX1, 0);
				} else {
					float deltaX = zoomedRect.left - viewPort.left;
					float deltaX1 = Math.abs(deltaX - targetX);
					zoomMatrix.postTranslate(-deltaX1, 0);
				}
			} else {
				// if we're not centered horizontally, shift by
				// the least expensive of the two possible x-axis
				// offsets.
				float deltaX = Math.min(Math.abs(zoomedRect.right-viewPort.right), Math.abs(viewPort.left-zoomedRect.left));
				// more to the right of us than less.
				if (zoomedRect.left > viewPort.left) {
					zoomMatrix.postTranslate(-deltaX, 0);
				} else {
					// more left than right
					if (zoomedRect.right < viewPort.right) {
						zoomMatrix.postTranslate(deltaX, 0);
					}
				}
			}
			if (zoomedRect.bottom < viewPort.bottom && zoomedRect.top > viewPort.top) {
				// center vertically
				float targetBottomY = (viewPort.bottom - zoomedRect.bottom + (zoomedRect.top - viewPort.top))/2;
				if (viewPort.bottom - zoomedRect.bottom > zoomedRect.top - viewPort.top) {
					float deltaY = viewPort.bottom - zoomedRect.bottom;
					deltaY = Math.abs(deltaY - targetBottomY);
					zoomMatrix.postTranslate(0, deltaY);
				} else {
					float deltaY = zoomedRect.top - viewPort.top;
					deltaY = Math.abs(deltaY - targetBottomY);
					zoomMatrix.postTranslate(0, -deltaY);
				}
			} else {
				// shift on y-axis to scoot document inside viewport
				// using cheapest y-axis shift
				float deltaY = Math.min(Math.abs(zoomedRect.top), Math.abs(viewPort.bottom-zoomedRect.bottom));
				if (zoomedRect.top > viewPort.top) {
					// more underneath than above
					zoomMatrix.postTranslate(0, -deltaY);
				} else {
					// more above than below
					if (zoomedRect.bottom < viewPort.bottom) {
						zoomMatrix.postTranslate(0, deltaY);
					}
				}
			}
			// Zooming past the fit level marks the view scrolled and moves to PAN unless a pan is
			// in progress.
			if (getZoom() > fitZoom) {
				markScrolled();
				if(!isPanning())
					switchTool(ToolType.PAN);
			}
			setChanged();
			notifyObservers();
		}
	}
	
	/**
	 * Pans the viewport with logical boundaries
	 * @param deltaX cartesian shift factor along x-axis
	 * @param deltaY cartesian shift factor along the y-axis
	 */
	public final void pan(float deltaX, float deltaY) {
		if (zoomMatrix != null) {
			// The viewport is the view inset by half the margin on each side, matching the offset
			// applied in rebuildMatrix.
			Rect screenRect = new Rect(margin/2, margin/2, viewWidth-margin/2, viewHeight-margin/2);
			RectF pageRect = new RectF(getDocument().getFrame().getRectF());
			zoomMatrix.mapRect(pageRect);
			// we're potentially moving something out of the screen bounds, so do this logically
			clampHorizontal(deltaX, screenRect, pageRect);
			clampVertical(deltaY, screenRect, pageRect);

			setChanged();
			notifyObservers();
		}
	}

	private void clampVertical(float deltaY, Rect viewPort, RectF documentPage) {
		// A page lying wholly inside the viewport on this axis is not moved at all.
		if (documentPage.top > viewPort.top && documentPage.bottom < viewPort.bottom) {
			// we can't move, so don't
		} else {
			// we're not inside or overintersecting;

			// the page's top bound is above the top bound of the screen
			if (deltaY > 0 && documentPage.top < viewPort.top) {
				// only allow scrolling until the top bound is hit.
				float deltaP = viewPort.top - documentPage.top;
				// A request smaller than the remaining overhang passes through; otherwise the move
				// stops at the edge, e.g. overhang 76 and request 100 move 76.
				if (Math.abs(deltaP) > Math.abs(deltaY)) {
					// if delta p is bigger, we haven't hit our bound,
					// so allow the requested delta through
					zoomMatrix.postTranslate(0, deltaY);
				} else {
					// we only have a delta of, say 76 to go up
					// and our delta sent in is 100
					zoomMatrix.postTranslate(0, deltaP);
				}
			} else if (deltaY < 0 && documentPage.bottom > viewPort.bottom) {
				// the page's bottom bound extends past the bottom bound of the screen

				float deltaP = documentPage.bottom - viewPort.bottom;
				if (Math.abs(deltaP) > Math.abs(deltaY)) {
					zoomMatrix.postTranslate(0, deltaY);
				} else {
					// we only have a delta of, say 76 to go up
					// and our delta sent in is 100
					zoomMatrix.postTranslate(0, -deltaP);
				}
			}
		}
	}

	private void clampHorizontal(float deltaX, Rect viewPort, RectF documentPage) {
		if (documentPage.left > viewPort.left && documentPage.right < viewPort.right) {
			// we're completely inside, we can't move, so don't
		} else {
			// we're overintersecting;

			// the page's left bound is left of the left bound of the screen
			if (deltaX > 0 && documentPage.left < viewPort.left) {
				// only allow scrolling until the left bound is hit.
				float deltaP = viewPort.left - documentPage.left;
				if (Math.abs(deltaP) > Math.abs(deltaX)) {
					// if delta p is bigger, we haven't hit our bound,
					// so allow the requested delta through
					zoomMatrix.postTranslate(deltaX, 0);
				} else {
					// we only have a delta of, say 76 to go up
					// and our delta sent in is 100
					zoomMatrix.postTranslate(deltaP, 0);
				}
			} else if (deltaX < 0 && documentPage.right > viewPort.right) {
				// the page's right bound extends past the right bound of the screen

				float deltaP = documentPage.right - viewPort.right;
				if (Math.abs(deltaP) > Math.abs(deltaX)) {
					zoomMatrix.postTranslate(deltaX, 0);
				} else {
					// we only have a delta of, say 76 to go up
					// and our delta sent in is 100
					zoomMatrix.postTranslate(-deltaP, 0);
				}
			}
		}
	}

	/**
	 * Get the user-selected stroke color.
	 *
	 * @return the current color
	 */
	public final StrokeColor getColor() {
		return color;
	}

	/**
	 * Set a new user-selected stroke color.  A null color is ignored.
	 *
	 * @param color the new color
	 */
	public final void setColor(StrokeColor color) {
		if (color != null) {
			this.color = color;
		}
	}

	/**
	 * Get the currently active user tool
	 *
	 * @return the active tool
	 */
	public final ToolType getTool() {
		return tool;
	}

	/**
	 * Change the active tool
	 *
	 * @param type the new tool to activate
	 */
	public final void setTool(ToolType type) {
		if (type != tool) {
			// previousTool is replaced only when the tool really changes, so repeated calls keep
			// the remembered tool.
			previousTool = tool;
			final EndpointPair result = new EndpointPair();
			result.end = type;
			result.start = tool;
			tool = type;
			setChanged();
			// Observers get an EndpointPair with the old and new tool, unlike most notifications
			// here which carry no argument.
			notifyObservers(result);
		}
	}

	public final boolean isNodeEditable(SkitchDomNode node) {
		// Any node is editable under PAN; text and stamp nodes also under their own tools.
		return tool == ToolType.PAN
		|| node.getType().equals("Text") && getTool() == ToolType.TEXT
		|| node.getType().equals("Stamp") && getTool() == ToolType.STAMP;
	}

	/**
	 * Switches the tool to "pan" if and only if:
	 * - the "move_tool_auto" preference is off (or there are no preferences)
	 * - no pan is in progress
	 */
	/**
	 * A locked tool stays selected after each drawing instead of going back to pan.
	 */
	public final void setToolLocked(boolean locked) {
		this.toolLocked = locked;
	}

	public final boolean isToolLocked() {
		return toolLocked;
	}

	public final void resetToPanIfNeeded() {
		if (!toolLocked && shouldAutoMoveTool() && !isPanning())
			switchTool(ToolType.PAN);
	}

	private ToolType getPreviousTool() {
		return previousTool;
	}

	public final void revertTool() {
		if (previousTool != null) {
			switchTool(getPreviousTool());
		}
	}

	public final void switchTool(ToolType type) {
		final EndpointPair result = new EndpointPair();
		result.end = type;
		result.start = tool;
		tool = type;
		// Unlike setTool, this forgets the previous tool, so a later revertTool does nothing.
		previousTool = null;
		setChanged();
		notifyObservers(result);
	}

	/**
	 * Retrieves the unscaled small stroke for the current size.
	 *
	 * @return the stroke.
	 */
	public final float getSmallStroke() {
		return resourceFactory.getPenWidth(size);
	}

	public float getScaledSmallStroke() {
		float pen = resourceFactory.getPenWidth(size);
		if(document!=null && document.getContentScaleFactor()!=null){
			return pen*getZoom();
		}else
			return pen*(getZoom()/fitZoom);
	}

	/**
	 * Applies the fit zoom as content scale to a document that has none.
	 */
	public final void fixContentScale(){
		if(document!=null && document.getContentScaleFactor()==null){
			// Bakes fitZoom into the document once; afterwards the scaled getters multiply by the
			// absolute zoom instead.
			DocumentScaler scaler = new DocumentScaler(getResourceFactory().getResources(), fitZoom);
			scaler.applyScale(document);
		}
	}

	public final void setSize(SizeLevel level) {
		this.size = level;
	}

	public final SkitchDomDocument getDocument() {
		return document;
	}

	public final void setDocument(SkitchDomDocument document) {
		this.document = document;
		if (document != null) {
			// once we have a document, and if we're valid,
			// recreate the matrix
			if (viewWidth != 0 && viewHeight != 0) {
				// The matrix is only rebuilt once a view size is known; with zero size it waits
				// for setViewSize.
				rebuildMatrix(viewWidth, viewHeight);
			}
			if (document.hasEmptyBackground() && (tool == ToolType.PIXELATOR || isCropTool())) {
				// reset tool if it doesn't make sense on this document
				tool = ToolType.ARROW;
			}
			if (resourceFactory != null && (resourceFactory instanceof DocumentDimensions))
				((DocumentDimensions)resourceFactory).setDocument(document);
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Alert that the user has noticed that there is wet ink.
	 *
	 * @return true if the user has been told to look at wet ink before
	 */
	public final boolean isWetInkShown() {
		return preferences.getBoolean("wetink", false);
	}

	/**
	 * The user has seen that there is wet ink
	 */
	public final void markWetInkSeen() {
		// commit writes synchronously, so the flag is persisted when this returns.
		preferences.edit().putBoolean("wetink", true).commit();
		setChanged();
		notifyObservers();
	}

	/**
	 * Changes the recorded view size, and rebuilds the matrix to match
	 *
	 *
	 * @param w the new width (pixels)
	 * @param h the new height (pixels)
	 */
	public final void setViewSize(int w, int h) {
		if (w != viewWidth || h != viewHeight) {
			this.viewWidth = w;
			this.viewHeight = h;
			rebuildMatrix(w, h);
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Returns the inverse matrix (i.e. from screen space to document space)
	 *
	 * @return the inverted matrix
	 */
	public final FitMatrix getInverseMatrix() {
		FitMatrix inv = new FitMatrix();
		// The result depends on invert succeeding; for a non-invertible matrix it stays at its
		// initial value.
		zoomMatrix.invert(inv);
		return inv;
	}

	/**
	 * Retrieves the pre-built matrix
	 *
	 * @return the pre-built matrix
	 */
	public final FitMatrix getMatrix() {
		return zoomMatrix;
	}

	/**
	 * Recreates the view matrix with current viewport settings
	 */
	public final void refreshMatrix() {
		rebuildMatrix(viewWidth, viewHeight);
		setChanged();
		notifyObservers();
	}

	private void rebuildMatrix(int w, int h) {
		// The margin is taken from the view size before fitting, then half is added back as an
		// offset so the page sits centered.
		w -= margin;
		h -= margin;
		if (document == null) {
			// Without a document the identity matrix is used and fitZoom, minZoom and maxZoom keep
			// their old values.
			zoomMatrix = new FitMatrix();
		} else {
			zoomMatrix = new FitMatrix(h, w, document, transformLocked);
			zoomMatrix.postTranslate(margin/2,margin/2);
			fitZoom = zoomMatrix.getScale();
			// limit zooming relative to the fit factor rather than
			// arbitrary zoom levels.
			minZoom = fitZoom * .25f;
			maxZoom = fitZoom * 4.0f;
		}
	}

	/**
	 * Adds a new undo operation
	 *
	 * @param op the undo operation to push.
	 */
	public final void addAction(Undoable op) {
		String shape = op.getTrackingLabel();
		if(shape!=null && tracker!=null){
			AnalyticsEvent event = new AnalyticsEvent("canvas", "object_create", shape);
			tracker.trackEvent(event);
		}
		undoStack.add(op);
		// A new action invalidates every redoable action.
		redoStack.removeAllElements();
		setChanged();
		notifyObservers();
	}

	/**
	 * Undoes the last action by popping the undo stack and pushing it into the redo stack
	 * if appropriate.
	 */
	public final void undo() {
		if (!undoStack.isEmpty()) {
			Undoable op = undoStack.pop();
			if (op != null) {
				// The action is moved to the redo stack only after its undo runs; an exception
				// leaves it on neither stack.
				op.undo();
				redoStack.add(op);
				setChanged();
				notifyObservers();
			}
		}
	}

	/**
	 * Redoes the last action by popping the redo stack and pushing it into the undo stack
	 * if appropriate.
	 */
	public final void redo() {
		if (!redoStack.isEmpty()) {
			Undoable op = redoStack.pop();
			if (op != null) {
				op.redo();
				undoStack.add(op);
				setChanged();
				notifyObservers();
			}
		}
	}

	/**
	 * Line width for a new stroke or shape: the scaled pen width of the current size (the marker
	 * doubles it).
	 */
	public final float getLineWidth() {
		return getScaledSmallStroke();
	}

	public final float getMediumStroke() {
		return resourceFactory.getMarkerWidth(size);
	}

	public float getScaledMediumStroke() {
		float marker = resourceFactory.getMarkerWidth(size);

		if(document!=null && document.getContentScaleFactor()!=null){
			return marker*getZoom();
		}else
			return marker*(getZoom()/fitZoom);
	}

	public final float getLargeStroke() {
		return resourceFactory.getTextSize(size);
	}

	public float getScaledLargeStroke() {
		float larger = resourceFactory.getTextSize(size);
		if(document!=null && document.getContentScaleFactor()!=null){
			return larger*getZoom();
		}else
			return larger*(getZoom()/fitZoom);
	}

	public final boolean isMarkupEnabled() {
		return markupEnabled;
	}

	public final void setMarkupEnabled(boolean markupEnabled) {
		this.markupEnabled = markupEnabled;

		MarkupChangeEvent event = new MarkupChangeEvent();
		event.enabled = markupEnabled;
		setChanged();
		notifyObservers(event);
	}

	public SkitchDomRect getScaledRect() {
		SkitchDomRect core = resourceFactory.getDefaultRect();
		// Only the width is read; the result is always square.
		float sz = core.getWidth();
		// easy single-arity AR, set both w/h to this value
		if(document!=null && document.getContentScaleFactor()!=null)
			sz = sz*getZoom();
		else
			sz = sz*(getZoom()/fitZoom);

		core.setWidth(sz);
		core.setHeight(sz);
		return core;
	}

	public final SkitchDomRect getFrameRect() {
		return resourceFactory.getDefaultRect();
	}

	public final float getMargin() {
		return margin;
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	public final int getViewWidth() {
		return viewWidth;
	}

	public final boolean hasSelection() {
		return selectedNode != null;
	}

	public final SizeLevel getSize() {
		return size;
	}

	public final float getHugeStroke() {
		return resourceFactory.getOutlineWidth(size);
	}

	public final boolean isHeadFirst(){
		return preferences.getBoolean("head_first", false);
	}

	public final void saveLastTool() {
		if (tool != null) {
			preferences.edit().putString("last_tool", tool.toString()).commit();
		}
	}

	public final void saveLastColor() {
		if (color != null) {
			preferences.edit().putString("last_color", color.toString()).commit();
		}
	}

	private StrokeColor loadLastColor() {
		final String s = preferences.getString("last_color", null);
		if (s != null) {
			// valueOf throws if the stored name is not a StrokeColor constant.
			return StrokeColor.valueOf(s);
		} else {
			return StrokeColor.PINK;
		}
	}

	private ToolType loadLastTool() {
		return ToolType.fromLabel(preferences.getString("last_tool", ToolType.ARROW.toString()));
	}

	private boolean shouldAutoMoveTool() {
		// Returns true when preferences are absent or the move_tool_auto preference is false; the
		// default is true, so missing keys mean no auto switch.
		return preferences == null || !preferences.getBoolean("move_tool_auto", true);
	}

	public static long getAnimationDuration() {
		return 550;
	}

	public final boolean isPanning() {
		return panning;
	}

	public final void setPanning(boolean panning) {
		this.panning = panning;
	}

	public final void setStampLibrary(StampTool stampLibrary) {
		this.stampLibrary = stampLibrary;
		try{
			// Picks the first stamp of the first library item only when none is chosen; an empty
			// library is caught and printed.
			if(stamp==null)
				setStamp(stampLibrary.getItems().get(0).getStamps().get(0));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final StampTool getStampLibrary(){
		return stampLibrary;
	}

	public final SkitchDomStamp getStamp(){
		return stamp;
	}

	public final void setStamp(SkitchDomStamp stamp){
		this.stamp = stamp;
		setChanged();
		notifyObservers();
	}

	private void markScrolled() {
		scrolled = true;
		setChanged();
		notifyObservers();
	}

	/**
	 * Marks the transform as locked; matrices built afterwards are created with this flag.
	 */
	public final void lockTransform() {
		this.transformLocked = true;
	}

	public final void setTextStyle(SkitchDomText.TextStyle textStyle) {
		if(tracker !=null){
			ItemNames names = new ItemNames();
			// The style name is taken from this state before the new style is assigned, so the
			// event reports the previous style.
			String style = names.getTextStyleName(this);
			AnalyticsEvent event = new AnalyticsEvent("canvas", "object_interact", style);
			tracker.trackEvent(event);
		}else
			Log.d(ViewState.class.getSimpleName(), "Markup tracker missing");
		this.textStyle = textStyle;
	}

	public final SkitchDomText.TextStyle getTextStyle() {
		return textStyle;
	}

	public final void setResourceFactory(DimensionProvider resourceFactory) {
		this.resourceFactory = resourceFactory;
		if (measurer != null) {
			// Keeps the measurer's sizes consistent with the stroke getters.
			measurer.setResourceFactory(resourceFactory);
		}
	}

	public final DimensionProvider getResourceFactory() {
		return resourceFactory;
	}

	/** Tells the observers that the document's elements changed, so they redraw. */
	public final void invalidateElementCache() {
		setChanged();
		notifyObservers();
	}

	public final boolean isCropTool() {
		return getTool() == ToolType.CROP;
	}

	public final AnalyticsTracker getTracker() {
		return tracker;
	}

	public final void setTracker(AnalyticsTracker tracker) {
		this.tracker = tracker;
	}
}
