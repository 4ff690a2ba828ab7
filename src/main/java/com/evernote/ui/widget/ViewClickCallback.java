package com.evernote.ui.widget;

import android.view.View;

/**
 * Interface used to expose a callback when a view is clicked.
 */
public interface ViewClickCallback {

    /**
     * Called when the view is clicked.
     */
    void onViewClicked(View v);

}
