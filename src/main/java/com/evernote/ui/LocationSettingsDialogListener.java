/*
 * Dialog button handler that closes its dialog and opens the system location source settings
 * screen through the advanced search selector fragment, using request code 1 so the fragment can
 * tell that result apart.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final AdvanceSearchSelectorFragment fragment;

    LocationSettingsDialogListener(AdvanceSearchSelectorFragment advancesearchselectorfragment)
    {
        fragment = advancesearchselectorfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        fragment.launchActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
    }
}
