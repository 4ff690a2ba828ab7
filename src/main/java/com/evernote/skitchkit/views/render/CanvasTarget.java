package com.evernote.skitchkit.views.render;

import android.graphics.Canvas;

import com.evernote.skitchkit.graphics.TextPaint;

/**
 * Target that draws onto an Android Canvas with a TextPaint; setCanvas and setPaint take the
 * write lock in BaseRenderer.
 */
public interface CanvasTarget extends RenderContext {

    void setSize(int w, int h);

    void setCanvas(Canvas canvas);

    void setPaint(TextPaint textPaint);

    TextPaint getPaint();

    /** With false, no background colour is painted under the document. */
    void setDrawBackground(boolean draw);

    /** Readies the renderer for drawing once its paint is set. */
    void initialize();

}
