/*
 * An ImageView that also keeps the PageBitmap it shows. It only draws while that bitmap exists and
 * has not been recycled, since drawing a recycled Bitmap fails on Android.
 */
package com.evernote.pdf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evernote.pdf.cache.PageBitmap;

public class PDFImageView extends ImageView implements PdfPageView {

	private PageBitmap bitmap;

	public PDFImageView(Context context) {
		super(context);
	}

	public PDFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An image set through plain setImageBitmap leaves the bitmap field null, so only
		// setPDFBitmap makes this view draw.
		if (this.bitmap != null && this.bitmap.getBitmap() != null && !bitmap.getBitmap().isRecycled()) {
			super.onDraw(canvas);
		}
	}

	@Override
	public final PageBitmap getPdfBitmap() {
		return this.bitmap;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public void setPDFBitmap(PageBitmap bitmap) {
		// The argument must be non-null because its bitmap is read at once.
		this.bitmap = bitmap;
		setImageBitmap(bitmap.getBitmap());
	}
}
