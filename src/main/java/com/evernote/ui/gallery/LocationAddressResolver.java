/*
 * Turns a latitude and longitude into one line of text using the platform Geocoder. It falls back
 * from the first address line to the thoroughfare and then the feature name whenever a field is
 * null or the literal text "null".
 */
package com.evernote.ui.gallery;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.evernote.logging.LoggerFactory;

import java.util.List;

public class LocationAddressResolver {
  private static final org.a.a.m LOG = LoggerFactory.getLogger(LocationAddressResolver.class);

  public static String resolveAddress(double d, double d2, Context context) {
    String str = null;
    // The point 0,0 is treated as no location and gives null without a lookup.
    if (!(d == 0.0d && d2 == 0.0d)) {
      try {
        Address findFirstAddress = findFirstAddress(d, d2, context);
        if (findFirstAddress != null) {
          str = findFirstAddress.getAddressLine(0);
          if (str == null || "null".equals(str)) {
            str = findFirstAddress.getThoroughfare();
            if (str == null || "null".equals(str)) {
              str = findFirstAddress.getFeatureName();
            }
          }
        }
      } catch (Exception e) {
        // Any failure is logged and whatever text was found so far is returned, null if none.
        LOG.b(e.toString(), e);
      }
    }
    return str;
  }

  private static Address findFirstAddress(double d, double d2, Context context) {
    // Below API level 9 no lookup is made and null is returned.
    if (Build.VERSION.SDK_INT < 9) {
      return null;
    }
    try {
      // Only one result is requested, and an empty list gives null.
      List fromLocation = new Geocoder(context).getFromLocation(d, d2, 1);
      if (!fromLocation.isEmpty()) {
        return (Address) fromLocation.get(0);
      }
    } catch (Exception e) {
      LOG.b(e.toString(), e);
    }
    return null;
  }
}
