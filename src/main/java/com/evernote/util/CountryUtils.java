/*
 * Works out, stores and lists the user's country as ISO region codes. guessAndSaveCountry runs the
 * device guess once (SIM, then network, then the default locale's country) and stores it under
 * CountryGuessed. setUserConfirmedCountry stores a manual choice under CountryUserConfirmed.
 * getSavedCountry reads the confirmed value first, then the guess, then the locale. getCountryList
 * and getCountryDisplayName build display names from the available locales, and isBetterLocation
 * ranks two location fixes by age, accuracy and provider.
 */
package com.evernote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.evernote.announcements.AnnouncementManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CountryUtils {
  
  private static final org.a.a.m logger = com.evernote.logging.LoggerFactory.getLogger(CountryUtils.class.getSimpleName());
  
  /**
   * Two minutes in milliseconds (120000), the unit of Location.getTime.
   */
  private static final int TWO_MINUTES = 1000 * 60 * 2;
  
  /**
   * A null currentBestLocation makes any new fix better. location itself must be non-null once a
   * current best exists.
   */
  public static boolean isBetterLocation(Location location, Location currentBestLocation) {
    
    boolean isBetterLocation = true;
    
    if (currentBestLocation != null) {
      // A fix taken 150000 ms later than the current best exceeds 120000 and wins whatever its
      // accuracy.
      long timeDelta = location.getTime() - currentBestLocation.getTime();
      boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
      boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
      boolean isNewer = timeDelta > 0;
      
      if (isSignificantlyNewer) {
        isBetterLocation = true;
      } else if (isSignificantlyOlder) {
        isBetterLocation = false;
      } else {
      
        // getAccuracy is a radius in meters, so a positive delta means the new fix is worse. The
        // int cast drops fractions: 10.5 - 10.2 gives 0, neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
            .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        
        boolean isFromSameProvider = equalsNullSafe(location.getProvider(),
            currentBestLocation.getProvider());
        
        // Checked in order: more accurate always wins inside the two-minute window. Otherwise it
        // must be newer and no less accurate, or newer, at most 200 m worse and from the same
        // provider. Example: 60 s newer, accuracy 250 vs 100 gives a delta of 150, so it wins only
        // from the same provider.
        if (isMoreAccurate) {
          isBetterLocation = true;
        } else if (isNewer && !isLessAccurate) {
          isBetterLocation = true;
        } else if (isNewer && !isSignificantlyLessAccurate
            && isFromSameProvider) {
          isBetterLocation = true;
        } else {
          isBetterLocation = false;
        }
      }
    }
    return isBetterLocation;
  }
  
  /**
   * Checks if two strings are equal with null safety
   */
  private static boolean equalsNullSafe(String a, String b) {
    // Two nulls count as equal.
    if (a == null) {
      return b == null;
    } else {
      return a.equals(b);
    }
  }
  
  /**
   * Attempts to guess the users country based on information available on the
   * android device itself. If that fails, we look at the Locale's country.
   * <br/>
   * This method does not cache the results.
   */
  private static String guessCountryFromDevice(final Context context) {
    
    logger.d("guessUsersCountry()");
    // If the TelephonyManager cannot be obtained, the SIM and network checks are skipped and the
    // lookup goes on to location.
    TelephonyManager telephonyManager = null;
    try {
      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    } catch (Exception e) {
      logger.c("error getting TelephonyManager", e);
    }
    
    if (telephonyManager != null) {
      String simCountryIso = telephonyManager.getSimCountryIso();
      logger.d("guessUsersCountry() - sim country iso: " + simCountryIso);
      // matchCountryCode turns a raw ISO value into the form an available Locale reports. For
      // example, a SIM value of "us" becomes "US", and an unknown or empty value gives null.
      String c = matchCountryCode(simCountryIso);
      if (!TextUtils.isEmpty(c)) {
        return c;
      }
      
      String networkCountryIso = telephonyManager.getNetworkCountryIso();
      logger.d("guessUsersCountry() - network country iso: " + networkCountryIso);
      c = matchCountryCode(networkCountryIso);
      if (!TextUtils.isEmpty(c)) {
        return c;
      }
      
    }
    
    // Each missing location piece returns the default locale's country at once. Any exception,
    // including Geocoder I/O errors, is caught below.
    try {
      logger.d("guessUsersCountry() - get country using location");
      
      LocationManager locationManager = null;
      try {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      } catch (Exception e) {
        logger.c("error getting LocationManager", e);
      }
      
      if (locationManager == null) {
        logger.c("guessUsersCountry() - couldn't get LocationManager");
        return getDefaultCountry();
      }
      
      // An empty Criteria places no requirements, and true limits the choice to enabled providers.
      String bestProvider = locationManager.getBestProvider(new Criteria(), true);
      
      if (bestProvider == null) {
        logger.c("guessUsersCountry() - bestProvider returned null");
        return getDefaultCountry();
      }
      
      Location loc = locationManager.getLastKnownLocation(bestProvider);
      
      if (loc == null) {
        logger.c("guessUsersCountry() - lastKnownLocation returned null");
        return getDefaultCountry();
      }
      
      Geocoder geo = new Geocoder(context);
      List<android.location.Address> addr = geo.getFromLocation(loc
          .getLatitude(), loc.getLongitude(), 1);
      
      if (addr != null && addr.size() > 0) {
        String countryCode = addr.get(0).getCountryCode();
        logger.a((Object) ("guessUsersCountry() - location country code: "
            + countryCode));
        if ("CN".equalsIgnoreCase(countryCode)) {
        }
      } else {
        logger.c("couldn't get a location");
      }
      
    } catch (Exception e) {
      logger.b("guessUsersCountry() - Error getting location", e);
    }
    
    return getDefaultCountry();
    
  }
  
  /**
   * Returns the country string of the first available locale matching case-insensitively, or null
   * for null, empty or unmatched input.
   */
  private static String matchCountryCode(String countryCode) {
    if (TextUtils.isEmpty(countryCode)) {
      return null;
    }
    
    for (Locale l : Locale.getAvailableLocales()) {
      try {
        if (countryCode.equalsIgnoreCase(l.getCountry())) {
          // if the countryCode is the same, then use this as the country,
          // disregard the locale
          return l.getCountry();
        }
      } catch (Exception e) {
        logger.c("Error getting country from " + l);
      }
    }
    
    return null;
  }
  
  /**
   * The result can be an empty string when the default locale has no country. getSavedCountry
   * later treats that as missing.
   */
  private static String getDefaultCountry() {
    
    if (Locale.getDefault() != null) {
      return Locale.getDefault().getCountry();
    } else {
      return Locale.US.getCountry();
    }
  }
  
  /**
   * Attempts to guess the user's country, based on SIM data, network data,
   * location and locale, and saves it if no guess was saved yet.
   */
  public static void guessAndSaveCountry(final Context context) {
    SharedPreferences mSharedPrefsManager = PreferenceManager.getDefaultSharedPreferences(context);
    
    String countryCode = mSharedPrefsManager.getString("CountryGuessed", null);
    
    // Only an absent key triggers a guess. An empty string already stored counts as present and is
    // not guessed again.
    if (countryCode == null) {
      countryCode = guessCountryFromDevice(context);
      
      logger.d("Guessed the user's country as " + countryCode);
      
      mSharedPrefsManager.edit().putString("CountryGuessed", countryCode).apply();
    }
  }
  
  /**
   * Gets the last saved country for the user. This method will favor the user's
   * selected manual configuration over the guessed configuration.
   */
  public static String getSavedCountry(final Context context) {
    
    String sReturn;
    
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    sReturn = sp.getString("CountryUserConfirmed", null);
    
    // TextUtils.isEmpty treats null and "" alike, so an empty confirmed or guessed value falls
    // through to the next source.
    if (TextUtils.isEmpty(sReturn)) {
      sReturn = sp.getString("CountryGuessed", null);
      
      if (TextUtils.isEmpty(sReturn)) {
        sReturn = getLocaleCountry();
      }
    }
    
    return sReturn;
    
  }
  
  /**
   * Never returns an empty value: a missing or failing default-locale country becomes the US code.
   */
  public static String getLocaleCountry() {
    String c = null;
    try {
      c = Locale.getDefault().getCountry();
    } catch (Exception e) {
      logger.b("Error getting country from locale", e);
    }
    if (TextUtils.isEmpty(c)) {
      c = Locale.US.getCountry();
    }
    
    return c;
  }
  
  /**
   * Returns the country name for the given ISO code, based on the current
   * Locale. Null is returned if the given countryCode is not in the set of
   * available locals.
   */
  public static String getCountryDisplayName(final String countryCode) {
    // A null countryCode throws inside the try for every locale, so each is logged and null is
    // returned.
    for (Locale l : Locale.getAvailableLocales()) {
      try {
        if (countryCode.equalsIgnoreCase(l.getCountry())) {
          // The name is given in the default locale's language, e.g. "DE" gives "Germany" under an
          // English default.
          return l.getDisplayCountry(Locale.getDefault());
        }
      } catch (Exception e) {
        logger.b("Error getting country from " + l);
      }
    }
    
    return null;
  }
  
  /**
   * Sets the users country and also saves it to the users shared prefs file.
   */
  public static void setUserConfirmedCountry(final Context context,
      final String countryCode) {
    
    SharedPreferences mSharedPrefsManager = PreferenceManager.getDefaultSharedPreferences(context);
    
    // apply writes asynchronously, but the in-memory preferences hold the new value at once, so
    // getSavedCountry sees it immediately.
    mSharedPrefsManager.edit().putString("CountryUserConfirmed", countryCode).apply();
    
    // The same code is then passed on as the announcement feed id.
    AnnouncementManager.setFeedId(context, countryCode);
  }
  
  /**
   * Gets a list of Pairs of country display names (first value of Pair)
   * and country ISO codes, ordered alphabetically by display name.
   */
  public static List<Pair<String, String>> getCountryList() {
    
    // Keyed by display name, so locales sharing a country, such as two languages of one region,
    // collapse into one entry. 30 is only the initial capacity.
    Map<String, String> countries = new HashMap<String, String>(30);
    
    for (Locale l : Locale.getAvailableLocales()) {
      try {
        String displayCountry = l.getDisplayCountry(Locale.getDefault());
        String country = l.getCountry();
        
        // The length check keeps only two-letter codes, dropping locales with no country or
        // numeric region codes.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(displayCountry)
            && country.length() == 2) {
          countries.put(displayCountry, country);
        }
      } catch (Exception e) {
        logger.c("Error getting country from " + l);
      }
    }
    
    Set<Map.Entry<String, String>> set = countries.entrySet();
    List<Pair<String, String>> l = new ArrayList<Pair<String, String>>(
        set.size());
    
    for (Map.Entry<String, String> e : set) {
      l.add(new Pair<String, String>(e.getKey(), e.getValue()));
    }
    
    // getInstance uses the default locale, so names sort by that locale's alphabet rules rather
    // than raw char order.
    final Collator collator = Collator.getInstance();
    Collections.sort(l, new CollatedPairComparator(collator));
    return l;
    
  }
  
}
