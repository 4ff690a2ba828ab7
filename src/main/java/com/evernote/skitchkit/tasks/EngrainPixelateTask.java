/*
 * Burns pixelation overlays into each document's base image on a background thread. For each
 * document whose background layer holds at least two children, the first child is the base bitmap.
 * Every later child of type "Pixelation" has its pixels copied into the base bitmap where its
 * frame maps, and the copied overlays are then removed from the layer. Documents change in place,
 * and the same array is returned.
 */
package com.evernote.skitchkit.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRect;

import java.util.LinkedList;
import java.util.List;

public class EngrainPixelateTask extends AsyncTask<SkitchDomDocument, Void, SkitchDomDocument[]> {

    @Override
    public SkitchDomDocument[] doInBackground(SkitchDomDocument... params) {
        for (SkitchDomDocument document : params) {
            // A null document, a missing layer, a layer with fewer than two children, or a base
            // node with no bitmap is skipped without error.
            if (document == null || document.getBackgroundLayer() == null) {
                continue;
            }

            if (document.getBackgroundLayer().getChildren() == null || document.getBackgroundLayer().getChildren().size() < 2) {
                continue;
            }

            SkitchDomLayer layer = document.getBackgroundLayer();
            SkitchDomBitmap baseBitmapNode = (SkitchDomBitmap) layer.getChildren().get(0);
            FitMatrix baseMatrix = baseBitmapNode.getFrameToBitmapMatrix();
            Bitmap baseBitmap = baseBitmapNode.getBitmap();

            if (baseBitmap == null) {
                continue;
            }

            List<SkitchDomNode> bitmaps = layer.getChildren();
            List<SkitchDomNode> toRemove = new LinkedList<>();

            for (int i = 1; i < bitmaps.size(); i++) {
                SkitchDomBitmap bitmapToPixelate = (SkitchDomBitmap) bitmaps.get(i);

                if (!bitmapToPixelate.getType().equals("Pixelation")) {
                    continue;
                }

                Bitmap source = bitmapToPixelate.getBitmap();
                if (source == null || bitmapToPixelate.getFrame() == null) {
                    continue;
                }

                SkitchDomRect sourceFrame = bitmapToPixelate.getFrame();
                FitMatrix sourceMatrix = bitmapToPixelate.getFrameToBitmapMatrix();
                SkitchDomRect bitmapRect = new SkitchDomRect(sourceFrame);
                sourceMatrix.mapDomRect(bitmapRect);
                // The buffer is sized from the overlay frame mapped into its own bitmap's pixels.
                // For example, a frame mapping to 40 by 30 pixels gives 1200 ints, read from the
                // source's top-left with a stride of 40.
                int pixels[] = new int[(int) (bitmapRect.getWidth() * bitmapRect.getHeight())];
                source.getPixels(pixels, 0, (int) bitmapRect.getWidth(), 0, 0, (int) bitmapRect.getWidth(), (int) bitmapRect.getHeight());
                SkitchDomPoint currentPoint = new SkitchDomPoint(sourceFrame.getX(), sourceFrame.getY());

                // The frame's top-left corner is mapped through the base node's matrix to find
                // where in the base bitmap the copied pixels land.
                baseMatrix.mapPoint(currentPoint);

                baseBitmap.setPixels(pixels, 0, (int) bitmapRect.getWidth(), (int) currentPoint.getX(), (int) currentPoint.getY(), (int) bitmapRect.getWidth(), (int) bitmapRect.getHeight());
                toRemove.add(bitmapToPixelate);
            }

            // Removal waits until after the loop, so the index walk over the same child list is
            // not shifted while it runs.
            layer.getChildren().removeAll(toRemove);
        }

        return params;
    }
}
