/*
 * Base class for stamp icons. Subclasses build their path in their own constructor, usually
 * applying the shared transform, and expose it through getPath. The class scales paths for Canvas
 * drawing using a matrix and a path that it reuses. It also renders a shadowed outline of a path
 * into a PDF content stream as a PNG image, and replays parsed SVG commands into a PDF stream.
 * Because scaleMatrix and shapePath are shared by these methods, a path returned by scaledPath is
 * overwritten by the next scaling call.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.fonts.GraphicsStateSetter;
import com.evernote.skitchkit.views.fonts.GraphicsStateSetterFactory;
import com.evernote.skitchkit.views.fonts.PathCommand;
import com.evernote.skitchkit.views.fonts.SvgPathParser;
import com.evernote.skitchkit.views.shadow.OutlineBitmap;
import com.evernote.skitchkit.views.shadow.ShadowRenderer;
import com.evernote.skitchkit.views.shadow.ShadowRendererFactory;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.ByteArrayOutputStream;
import java.util.List;

public abstract class BaseStampShape
{
    public abstract PathBuilder getView();

    public abstract Path getPath();

    /**
     * transform is ready before any subclass constructor runs. The two factory instances are
     * created and thrown away, since both create methods are called statically.
     */
    public BaseStampShape()
    {
        transform = new Matrix();
        transform.postTranslate(-38.0f, -50.0f);
        scaleMatrix = new Matrix();
        shapePath = new Path();
        new ShadowRendererFactory();
        strokeStyle = ShadowRendererFactory.create();
        new GraphicsStateSetterFactory();
        selectionRenderer = GraphicsStateSetterFactory.create();
    }

    protected final void drawScaled(Canvas canvas, Paint paint, Path path, float scale)
    {
        shapePath = scaledPath(path, scale);
        canvas.drawPath(shapePath, paint);
    }

    /**
     * Copies the caller's path into the shared shapePath and scales it about the origin, so the
     * caller's path is left unchanged. For example, a scale of 2 maps (-3, 4) to (-6, 8).
     */
    protected final Path scaledPath(Path path, float scale)
    {
        shapePath.set(path);
        applyScale(scale);
        shapePath.transform(scaleMatrix);
        return shapePath;
    }

    private void applyScale(float scale)
    {
        scaleMatrix.reset();
        scaleMatrix.postScale(scale, scale);
    }

    /**
     * Unlike scaledPath, this changes the caller's path in place. Each y becomes -(y + height)
     * before scaling, so if the bounds span y from 0 to 20, y 5 becomes -25. The bounds are
     * measured before the flip and only scaled, and the image is placed at those bounds minus the
     * shadow's left and top.
     */
    protected final void drawOutline(PdfContentByte context, Path path, float scale)
    {
        // Starts from a copy of the renderer's paint, sets an 80% opaque black 2-unit stroke, and
        // installs it back on the renderer before rendering.
        Paint paint = new Paint(strokeStyle.createPaint());
        paint.setColor(0xcc000000);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        strokeStyle.setPaint(paint);
        Matrix m = new Matrix();
        RectF bounds = new RectF();
        path.computeBounds(bounds, false);

        // flip Y coord
        m.postTranslate(0.0f, bounds.height());
        m.postScale(1.0f, -1.0f);
        path.transform(m);
        applyScale(scale);
        path.transform(scaleMatrix);
        scaleMatrix.mapRect(bounds);
        OutlineBitmap shadow = strokeStyle.renderShadow(path, 2.0f, -2.0f);

        // If there is no shadow or no shadow bitmap, the PDF stream is left untouched.
        if (shadow != null)
        {
            Bitmap shadowBitmap = shadow.getBitmap();

            if (shadowBitmap != null)
            {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                shadowBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                // restoreState runs after the try block whether or not adding the image fails, so
                // the state set for the image does not carry over.
                context.saveState();

                try
                {
                    Image image = Image.getInstance(os.toByteArray());
                    image.setAbsolutePosition(bounds.left - shadow.getLeft(), bounds.top - shadow.getTop());
                    selectionRenderer.apply(context, 0.4f);
                    context.addImage(image);
                }
                catch (Exception e)
                {
                    // Errors are printed and then ignored, so the outline is left out while the
                    // caller carries on.
                    e.printStackTrace();
                }

                context.restoreState();
            }
        }
    }

    /**
     * Scales the parser's path with the shared scaleMatrix before parsing, then applies each
     * command to the PDF stream in order. If the stream or the command list is null, nothing is
     * drawn, but the parser has still been transformed and parsed.
     */
    public final void drawHandles(PdfContentByte graphics, SvgPathParser parser, float scale)
    {
        applyScale(scale);
        parser.transform(scaleMatrix);
        List<PathCommand> commands = parser.parse();

        if (graphics == null || commands == null)
        {
            return;
        }

        for (int i = 0; i < commands.size(); ++i)
        {
            commands.get(i).apply(graphics);
        }
    }

    /**
     * Starts as a (-38, -50) shift, which the SVG-based subclasses apply to their parsed paths.
     */
    protected Matrix transform;
    protected Matrix scaleMatrix;
    private Path shapePath;
    private ShadowRenderer strokeStyle;
    private GraphicsStateSetter selectionRenderer;
}
