/*
 * Detects at run time whether the Google or the Amazon maps API is present and caches the result.
 * It also returns that provider's activity classes by name and builds SQL filters that match notes
 * inside a map area given in microdegrees. LocationAsyncTask reverse-geocodes a point in the
 * background, adds country, state and city to the result intent, and finishes the activity.
 */
package com.evernote.ui.maps;

import com.evernote.logging.LoggerFactory;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import java.util.List;

public class MapUtils {

    static final org.a.a.m log = LoggerFactory.getLogger(MapUtils.class);

    /**
     *
     * @return true if the Google or the Amazon map API can be loaded; the result is cached.
     */
    public static boolean isMapAvailable() {
        // The first call probes the class path. Later calls return the cached answer.
        return loadMapApi();
    }

    /**
     * 0 means not yet probed, 1 means a map API was found, and 2 means none was found. It is
     * volatile, so a result written on one thread is seen by others.
     */
    private static volatile int mapApiState = 0;

    /**
     * This stays -1 until loadMapApi finds an API. While it is -1, each get*Class method throws,
     * so isMapAvailable must be called first.
     */
    private static volatile int mapProvider = -1;  //1 means Amazon , 2 means Google

    private static boolean loadMapApi() {

        //cache state into static member
        boolean ret = false;
        // Only state 0 probes. States 1 and 2 return at once without touching the class loader.
        switch (mapApiState) {
        case 0: //to be determined
        {
            log.a((Object) "trying to load google maps");
            try {
                // Passing false for initialize only checks that the class exists, without running
                // its static initializers.
                Class.forName("com.google.android.maps.MapActivity", false, MapUtils.class.getClassLoader());
                log.d("Google Map api exists ");
                mapApiState = 1;
                mapProvider = 2;
                ret = true;
            } catch (Error e) {
                log.d("google maps not loaded,trying to load amazon maps");

                try {
                    Class.forName("com.amazon.geo.maps.MapView", false, MapUtils.class.getClassLoader());
                    log.d("Amazon Map api exists ");
                    mapApiState = 1;
                    mapProvider = 1;
                    ret = true;
                } catch (Error | Exception er) {
                    log.b("Map api does NOT exist");
                    // The failure is cached, so later calls return false without probing again.
                    mapApiState = 2;
                }

            } catch (Exception e) {

                log.d("google maps not loaded,trying to load amazon maps");
                try {
                    Class.forName("com.amazon.geo.maps.MapView", false, MapUtils.class.getClassLoader());
                    log.d("Amazon Map api exists ");
                    mapApiState = 1;
                    mapProvider = 1;
                    ret = true;
                } catch (Error | Exception er) {
                    log.b("Map api does NOT exist");
                    mapApiState = 2;
                }
            }
        }
            break;
        case 1: //true
            ret = true;
            break;
        case 2: //false
            ret = false;
            break;
        }
        return ret;
    }

    /**
     * Builds an SQL WHERE fragment. Stored latitude and longitude are in degrees, so they are
     * scaled by 1e6 and cast to int to compare with microdegree bounds. strict queries the
     * linked_notes table instead of notes.
     */
    public static String buildLocationFilter(int minLat, int maxLat, int minLong, int maxLong, boolean strict) {
        String TABLE = (strict) ? "linked_notes." : "notes.";
        String latitude = "cast((" + TABLE + "latitude * 1e6) as int)";
        String longitude = "cast((" + TABLE + "longitude * 1e6) as int)";

        StringBuilder filterBuilder = new StringBuilder();

        //handle edge-case when geopoints sit on the border between -180 and 180 long
        if ((minLong < -180000000) && (maxLong > -180000000)) {
            filterBuilder.append(latitude).append(">=").append(minLat).append(" AND ").append(latitude).append("<=").append(maxLat)
                    .append(" AND ((").append(longitude).append("<=").append(maxLong).append(" AND ")
                    .append(longitude).append(">=-180000000) OR (").append(longitude).append(">=")
                    .append(wrapCoordinate(minLong, 180000000)).append(" AND ").append(longitude).append("<=180000000))");
        } else if ((minLong < 180000000) && (maxLong > 180000000)) {
            filterBuilder.append(latitude).append(">=").append(minLat).append(" AND ").append(latitude).append("<=").append(maxLat)
                    .append(" AND ((").append(longitude).append(">=").append(minLong).append(" AND ")
                    .append(longitude).append("<=180000000) OR (").append(longitude).append("<=")
                    .append(wrapCoordinate(maxLong, -180000000)).append(" AND ").append(longitude).append(">=-180000000))");
        } else {
            filterBuilder.append(latitude).append(">=").append(minLat).append(" AND ").append(latitude).append("<=").append(maxLat).append(" AND ")
                    .append(longitude).append(">=").append(minLong).append(" AND ").append(longitude).append("<=").append(maxLong);
        }
        //null lat/long are represented by (0,0).  Note that there are real coordinates where one field is zero and the other isn't and those will never be filtered out
        //(such as the equator or the prime meridian).  Only those that have both fields equal zero will be.
        filterBuilder.append(" AND NOT (abs(").append(TABLE).append("latitude").append(") < 0.01 AND abs(")
                .append(TABLE).append("longitude").append(") < 0.01)");
        return filterBuilder.toString();
    }

    /**
     * Java's % keeps the dividend's sign. With the same signs, it returns the remainder: 181000000
     * % 180000000 is 1000000. With opposite signs, it shifts from the boundary: -180000000 +
     * (181000000 % -180000000) is -179000000.
     */
    private static double wrapCoordinate(double latitudeOrLongitude, int boundary) {
        if ((latitudeOrLongitude > 0 && boundary > 0) || (latitudeOrLongitude < 0 && boundary < 0)) {
            return latitudeOrLongitude % boundary;
        }
        return boundary + (latitudeOrLongitude % boundary);
    }

