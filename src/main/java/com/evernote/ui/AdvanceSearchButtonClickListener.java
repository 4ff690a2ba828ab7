/*
 * Handles the four buttons of the advanced search selector. Done and discard report a result to
 * the selector's target fragment through onActivityResult and then pop the back stack; select all
 * and unselect all change the adapter's selection and swap which of those two buttons is enabled.
 * All state is read from and written to the selector fragment, so its adapter, items and buttons
 * must be in place before clicks arrive.
 */
package com.evernote.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evernote.R;

final class AdvanceSearchButtonClickListener implements View.OnClickListener {

    final AdvanceSearchSelectorFragment fragment;

    AdvanceSearchButtonClickListener(AdvanceSearchSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int btnId = view.getId();
        Fragment targetFragment = fragment.getTargetFragment();

        fragment.LOG4.a((new StringBuilder())
                .append("onClick - target fragment = " )
                .append(targetFragment).toString());

        // Any view id other than the four buttons falls through the switch and nothing happens.
        switch(btnId) {
            case R.id.btn_done:
                // Without an adapter, done acts like discard and sends a canceled result (0) with
                // no intent.
                if (fragment.adapter != null) {
                    Intent intent = new Intent();
                    if(fragment.items != null) {

                        intent.putExtra("SELECTED_STRING_LIST", fragment.adapter.getSelectedItems());
                        // The extras depend on listType: type 3 also adds the selected values, and
                        // type 2 adds latitude and longitude only when a last location exists. Any
                        // other type sends just the selected strings.
                        if(fragment.listType == 3) {
                            intent.putExtra("SELECTED_STRING_VALUE_LIST", fragment.adapter.getSelectedValues());
                        } else if(fragment.listType == 2 && fragment.lastLocation != null) {
                            intent.putExtra("LOCATION_LAT", fragment.lastLocation.getLatitude());
                            intent.putExtra("LOCATION_LON", fragment.lastLocation.getLongitude());
                        }
                    }
                    if (targetFragment != null) {
                        // -1 is Activity.RESULT_OK, so the target gets the intent even when items
                        // is null and the intent carries no extras.
                        targetFragment.onActivityResult(fragment.getTargetRequestCode(), -1, intent);
                    }
                } else {
                    if (targetFragment != null) {
                        targetFragment.onActivityResult(fragment.getTargetRequestCode(), 0, null);
                    }
                }
                fragment.getFragmentManager().popBackStack();
                return;
            case R.id.btn_discard:
                if (targetFragment != null) {
                    targetFragment.onActivityResult(fragment.getTargetRequestCode(), 0, null);
                }
                fragment.getFragmentManager().popBackStack();
                return;
            case R.id.btn_select_all:
                // A missing adapter or an empty or null item list leaves the selection and the
                // enabled state of both buttons unchanged.
                if (fragment.adapter != null && fragment.items != null && fragment.items.size() > 0) {
                    fragment.adapter.selectAll(true);
                    fragment.selectAllButton.setEnabled(false);
                    fragment.unselectAllButton.setEnabled(true);
                }
                return;
            case R.id.btn_unselect_all:
                if (fragment.adapter != null && fragment.items != null
                        && fragment.items.size() > 0) {
                    fragment.adapter.selectAll(false);
                    fragment.unselectAllButton.setEnabled(false);
                    fragment.selectAllButton.setEnabled(true);
                }
                return;
        }
    }
}
