/*
 * Draws a stamp on an Android canvas. drawOn looks up the color by stamp name, scales 100 shape
 * units to the bounds height, and can outline the bounds circle. It then translates to the stamp
 * center and draws, in order: a label pill left or right, the disk, a shadow of the ring and tail,
 * the tail stroke, the ring stroke and fill, the glyph and the tail fill. Shadows appear only once
 * both a ShadowSettings and a ShadowStyle have been registered. Label geometry lives in shared
 * fields, which is why drawOn is synchronized. getLabel maps the same names to string resources.
 */
package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.R;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.shadow.ShadowSettings;
import com.evernote.skitchkit.views.shadow.ShadowStyle;

public final class StampRenderer implements com.evernote.skitchkit.render.StampRenderer {
   private DiskStampShape diskShape = new DiskStampShape();
   private CrossStamp crossShape = new CrossStamp();
   private int colorValue;
   private Path labelPath = new Path();
   private BadgeStamp badgeShape = new BadgeStamp();
   private CheckStamp checkShape = new CheckStamp();
   private RectF labelRect = new RectF();
   private final Resources resources;
   private RingStampShape ringShape = new RingStampShape();
   private final int textColor;
   private AlertStamp alertShape = new AlertStamp();
   /**
    * Set by addGestureListener and null until then; while null, no shadows are drawn.
    */
   private ShadowSettings canvasHolder;
   private RectF bubbleRect = new RectF();
   /**
    * Set by addTouchListener and null until then; shadows need both this and canvasHolder.
    */
   private ShadowStyle pathRenderer;
   private TagShape tagShape = new TagShape();
   private InfoStamp infoShape = new InfoStamp();
   private Rect textBounds = new Rect();

   public StampRenderer(Resources resources) {
      this.resources = resources;
      // Read once here; used only for the outlined circle drawn around the bounds.
      this.textColor = resources.getColor(R.color.stampOutline);
   }

   private FilledStampShape getStampShape(SkitchDomStamp stamp) {
      FilledStampShape shape = null;
      if(stamp.getStampName().equals("com.evernote.skitch.approved")) {
         shape = this.checkShape;
      } else if(stamp.getStampName().equals("com.evernote.skitch.question")) {
         shape = this.alertShape;
      } else if(stamp.getStampName().equals("com.evernote.skitch.exclaim")) {
         shape = this.infoShape;
      } else if(stamp.getStampName().equals("com.evernote.skitch.rejected")) {
         shape = this.crossShape;
      } else if(stamp.getStampName().equals("com.evernote.skitch.perfect")) {
         shape = this.badgeShape;
      }

      return shape;
   }

   /**
    * Synchronized because labelRect, labelPath, textBounds and colorValue are shared, overwritten
    * scratch state.
    */
   @Override
   public final synchronized void drawOn(Canvas canvas, TextPaint paint, SkitchDomStamp stamp, RectF bounds, boolean drawCursor, boolean outlined) {
      this.colorValue = getStampColor(stamp);
      // For example, bounds 80 high give scale 0.8.
      float scale = 1.0F * bounds.height() / 100.0F;
      paint.setAntiAlias(true);
      // Drawn before the translate, so the arc uses the bounds in canvas coordinates.
      if(outlined) {
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(4.0F);
         paint.setColor(this.textColor);
         canvas.drawArc(bounds, 0.0F, 360.0F, false, paint);
      }

      canvas.save();
      canvas.translate(bounds.centerX(), bounds.centerY());
      // The label is drawn first so the disk and ring paint over its inner end.
      if(!TextUtils.isEmpty(stamp.getText())) {
         if(stamp.renderTextOnRight()) {
            this.drawRightLabel(stamp, canvas, paint, scale, drawCursor);
         } else {
            this.drawLeftLabel(stamp, canvas, paint, scale, drawCursor);
         }
      }

      paint.setColor(this.colorValue);
      this.diskShape.drawFilled(canvas, paint, scale);
      // Only a shadow is drawn here, behind the shapes that follow.
      this.drawPointer(canvas, paint, stamp, scale);
      if(stamp.hasTail()) {
         this.tagShape.drawStroke(canvas, paint, stamp.getTailAngleInDegrees().intValue(), scale);
      }

      this.ringShape.drawStroke(canvas, paint, scale);
      // Reset because drawStroke left its fixed color on the Paint, and drawFill uses whatever
      // color is set.
      paint.setColor(this.colorValue);
      this.ringShape.drawFill(canvas, paint, scale);
      // Unknown names give no glyph, but the disk, ring and tail are still drawn.
      FilledStampShape shape = this.getStampShape(stamp);
      if(shape != null) {
         paint.setColor(this.colorValue);
         shape.drawFilled(canvas, paint, scale);
      }

      if(stamp.hasTail()) {
         this.tagShape.drawFill(canvas, paint, stamp.getTailAngleInDegrees().intValue(), scale);
      }

      canvas.restore();
   }

