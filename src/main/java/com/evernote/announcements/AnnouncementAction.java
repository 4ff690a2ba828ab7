package com.evernote.announcements;

import android.content.Context;
import android.view.View;

/**
 * An action that the user can take, associated with an {@link Announcement}.
 * This can be an action such as clicking to install an app, clicking to
 * open a website, or a change to the state of the application as determined
 * by the application.
 */
public final class AnnouncementAction {
    /**
     * Describes one call-to-action button. The CTA type decides the button background and the
     * click behaviour.
     */
    private String name;
    private String label;
    String  url;
    String  analyticsLabel;
    String  sourceUrl;
    Context context;
    private int iconRes;
    private View.OnClickListener clickListener;

    private CtaType ctaType;

    /**
     * With this constructor, clickListener stays null and the icon resource stays 0.
     */
    public AnnouncementAction() {
        // Empty ctor
    }

    public AnnouncementAction(String name, String url, String label, CtaType typeCta, Context context, String analyticsLabel, String sourceUrl) {
        this.name = name;
        this.sourceUrl = sourceUrl;
        this.url = url;
        this.label = label;
        this.ctaType = typeCta;
        this.context = context;
        this.analyticsLabel = analyticsLabel;
        // A null or unlisted type also leaves the listener null and the icon 0. Callers must
        // handle a null listener.
        if (ctaType == CtaType.CTA_BROWSER) {
            iconRes = DrawableResources.cta_button_link;
            clickListener = new BrowserCtaListener(this);
        } else if (ctaType == CtaType.CTA_MARKET) {
            iconRes = DrawableResources.cta_button_link;
            clickListener = new MarketCtaListener(this);
        } else if(ctaType == CtaType.CTA_SHOW_WINDOW) {
            iconRes = DrawableResources.cta_button_app;
            clickListener = new ShowWindowCtaListener(this);
        } else if(ctaType == CtaType.CTA_APP) {
            iconRes = DrawableResources.cta_button_app;
            // Only the install listener receives the context separately. The other listeners read
            // it from the action.
            clickListener = new AppInstallCtaListener(this, context);
        } else if(ctaType == CtaType.CTA_PREMIUM) {
            iconRes = DrawableResources.cta_button_link;
            clickListener = new PremiumCtaListener(this);
        }
    }

    /** Get the name of the action */
    public final String getName() {
        return this.name;
    }

    /** Get the display label for the action */
    public final String getLabel() {
        return this.label;
    }

    public final int getBackgroundRes() {
        return iconRes;
    }

    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

}
