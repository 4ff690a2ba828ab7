/*
 * Builds the active tools that follow a gesture on the drawing view. createTool picks a shape,
 * pan, crop or stamp tool from the view state's current tool type. createPreviewTool builds
 * previews only for the pen and the stamp. createTextTool wraps an existing text or stamp element
 * for editing by double dispatch: the element calls back one of the visit methods, which stores
 * its tool in textVisitorResult, and the drawing view it needs is passed through a field rather
 * than a parameter.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.render.StampTool;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.measure.TextElementVisitor;
import com.evernote.skitchkit.views.active.fade.ActiveShapeManager;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.concurrent.locks.ReentrantLock;

public class ActiveToolFactory implements TextElementVisitor, ActiveToolProvider
{
    /**
     * Guards drawingView and textVisitorResult for the whole set, visit and read sequence in
     * createTextTool; createTool and createPreviewTool take no lock because they touch neither
     * field.
     */
    private ReentrantLock lock = new ReentrantLock();

    @Override
    public ActiveTextNode createTextTool(ContainsSkitchText skitchText, SkitchActiveDrawingView drawingView)
    {
        lock.lock();

        try
        {
            this.drawingView = drawingView;
            // The element calls back one of the visit methods below, so drawingView must already
            // be set here, since visitStamp reads it.
            skitchText.acceptTextVisitor(this);

            // Read while the lock is still held, before another caller can overwrite it.
            return textVisitorResult;
        }
        finally
        {
            // Cleared before unlock, so another caller cannot have set drawingView before this
            // assignment runs.
            this.drawingView = null;

            lock.unlock();
        }
    }

    /**
     * Non-null only while createTextTool runs, so that visitStamp can reach the renderer.
     */
    private SkitchActiveDrawingView drawingView;

    /**
     * Output slot that the visit methods write and createTextTool returns.
     */
    private ActiveTextNode textVisitorResult;




    /**
     * Leaves textVisitorResult as it is, so an element that is already an active text tool gets no
     * new wrapper.
     */
    @Override
    public void visitActiveText(TextActiveTool textNode)
    {

    }

    @Override
    public void visitText(SkitchDomText textNode)
    {
        // Plain text gets a TextActiveTool, which copies the element's text and origin for
        // editing.
        textVisitorResult = new TextActiveTool(textNode);
    }

    @Override
    public void visitStamp(SkitchDomStamp stamp)
    {
        // The renderer's label is passed as side text, which TextStampNode uses only when the
        // stamp has no text of its own.
        String sideText = drawingView.getDrawingRenderer().getStampRenderer().getLabel(stamp);

        // The renderer's current matrix is handed to the node along with the stamp.
        textVisitorResult = new TextStampNode(stamp, drawingView.getDrawingRenderer().getMatrix(), sideText);
    }

    @Override
    public void visitActiveTextNode(ActiveText activeText)
    {

    }


    @Override
    public ActiveNode createTool(ViewState config)
    {
        // Every path through the switch reassigns tool, so this instance never reaches the caller.
        ActiveNode tool = new PathShape();

        switch (config.getTool())
        {
            case PEN:
                // With wet ink shown, the pen takes its shape from the ActiveShapeManager
                // singleton, which may hand back an existing one, instead of a new PathShape.
                if(config.isWetInkShown())
                {
                    tool = ActiveShapeManager.getInstance().getOrCreate(config);

                    // This break keeps the line below from replacing the managed shape.
                    break;
                }
                tool = new PathShape(config);
                break;

            case MARKER:
                tool = new MarkerTool(config);
                break;
            case RECTANGLE:
                tool = new AnchoredRectShape(config);
                break;
            case ROUND_RECT:
                tool = new ActiveRoundRect(config);
                break;
            case CIRCLE:
                tool = new EllipseShape(config);
                break;
            case ARROW:
                tool = new ActiveArrow(config);
                break;
            case LINE:
                tool = new LineTool(config);
                break;
            case PIXELATOR:
                // RectShape is built without the config, so none of the view state is passed to
                // it.
                tool = new RectShape();
                break;
            case CROP:
                // Crop needs the platform resources from the config's resource factory in addition
                // to the config.
                tool = new DragScaleHandler(config, config.getResourceFactory().getResources());
                break;
            case PAN:
                tool = new PanTool(config);
                break;

            case STAMP:
            {
                if(config != null)
                {
                    SkitchDomStamp stamp = config.getStamp();
                    StampTool stampLibrary = config.getStampLibrary();

                    if(stampLibrary != null)
                    {
                        StampRenderer stampDef = stampLibrary.getRenderer();

                        SkitchDomRect rect = config.getScaledRect();

                        tool = new StampActiveTool(stamp, stampDef, config.getMatrix(), rect);
                        break;
                    }
                }
            }
            // falls through when no stamp library is available
            default:
            {
                // Tool types without a case here yield null, so callers must handle a null tool.
                tool = null;
            }
        }

        return tool;
    }

    /**
     * Only PEN and STAMP have previews, and every other type gives null; final stops subclasses
     * such as PanAwareToolFactory from changing these rules.
     */
    @Override
    public final ActiveNode createPreviewTool(ViewState config)
    {
        ActiveNode tool;

        switch (config.getTool())
        {
            case PEN:
                if(config.isWetInkShown())
                {
                    tool = ActiveShapeManager.getInstance().getOrCreate(config);
                }
                else
                {
                    // Without wet ink, the preview is a PenDotTool that marks the touch point.
                    tool = new PenDotTool(config);
                }
                break;

            case STAMP:
            {
                SkitchDomStamp stamp = config.getStamp();
                // As in createTool, a missing stamp library yields null.
                StampTool stampLibrary = config.getStampLibrary();
                if(stampLibrary == null)
                {
                    tool = null;
                    break;
                }
                StampRenderer stampDef = stampLibrary.getRenderer();

                SkitchDomRect rect = config.getScaledRect();

                // Built the same way as in the STAMP case of createTool.
                tool = new StampActiveTool(stamp, stampDef, config.getMatrix(), rect);
                break;
            }

            default:
            {
                tool = null;
            }
        }


        return tool;
    }
}
