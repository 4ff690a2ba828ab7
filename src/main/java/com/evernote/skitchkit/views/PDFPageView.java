/*
 * Paints a PDF page bitmap underneath the page's annotations. The bitmap is drawn through a scale
 * matrix that fits its width to the view's measured width. That scale is recomputed whenever the
 * view is measured or a new bitmap arrives, and the parent class then draws the annotation layers
 * on top. Each page starts with a locked view transform and a transparent document background.
 */
package com.evernote.skitchkit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.evernote.pdf.cache.PageBitmap;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * Skitch document view for a single page in a PDF document.
 */
public class PDFPageView extends SkitchDocumentView implements SkitchOverlay {

    private PageBitmap pdfBitmap;
    private Matrix scaleMatrix;

    public PDFPageView(Context context) {

        super(context);
        initPage();
    }

    public PDFPageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initPage();
    }

    public PDFPageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initPage();
    }

    private void initPage() {

        scaleMatrix = new Matrix();
        setBackgroundColor(Color.WHITE);

        ViewState state = new ViewState(getContext());
        state.lockTransform();
        setBackgroundTransparent(true);

        setViewState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The document state receives the new view size before the scale is recomputed.
        documentState.setViewSize(getMeasuredWidth(), getMeasuredHeight());

        updateScale();
    }

    @Override
    public void setPDFBitmap(PageBitmap bitmap2) {

        pdfBitmap = bitmap2;

        updateScale();
        invalidate();
    }

    private void updateScale() {

        // Without a bitmap, or before the first measure pass, the previous scale is kept.
        // onMeasure calls this again once sizes are known.
        if (pdfBitmap == null || getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }

        scaleMatrix.reset();

        int width = pdfBitmap.getBitmap().getWidth();
        // The scale comes from width alone and is applied to both axes. For example, a
        // 1200-pixel-wide bitmap in a 600-pixel-wide view gives 0.5, so the drawn height keeps the
        // bitmap's aspect ratio.
        float scale = (float) getMeasuredWidth() / width;
        scaleMatrix.setScale(scale, scale);
    }

    @Override
    public final PageBitmap getPdfBitmap() {

        return pdfBitmap;
    }

    @Override
    public final View getView() {

        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A missing or recycled bitmap is not drawn, but the annotations below are still drawn by
        // the parent.
        if (pdfBitmap != null && pdfBitmap.getBitmap() != null && !pdfBitmap.getBitmap().isRecycled()) {
            paint.setAlpha(255);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(pdfBitmap.getBitmap(), scaleMatrix, paint);
        }

        super.onDraw(canvas);
    }

    public final void refresh() {

        invalidate();
    }
}
