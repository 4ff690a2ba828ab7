/*
 * Static helpers for an add-on office suite. They build its upsell intent, read two dismissal
 * flags from the app preferences, check whether either of two package names is installed, and
 * compare the installed version code with a minimum. Every check except the intent builder uses
 * the application context, so callers pass no Context for them. A dismissal flag reads false until
 * it has been stored.
 */
package com.evernote.publicinterface.licensing;

import android.content.Context;
import android.content.Intent;

import com.evernote.Evernote;
import com.evernote.Preferences;
import com.evernote.ui.upsell.UpsellActivity;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

public final class OfficeSuiteUtil {

    public static Intent getOfficeUpsellIntent(Context context) {
        return new Intent("com.mobisystems.editor.office_with_reg", null, context, UpsellActivity.class);
    }

    public static boolean isOfficeUpgradeDismissed() {
        return Preferences.getPrefs(Evernote.getAppContext()).getBoolean("OFFICE_SUITE_UPGRADE_DISMISSED", false);
    }
    
    public static boolean isOfficeUpsellDismissed() {
        return Preferences.getPrefs(Evernote.getAppContext()).getBoolean("OFFICE_SUITE_UPSELL_DISMISSED", false);
    }

    public static boolean isOfficeWithRegInstalled() {
        return MarketUtils.isPackageInstalled2(Evernote.getAppContext(), "com.mobisystems.editor.office_with_reg");
    }
    
    public static boolean isOfficeRegistered() {
        return MarketUtils.isPackageInstalled2(Evernote.getAppContext(), "com.mobisystems.editor.office_registered");
    }

    public static boolean isOfficeSuiteVersionOk() {
        final int installedVersionCode = MarketUtils.getInstalledVersionCode(Evernote.getAppContext(), MarketApp.OFFICE_SUITE);
        // An installed version code of 1291 or higher passes, and 1290 fails.
        return installedVersionCode >= 1291;
    }
}
