package com.evernote.util.ossupport;

import android.location.Geocoder;

public class MethodHelperSdk9 {

    /**
     * Test for the precense of the gecoder on the phone
     * @return true if a geocoder is available, otherwise false
     */
    public static boolean isGeocoderPresent() {
        // Calls a platform method that exists from API 9, so callers must check the version first.
        return Geocoder.isPresent();
    }
}
