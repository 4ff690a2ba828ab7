/*
 * Maps announcement screen names to drawable resource ids, and several names share one drawable,
 * so they are aliases rather than distinct images.
 */
package com.evernote.announcements;

import com.evernote.R;

/** Drawables of the announcement screens and the home badge. */
public final class DrawableResources {
    public static final int cta_button_link = R.drawable.announcement_cta_link;
    public static final int cta_button_app = R.drawable.announcement_cta_app;
    public static final int announcement_tile_background = R.drawable.announcement_tile;
    /**
     * titleBackgroundTile and BACKGROUND_TILE point to the same drawable as
     * announcement_tile_background.
     */
    public static final int titleBackgroundTile = R.drawable.announcement_tile;
    public static final int BACKGROUND_TILE = R.drawable.announcement_tile;
    public static final int category_stories = R.drawable.announcement_category_stories;
    /**
     * Every category's read constant points to the same announcement_category_read drawable, so
     * read items look alike whatever their category.
     */
    public static final int category_stories_read = R.drawable.announcement_category_read;
    public static final int category_product = R.drawable.announcement_category_product;
    public static final int category_product_read = R.drawable.announcement_category_read;
    public static final int category_product_updates = R.drawable.announcement_category_updates;
    public static final int category_product_updates_read = R.drawable.announcement_category_read;
    public static final int category_tips_and_guides = R.drawable.announcement_category_tips;
    public static final int category_tips_and_guides_read = R.drawable.announcement_category_read;
    public static final int category_our_notes = R.drawable.announcement_category_notes;
    public static final int category_our_notes_read = R.drawable.announcement_category_read;
    /**
     * tinyFiller and fallbackFiller are the same drawable.
     */
    public static final int tinyFiller = R.drawable.announcement_filler;
    public static final int fallbackFiller = R.drawable.announcement_filler;
    public static final int announceIconNormal = R.drawable.announcement_icon;
    public static final int announceIconUnread = R.drawable.announcement_icon_unread;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private DrawableResources() {
    }
}
