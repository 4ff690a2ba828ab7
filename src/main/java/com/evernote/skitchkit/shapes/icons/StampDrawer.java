/*
 * Renders one stamp into PDF content: the stamp name picks a glyph shape and a color, and an
 * unknown name draws nothing. If the stamp has text, a label bubble and its text go down first in
 * page coordinates, so the icon paints over them. Then, around the stamp center, it draws a
 * translucent disk, the ring outline with any tail, the tail outline, the ring stroke and fill,
 * the glyph fill and finally the tail fill. Color, label rectangles and the bubble path live in
 * fields that each call overwrites, so one call must finish before the next starts.
 */
package com.evernote.skitchkit.shapes.icons;

import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.c.c.ak;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.fonts.FontManager;
import com.evernote.skitchkit.views.fonts.FontNotFoundException;
import com.evernote.skitchkit.views.fonts.GraphicsStateSetter;
import com.evernote.skitchkit.views.fonts.GraphicsStateSetterFactory;
import com.evernote.skitchkit.views.fonts.SvgPathParser;
import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class StampDrawer implements com.evernote.skitchkit.render.StampDrawer {
   /**
    * Both color fields are rewritten at the start of each drawn stamp and read by every later step
    * of that call.
    */
   private int colorValue;
   private Color currentColor;
   private CrossStamp crossShape;
   private DiskStampShape diskShape;
   private BadgeStamp badgeShape;
   private InfoStamp infoShape;
   private AlertStamp alertShape;
   private GraphicsStateSetter graphicsState;
   private CheckStamp approvedShape;
   /**
    * Reset and rebuilt for each label; drawBubbleOutline reads it right after it is built.
    */
   private SvgPathParser bubblePath;
   private RectF bubbleRect;
   private RingStampShape ringShape;
   private final Resources resources;
   private Rect textBounds;
   private FontManager textLayout;
   private RectF labelRect;
   private TagShape tailShape;

   /**
    * All shapes are built once here and reused for every stamp this drawer renders.
    */
   public StampDrawer(Resources resources) {
      this.textBounds = new Rect();
      this.labelRect = new RectF();
      this.bubbleRect = new RectF();
      this.bubblePath = new SvgPathParser();
      this.ringShape = new RingStampShape();
      this.diskShape = new DiskStampShape();
      this.tailShape = new TagShape();
      this.approvedShape = new CheckStamp();
      this.alertShape = new AlertStamp();
      this.infoShape = new InfoStamp();
      this.crossShape = new CrossStamp();
      this.badgeShape = new BadgeStamp();
      this.textLayout = new FontManager();
      new GraphicsStateSetterFactory();
      this.graphicsState = GraphicsStateSetterFactory.create();
      this.resources = resources;
   }

   /**
    * Exact, case-sensitive name match; any other name returns null, and drawStamp then draws
    * nothing at all.
    */
   private FilledStampShape getStampShape(SkitchDomStamp stamp) {
      FilledStampShape shape = null;
      if(stamp.getStampName().equals("com.evernote.skitch.approved")) {
         shape = this.approvedShape;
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
    * Order matters: bubble and text first, then the disk, ring outline, ring stroke and fill,
    * glyph, and tail fill last, so each later layer covers the earlier ones.
    */
   @Override
   public final void drawStamp(PdfContentByte content, SkitchDomStamp stamp, RectF bounds, float pageHeight) {
      FilledStampShape shape = this.getStampShape(stamp);
      if(shape != null) {
         PathBuilder view = shape.getView();
         this.colorValue = getStampColor(stamp);
         this.currentColor = new Color(this.colorValue, true);
         // Stamp height maps to 100 shape units; for example, bounds 50 high give scale 0.5.
         float scale = bounds.height() * 1.0F / 100.0F;
         if(!TextUtils.isEmpty(stamp.getText())) {
            // Text failures are printed and swallowed, so the icon is still drawn when the label
            // cannot be laid out.
            try {
               this.drawText(stamp, bounds, content, scale, pageHeight);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // This save pairs with the restore at the end of the branch; everything in between is
         // relative to the stamp center.
         content.saveState();
         setupLabelPaint(content);
         content.transform(AffineTransform.getTranslateInstance(bounds.centerX(), bounds.centerY()));
         content.setColorStroke(this.currentColor);
         content.setColorFill(this.currentColor);
         content.saveState();
         // The 0.9 setting applies only inside this inner save, so it affects just the disk.
         this.graphicsState.apply(content, 0.9F);
         this.diskShape.drawStampWithColor(content, new Color(-218103809, true), scale);
         content.restoreState();
         // The ring outline includes the tail path when there is one, so both get one combined
         // outline.
         this.drawRing(content, stamp, scale);
         if(stamp.hasTail()) {
            this.tailShape.drawOutlinedPdf(content, stamp.getTailAngleInDegrees().intValue(), scale);
         }

         // Stroke first, then color fill on top, so the fill covers the inner half of the
         // fixed-color stroke.
         this.ringShape.drawStamp(content, scale);
         this.ringShape.drawStampWithColor(content, this.currentColor, scale);
         content.saveState();
         // Parsed fresh from the glyph's builder text each time so drawHandles gets a new path.
         SvgPathParser parser = new SvgPathParser();
         parser.parseSvgPath(view.toString());
         content.setColorFill(this.currentColor);
         content.setColorStroke(this.currentColor);
         shape.drawHandles(content, parser, scale);
         content.fill();
         content.restoreState();
         if(stamp.hasTail()) {
            this.tailShape.drawFilledPdf(content, this.currentColor, stamp.getTailAngleInDegrees().intValue(), scale);
         }

         content.restoreState();
      }
   }

   /**
    * Copies the ring path so that adding the tail changes only the copy, never the shared ring
    * geometry.
    */
   private void drawRing(PdfContentByte content, SkitchDomStamp stamp, float scale) {
      Path ringPath = new Path(this.ringShape.getPath());
      if(stamp.hasTail()) {
         Path tailPath = this.tailShape.getRotatedPath(stamp.getTailAngleInDegrees().intValue());
         ringPath.addPath(tailPath);
      }

      this.ringShape.drawOutline(content, ringPath, scale);
   }

   private void drawText(SkitchDomStamp stamp, RectF bounds, PdfContentByte content, float scale, float pageHeight) throws DocumentException, IOException {
      String text = stamp.getText();
      if(text != null) {
         // With scale 1: label half-height 20, gap 6.65 and ring radius 26; the label spans
         // centerY−20 to centerY+20.
         float halfHeight = 20.0F * scale;
         float gap = 6.65F * scale;
         float ringRadius = 52.0F * scale / 2.0F;
         float centerY = bounds.centerY();
         float top = centerY - halfHeight;
         float bottom = centerY + halfHeight;
         // Label height 40·scale times 0.55, rounded up: scale 1 gives 22, and scale 0.5 gives
         // ceil(11) = 11.
         float fontSize = (float)Math.ceil((bottom - top) * 0.55F);

         // A FontNotFoundException from the lookup is caught, so the layout call below runs either
         // way.
         try {
            this.textLayout.findFont(text);
         } catch (FontNotFoundException e) {
            BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
         }

         ak run = this.textLayout.layout(text, false);
         float textWidth = 0.0F;

         // Each chunk is measured with its own base font at fontSize, and the widths are summed,
         // so mixed-font text measures as a whole.
         for(Chunk segment : run.a()) {
            String segmentText = segment.getContent();
            textWidth = segment.getFont().getBaseFont().getWidthPoint(segmentText, fontSize) + textWidth;
         }

         // Only width() is read later; it is the summed width truncated to an int.
         this.textBounds.set(0, (int)fontSize, (int)textWidth, 0);
         float labelLeft;
         float textX;
         // A tail pointing to the right puts the label on the left side.
         boolean onRight;
         if(stamp.hasTail()) {
            // Adding 360 before the modulo maps −360..−1 into 0..359, so −90 becomes 270, which
            // counts as right; 45 and 315 themselves count as left.
            int angle = (stamp.getTailAngleInDegrees().intValue() + 360) % 360;
            onRight = false;
            if(angle < 315 && angle > 45) {
               onRight = true;
            }
         } else {
            // With no tail, the label always goes on the right.
            onRight = true;
         }

         if(onRight) {
            // At scale 1, the label body starts 20 right of center and the text 32.65 right of
            // center, just past the ring.
            labelLeft = bounds.centerX() + halfHeight;
            textX = bounds.centerX() + ringRadius + gap;
         } else {
            // The label's right edge ends up at centerX − halfHeight − gap, and the text starts
            // one more gap to the left of the label's left edge.
            labelLeft = bounds.centerX() - halfHeight - gap - this.textBounds.width();
            textX = labelLeft - gap;
         }

         float labelRight = this.textBounds.width() + labelLeft;
         // Both bubble builders read labelRect, so it must be set before either is called.
         this.labelRect.set(labelLeft, top, labelRight, bottom);
         if(onRight) {
            this.drawRightBubble(content, scale);
         } else {
            this.drawLeftBubble(content, scale);
         }

         // The baseline sits a quarter of the font size below the label's center line.
         drawTextLines(content, run, textX, centerY + fontSize / 4.0F, pageHeight, fontSize);
      }
   }

   /**
    * The bubble's flat edges run from halfWidth past labelRect.right to labelRect.left. Its
    * rounded left end is a cubic whose control points lie at labelRect.left − 2·halfWidth on the
    * top and bottom edges; at scale 1 that is 34 units left.
    */
   private void drawLeftBubble(PdfContentByte content, float scale) {
      float halfWidth = 34.0F * scale / 2.0F;
      this.bubbleRect.set(this.labelRect.left - halfWidth, this.labelRect.top, this.labelRect.left + halfWidth, this.labelRect.bottom);
      this.bubblePath.reset();
      // The open end reaches halfWidth beyond the label on the ring side, so it tucks under the
      // icon drawn later.
      this.bubblePath.moveTo(this.labelRect.right + halfWidth, this.labelRect.top);
      this.bubblePath.lineTo(this.labelRect.left, this.labelRect.top);
      // centerY − (centerY − top) is just top, and centerY + (centerY − top) is just bottom.
      this.bubblePath.cubicTo(this.bubbleRect.left - halfWidth, this.bubbleRect.centerY() - (this.bubbleRect.centerY() - this.bubbleRect.top), this.bubbleRect.left - halfWidth, this.bubbleRect.centerY() + (this.bubbleRect.centerY() - this.bubbleRect.top), this.labelRect.left, this.labelRect.bottom);
      this.bubblePath.lineTo(this.labelRect.right + halfWidth, this.labelRect.bottom);
      this.bubblePath.close();
      this.drawBubbleOutline(content);
   }

   /**
    * Mirror of drawLeftBubble: the rounded end bulges right from labelRect.right, with control
    * points at labelRect.right + 2·halfWidth.
    */
   private void drawRightBubble(PdfContentByte content, float scale) {
      float halfWidth = 34.0F * scale / 2.0F;
      this.bubbleRect.set(this.labelRect.right - halfWidth, this.labelRect.top, this.labelRect.right + halfWidth, this.labelRect.bottom);
      this.bubblePath.reset();
      this.bubblePath.moveTo(this.labelRect.left, this.labelRect.top);
      this.bubblePath.lineTo(this.labelRect.right, this.labelRect.top);
      this.bubblePath.cubicTo(this.bubbleRect.right + halfWidth, this.bubbleRect.centerY() - (this.bubbleRect.centerY() - this.bubbleRect.top), halfWidth + this.bubbleRect.right, this.bubbleRect.centerY() + (this.bubbleRect.centerY() - this.bubbleRect.top), this.labelRect.right, this.labelRect.bottom);
      this.bubblePath.lineTo(this.labelRect.left, this.labelRect.bottom);
      this.bubblePath.close();
      this.drawBubbleOutline(content);
   }

   /**
    * Scale 1 is passed to both calls because the bubble is already in page units. badgeShape
    * supplies only its inherited outline and drawHandles helpers here. The fill and stroke under
    * the 0.9 setting stay inside their own save/restore pair.
    */
   private void drawBubbleOutline(PdfContentByte content) {
      // The copy keeps drawOutline from working on the parser's own path.
      Path bubble = new Path(this.bubblePath.getPath());
      BadgeStamp outlineShape = this.badgeShape;
      outlineShape.drawOutline(content, bubble, 1.0F);
      content.saveState();
      this.graphicsState.apply(content, 0.9F);
      content.setColorFill(new Color(-872415232, true));
      content.setColorStroke(new Color(-218103809, true));
      content.setLineWidth(2.0F);
      BaseStampShape handleShape = this.badgeShape;
      SvgPathParser parser = this.bubblePath;
      handleShape.drawHandles(content, parser, 1.0F);
      content.fillStroke();
      content.restoreState();
   }

   /**
    * Same name table as getStampShape; unknown names give 0, which drawStamp never uses because it
    * returns early for them.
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
    * Line cap and join style 1 are round in PDF, so the ring and tail outlines get rounded ends
    * and corners.
    */
   private static void setupLabelPaint(PdfContentByte content) {
      content.setLineWidth(2.0F);
      content.setLineCap(1);
      content.setLineJoin(1);
   }

   /**
    * The two transforms map (x, u) to (x, pageHeight − u). Passing pageHeight − y as u puts the
    * baseline at y in the caller's coordinates, while flipping the y axis for the glyphs.
    */
   private static void drawTextLines(PdfContentByte content, ak run, float x, float y, float pageHeight, float fontSize) {
      content.saveState();
      content.beginText();
      content.setLineWidth(fontSize);
      content.setLineCap(1);
      content.setLineJoin(1);
      content.setColorStroke(new Color(-1, true));
      content.setColorFill(new Color(-1, true));
      // Mode 0 fills the glyphs; the stroke settings above do not outline the text in this mode.
      content.setTextRenderingMode(0);
      content.transform(AffineTransform.getTranslateInstance(0.0, pageHeight));
      content.transform(AffineTransform.getScaleInstance(1.0, -1.0));

      // x advances by each chunk's measured width, so chunks in different fonts sit end to end on
      // one baseline.
      for(Chunk segment : run.a()) {
         String segmentText = segment.getContent();
         content.setFontAndSize(segment.getFont().getBaseFont(), fontSize);
         float segmentWidth = segment.getFont().getBaseFont().getWidthPoint(segmentText, fontSize);
         content.showTextAligned(0, segmentText, x, pageHeight - y, 0.0F);
         x += segmentWidth;
      }

      content.endText();
      content.restoreState();
   }
}
