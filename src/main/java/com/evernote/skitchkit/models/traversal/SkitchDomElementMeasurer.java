/*
 * Sorts a visited element into a SizeLevel by comparing one measured value against the five level
 * dimensions a DimensionProvider returns. Each execute overload first clears the result, so
 * getSize reports only the latest element. Vectors compare line width with pen widths, arrows
 * compare tool arrow size with text sizes, and text compares font size with marker widths. Plain
 * nodes, bitmaps and stamps, and any zero or missing measure, yield null.
 */
package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.model.DimensionProvider;
import com.evernote.skitchkit.model.SizeLevel;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;

public class SkitchDomElementMeasurer implements SkitchDomVisitor {

	/**
	 * Source of the per-level dimensions; it can be replaced through setResourceFactory.
	 */
	private DimensionProvider mResourceFactory;
	/**
	 * Result of the last execute call; null when no level applies.
	 */
	private SizeLevel mSize;

	public SkitchDomElementMeasurer(DimensionProvider resourceFactory) {
		mResourceFactory = resourceFactory;
	}

	@Override
	public void execute(SkitchDomNode skitchDomNode) {
		mSize = null;
	}

	@Override
	public void execute(SkitchDomVector skitchDomVector) {
		mSize = null;
		float scale = 1.0f;

		// A stroke with alpha strictly between 0.39 and 0.41 is compared against doubled pen
		// widths, so a small pen of 2 becomes 4.
		if ((skitchDomVector.getStrokeColor() != null)&&(skitchDomVector.getStrokeColor().getAlpha() > 0.39f && skitchDomVector.getStrokeColor().getAlpha() < 0.41f)) {
			scale = 2.0f;
		}

		if (skitchDomVector.getLineWidth() == 0) {
			mSize = null;
		}
		else {

			float vectorSize = skitchDomVector.getLineWidth();
			float smallSize  = mResourceFactory.getPenWidth(SizeLevel.SMALL) * scale;
			float mediumSize = mResourceFactory.getPenWidth(SizeLevel.MEDIUM) * scale;
			float largeSize = mResourceFactory.getPenWidth(SizeLevel.LARGE) * scale;
			float xLargeSize = mResourceFactory.getPenWidth(SizeLevel.XLARGE) * scale;
			float xxLargeSize = mResourceFactory.getPenWidth(SizeLevel.XXLARGE) * scale;

			// The cut-offs are midpoints between neighbouring levels, so the value goes to the
			// nearest level. This assumes the five dimensions rise from SMALL to XXLARGE.
			float midSmallMedium = getMiddle(smallSize, mediumSize);
			float midMedLarge = getMiddle(mediumSize, largeSize);
			float midLargeXLarge = getMiddle(largeSize, xLargeSize);
			float midXLargeXXlarge = getMiddle(xLargeSize, xxLargeSize);

			// Comparisons are strict, so a value that sits on a midpoint goes up. With pen widths
			// 2, 4, 8, 12 and 16 the midpoints are 3, 6, 10 and 14, and a width of 6 gives LARGE.
			if (vectorSize < midSmallMedium) {
				mSize = SizeLevel.SMALL;
			}
			else if (vectorSize < midMedLarge) {
				mSize = SizeLevel.MEDIUM;
			}
			else if (vectorSize < midLargeXLarge) {
				mSize = SizeLevel.LARGE;
			} else if (vectorSize < midXLargeXXlarge) {
				mSize = SizeLevel.XLARGE;
			}
			else {
				mSize = SizeLevel.XXLARGE;
			}
		}
	}

	@Override
	public void execute(SkitchDomArrow arrow) {
		mSize = null;

		// A null arrow or a zero arrow size leaves the result null.
		if (arrow != null && arrow.getToolArrowSize() != 0.0f) {
			float arrowSize = arrow.getToolArrowSize();
            // Arrow sizes are graded against text sizes, not pen widths.
            float smallSize = mResourceFactory.getTextSize(SizeLevel.SMALL);
            float mediumSize = mResourceFactory.getTextSize(SizeLevel.MEDIUM);
            float largeSize = mResourceFactory.getTextSize(SizeLevel.LARGE);
            float xLargeSize = mResourceFactory.getTextSize(SizeLevel.XLARGE);
            float xxLargeSize = mResourceFactory.getTextSize(SizeLevel.XXLARGE);

			float midSmallMedium = getMiddle(smallSize, mediumSize);
			float midMedLarge = getMiddle(mediumSize, largeSize);
			float midLargeXLarge = getMiddle(largeSize, xLargeSize);
			float midXLargeXXlarge = getMiddle(xLargeSize, xxLargeSize);

			if (arrowSize < midSmallMedium) {
				mSize = SizeLevel.SMALL;
			}
			else if (arrowSize < midMedLarge) {
				mSize = SizeLevel.MEDIUM;
			}
			else if (arrowSize < midLargeXLarge) {
				mSize = SizeLevel.LARGE;
			} else if (arrowSize < midXLargeXXlarge) {
				mSize = SizeLevel.XLARGE;
			}
			else {
				mSize = SizeLevel.XXLARGE;
			}
		}
	}

	@Override
	public void execute(SkitchDomBitmap skitchDomBitmap) {
		mSize = null;
	}

	@Override
	public void execute(SkitchDomText skitchDomStamp) {
		mSize = null;

		// A missing font or a font size of zero leaves the result null.
		if (skitchDomStamp.getFont() != null) {
			float fontSize = skitchDomStamp.getFont().getSize();

			if (fontSize != 0) {

				// Font size is graded against marker widths.
				float smallSize  = mResourceFactory.getMarkerWidth(SizeLevel.SMALL);
				float mediumSize = mResourceFactory.getMarkerWidth(SizeLevel.MEDIUM);
				float largeSize  = mResourceFactory.getMarkerWidth(SizeLevel.LARGE);
				float xLargeSize = mResourceFactory.getMarkerWidth(SizeLevel.XLARGE);
				float xxLargeSize = mResourceFactory.getMarkerWidth(SizeLevel.XXLARGE);

				float midSmallMedium = getMiddle(smallSize, mediumSize);
				float midMedLarge = getMiddle(mediumSize, largeSize);
				float midLargeXLarge = getMiddle(largeSize, xLargeSize);
				float midXLargeXXlarge = getMiddle(xLargeSize, xxLargeSize);

				if (fontSize < midSmallMedium) {
					mSize = SizeLevel.SMALL;
				}
				else if (fontSize < midMedLarge) {
					mSize = SizeLevel.MEDIUM;
				}
				else if (fontSize < midLargeXLarge) {
					mSize = SizeLevel.LARGE;
				} else if (fontSize < midXLargeXXlarge) {
					mSize = SizeLevel.XLARGE;
				}
				else {
					mSize = SizeLevel.XXLARGE;
				}
			}
		}
	}

	/**
	 * Read this right after the execute call for the element of interest, because the next execute
	 * overwrites it.
	 */
	public SizeLevel getSize() {
		return mSize;
	}

	/**
	 * Midpoint of two levels: 4 and 8 give (8 - 4) / 2 + 4 = 6.
	 */
	private float getMiddle(float f1, float f2) {
		return (f2 - f1)/2f + f1;
	}

	@Override
	public void execute(SkitchDomStamp skitchDomStamp) {
		mSize = null;
	}

	public void setResourceFactory(DimensionProvider resourceFactory) {
		this.mResourceFactory = resourceFactory;
	}

}
