/*
 * Holds one closed five-vertex outline, built once in the constructor and mapped through the
 * inherited transform, and draws it rotated onto an Android Canvas or into a PDF content stream.
 * Canvas drawing copies the built path into a reused Path and rotates that copy. PDF drawing
 * parses the builder's string form into a new SvgPathParser and rotates that instead. Both routes
 * reset and reuse the same Matrix field. getRotatedPath returns the same Path object on every
 * call, overwriting what an earlier call returned.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.fonts.SvgPathParser;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;

public final class TagShape extends BaseStampShape
{
    private final PathBuilder shapeView;
    private Path rotatedPath;
    private Matrix rotationMatrix;


    public TagShape()
    {
        shapeView = new PathBuilder();

        shapeView.moveTo( 74.553F, 65.0F );
        shapeView.lineTo( 58.0F, 65.0F );
        shapeView.lineTo( 58.0F, 35.0F );
        shapeView.lineTo( 74.553F, 35.0F );
        shapeView.lineTo( 86.553F, 50.0F );
        shapeView.close();
        // The transform is applied once here, so every later rotation starts from the already
        // transformed outline.
        shapeView.transform( transform );

        rotatedPath = new Path();
        rotationMatrix = new Matrix();
    }

    @Override
    public PathBuilder getView()
    {
        return shapeView;
    }

    @Override
    public Path getPath()
    {
        return shapeView.getPath();
    }

    public Path getRotatedPath( int degrees )
    {
        rotationMatrix.reset();
        // postRotate with only an angle turns about the origin, not about the shape's centre, so
        // the outline shifts as well as turns.
        rotationMatrix.postRotate( degrees );
        // Rotating a copy leaves the builder's path unrotated, so calls with different angles
        // never compound.
        rotatedPath.set( getPath() );
        rotatedPath.transform( rotationMatrix );

        return rotatedPath;
    }

    private SvgPathParser buildRotatedNode( int degrees )
    {
        final SvgPathParser rotatedNode = new SvgPathParser();
        // A fresh node is parsed on each call, so rotating it never touches the builder's own
        // path.
        rotatedNode.parseSvgPath( shapeView.toString() );

        rotationMatrix.reset();
        rotationMatrix.postRotate( degrees );
        rotatedNode.transform( rotationMatrix );

        return rotatedNode;
    }

    public void drawStroke( Canvas canvas, Paint paint, int degrees, float parentScale )
    {
        // Width, style and colour stay on the caller's Paint after this returns.
        paint.setStrokeWidth( 4.0f );
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( 0xF2FFFFFF );
        drawScaled( canvas, paint, getRotatedPath( degrees ), parentScale );
    }

    public void drawFill( Canvas canvas, Paint paint, int degrees, float parentScale )
    {
        // Only the style is set, so the fill uses whatever colour the caller already put on the
        // paint.
        paint.setStyle( Paint.Style.FILL );
        drawScaled( canvas, paint, getRotatedPath( degrees ), parentScale );
    }

    public void drawOutlinedPdf( PdfContentByte pdfCanvas, int degrees, float parentScale )
    {
        // saveState and restoreState bracket the drawing so the line width and colours set below
        // do not carry into later PDF output.
        pdfCanvas.saveState();

        SvgPathParser node = buildRotatedNode( degrees );
        drawHandles( pdfCanvas, node, parentScale );

        pdfCanvas.setLineWidth( 4.0F );
        pdfCanvas.setColorFill( new Color( 0xF2FFFFFF, true ) );
        pdfCanvas.setColorStroke( new Color( 0xF2FFFFFF, true ) );
        pdfCanvas.stroke();

        pdfCanvas.restoreState();
    }

    public void drawFilledPdf( PdfContentByte pdfCanvas, Color color, int degrees, float parentScale )
    {
        pdfCanvas.saveState();

        SvgPathParser node = buildRotatedNode( degrees );
        drawHandles( pdfCanvas, node, parentScale );

        // Unlike the outlined variant, this uses the caller's colour and sets no line width.
        pdfCanvas.setColorFill( color );
        pdfCanvas.setColorStroke( color );
        pdfCanvas.fill();

        pdfCanvas.restoreState();
    }
}
