/*
 * Holder for one share option: the icon and label that NoteShareChooserAdapter displays, plus the
 * component name that identifies the target component.
 */
package com.evernote.ui;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

final class ShareTarget
{
    public Drawable icon;
    public CharSequence label;
    public ComponentName componentName;

    public ShareTarget(Drawable paramDrawable, CharSequence paramCharSequence, ComponentName paramComponentName)
    {
        this.icon = paramDrawable;
        this.label = paramCharSequence;
        this.componentName = paramComponentName;
    }
}
