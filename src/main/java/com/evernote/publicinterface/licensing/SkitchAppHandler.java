/*
 * Handler for "evernote.skitch". It opens the Skitch markup screen on an image and asks for the
 * result to be written to an output URI. getInstance hands out the singleton only while the
 * installed Skitch version code is at least 107; otherwise it clears the field and returns null.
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

public final class SkitchAppHandler extends ExternalAppHandler {

    public static SkitchAppHandler instance;
    
    /**
     * Support is checked again on every call, so a later uninstall or downgrade makes this return
     * null and drops the stored instance.
     */
    public static synchronized SkitchAppHandler getInstance() {
        if (instance == null) {
            instance = new SkitchAppHandler();
        }
        if (!isSkitchSupported(Evernote.getAppContext())) {
            instance = null;
        }
        return instance;
    }
    
    private SkitchAppHandler() {
    }

    @Override
    public String getContentClass() {
        return "evernote.skitch";
    }
    
    @Override
    public int getTypeCode() {
        return 0;
    }
        
    @Override
    public boolean isStartForResult(final Intent intent) {
        return intent.getBooleanExtra("EXTRA_START_FOR_RESULT", false);
    }

    @Override
    public Intent createIntent(final Context context, final ArrayList<Uri> stream, final Uri output) {
        Intent intent = new Intent("com.evernote.skitch.ACTION_MARKUP_IMAGE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("com.evernote.skitch.EXTRA_OUTPUT", output);
        intent.putExtra("EXTRA_START_FOR_RESULT", true);
        intent.setDataAndType(stream.get(0), "image/*");        
        return intent;
    }

    private static boolean isSkitchSupported(Context context) {
        // The feature flag result is ignored; only the installed version decides.
        FeatureAvailability.enableSkitch();
        return MarketUtils.getInstalledVersionCode(context, MarketApp.SKITCH) >= 107;
    }

}
