package com.evernote.util.ossupport;

import android.os.Build;
import android.view.View;

public final class DragListenerHelper {

    /**
     * Call to set the drag listener on the specified view for the specified mime types
     * @param view
     * @param listener
     * @param dropFormat
     */
    public static void setDragListener(View view, DropListener listener, String[] dropFormat) {
        // Drag listeners need API 11; on older versions the call is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DragHelper.setDragListener(view, listener, dropFormat);
        }
    }
}
