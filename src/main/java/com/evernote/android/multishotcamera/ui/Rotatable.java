package com.evernote.android.multishotcamera.ui;

/**
 * Views that turn their content to match a given orientation.
 */
public interface Rotatable {
    
    /**
     * @param orientation Orientation in degree: 0, 90, 180, 270, ...
     */
    public void setOrientation(int orientation);
}
