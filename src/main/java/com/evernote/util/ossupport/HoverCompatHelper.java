package com.evernote.util.ossupport;

import android.os.Build;
import android.view.View;

public final class HoverCompatHelper {

    /**
     * Method to install a hoverlistener on the given view
     *  @param view
     */
    public static void setHoverListener(View view, ViewTouchListener listener) {
        // Hover listeners need API 14; on older versions nothing is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            HoverListenerHelper.setHoverListener(view, listener);
        }
    }
}
