/*
 * Caches the title view of a submenu group row so a recycled row can be rebound.
 */
package com.evernote.ui.actionbar;

import android.widget.TextView;

final class MenuGroupViewHolder {

    TextView title;

    MenuGroupViewHolder() {
    }
}
