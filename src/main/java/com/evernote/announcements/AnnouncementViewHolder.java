/*
 * Holds the cached child views of a normal announcement row; createView stores it as the row's tag
 * and getView fills it on each bind.
 */
package com.evernote.announcements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class AnnouncementViewHolder {
    ViewGroup root;

    /**
     * Set to the bound announcement's id on every bind.
     */
    long id;

    ViewGroup calloutContainer;

    TextView positionText;

    TextView titleText;

    ImageView iconView;

    TextView subtitleText;

    View background;

    ImageView image;

    TextView bodyText;

    View divider;
}
