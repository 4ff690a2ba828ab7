package com.evernote.skitchkit.views.guides;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.evernote.skitchkit.views.active.DragScaleHandler;

/**
 * Used to paint selection feedback around the {@link DragScaleHandler}'s bounds.  Doesn't do any calculations for the actual
 * bounds of the selection, just paints the rectangle.
 *
 */
public final class SelectionPainter
{

   /**
    * Static colors are shared by every painter instance, so changing one affects all selections.
    */
   private static int handleColor = Color.WHITE;
   /**
    * Half-transparent white band drawn under each black grid line so the line stays visible on
    * dark content.
    */
   private static int gridFillColor = Color.argb(127, 255, 255, 255);
   private static int gridLineColor = Color.BLACK;

   /**
    * Paints the selection grid and its corner handles.
    * @param canvas your canvas to paint to
    * @param paint your paint to use, don't forget to de-configure it
    * @param dragScaleHandler the bounds on which to paint.
    */
   public final void draw(final Canvas canvas,
                          final Paint paint,
                          final DragScaleHandler dragScaleHandler)
   {

      // build selection rect
      final RectF selectRect = new RectF(dragScaleHandler.getBounds2());

      // configure paint
      paint.setStyle(Paint.Style.STROKE);
      // A 1-pixel stroke for the grid; drawCornerHandle later overwrites the width, so the grid
      // must be drawn first.
      paint.setStrokeWidth(1);

      // Grid goes first so the corner handles paint on top of it.
      drawGrid(canvas, paint, dragScaleHandler);
      drawHandles(canvas, paint, selectRect, dragScaleHandler);
   }


   /**
    * Paints the handles.
    * @param canvas your canvas
    * @param paint paint must be ready for use.
    * @param selectRect let's you know where to paint
    * @param dragScaleHandler let's you know how to paint
    */
   private void drawHandles(final Canvas canvas, final Paint paint, final RectF selectRect, final DragScaleHandler dragScaleHandler)
   {
      // Quadrant 0 is the top-left corner; each next corner adds one quarter turn clockwise:
      // top-right, bottom-right, bottom-left.
      SelectionPainter.drawCornerHandle(canvas, paint,
                                        selectRect.left, selectRect.top,
                                        0 ,
                                        dragScaleHandler.getBorderWidth(),
                                        dragScaleHandler.getHandleSize(),
                                        dragScaleHandler.getLeftInset(),
                                        dragScaleHandler.getTopInset());
      // The arguments are passed by position, so getBorderWidth lands in outerSize, getHandleSize
      // in strokeWidth, getLeftInset in glowWidth and getTopInset in inset.
      SelectionPainter.drawCornerHandle(canvas, paint,
                                        selectRect.right, selectRect.top,
                                        1,
                                        dragScaleHandler.getBorderWidth(),
                                        dragScaleHandler.getHandleSize(),
                                        dragScaleHandler.getLeftInset(),
                                        dragScaleHandler.getTopInset());
      SelectionPainter.drawCornerHandle(canvas, paint,
                                        selectRect.right,
                                        selectRect.bottom,
                                        2,
                                        dragScaleHandler.getBorderWidth(),
                                        dragScaleHandler.getHandleSize(),
                                        dragScaleHandler.getLeftInset(),
                                        dragScaleHandler.getTopInset());
      SelectionPainter.drawCornerHandle(canvas,
                                        paint,
                                        selectRect.left,
                                        selectRect.bottom,
                                        3,
                                        dragScaleHandler.getBorderWidth(),
                                        dragScaleHandler.getHandleSize(),
                                        dragScaleHandler.getLeftInset(),
                                        dragScaleHandler.getTopInset());
   }

