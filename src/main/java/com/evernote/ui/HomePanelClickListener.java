/*
 * Handles clicks on the home panel rows. It reads the row position from the view tag stored under
 * R.integer.home_list_position, builds the intent for that position, records an analytics event,
 * and launches through the fragment's startActivity2. Positions 0 to 5 open the note, notebook,
 * tag or place screens, with content filters for 4 and 5. Position 6 opens billing and 7 opens a
 * shop window chosen by layout. Position 8 toggles feature discovery without launching anything,
 * and any other position does nothing.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.billing.BillingUtil;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.shopwindow.ShopWindowActivity;
import com.evernote.market.shopwindow.ShopWindowTabletActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.PreferenceUtil;

final class HomePanelClickListener
    implements android.view.View.OnClickListener
{

    HomePanelClickListener(HomeFragment homefragment)
    {
        fragment = homefragment;
    }

    public final void onClick(View view)
    {
        Context context = Evernote.getAppContext();
        // A view without this tag makes the cast yield null and intValue throw, so every clickable
        // row needs the tag set.
        int i = ((Integer)view.getTag(R.integer.home_list_position)).intValue();
        Intent intent = new Intent();
        // Clear-top makes an existing instance of the target come forward with the activities
        // above it finished. Cases 6 and 7 replace this intent, so their launches do not carry the
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (i)
        {
        case 0:
            intent.setClass(fragment.activity.getApplicationContext(), NoteListFragment.class);
            intent.putExtra("FILTER_BY", 8);
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "NoteListActivity", 0);
            break;

        case 1:
            intent.setClass(fragment.activity.getApplicationContext(), NotebookFragment.class);
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "notebooks", 0);
            break;

        case 2:
            intent.setClass(fragment.activity.getApplicationContext(), TagsFragment.class);
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "TagsList", 0);
            break;

        case 3:
            intent.setClass(fragment.activity.getApplicationContext(), PlacesFragment.class);
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "PlacesList", 0);
            break;

        case 4:
            intent.setClass(fragment.activity.getApplicationContext(), NoteListFragment.class);
            // The skitch row passes a String array under CONTENT_CLASS, while the snote row below
            // passes a single String under the same key, so the extra's type differs between the
            // two rows.
            intent.putExtra("CONTENT_CLASS", new String[] {
                "evernote.skitch", "evernote.skitch.pdf"
            });
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "NoteListActivity: Skitch", 0);
            break;

        case 5:
            intent.setClass(fragment.activity.getApplicationContext(), NoteListFragment.class);
            intent.putExtra("CONTENT_CLASS", "samsung.snote");
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "NoteListActivity: SNote", 0);
            break;

        case 6:
            fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "go_premium", 0);
            // The upgrade source is recorded as a preference before the billing intent is built.
            PreferenceUtil.setPreference(fragment.activity, "homePanelPremium", "action.tracker.upgrade_to_premium");
            intent = BillingUtil.getBillingIntent(fragment.activity, fragment.activity.activeAccount, null);
            break;

        case 7:
            // Only a tablet layout opens the tablet shop window. Otherwise DeviceUtils only
            // chooses the analytics label; for example, a tablet without the tablet layout logs
            // goMarket_tablet but still opens ShopWindowActivity.
            if (MarketHelper.isTabletLayout(context))
            {
                HomeFragment.LOG.debug("carousel-check:true");
                intent = new Intent(fragment.activity, ShopWindowTabletActivity.class);
                fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "goMarket_carousel", 0);
            } else
            {
                HomeFragment.LOG.debug("carousel-check:false");
                if (DeviceUtils.isTablet(context))
                    fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "goMarket_tablet", 0);
                else
                    fragment.tracker.trackEvent("ButtonClick", fragment.logTag, "goMarket_phone", 0);
                intent = new Intent(fragment.activity, ShopWindowActivity.class);
            }
            break;

        case 8:
            // Position 8 (explore) toggles feature discovery in the activity and starts nothing here.
            fragment.activity.toggleFeatureDiscovery();
            return;

        default:
            // An unknown position returns before startActivity2, so nothing is launched or
            // tracked.
            return;
        }
        fragment.startActivity2(intent);
    }

    final HomeFragment fragment;
}
