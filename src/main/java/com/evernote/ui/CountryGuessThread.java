/*
 * Background thread that settles the user's country. It runs the country guess first, then reads
 * the stored guess from the given preferences. It confirms the locale country when no guess exists
 * or when the guess matches the locale, and otherwise asks the user to choose.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.util.CountryUtils;

final class CountryGuessThread extends Thread {

	final Context context;
	final SharedPreferences preferences;

	CountryGuessThread(Context context, SharedPreferences preferences) {
		this.context = context;
		this.preferences = preferences;
	}

	public final void run() {
		// This must run before the preference read below, which takes its value from the
		// "CountryGuessed" key.
		CountryUtils.guessAndSaveCountry(context);

		String countryGuess = preferences.getString("CountryGuessed", null);
		// A null or empty guess falls back to the locale country without asking the user.
		if (TextUtils.isEmpty(countryGuess)) {
			CountryChoiceActivity.log.c("Couldn't guess a country, so setting locale country as confirmed");
			CountryUtils.setUserConfirmedCountry(context, CountryUtils.getLocaleCountry());
		} else {
			if (countryGuess.equals(CountryUtils.getLocaleCountry())) {
				CountryChoiceActivity.log.d("Country guess matched locale country so setting locale country as confirmed");
				CountryUtils.setUserConfirmedCountry(context, countryGuess);
			} else {
				// Guess and locale differ, for example a guess of "DE" against a locale of "US",
				// so the user picks between them.
				CountryChoiceActivity.showCountryChoice(context);
			}
		}
	}
}