   /**
    * Builds the ring outline at draw scale plus the rotated, scaled tail, and hands it to the
    * shadow renderer; with either shadow object missing it draws nothing.
    */
   private void drawPointer(Canvas canvas, TextPaint paint, SkitchDomStamp stamp, float scale) {
      if(canvas != null && paint != null && stamp != null && this.ringShape != null) {
         // The copy lets addPath change only this outline, not the path returned by scaledPath.
         Path outline = new Path(this.ringShape.scaledPath(this.ringShape.getPath(), scale));
         if(stamp.hasTail() && this.tagShape != null) {
            Path tailPath = this.tagShape.getRotatedPath(stamp.getTailAngleInDegrees().intValue());
            outline.addPath(this.tagShape.scaledPath(tailPath, scale));
         }

         if(this.pathRenderer != null && this.canvasHolder != null) {
            this.pathRenderer.applyShadow(this.canvasHolder, canvas, paint, 4.01F, outline);
         }
      }

   }

   /**
    * Text size is 20·scale (20 at scale 1); only textBounds.width() is used afterward.
    */
   private void measureText(SkitchDomStamp stamp, TextPaint paint, float scale) {
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(Typeface.SANS_SERIF);
      paint.setTextSize(scale * 20.0F);
      Rect bounds = this.textBounds;
      String text = stamp.getText();
      int length = stamp.getText().length();
      paint.getTextBounds(text, 0, length, bounds);
   }

   /**
    * Builds a pill from the scaled anchor out to textEnd, closed by a half-ellipse 15·scale wide
    * and 2·anchor[1] tall. At scale 1 with text width 60, textEnd = 21.63 + 60 + 14 = 95.63; the
    * arc then sweeps from the top, through x = 110.63, to the bottom.
    */
   private void drawRightLabel(SkitchDomStamp stamp, Canvas canvas, TextPaint paint, float scale, boolean drawCursor) {
      String text = stamp.getText();
      if(text != null) {
         this.measureText(stamp, paint, scale);
         float padding = 14.0F * scale;
         float[] anchor = new float[]{21.63F, 16.15F};
         Matrix matrix = new Matrix();
         // A pure scale, so mapPoints just multiplies both anchor values by scale.
         matrix.postScale(scale, scale);
         matrix.mapPoints(anchor);
         float textEnd = anchor[0] + this.textBounds.width() + padding;
         float radius = 15.0F * scale;
         this.labelRect.set(textEnd - radius, -anchor[1], radius + textEnd, anchor[1]);
         this.labelPath.reset();
         this.labelPath.moveTo(anchor[0], -anchor[1]);
         this.labelPath.lineTo(textEnd, -anchor[1]);
         this.labelPath.arcTo(this.labelRect, -90.0F, 180.0F);
         this.labelPath.lineTo(anchor[0], anchor[1]);
         this.labelPath.close();
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(4.0F);
         paint.setColor(-218103809);
         ShadowStyle shadowStyle = this.pathRenderer;
         if(shadowStyle != null) {
            ShadowSettings shadowSettings = this.canvasHolder;
            if(shadowSettings != null) {
               // The shadow gets a copy of the Paint, so shadow setup does not change the Paint
               // used for the stroke below.
               shadowStyle.applyShadow(shadowSettings, canvas, new Paint(paint), 4.01F, this.labelPath);
            }
         }

         // Stroke first, then fill, so the fill covers the inner half of the 4-wide outline.
         canvas.drawPath(this.labelPath, paint);
         paint.setStyle(Paint.Style.FILL);
         paint.setColor(-872415232);
         canvas.drawPath(this.labelPath, paint);
         float textStart = anchor[0] + padding;
         drawLabelText(text, textStart, paint, canvas);
         if(drawCursor) {
            float cursorX;
            // Left-to-right text puts the cursor at textEnd, the pill's far end; right-to-left
            // puts it at the start of the text.
            if(stamp.getDirection() != SkitchDomText.TextDirection.RIGHT_TO_LEFT) {
               cursorX = textEnd;
            } else {
               cursorX = textStart;
            }

            drawTailLine(paint, canvas, cursorX, anchor[1]);
         }
      }

   }

