/*
 * Maps the chosen row of the places sort dialog to a stored sort value. Only when that value
 * differs from the current one does it update the fragment, send handler message 2 and save it to
 * preferences; the dialog is dismissed either way.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.PrefUtils;

final class PlacesSortDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        int newSortOrder;
        switch(i)
        {
        default:
            newSortOrder = -1;
            break;

        case 0:
            newSortOrder = 3;
            break;

        case 1:
            newSortOrder = 7;
            break;

        case 2:
            newSortOrder = 5;
            break;

        case 3:
            newSortOrder = 2;
            break;
        }
        // Rows outside 0 to 3 give -1, which still counts as a change when the current value
        // differs; e.g. row 1 gives 7.
        if(newSortOrder != fragment.listLayoutId)
        {
            fragment.listLayoutId = newSortOrder;
            fragment.handler.sendEmptyMessage(2);
            PrefUtils.applyEdits(PrefUtils.getPrefs(fragment.activity).edit().putInt(PlacesFragment.sortByKey, fragment.listLayoutId));
        }
        dialoginterface.dismiss();
    }

    PlacesSortDialogListener(PlacesFragment placesfragment)
    {
        fragment = placesfragment;
    }

    final PlacesFragment fragment;
}
