/*
 * Supplies TimePickerView's two handle drawables and receives the handle's current section.
 */
package com.evernote.ui.datetimepicker;

import android.graphics.drawable.Drawable;

public interface TimePickerDrawableProvider {

    public abstract Drawable getDayHandle();
    public abstract void onSectionChanged(int section);
    public abstract Drawable getTimeHandle();
}