   /**
    * Paints a corner handle.
    * @param canvas Canvas
    * @param paint Paint.
    * @param x the x
    * @param y tha y
    * @param quadrant number of quarter turns to rotate the corner by
    * @param outerSize how long, the corner is extending out from the focus point; also the glow radius
    * @param strokeWidth how thick the stroke is
    * @param glowWidth stroke width of the glow
    * @param inset how far the handle body is inset from the corner
    */
   private static void drawCornerHandle(final Canvas canvas,
                                        final Paint paint,
                                        final float x,
                                        final float y,
                                        final int quadrant,
                                        final float outerSize,
                                        final float strokeWidth,
                                        final float glowWidth,
                                        final float inset)
   {
      // The path is built at the origin and rotated before any offset, so rotation turns it about
      // the corner point itself.
      final Path path = SelectionPainter.createCornerPath(outerSize);
      Matrix rotationMatrix = new Matrix();
      // For example, quadrant 2 rotates 180 degrees, so the arms point left and up from the
      // bottom-right corner.
      rotationMatrix.postRotate(quadrant * 90);
      path.transform(rotationMatrix);

      // Offsets are rotated with the path, so each inset keeps pointing outward from its own
      // corner.
      final float[] shadowOffsets = new float[]{-inset, -inset};
      final float[] mainOffsets = new float[]{-strokeWidth / 2f, -strokeWidth / 2f};
      // mapPoints rewrites the arrays in place; the rotated values are read later by the body and
      // glow calls.
      rotationMatrix.mapPoints(shadowOffsets);

      rotationMatrix.mapPoints(mainOffsets);

      // The shadow and body share this width; only the glow uses a separate width.
      final float mainWidth = strokeWidth;
      paint.setStrokeWidth(mainWidth);
      paint.setStrokeCap(Paint.Cap.BUTT);
      paint.setStrokeJoin(Paint.Join.MITER);

      // draw the shadow
      SelectionPainter.drawHandleShadow(canvas, paint, path, x, y, mainWidth);
      // draw the body
      SelectionPainter.drawHandleBody(canvas, paint, path, shadowOffsets[0], shadowOffsets[1], strokeWidth);
      // draw the glow
      SelectionPainter.drawHandleGlow(canvas, paint, path, x, y, mainOffsets[0] - shadowOffsets[0], mainOffsets[1] - shadowOffsets[1], outerSize, glowWidth);
   }

   /**
    * Draw shadow
    * @param canvas Canvas
    * @param paint Paint
    * @param path path for shadow
    * @param x x to offset
    * @param y y to offset
    * @param theMainWidth the stroke width.
    */
   private static void drawHandleShadow(final Canvas canvas,
                                        final Paint paint,
                                        final Path path,
                                        final float x,
                                        final float y,
                                        final float theMainWidth)
   {
      // Color is set before alpha because setColor also resets alpha; alpha 127 is about
      // half-opaque black.
      paint.setColor(Color.BLACK);
      paint.setAlpha(127);
      paint.setStrokeWidth(theMainWidth);
      // Path.offset changes the shared path, and the later body and glow offsets depend on this
      // move.
      path.offset(x, y);
      canvas.drawPath(path, paint);
   }

   /**
    * Draws the handle body.
    * @param canvas Canvas
    * @param paint Paint
    * @param path path to trace
    * @param offsetX what offset x would placed it right on the corner
    * @param offsetY what offset y would placed it right on the corner
    * @param theMainWidth the stroke width
    */
   private static void drawHandleBody(final Canvas canvas,
                                      final Paint paint,
                                      final Path path,
                                      final float offsetX,
                                      final float offsetY,
                                      final float theMainWidth)
   {
      // Alpha is set again after the color so that the body is fully opaque whatever the handle
      // color holds.
      paint.setColor(SelectionPainter.handleColor);
      paint.setAlpha(255);
      paint.setStrokeWidth(theMainWidth);
      // Shifts the path relative to the shadow's position, not to the origin.
      path.offset(offsetX, offsetY);
      canvas.drawPath(path, paint);
   }

