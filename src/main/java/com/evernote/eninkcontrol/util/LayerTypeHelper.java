/*
 * Passes a layer type and a paint straight to View.setLayerType.
 */
package com.evernote.eninkcontrol.util;

import android.graphics.Paint;
import android.view.View;

/** Sets a view's layer type. */
public final class LayerTypeHelper {
	public static void setLayerType(View view, int layerType, Paint paint) {
		view.setLayerType(layerType, paint);
	}
}