    /**
     * Returns null when the class cannot be found or loaded, and logs the throwable. Unlike the
     * probe, this initializes the class.
     */
    private static Class loadClassSafely(String className) {
        Class mapActivityClass = null;

        try {
            mapActivityClass = Class.forName(className);
        } catch (Exception ex) {
            log.b("getClassWithNoException", ex);
        } catch (Error error) {
            log.b("getClassWithNoException", error);
        }
        return mapActivityClass;
    }

    /**
     *  Return the activity that displays the notes on the map for the available provider (Google or Amazon),
     *  or null if it can't be loaded.
     */
    public static Class getMapActivityClass() {

        // Provider 2 selects the classes in this package, and provider 1 selects those in the
        // amazon subpackage. The other two getters follow the same rule.
        if (mapProvider == 2) {
            String className = "com.evernote.ui.maps.MapActivityGroup";
            return loadClassSafely(className);
        } else if (mapProvider == 1) {
            String className = "com.evernote.ui.maps.amazon.MapActivityGroup";
            return loadClassSafely(className);
        } else {
            throw new RuntimeException("no map provider available");
        }
    }


    /**
     *  Return the map activity for the available provider (Google or Amazon), or null if it can't be loaded.
     */
    public static Class getEvernoteMapActivityClass() {
        if (mapProvider == 2) {
            String className = "com.evernote.ui.maps.EvernoteMapActivity";
            return loadClassSafely(className);
        } else if (mapProvider == 1) {
            String className = "com.evernote.ui.maps.amazon.EvernoteMapActivity";
            return loadClassSafely(className);
        } else {
            throw new RuntimeException("no map provider available");
        }
    }

    /**
     *  Return the pin drop activity for the available provider (Google or Amazon), or null if it can't be loaded.
     */
    public static Class getPinDropActivityClass() {
        if (mapProvider == 2) {
            String className = "com.evernote.ui.maps.PinDropActivity";
            return loadClassSafely(className);
        } else if (mapProvider == 1) {
            String className = "com.evernote.ui.maps.amazon.PinDropActivity";
            return loadClassSafely(className);
        } else {
            throw new RuntimeException("no map provider available");
        }
    }

    /**
     * The activity must provide dialog id 1, which is shown while the lookup runs. Its result
     * intent carries the original extras plus any address fields found.
     */
    public static class LocationAsyncTask extends AsyncTask<Intent, Void, Intent>
    {

    	// Fields
    	Activity activity;


    	// Constructors
    	public LocationAsyncTask(Activity activity)
    	{
    		this.activity = activity;
    	}

    	// Methods
    	protected Intent doInBackground(Intent... intents)
    	{
    		// Only the first intent is used. Its latitude and longitude extras are microdegree
    		// ints, so 40712800 becomes 40.7128.
    		Intent intent = intents[0];

    		Bundle bundle = intent.getExtras();
    		try
    		{
    			Double latitude, longitude;
    			;
    			latitude = new Double(bundle.getInt("latitude") / 1000000.0D);
    			longitude = new Double(bundle.getInt("longitude") / 1000000.0D);
    			Geocoder geocoder = new Geocoder(this.activity);
    			// Only the best single match is requested.
    			List addresses = geocoder.getFromLocation(latitude.doubleValue(), longitude.doubleValue(), 1);

    			if(addresses != null && addresses.size() > 0)
    			{
    				Address address = (Address) addresses.get(0);
    				String country = address.getCountryName();
    				if(country != null)
    				{
    					country = country.trim();
    				}
    				// Each field is trimmed, and it is added only if it is non-empty. A missing
    				// field leaves any existing extra of that name as it was.
    				if(!TextUtils.isEmpty(country))
    				{
    					intent.putExtra("country", country);
    				}

    				String state = address.getAdminArea();
    				if(state != null)
    				{
    					state = state.trim();
    				}
    				if(!TextUtils.isEmpty(state))
    				{
    					intent.putExtra("state", state);
    				}

    				String city = address.getLocality();
    				if(city != null)
    				{
    					city = city.trim();
    				}
    				if(!TextUtils.isEmpty(city))
    				{
    					intent.putExtra("city", city);
    				}
    			}
    		} catch(Exception ex)
    		{
    			MapUtils.log.b("exception occurred during geocode lookup,", ex);
    		}
    		return intent;
    	}

    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    		this.activity.showDialog(1);
    	}

    	protected void onPostExecute(Intent intent)
    	{
    		// If the activity is already finishing, the dialog and result are left alone.
    		if(!this.activity.isFinishing())
    		{
    			super.onPostExecute(intent);

    			this.activity.dismissDialog(1);
    			this.activity.setResult(Activity.RESULT_OK, intent);
    			this.activity.finish();
    		}
    	}

    	/**
    	 * Cancellation after a result still reports RESULT_OK with that intent. Cancellation with
    	 * no result reports RESULT_CANCELED with no data.
    	 */
    	protected void onCancelled(Intent intent)
    	{
    		super.onCancelled(intent);
    		this.activity.dismissDialog(1);
    		this.activity.setResult(Activity.RESULT_OK, intent);
    		this.activity.finish();
    	}

    	protected void onCancelled()
    	{
    		super.onCancelled();
    		this.activity.dismissDialog(1);
    		this.activity.setResult(Activity.RESULT_CANCELED, null);
    		this.activity.finish();
    	}

    }
}
