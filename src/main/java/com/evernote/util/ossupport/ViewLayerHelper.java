package com.evernote.util.ossupport;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

public final class ViewLayerHelper {

    /**
     * Method to be called to set the layer for a view hierarchy.
     * 
     * The hardware layer is set if layered is true; otherwise the layer is
     * cleared after pending changes have been posted to the view.
     * @param root - the view group that represents the root, the first ViewGroup to call setLayerType from
     * @param layered - true if the view has a layer
     */
    public static void setHardwareLayer(ViewGroup root, boolean layered) {
        if (layered) {
            setLayerType(root, View.LAYER_TYPE_HARDWARE);
        }
        else {
            // Clearing is posted so pending changes draw with the layer before it is removed.
            root.post(new ClearLayerRunnable(root));
        }
    }

    public static void enableHardwareLayer(View view) {
        // Despite the name, this sets a software layer, not a hardware one.
        setLayerType(view, View.LAYER_TYPE_SOFTWARE);
    }

    @SuppressLint("NewApi")
    public static void setLayerType(View view, int layerType) {
        // Skips setLayerType when unchanged, avoiding needless layer rebuilds.
        if(view.getLayerType() != layerType) {
            view.setLayerType(layerType, null);
        }
    }
}
