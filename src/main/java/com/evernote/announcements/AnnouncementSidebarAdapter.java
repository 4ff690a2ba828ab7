/*
 * Builds up to five call-to-action rows from the announcement in a fixed order and appends the
 * announcement's callouts after them, so positions below itemCount are actions and the rest are
 * callouts. Every row is inflated fresh. Callout images load on the calling thread, while action
 * images are loaded by SidebarCtaImageThread and set on the UI thread by SidebarCtaImageUpdater. A
 * callout click goes to SidebarCalloutClickListener, and an action click goes to that action's own
 * listener.
 */
package com.evernote.announcements;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the announcement sidebar: call-to-action rows followed by callouts.
 */
final class AnnouncementSidebarAdapter extends BaseAdapter {
    private final String logTag = "AnnouncementSidebarAdapter";
    final Activity activity;
    final Announcement announcement;

    /**
     * Holds only the actions the announcement produced; null results from the create methods are
     * skipped.
     */
    private final List<AnnouncementAction> items;
    private final List<SideBarCallout> callouts;
    /**
     * Fixed at construction; it is the position where callouts begin.
     */
    private final int itemCount;

    public AnnouncementSidebarAdapter(Activity activity, Announcement announcement) {
        this.activity = activity;
        items = new ArrayList<AnnouncementAction>();
        AnnouncementAction cta;

        // The order of these calls is the display order: app store, premium, market, shop window,
        // browser.
        cta = announcement.createAppStoreCta(this.activity);
        if (cta != null) {
            items.add(cta);
        }

        cta = announcement.createPremiumCta(this.activity);
        if (cta != null) {
            items.add(cta);
        }

        cta = announcement.createMarketCta(this.activity);
        if (cta != null) {
            items.add(cta);
        }

        cta = announcement.createShopWindowCta(this.activity);
        if (cta != null) {
            items.add(cta);
        }

        cta = announcement.createBrowserCta(this.activity);
        if (cta != null) {
            items.add(cta);
        }

        callouts = announcement.getSideBarCallouts();
        this.announcement = announcement;
        itemCount = items.size();
    }

    @Override
    public int getCount() {
        // A null callout list counts as zero; for example, three actions and two callouts give 5,
        // with the callouts at positions 3 and 4.
        return itemCount + (callouts == null ? 0 : callouts.size());
    }

    @Override
    public Object getItem(int position) {
        if (position >= itemCount) {
            // With itemCount 3, position 3 maps to callout 0.
            return callouts.get(position - itemCount);
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns: 0 for actions and 1 for callouts.
        return 2;     // CTAs and callouts
    }

    @Override
    public int getItemViewType(int position) {
        return position >= itemCount ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new row is inflated on every call.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View newRow = null;

        // Check if it is a call to action or not
        if (position >= itemCount) {
            final SideBarCallout callout = (SideBarCallout) getItem(position);

            // Load layout
            newRow = inflater.inflate(LayoutIds.SIDEBAR_CALLOUT, parent, false);

            // Set text values
            TextView title = (TextView) newRow.findViewById(AnnouncementDrawableIds.CALLOUT_TITLE);
            title.setText(callout.getTitle());

            // Set image
            try {
                // The callout image is read on the calling thread; any failure is only logged and
                // leaves the row without an image.
                Bitmap image = AnnouncementsDao.getInstance().getImage(announcement, callout.getImage(), -1, -1);
                ImageView imageView = (ImageView) newRow.findViewById(AnnouncementDrawableIds.CALLOUT_IMAGE);
                imageView.setImageBitmap(image);
            } catch (Exception e) {
                Log.e(logTag, "error getting cta image" + e.getMessage());
            }

            // Set click listeners
            if (!TextUtils.isEmpty(callout.getUri())) {
                // A callout without a URI gets no click listener, so tapping it does nothing.
                newRow.setOnClickListener(new SidebarCalloutClickListener(this, callout));
            }
        } else {
            final AnnouncementAction item = (AnnouncementAction) getItem(position);

            // Load layout
            newRow = inflater.inflate(LayoutIds.SIDEBAR_CTA, parent, false);

            // Set background
            newRow.setBackgroundResource(item.getBackgroundRes());

            // Set text values
            TextView textView = (TextView) newRow.findViewById(AnnouncementDrawableIds.CTA_NAME);
            textView.setText(item.getName());

            // Set image
            if (!TextUtils.isEmpty(item.getLabel())) {
                // The label serves as the image key here: a non-empty label starts a background
                // load whose result SidebarCtaImageUpdater shows later, while an empty label hides
                // the image view.
                try {
                    new SidebarCtaImageThread(this, item, newRow).start();
                } catch (Exception e) {
                    Log.e(logTag, "error getting cta image" + e.getMessage());
                }
            } else {
                View imageView = newRow.findViewById(AnnouncementDrawableIds.CTA_IMAGE);
                imageView.setVisibility(View.GONE);
            }

            // Set click listeners
            newRow.setOnClickListener(item.getClickListener());
        }


        return newRow;
    }


}
