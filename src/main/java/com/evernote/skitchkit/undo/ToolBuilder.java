package com.evernote.skitchkit.undo;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.DrawingViewHost;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.active.ActiveArrow;
import com.evernote.skitchkit.views.active.ActiveEllipse;
import com.evernote.skitchkit.views.active.EllipseShape;
import com.evernote.skitchkit.views.active.ActiveLine;
import com.evernote.skitchkit.views.active.ActiveNode;
import com.evernote.skitchkit.views.active.ActiveNodeGroup;
import com.evernote.skitchkit.views.active.ActivePolygon;
import com.evernote.skitchkit.views.active.ActiveRoundRect;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.ActiveVector;
import com.evernote.skitchkit.views.active.VectorShape;
import com.evernote.skitchkit.views.active.AnchoredRectShape;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.active.LineTool;
import com.evernote.skitchkit.views.active.RectShape;
import com.evernote.skitchkit.views.active.StampActiveTool;
import com.evernote.skitchkit.views.active.TextActiveTool;
import com.evernote.skitchkit.views.active.TextStampNode;
import com.evernote.skitchkit.views.active.TransformableArrow;
import com.evernote.skitchkit.views.active.TransformedStamp;
import com.evernote.skitchkit.views.active.TransformedText;
import com.evernote.skitchkit.views.active.fade.ActiveShape;
import com.evernote.skitchkit.views.render.CanvasTarget;

/**
 * This class creates {@link Undoable} objects. 
 */
public final class ToolBuilder implements ToolVisitor {
	
	/** The currently selected page. */
	private SkitchDomDocument document;
	
	/** The transformation of the currently selected page. */
	private FitMatrix transform;
	
	/** The {@link DrawingViewHost} that holds the pages. */
	private DrawingViewHost drawingView;
	
	/** The view associated with this tool builder. */
	private SkitchActiveDrawingView view;
	
	/** The {@link CanvasTarget} passed to text commands. */
	private CanvasTarget layerHolder;
	
	/** The tool that was created. */
	private Undoable tool;
	
	/**
	 * Construct an object with a reference to its view.
	 * @param view the view.
	 */
	public ToolBuilder(SkitchActiveDrawingView view) {
		// drawingView is still null here; buildFor returns null until setDrawingView has been
		// called.
		super();
		this.view = view;
	}
	
	/** @see ToolVisitor#buildFor(com.evernote.skitchkit.views.active.ActiveNode) */
	@Override
	public Undoable buildFor(final ActiveNode active) {
		if (active == null) return null;
		
		// Cleared first so a visit that builds nothing makes buildFor return null rather than the
		// previous tool.
		tool = null;
		
		if (drawingView != null) {
			active.accept(this);
		}
		
		return tool;
	}
	
	/**
	 * @see ToolVisitor#toolFor(com.evernote.skitchkit.models.SkitchDomNode)
	 */
	@Override
	public Undoable toolFor(SkitchDomNode node) {
		
		// determine which document this element is on
		int position = drawingView.findElementAt(0, 0);
		// The search starts at the page under (0, 0) and moves forward, wrapping to the first page;
		// if no page holds the node, it ends back on the starting page.
		SkitchDomDocument docHolder = drawingView.getDocumentAt(position);
		
		// find the document that actually holds this element
		int pageCount = drawingView.getPageCount();
		int checked = 1;
		while (checked < pageCount && !docHolder.containsNode(node)) {
			position = (position + 1) % pageCount;
			docHolder = drawingView.getDocumentAt(position);
			checked++;
		}
		
		// build the command around the page that really holds the object
		return new NodeInsertCommand(docHolder, node);
	}
	
	@Override
	public Undoable editStampTool(SkitchDomStamp stamp, String newStampId, Integer newBackColor) {
		return new StampEditAction(stamp, newStampId, newBackColor);
	}
	
	@Override
    public void visitShape(final ActiveShape shape) {
		// Shape commands go to the view itself and do not depend on which page is picked.
		tool = new ActiveViewCommand(shape, view);
	}

	@Override
    public void visitArrow(final ActiveArrow arrow) {
		// determine the page that this is being added to
		pickPageAt(arrow.getStartX(), arrow.getStartY());
		
		// build the tool and add it to the document
		tool = new ArrowCreateCommand(arrow, transform, document);
	}


	@Override
    public void visitRoundRect(final ActiveRoundRect active) {
		// determine the page that this is being added to
		PointF tap = active.getOrigin();
		// The page is picked at the shape origin, so a shape that crosses pages goes to the page
		// holding that corner.
		pickPageAt(tap.x, tap.y);
		
		// build the tool and add it to the document
		tool = new RoundRectangleAction(active, transform, document);
	}

	@Override
    public void visitAnchoredRect(final AnchoredRectShape anchored) {
		// determine the page that this is being added to
		PointF tap = anchored.getOrigin();
		pickPageAt(tap.x, tap.y);
		
		// build the tool and add it to the document
		tool = new RectangleAction(anchored, transform, document);
	}

	@Override
    public void visitText(final ActiveText active) {
		// determine the page that this is being added to
		SkitchDomPoint tap = active.getOrigin();
		pickPageAt(tap.getX(), tap.getY());
	
		// build the tool and add it to the document
		tool = new TextAction(active, transform, document, layerHolder);
	}

