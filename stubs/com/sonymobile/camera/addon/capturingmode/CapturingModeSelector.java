// Stands in for the Sony camera add-on's capturing mode selector, which only Sony devices carry.
package com.sonymobile.camera.addon.capturingmode;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;

/** As on any device without the add-on: making one fails, and the camera goes on without it. */
public class CapturingModeSelector {
    public interface OnModeSelectListener {
        void onModeSelect(String modeName);
    }

    public interface OnModeFinishListener {
        void onModeFinish(String modeName);
    }

    public CapturingModeSelector(Context context, ViewGroup parent) {
        throw new NoClassDefFoundError("com.sonymobile.camera.addon.capturingmode.CapturingModeSelector");
    }

    public void setOnModeSelectListener(OnModeSelectListener listener) { }
    public void setOnModeFinishListener(OnModeFinishListener listener) { }
    public void open(Camera.Parameters parameters) { }
    public void open(String modeName) { }
    public boolean isOpened() { return false; }
    public void close() { }
    public void release() { }
}
