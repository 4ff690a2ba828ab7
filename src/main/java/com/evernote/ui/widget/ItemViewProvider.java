/*
 * Exposes an item count, the view currently shown and that view's position.
 */
package com.evernote.ui.widget;

import android.view.View;

public interface ItemViewProvider {

    public int getCount();

    public View getCurrentView();

    public int getCurrentPosition();
}
