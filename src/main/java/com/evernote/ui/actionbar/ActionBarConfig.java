/*
 * Holds the display settings for one action bar. They are read from an Activity at construction
 * and then changed through chained setters, each of which returns the same instance. The
 * constructor derives two values from the activity: the overflow button is on only when the device
 * lacks a hardware menu key, and the theme style comes from ActionBarBase.getActionBarStyle.
 * Orientation is cached and changes only when refreshOrientation is called again. Getters are
 * plain reads, so a consumer sees whatever was last set before it reads.
 */
package com.evernote.ui.actionbar;

import android.app.Activity;

import com.evernote.util.DeviceUtils;

public final class ActionBarConfig {

    /**
     * Kept so that refreshOrientation can re-read the activity's current resource configuration at
     * any later time.
     */
    private Activity activity;
    private int themeStyle;

    /**
     * Cached Configuration.orientation value; it goes stale after a rotation until
     * refreshOrientation runs again.
     */
    private int orientation;
    /**
     * Set to true only by setThemeStyle. isDefaultStyle reports its negation, so the style looked
     * up in the constructor still counts as the default.
     */
    private boolean hasExplicitStyle = false;
    private boolean showTitle = true;
    private boolean homeAsUpEnabled = false;
    private boolean showCustomView = false;
    private boolean overlayEnabled = false;

    private boolean showLogo = false;

    private boolean showSubtitle;
    private boolean showOverflowButton;
    private boolean useSplitBar;

    private boolean inlineTabs = false;

    private int navigationMode;
    private int displayOptions;
    private boolean showIcon;
    private boolean showCustomTitle;

    public ActionBarConfig(Activity activity) {
        this.activity = activity;
        // A device with a physical menu key gets no on-screen overflow button by default;
        // setShowOverflowButton can still override this.
        this.showOverflowButton = !DeviceUtils.hasMenuKey(activity);
        this.navigationMode = 1;
        this.displayOptions = 1;
        this.showIcon = false;
        this.showCustomTitle = false;
        this.showSubtitle = false;
        this.useSplitBar = false;

        // Because hasExplicitStyle stays false here, isDefaultStyle returns true until
        // setThemeStyle is called.
        this.themeStyle = ActionBarBase.getActionBarStyle(activity);
        // Fills orientation from the activity so getOrientation is valid right after construction.
        refreshOrientation();

        this.hasExplicitStyle = false;
        this.showTitle = true;
        this.homeAsUpEnabled = false;
        this.showCustomView = false;
        this.overlayEnabled = false;

        this.inlineTabs = false;
    }

    public final ActionBarConfig setShowOverflowButton(boolean on) {
        this.showOverflowButton = on;
        return this;
    }

    public final ActionBarConfig setNavigationMode(int style) {
        this.navigationMode = style;
        return this;
    }

    public final ActionBarConfig setShowTitle(boolean on) {
        this.showTitle = on;
        return this;
    }

    public final ActionBarConfig setDisplayOptions(int options) {
        this.displayOptions = options;
        return this;
    }

    public final ActionBarConfig setShowIcon(boolean shown) {
        this.showIcon = shown;
        return this;
    }

    /**
     * Also sets hasExplicitStyle, so after this call isDefaultStyle returns false even if style
     * equals the value the constructor looked up.
     */
    public final ActionBarConfig setThemeStyle(int style) {
        this.themeStyle = style;
        this.hasExplicitStyle = true;
        return this;
    }

    public final ActionBarConfig setShowSubtitle(boolean shown) {
        this.showSubtitle = shown;
        return this;
    }

    public final ActionBarConfig setOverlayEnabled(boolean on) {
        this.overlayEnabled = on;
        return this;
    }

    public final ActionBarConfig setUseSplitBar(boolean on) {
        this.useSplitBar = on;
        return this;
    }

    public final ActionBarConfig setShowCustomTitle(boolean on) {
        this.showCustomTitle = on;
        return this;
    }

    public final ActionBarConfig setHomeAsUpEnabled(boolean on) {
        this.homeAsUpEnabled = on;
        return this;
    }

    public final ActionBarConfig setShowCustomView(boolean on) {
        this.showCustomView = on;
        return this;
    }

    public final ActionBarConfig setShowLogo(boolean on) {
        this.showLogo = on;
        return this;
    }

    public final ActionBarConfig setInlineTabs(boolean on) {
        this.inlineTabs = on;
        return this;
    }

    /**
     * Reads the orientation now, stores it for getOrientation and returns it, so a caller can
     * compare it with an earlier value in one step.
     */
    public final int refreshOrientation() {
        this.orientation = this.activity.getResources().getConfiguration().orientation;
        return this.orientation;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * True unless setThemeStyle has been called on this instance.
     */
    public final boolean isDefaultStyle() {
        return !this.hasExplicitStyle;
    }

    public final boolean getShowOverflowButton() {
        return this.showOverflowButton;
    }

    public final int getNavigationMode() {
        return this.navigationMode;
    }

    public final boolean getInlineTabs() {
        return this.inlineTabs;
    }

    public final int getDisplayOptions() {
        return this.displayOptions;
    }

    public final boolean getShowIcon() {
        return this.showIcon;
    }

    public final boolean getHomeAsUpEnabled() {
        return this.homeAsUpEnabled;
    }

    public final boolean getShowCustomTitle() {
        return this.showCustomTitle;
    }

    public final boolean getShowSubtitle() {
        return this.showSubtitle;
    }

    public final boolean getOverlayEnabled() {
        return this.overlayEnabled;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final boolean getUseSplitBar() {
        return this.useSplitBar;
    }

    public final boolean getShowTitle() {
        return this.showTitle;
    }

    public final boolean getShowCustomView() {
        return this.showCustomView;
    }

    public final boolean getShowLogo() {
        return this.showLogo;
    }

    public final int getThemeStyle() {
        return this.themeStyle;
    }
}