   /**
    * Draws the glow around the handle.
    * @param canvas Canvas
    * @param paint Paint
    * @param path Path for handle outline
    * @param x gradient center x
    * @param y gradient center y
    * @param shaderOffsetX offset x to position path correctly
    * @param shaderOffsetY offset y to position path correctly
    * @param shaderSize gradient radius
    * @param theMainWidth stroke width
    */
   private static void drawHandleGlow(final Canvas canvas,
                                      final Paint paint,
                                      final Path path,
                                      final float x,
                                      final float y,
                                      final float shaderOffsetX,
                                      final float shaderOffsetY,
                                      final float shaderSize,
                                      final float theMainWidth)
   {


      // The gradient runs from black at the corner point to white at radius outerSize; CLAMP keeps
      // it white beyond that radius.
      paint.setShader(new RadialGradient(x,
                                         y,
                                         shaderSize,
                                         Color.BLACK,
                                         Color.WHITE,
                                         Shader.TileMode.CLAMP));
      paint.setStrokeWidth(theMainWidth);
      // Alpha 53 of 255 is about 21% opacity, so the glow only tints the handle.
      paint.setAlpha(53);
      path.offset(shaderOffsetX, shaderOffsetY);
      canvas.drawPath(path, paint);
      // Clears the shader so the caller's paint does not carry the gradient into later draws.
      paint.setShader(null);
   }


   /**
    * Creates path.
    * @param outerSize where the horizontal length of the line extends from the origin
    * @return a path facing 0 rotation for canvas matrix rotation
    *
    *        .
    *        ......
    *        .
    *        x
    */
   private static Path createCornerPath(float outerSize)
   {
      // The path runs from (outerSize, 0) to the origin and down to (0, outerSize), an L shape
      // whose corner sits at the origin.
      final Path path = new Path();
      path.moveTo(outerSize, 0f);
      path.lineTo(0f, 0f);
      path.lineTo(0f, outerSize);
      return path;
   }


   /**
    * Paints the grid
    * @param canvas your canvas
    * @param paint your paint
    * @param dragScaleHandler your dragScaleHandler
    */
   private static void drawGrid(final Canvas canvas, final Paint paint, final DragScaleHandler dragScaleHandler)
   {
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1);
      // Integer thirds: a 100-pixel-wide box gives deltaX 33, so the last line falls at 99, not
      // 100.
      final int deltaX = (int)(dragScaleHandler.getBounds2().width() / 3f);
      final int deltaY = (int)(dragScaleHandler.getBounds2().height() / 3f);
      final RectF bounds2 = dragScaleHandler.getBounds2();
      // Four lines per axis at 0, 1, 2 and 3 steps, which covers both edges and the two inner
      // thirds.
      for(int i = 0; i < 4; i++)
      {
         SelectionPainter.drawVerticalGuide(canvas, paint, (int)bounds2.left, (int)bounds2.top, (int)bounds2.bottom, deltaX, i);
         SelectionPainter.drawHorizontalGuide(canvas, paint, (int)bounds2.left, (int)bounds2.top, (int)bounds2.right, deltaY, i);
      }
   }

   /**
    * Paints a single vertical line.
    * @param canvas your canvas
    * @param paint your paint
    * @param left the left
    * @param top the top
    * @param bottom the bottom
    * @param deltaX the delta x
    * @param i the iteration
    */
   private static void drawVerticalGuide(final Canvas canvas,
                                         final Paint paint,
                                         final int left,
                                         final int top,
                                         final int bottom,
                                         final int deltaX,
                                         final int i)
   {
      final int x = left + deltaX * i;
      paint.setColor(SelectionPainter.gridFillColor);
      // The 2-pixel band under each line is as wide as the drawn rectangle between x-1 and x+1.
      canvas.drawRect(x - 1, top, x + 1, bottom, paint);
      paint.setColor(SelectionPainter.gridLineColor);
      canvas.drawLine(x, top, x, bottom, paint);
   }

   /**
    * Draws a horizontal line.
    * @param canvas your canvas
    * @param paint your paint
    * @param left the left
    * @param top the top
    * @param right the right
    * @param deltaY the delta y
    * @param i the iteration
    */
   private static void drawHorizontalGuide(final Canvas canvas,
                                           final Paint paint,
                                           final int left,
                                           final int top,
                                           final int right,
                                           final int deltaY,
                                           final int i)
   {
      final int y = top + deltaY * i;
      paint.setColor(SelectionPainter.gridFillColor);
      // Same banding as the vertical guide, applied along y.
      canvas.drawRect(left, y - 1, right, y + 1, paint);
      paint.setColor(SelectionPainter.gridLineColor);
      canvas.drawLine(left, y, right, y, paint);
   }

}
