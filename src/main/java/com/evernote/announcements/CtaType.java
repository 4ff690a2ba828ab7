/*
 * Kinds of call to action; AnnouncementAction picks an icon and click listener for each.
 */
package com.evernote.announcements;

/** Cta Types */
public enum CtaType {
    CTA_APP,
    CTA_MARKET,
    CTA_BROWSER,
    CTA_PREMIUM,
    CTA_SHOW_WINDOW
}
