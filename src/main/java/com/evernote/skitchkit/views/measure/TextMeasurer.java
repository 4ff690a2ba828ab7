package com.evernote.skitchkit.views.measure;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.ContainsSkitchText;

/**
 * An interface that allows us to calculate the bounds of our text
 */
public interface TextMeasurer extends TextElementVisitor {
    /**
     * Returns the bounds of the given element's text in view coordinates.
     */
    RectF measure(ContainsSkitchText textElement);
    
    /**
     * Returns the bounds of an empty string, which is a zero-size rectangle.
     */
    RectF measureEmpty();
    
    void setMatrix(FitMatrix matrix);

    /**
     * Replaces the paint used for every later measurement.
     */
    void setPaint(TextPaint paint);
}
