/*
 * Maps the category names used in announcement data to the colour and icon resources the adapter
 * draws in each row's header. fromName turns a name string into a constant, and the adapter picks
 * color/iconRes for unread items and selectedColor/selectedIconRes for read ones. Every constant
 * gets the same grey selectedColor, and the alert category reuses the tips-and-guides colour and
 * icons.
 */
package com.evernote.announcements;

public enum AnnouncementCategory {
    CATEGORY_STORIES("stories", -15257239, DrawableResources.category_stories,
            DrawableResources.category_stories_read),

    CATEGORY_PRODUCT("product", -10309313, DrawableResources.category_product,
            DrawableResources.category_product_read),

    CATEGORY_PRODUCT_UPDATES("product-updates", -14634800,
            DrawableResources.category_product_updates, DrawableResources.category_product_updates_read),

    CATEGORY_TIPS_AND_GUIDES("tips-and-guides", -1605084,
            DrawableResources.category_tips_and_guides, DrawableResources.category_tips_and_guides_read),

    CATEGORY_OUR_NOTES("our-notes", -10348728, DrawableResources.category_our_notes,
            DrawableResources.category_our_notes_read),

    CATEGORY_ALERT("alert", -1605084, DrawableResources.category_tips_and_guides,
            DrawableResources.category_tips_and_guides_read);

    /**
     * The data-side name such as "tips-and-guides", distinct from the constant's Java name() such
     * as CATEGORY_TIPS_AND_GUIDES.
     */
    public final String name;

    /**
     * A packed ARGB colour int, stored as a signed negative value because the alpha byte sets the
     * high bit.
     */
    public final int color;

    public final int selectedColor;

    public final int iconRes;

    public final int selectedIconRes;

    AnnouncementCategory(String name, int color, int iconRes, int selectedIconRes) {
        this.name = name;
        this.selectedColor = android.graphics.Color.parseColor("#BABABA");
        this.color = color;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public final String toString() {
        return "Category=" + this.name;
    }

    /**
     * Matching is exact and case-sensitive; null or an unknown name returns null, which the
     * adapter treats as "no category header".
     */
    public static AnnouncementCategory fromName(String name) {
        if (name != null) {
            if (name.equals(AnnouncementCategory.CATEGORY_ALERT.name)) {
                return AnnouncementCategory.CATEGORY_ALERT;
            }
            if (name.equals(AnnouncementCategory.CATEGORY_OUR_NOTES.name)) {
                return AnnouncementCategory.CATEGORY_OUR_NOTES;
            }
            if (name.equals(AnnouncementCategory.CATEGORY_PRODUCT.name)) {
                return AnnouncementCategory.CATEGORY_PRODUCT;
            }
            if (name.equals(AnnouncementCategory.CATEGORY_PRODUCT_UPDATES.name)) {
                return AnnouncementCategory.CATEGORY_PRODUCT_UPDATES;
            }
            if (name.equals(AnnouncementCategory.CATEGORY_STORIES.name)) {
                return AnnouncementCategory.CATEGORY_STORIES;
            }
            if (name.equals(AnnouncementCategory.CATEGORY_TIPS_AND_GUIDES.name)) {
                return AnnouncementCategory.CATEGORY_TIPS_AND_GUIDES;
            }
        }
        return null;
    }
}
