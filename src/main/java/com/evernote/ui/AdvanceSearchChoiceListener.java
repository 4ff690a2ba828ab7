/*
 * Handles a click in an advanced-search choice dialog. It first removes dialog 242, then clears
 * the fragment's selected adapter entry, stores the picked string at selectedDateIndex, or opens
 * dialog 243 when the last option is picked. In single-choice mode the list has an extra leading
 * option, so every position after it is one higher than its index in choices.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AdvanceSearchChoiceListener implements
        DialogInterface.OnClickListener {

    final AdvanceSearchSelectorFragment fragment;

    final boolean singleChoice;

    final String choices[];

    AdvanceSearchChoiceListener(
            AdvanceSearchSelectorFragment advanceSearchSelectorFragment,
            boolean flag, String as[]) {
        fragment = advanceSearchSelectorFragment;
        singleChoice = flag;
        choices = as;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean flag1 = false;
        boolean flag = false;
        // The dialog is removed before any branch, so it closes whatever was picked.
        fragment.removeDialogSafely(242);
        if (singleChoice) {
            // Position 0 is the leading option, which writes null into the selected entry instead
            // of a string.
            if (which == 0) {
                fragment.adapter.setValueAt(fragment.selectedDateIndex, null);
                return;
            } else {
                // With the leading option, the last position equals choices.length; with 3 choices
                // positions run 0 to 3, and 3 opens dialog 243.
                if (which == choices.length) {
                    flag = true;
                }
                // Shifts the position back to an index into choices, so position 2 stores
                // choices[1].
                int i = which - 1;
                flag1 = flag;
                which = i;
            }
        } else {
            // Without the leading option, the last entry, choices[length - 1], opens dialog 243
            // instead of being stored.
            if (which == choices.length - 1) {
                flag1 = true;
            }
        }
        if (!flag1) {
            if (fragment.adapter != null) {
                fragment.adapter.setValueAt(fragment.selectedDateIndex, choices[which]);
            }
            return;
        } else {
            fragment.showDialogSafely(243);
            return;
        }
    }
}
