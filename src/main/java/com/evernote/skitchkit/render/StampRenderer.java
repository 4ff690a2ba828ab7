/*
 * Describes how a stamp node is shown on a Canvas. It gives a text label for each stamp, draws
 * within the bounds using a text paint with view-only and error flags, and accepts shadow settings
 * and a shadow style.
 */
package com.evernote.skitchkit.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.shadow.ShadowSettings;
import com.evernote.skitchkit.views.shadow.ShadowStyle;

public interface StampRenderer
{
    public String getLabel(SkitchDomStamp stampNode);

    public void drawOn(Canvas canvas, TextPaint textPaint, SkitchDomStamp stampNode, RectF bounds, boolean viewOnly, boolean error);

    public void addGestureListener(ShadowSettings settings);

    public void addTouchListener(ShadowStyle style);
}
