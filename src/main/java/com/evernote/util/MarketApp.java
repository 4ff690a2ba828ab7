/*
 * Lists the known apps, pairs each Android package name with its AppType, and maps an ordinal or a
 * package name back to a constant.
 */
package com.evernote.util;

import android.text.TextUtils;

import com.evernote.config.AppType;

public enum MarketApp {

    EVERNOTE("com.evernote", AppType.EVERNOTE),
    EVERNOTE_WIDGET("com.evernote.widget", AppType.EVERNOTE_WIDGET),
    FOOD("com.evernote.food", AppType.FOOD),
    HELLO("com.evernote.hello", AppType.HELLO),
    SKITCH("com.evernote.skitch", AppType.SKITCH),
    SKITCHDEV("com.evernote.skitch.dev", AppType.SKITCHDEV),
    SKITCHBETA("com.evernote.skitch.beta", AppType.SKITCHBETA),
    SKITCHWORLD("com.evernote.skitch.world", AppType.SKITCHWORLD),
    OFFICE_SUITE("com.mobisystems.editor.office_with_reg", AppType.OFFICE_SUITE),
    /**
     * Declaration order fixes the ordinals that fromOrdinal resolves and that
     * MarketUtils.getUpgradeIntent stores as an extra, so reordering changes what a stored value
     * means.
     */
    EVERNOTE_WORLD("com.evernote.world", AppType.EVERNOTE_WORLD),;

    private MarketApp(String packageName, AppType productId) {
        this.packageName = packageName;
        this.productId = productId;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final AppType getProductType() {
        return this.productId;
    }

    /**
     * Linear scan; an out-of-range value such as -1 or values().length throws
     * IllegalArgumentException instead of returning null.
     */
    public static MarketApp fromOrdinal(final int ordinal) {
        for (final MarketApp p : values()) {
            if (p.ordinal() == ordinal) return p;
        }
        throw new IllegalArgumentException("Unknown/bad app value: " + ordinal);
    }

    /**
     * Exact, case-sensitive match; null, empty or unknown names return null, so callers must check
     * the result.
     */
    public static MarketApp fromPackageName(final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (final MarketApp app : values()) {
                if (app.getPackageName().contentEquals(packageName)) {
                    return app;
                }
            }
        }
        return null;
    }

    private final AppType productId;

    private final String packageName;

}
