/*
 * Builds a closed circle as four cubic Bézier curves centered at (39.171, 50), passes it once
 * through the inherited transform, and draws it filled on an Android canvas or into PDF content.
 * The PDF path parses the builder's string form into an SvgPathParser and hands it to the
 * inherited drawHandles before each fill. It fills twice, each time inside its own saved graphics
 * state: first in a fixed color, then in the caller's color.
 */
package com.evernote.skitchkit.shapes.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.fonts.SvgPathParser;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;

public final class DiskStampShape extends BaseStampShape {
   private PathBuilder path;

   public DiskStampShape() {
      this.path = new PathBuilder();
      // The curves join at the top, right, bottom and left points, so x runs from 20.171 to 58.171
      // and y from 31 to 69, a radius of 19.
      this.path.moveTo(39.171F, 69.0F);
      this.path.cubicTo(49.649F, 69.0F, 58.171F, 60.477F, 58.171F, 50.0F);
      this.path.cubicTo(58.171F, 39.523F, 49.649F, 31.0F, 39.171F, 31.0F);
      this.path.cubicTo(28.694F, 31.0F, 20.171F, 39.523F, 20.171F, 50.0F);
      this.path.cubicTo(20.171F, 60.477F, 28.694F, 69.0F, 39.171F, 69.0F);
      this.path.close();
      // Applied once here, so getPath and getView both return geometry that is already
      // transformed.
      this.path.transform(this.transform);
   }

   @Override
   public final PathBuilder getView() {
      return this.path;
   }

   private SvgPathParser buildShapeGeometry() {
      SvgPathParser parser = new SvgPathParser();
      // A fresh parser on each call keeps repeated PDF draws independent of one another.
      parser.parseSvgPath(this.getView().toString());
      return parser;
   }

   @Override
   public final Path getPath() {
      return this.path.getPath();
   }

   public final void drawFilled(Canvas canvas, Paint paint, float scale) {
      // The caller's Paint is changed in place: fill style, no shadow layer and a fixed color stay
      // set after return.
      paint.setStyle(Paint.Style.FILL);
      paint.clearShadowLayer();
      paint.setColor(-218103809);
      this.drawScaled(canvas, paint, this.getPath(), scale);
      this.drawScaled(canvas, paint, this.getPath(), scale);
   }

   public final void drawStampWithColor(PdfContentByte content, Color color, float scale) {
      // Each save/restore pair scopes one fill, so the first fill's colors do not carry into the
      // second.
      content.saveState();
      this.drawHandles(content, this.buildShapeGeometry(), scale);
      content.setColorFill(new Color(-218103809, true));
      content.setColorStroke(new Color(-218103809, true));
      content.fill();
      content.restoreState();
      content.saveState();
      this.drawHandles(content, this.buildShapeGeometry(), scale);
      content.setColorFill(color);
      content.setColorStroke(color);
      content.fill();
      content.restoreState();
   }
}
