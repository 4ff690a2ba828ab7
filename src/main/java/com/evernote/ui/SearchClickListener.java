/*
 * Click handler for the search fragment's header buttons and option rows. A location search reuses
 * a recent fix, or else starts network and GPS updates whose listeners later run the search. The
 * other rows run a plain search, start a business or notebook-and-tag search, hide the document
 * search row, or open advanced search with the current text.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.SearchUtils;

final class SearchClickListener
    implements android.view.View.OnClickListener
{
    final SearchFragment fragment;

    SearchClickListener(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();
        Intent intent = new Intent();
        switch (id)
        {
        case R.id.hdr_btn_location:
            // A location fix from the last five minutes is reused
            if (fragment.mLastLocation != null && fragment.mLastLocation.getTime() > System.currentTimeMillis() - 300000L)
            {
                fragment.searchNearLocation(UiHelper.buildLocationQuery(fragment.mLastLocation.getLatitude(), fragment.mLastLocation.getLongitude(), 10D));
                break;
            }
            try
            {
                // The flag stops the listeners from being registered again on later clicks. Any
                // exception from registering is ignored, and the provider check below still runs.
                if (!fragment.mbLocationUpdatesRequested)
                {
                    fragment.mLocationManager.requestLocationUpdates("network", 0L, 0.0F, fragment.networkListener);
                    fragment.mLocationManager.requestLocationUpdates("gps", 0L, 0.0F, fragment.gpsListener);
                    fragment.mbLocationUpdatesRequested = true;
                }
            }
            catch (Exception exception) { }
            // If both providers are off, dialog 182 is shown. Otherwise dialog 181 is shown, and a
            // location listener removes it once a fix arrives.
            if (!fragment.mLocationManager.isProviderEnabled("network") && !fragment.mLocationManager.isProviderEnabled("gps"))
            {
                fragment.showDialogSafely(182);
                break;
            }
            fragment.showDialogSafely(181);
            break;

        case R.id.hdr_btn_search:
            fragment.searchNearLocation(null);
            break;

        case R.id.document_search_lyt:
            // The dialog opens only when the activity and its active account both exist and the
            // account's document search dialog setting is enabled.
            if (fragment.activity != null && fragment.activity.activeAccount != null && fragment.activity.activeAccount.isDocumentSearchDialogEnabled())
            {
                fragment.showDialogSafely(183);
            }
            break;

        case R.id.document_search_dismiss_button:
            // The row is hidden and takes no space.
            fragment.documentSearchLayout.setVisibility(View.GONE);
            // The dismissal is also saved through the search utilities.
            SearchUtils.setDocumentSearchAdDismissed(fragment.activity);
            break;

        case R.id.normal_search_lyt:
            fragment.searchNearLocation(null);
            break;

        case R.id.business_search_lyt:
            fragment.launchBusinessSearch();
            break;

        case R.id.context_search_lyt:
            fragment.launchNotebookTagSearch();
            break;

        case R.id.adv_search_lyt:
            intent.setClass(fragment.activity, AdvanceSearchActivity.class);
            intent.putExtra("SEARCH_TEXT", fragment.searchActivity.getSearchText());
            fragment.activity.startFragment(fragment, intent);
            break;

        default:
            break;
        }
    }
}
