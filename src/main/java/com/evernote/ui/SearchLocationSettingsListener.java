/*
 * Dialog button handler for the search fragment that dismisses the dialog and opens the system
 * location source settings. It uses request code 1 so the fragment's result callback can recognise
 * the return.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class SearchLocationSettingsListener
    implements android.content.DialogInterface.OnClickListener
{
    final SearchFragment fragment;

    SearchLocationSettingsListener(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        fragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
    }
}
