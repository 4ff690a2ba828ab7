/*
 * Caches the icon and title views of a plain menu row so a recycled row can be rebound.
 */
package com.evernote.ui.actionbar;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemViewHolder {
    ImageView icon;
    TextView title;

    MenuItemViewHolder() {
    }
}
