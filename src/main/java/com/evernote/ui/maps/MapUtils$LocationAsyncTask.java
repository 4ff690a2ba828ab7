package com.evernote.ui.maps;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * Reverse-geocodes the latitude and longitude extras of the given intent, adds country, state and
 * city extras, and returns the same intent as the calling activity's result.
 */
public class MapUtils$LocationAsyncTask extends AsyncTask<Intent, Void, Intent>
{

	// Fields
	Activity activity;


	// Constructors
	public MapUtils$LocationAsyncTask(Activity activity)
	{
		this.activity = activity;
	}

	// Methods
	protected Intent doInBackground(Intent... intents)
	{
		Intent intent = intents[0];

		Bundle bundle = intent.getExtras();
		try
		{
			Double latitude, longitude;
			;
			// The extras are integer microdegrees; dividing by 1e6 gives degrees. For example,
			// 40712800 becomes 40.7128.
			latitude = new Double(bundle.getInt("latitude") / 1000000.0D);
			longitude = new Double(bundle.getInt("longitude") / 1000000.0D);
			Geocoder geocoder = new Geocoder(this.activity);
			List addresses = geocoder.getFromLocation(latitude.doubleValue(), longitude.doubleValue(), 1);

			// If no address is found, or the lookup throws, the intent is still returned without
			// place extras, so a result is always delivered.
			if(addresses != null && addresses.size() > 0)
			{
				Address address = (Address) addresses.get(0);
				String country = address.getCountryName();
				if(country != null)
				{
					country = country.trim();
				}
				// After trimming, a blank name is dropped instead of being stored as an empty
				// extra.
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
		// Dialog id 1 must match the progress dialog that the host activity creates for id 1, as
		// PinDropActivity does.
		this.activity.showDialog(1);
	}

	protected void onPostExecute(Intent intent)
	{
		// Skips touching the dialog and the result when the activity is already going away.
		if(!this.activity.isFinishing())
		{
			super.onPostExecute(intent);

			this.activity.dismissDialog(1);
			this.activity.setResult(-1, intent);
			this.activity.finish();
		}
	}

	protected void onCancelled(Intent intent)
	{
		super.onCancelled(intent);
		this.activity.dismissDialog(1);
		this.activity.setResult(-1, intent);
		this.activity.finish();
	}

	protected void onCancelled()
	{
		super.onCancelled();
		this.activity.dismissDialog(1);
		// A cancellation without a result returns RESULT_CANCELED with no data; the variant that
		// has an intent still reports RESULT_OK.
		this.activity.setResult(0, null);
		this.activity.finish();
	}

}
