/*
 * Draws the first document passed in into a new bitmap the size of that document's frame. Both
 * constructors only settle the shadow draw style and keep the stamp renderer. doInBackground then
 * connects a BaseRenderer to a canvas over the bitmap, a FitMatrix built from the frame and
 * document, and a text paint using that matrix. It renders the document with shadows on and a
 * white background color.
 */
package com.evernote.skitchkit.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.model.DefaultDimensions;
import com.evernote.skitchkit.model.DimensionProvider;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.views.render.BaseRenderer;
import com.evernote.skitchkit.views.shadow.ShadowSettings;

/**
 * Generate a Bitmap from the document.
 */
public class RenderFullSizeBitmapTask extends AsyncTask<SkitchDomDocument, Void, Bitmap> {

    private ShadowSettings drawStyle;

    private final StampRenderer stampRenderer;

    public RenderFullSizeBitmapTask(Context context, StampRenderer stampRenderer) {
        drawStyle = new DefaultDimensions(context).getDefaultStyle();
        this.stampRenderer = stampRenderer;
    }

    public RenderFullSizeBitmapTask(DimensionProvider provider, StampRenderer stampRenderer) {
        drawStyle = provider.getDefaultStyle();
        this.stampRenderer = stampRenderer;
    }

    @Override
    public Bitmap doInBackground(SkitchDomDocument... params) {

        // Only params[0] is rendered and any later documents are ignored. An empty argument list
        // or a null first document gives null.
        if (params.length == 0 || params[0] == null) {
            return null;
        }

        SkitchDomDocument document = params[0];

        FitMatrix matrix;
        TextPaint paint;
        BaseRenderer renderer = new BaseRenderer();
        Bitmap bitmap;

        SkitchDomRect frame = document.getFrame();
        // RGB_565 stores two bytes per pixel and no alpha, so the result is opaque. For example, a
        // 1000 by 800 frame takes 1,600,000 bytes.
        Bitmap.Config config = Bitmap.Config.RGB_565;

        // Frame sizes are truncated to whole pixels for both the bitmap and the matrix.
        bitmap = Bitmap.createBitmap((int) frame.getWidth(), (int) frame.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);

        matrix = new FitMatrix((int) frame.getHeight(), (int) frame.getWidth(), document);
        paint = new TextPaint(matrix);

        renderer.setDrawStyle(drawStyle);
        renderer.setShadowEnabled(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMatrix(matrix);
        renderer.setPaint(paint);
        renderer.setCanvas(canvas);
        renderer.setStyle(stampRenderer);

        renderer.renderDocument(document);

        return bitmap;
    }
}
