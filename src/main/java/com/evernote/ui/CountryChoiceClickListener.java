/*
 * Click listener for the two country buttons of CountryChoiceActivity. It saves either the guessed
 * country or the locale country as the user-confirmed country, then finishes the activity.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.util.CountryUtils;

final class CountryChoiceClickListener implements View.OnClickListener {
	
	final CountryChoiceActivity activity;
	final String guessedCountry;
	final String localeCountry;

	CountryChoiceClickListener(CountryChoiceActivity activity,
							   String guessedCountry,
							   String localeCountry) {
		this.activity = activity;
		this.guessedCountry = guessedCountry;
		this.localeCountry = localeCountry;
	}

	public void onClick(View v) {
		// Views without an id have a non-positive id, so they are ignored.
		if (v.getId() > 0) {
			if (v.getId() == R.id.guessed_country) {
				CountryUtils.setUserConfirmedCountry(activity, guessedCountry);
				activity.finish();
			} else if (v.getId() == R.id.locale_country) {
				CountryUtils.setUserConfirmedCountry(activity, localeCountry);
				activity.finish();
			}
		}
	}
}
