/*
 * Dialog button handler for the search fragment that simply dismisses the dialog, whichever button
 * is pressed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SearchDismissClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final SearchFragment fragment;

    SearchDismissClickListener(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