   /**
    * Mirror of drawRightLabel: the pill grows left from anchor x −19.63·scale, and the arc starts
    * at 270° and sweeps −180° through the leftmost point. At scale 1 with width 60, textEnd =
    * −93.63 and the arc reaches x = −108.63.
    */
   private void drawLeftLabel(SkitchDomStamp stamp, Canvas canvas, TextPaint paint, float scale, boolean drawCursor) {
      String text = stamp.getText();
      if(text != null) {
         this.measureText(stamp, paint, scale);
         float[] anchor = new float[]{-19.63F, 16.15F};
         Matrix matrix = new Matrix();
         matrix.postScale(scale, scale);
         matrix.mapPoints(anchor);
         float padding = 14.0F * scale;
         float textEnd = anchor[0] - this.textBounds.width() - padding;
         float radius = 15.0F * scale;
         this.labelRect.set(textEnd - radius, -anchor[1], textEnd + radius, anchor[1]);
         this.labelPath.reset();
         this.labelPath.moveTo(anchor[0], -anchor[1]);
         this.labelPath.lineTo(textEnd, -anchor[1]);
         this.labelPath.arcTo(this.labelRect, 270.0F, -180.0F);
         this.labelPath.lineTo(anchor[0], anchor[1]);
         this.labelPath.close();
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(4.0F);
         paint.setColor(-218103809);
         ShadowStyle shadowStyle = this.pathRenderer;
         if(shadowStyle != null) {
            ShadowSettings shadowSettings = this.canvasHolder;
            if(shadowSettings != null) {
               shadowStyle.applyShadow(shadowSettings, canvas, new Paint(paint), 4.01F, this.labelPath);
            }
         }

         canvas.drawPath(this.labelPath, paint);
         paint.setStyle(Paint.Style.FILL);
         paint.setColor(-872415232);
         canvas.drawPath(this.labelPath, paint);
         // The text starts at anchor − padding − width, so it ends one padding before the anchor.
         drawLabelText(text, anchor[0] - padding - this.textBounds.width(), paint, canvas);
         if(drawCursor) {
            float cursorX;
            // Right-to-left text puts the cursor at textEnd; left-to-right puts it just after the
            // text's end, at anchor − padding.
            if(stamp.getDirection() == SkitchDomText.TextDirection.RIGHT_TO_LEFT) {
               cursorX = textEnd;
            } else {
               cursorX = anchor[0] - padding;
            }

            drawTailLine(paint, canvas, cursorX, anchor[1]);
         }
      }

   }

   private static void drawLabelText(String text, float x, TextPaint paint, Canvas canvas) {
      paint.setColor(-1);
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(Typeface.SANS_SERIF);
      // The baseline sits a third of the text size below the center line, for example 6.67 for
      // size 20.
      float baseline = paint.getTextSize() / 3.0F;
      canvas.drawText(text, x, baseline, paint);
   }

   private static void drawTailLine(Paint paint, Canvas canvas, float x, float halfHeight) {
      paint.setColor(-1);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1.0F);
      // The caret is 6/5 of the text size tall and centered vertically. At scale 1, halfHeight
      // 16.15 and size 20 give spare 8.3 and inset 4.15, so the line runs from −12 to 12.
      float spare = 2.0F * halfHeight - 6.0F * paint.getTextSize() / 5.0F;
      float inset = spare / 2.0F;
      float top = -halfHeight + inset;
      canvas.drawLine(x + 2.0F, top, x + 2.0F, halfHeight - inset, paint);
   }

   /**
    * Returns null for any stamp name outside the five handled here.
    */
   @Override
   public final String getLabel(SkitchDomStamp stamp) {
      String label = null;
      if(stamp.getStampName().equals("com.evernote.skitch.approved")) {
         label = this.resources.getString(R.string.stampApproved);
      } else if(stamp.getStampName().equals("com.evernote.skitch.question")) {
         label = this.resources.getString(R.string.stampQuestion);
      } else if(stamp.getStampName().equals("com.evernote.skitch.exclaim")) {
         label = this.resources.getString(R.string.stampExclaim);
      } else if(stamp.getStampName().equals("com.evernote.skitch.rejected")) {
         label = this.resources.getString(R.string.stampRejected);
      } else if(stamp.getStampName().equals("com.evernote.skitch.perfect")) {
         label = this.resources.getString(R.string.stampPerfect);
      }

      return label;
   }

   /**
    * Must stay in step with the name table in the PDF drawer, so a stamp gets the same color on
    * screen and in PDF.
    */
   private static int getStampColor(SkitchDomStamp stamp) {
      int color = 0;
      if(stamp.getStampName().equals("com.evernote.skitch.approved")) {
         color = -16729776;
      } else if(stamp.getStampName().equals("com.evernote.skitch.question")) {
         color = -13206567;
      } else if(stamp.getStampName().equals("com.evernote.skitch.exclaim")) {
         color = -32236;
      } else if(stamp.getStampName().equals("com.evernote.skitch.rejected")) {
         color = -1237474;
      } else if(stamp.getStampName().equals("com.evernote.skitch.perfect")) {
         color = -57756;
      }

      return color;
   }

   /**
    * Stores the ShadowSettings; shadows start once a ShadowStyle is also set.
    */
   @Override
   public final void addGestureListener(ShadowSettings settings) {
      this.canvasHolder = settings;
   }

   @Override
   public final void addTouchListener(ShadowStyle style) {
      this.pathRenderer = style;
   }
}
