/*
 * Builds a ring from SVG path text as two circles centered at (39.171, 50), an inner one of radius
 * 19 and an outer one of radius 26, and passes it once through the inherited transform. On a
 * canvas, drawStroke outlines it with width 4 in a fixed color and drawFill fills it in whatever
 * color the Paint already holds. For PDF, drawStamp strokes it in a fixed color and
 * drawStampWithColor fills it in the caller's color. Each PDF call parses the builder's text into
 * a new SvgPathParser for the inherited drawHandles and wraps its work in a save/restore pair.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.fonts.SvgPathParser;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;

public final class RingStampShape extends BaseStampShape {
   private PathBuilder path;

   public RingStampShape() {
      PathBuilder builder = new PathBuilder();
      this.path = builder;
      // The inner circle runs top, right, bottom, left and the outer one top, left, bottom, right;
      // opposite directions leave the inner disk unfilled under a nonzero-winding fill.
      this.path.parseSvgPath("M 39.171 31 C 49.649 31 58.171 39.523 58.171 50 C 58.171 60.477 49.649 69 39.171 69 C 28.694 69 20.171 60.477 20.171 50 C 20.171 39.523 28.694 31 39.171 31 M 39.171 24 C 24.813 24 13.171 35.641 13.171 50 C 13.171 64.359 24.813 76 39.171 76 C 53.529 76 65.171 64.359 65.171 50 C 65.171 35.64 53.53 24 39.171 24 L 39.171 24 Z");
      this.path.transform(this.transform);
   }

   @Override
   public final Path getPath() {
      return this.path.getPath();
   }

   @Override
   public final PathBuilder getView() {
      return this.path;
   }

   private SvgPathParser buildShapeGeometry() {
      SvgPathParser parser = new SvgPathParser();
      parser.parseSvgPath(this.getView().toString());
      return parser;
   }

   public final void drawStroke(Canvas canvas, Paint paint, float scale) {
      // Width 4 matches the PDF stroke width set in drawStamp, so screen and PDF outlines agree.
      paint.setStrokeWidth(4.0F);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(-218103809);
      this.drawScaled(canvas, paint, this.getPath(), scale);
   }

   /**
    * No color is set here: callers must set the Paint color first, since drawStroke leaves its own
    * fixed color behind.
    */
   public final void drawFill(Canvas canvas, Paint paint, float scale) {
      paint.clearShadowLayer();
      paint.setStyle(Paint.Style.FILL);
      this.drawScaled(canvas, paint, this.getPath(), scale);
   }

   public final void drawStamp(PdfContentByte content, float scale) {
      content.saveState();
      this.drawHandles(content, this.buildShapeGeometry(), scale);
      // Stroke width 4 and the fixed colors stay inside this save/restore pair and do not reach
      // later drawing.
      content.setLineWidth(4.0F);
      content.setColorFill(new Color(-218103809, true));
      content.setColorStroke(new Color(-218103809, true));
      content.stroke();
      content.restoreState();
   }

   public final void drawStampWithColor(PdfContentByte content, Color color, float scale) {
      content.saveState();
      this.drawHandles(content, this.buildShapeGeometry(), scale);
      content.setColorFill(color);
      content.setColorStroke(color);
      content.fill();
      content.restoreState();
   }
}
