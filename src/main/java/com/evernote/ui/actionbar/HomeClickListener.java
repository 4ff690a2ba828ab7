/*
 * Forwards a click on the home icon to the owner's onHomeIconClicked, passing the clicked view
 * along.
 */
package com.evernote.ui.actionbar;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {

    final ActionBarBase owner;

    HomeClickListener(ActionBarBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onHomeIconClicked(v);
    }
}
