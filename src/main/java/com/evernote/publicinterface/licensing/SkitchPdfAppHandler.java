/*
 * Handler for "evernote.skitch.pdf". It follows the Skitch handler's singleton pattern, but
 * requires the same Skitch app at version code 2500005 or higher. Its intent is the base view
 * intent, typed "application/evernote.skitch.pdf", plus the start-for-result flag. It keeps every
 * base hook, including flush, as a no-op.
 */
package com.evernote.publicinterface.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evernote.Evernote;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

import java.util.ArrayList;

public final class SkitchPdfAppHandler extends ExternalAppHandler {

    public static SkitchPdfAppHandler instance;

    /**
     * Support is checked again on every call, so this returns null and clears the field whenever
     * the installed version is too old or missing.
     */
    public static synchronized SkitchPdfAppHandler getInstance() {
        if (instance == null) {
            instance = new SkitchPdfAppHandler();
        }
        if (!isSkitchPdfSupported(Evernote.getAppContext())) {
            instance = null;
        }
        return instance;
    }
    
    private SkitchPdfAppHandler() {
    }

    @Override
    public String getContentClass() {
        return "evernote.skitch.pdf";
    }
    
    @Override
    public int getTypeCode() {
        return 0;
    }
    
    /**
     * Attaches neither the stream nor the output URI. It only sets the flag, so isStartForResult
     * reports true for intents built here.
     */
    @Override
    public Intent createIntent(final Context context, final ArrayList<Uri> stream, final Uri output) {
        Intent intent = super.createIntent(context, stream, output);
        intent.putExtra("EXTRA_START_FOR_RESULT", true);
        return intent;
    }
    
    @Override
    public boolean isStartForResult(final Intent intent) {
        return intent.getBooleanExtra("EXTRA_START_FOR_RESULT", false);
    }

    private static boolean isSkitchPdfSupported(Context context) {
        // The feature flag result is ignored; only the installed version decides.
        FeatureAvailability.enableSkitch();
        return MarketUtils.getInstalledVersionCode(context, MarketApp.SKITCH) >= 2500005;
    }

}