	@Override
    public void visitVectorShape(final VectorShape active) {
		float[] pathData = active.getPathBuilder().getPointData();
		
		// Needs at least one x,y pair to pick a page; shorter path data leaves the tool null.
		if (pathData != null && pathData.length >= 2) {
			// determine the page that this is being added to
			pickPageAt(pathData[0], pathData[1]);
			
			// build the tool and add it to the document
			tool = new MarkerAction(active, transform, document);
		}
	}

	@Override
    public void visitRectShape(final RectShape active) {
		// don't support
	}

	@Override
    public void visitStamp(final TransformedStamp stamp) {
		// determine the page that this is being added to
		pickPageForStamp(stamp.getStamp(), stamp);
		
		// build the tool and add it to the document
		StampCommand sCommand = new StampCommand(stamp, document);
		// The stamp command is clipped to its frame before it is handed out.
		sCommand.applyClipToFrame();
		tool = sCommand;
	}
	
	@Override
    public void visitStampTool(final StampActiveTool stampTool) {
		// determine the page that this is being added to
		SkitchDomRect frame = stampTool.getFrame();
		pickPageAt(frame.getX(), frame.getY());
		
		// build the tool and add it to the document
		tool = new StampAction(stampTool, transform, document, view.getDocument().getStampLibrary());
	}

	@Override
    public void visitEllipse(final ActiveEllipse active) {
		// Edit commands change an existing node and do not pick a page.
		tool = new EllipseEdit(active);
	}
	
	@Override
    public void visitTextStamp(final TextStampNode text) {
		// determine the page that this is being added to
		pickPageForStamp(text.getStamp(), text);
		
		// build the tool and add it to the document
		tool = new LabelTextCommand(text, document);
	}
	
	@Override
    public void visitLine(final LineTool active) {
		// determine the page that this is being added to
		SkitchDomPoint tap = active.getStartPoint();
		pickPageAt(tap.getX(), tap.getY());
	
		// build the tool and add it to the document
		tool = new LineCreateCommand(active, transform, document);
	}

	@Override
    public void visitTransformedText(final TransformedText text) {
		// determine the page that this is being added to
		SkitchDomPoint tap = text.getOrigin();
		try {
			pickPageAt(tap.getX(), tap.getY());
			// If picking the page throws IllegalArgumentException, no TextScaleCommand is built.
			tool = new TextScaleCommand(text, transform, layerHolder);
		} catch (IllegalArgumentException ex) {
			// fall back to the page that holds the text node
			toolFor(text.getTextNode());
		}
	}
	
	@Override
    public void visitTransformableArrow(final TransformableArrow arrow) {
		// Built with a null document, so ArrowEdit sets no document of its own.
		tool = new ArrowEdit(arrow, null);
	}
	
	@Override
    public void visitPolygon(final ActivePolygon polygon) {
		tool = new PolygonEdit(polygon);
	}

	@Override
    public void visitVector(final ActiveVector vector) {
		tool = new VectorEdit(vector);
	}
	
	@Override
    public void visitDragScale(final DragScaleHandler active) {
		// don't support
	}
	
	@Override
    public void visitActiveLine(final ActiveLine active) {
		tool = new LineEdit(active);
	}
	
	@Override
    public void visitEllipseShape(final EllipseShape active) {
		// determine the page that this is being added to
		PointF tap = active.getOrigin();
		pickPageAt(tap.x, tap.y);
	
		// build the tool and add it to the document
		tool = new EllipseCreateCommand(active, transform, document);
	}

    @Override
    public void visitNodeGroup(final ActiveNodeGroup nodeGroup) {
        // build a composite of the nodes
        tool = new CompositeCommand(nodeGroup.getChildren(), this);
    }
    
    @Override
    public void visitTextTool(final TextActiveTool textTool) {
    	tool = new TextMoveCommand(textTool, view);    	
    }
	
	/**
	 * Select the page and its transform at the given position.
	 */
	private void pickPageAt(final float x, final float y) {
		// determine the page that this is being added to
		int position = drawingView.findElementAt(x, y);
		// Both the page and its transform are taken from the same position so they always refer to
		// the same page.
		document = drawingView.getDocumentAt(position);
		transform = drawingView.getTransform(position);
	}
	
	/**
	 * Select the page at the top left corner of the transformed stamp frame.
	 */
	private void pickPageForStamp(final SkitchDomStamp stamp,
			final TransformedStamp transformedStamp) {
		
		// pick the page for the stamp
		FitMatrix matrix = transformedStamp.getForwardMatrix();
		SkitchDomRect frame = stamp.getFrame();
		RectF r = frame.getRectF();
		// The stamp frame is mapped into view coordinates before a page is picked, since
		// pickPageAt works in view space.
		matrix.mapRect(r);
		pickPageAt(r.left, r.top);
	}
		
	public void setDrawingView(final DrawingViewHost n) {
		this.drawingView = n;
	}
	
	public void setLayerHolder(final CanvasTarget n) {
		this.layerHolder = n;
	}
}
