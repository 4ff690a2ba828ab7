package com.evernote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.CountryUtils;

import org.a.a.m;

import java.util.Locale;

/**
 * Shows the country choice dialog.
 */
public class CountryChoiceActivity extends Activity {

    static final m log = LoggerFactory.getLogger(CountryChoiceActivity.class.getSimpleName());

    /**
     * Starts the entire CountryUtils process
     */
    public static void confirmCountryIfNeeded(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String userConfirmed = prefs.getString("CountryUserConfirmed", null);
        if (userConfirmed != null) {
            return;
        }

        String countryGuessed = prefs.getString("CountryGuessed", null);
        // An empty guess is treated like no guess and starts a new guess thread.
        if (!TextUtils.isEmpty(countryGuessed)) {
            // If our country guess is equal to their locale,
            // we don't need to pop up the dialog
            if (countryGuessed.equals(CountryUtils.getLocaleCountry())) {
                log.d("Country guess matched locale country so setting locale country as confirmed");
                CountryUtils.setUserConfirmedCountry(context, countryGuessed);
            } else {
                showCountryChoice(context);
            }
        }
        else {
            // start the country guess thread
            CountryGuessThread t = new CountryGuessThread(context, prefs);
            t.start();
        }
    }

    /**
     * Launches the CountryChoiceActivity using a Looper/Handler from the 
     * application main thread.
     */
    final static void showCountryChoice(Context context) {
        // Posted to the main looper so background threads such as the guess thread can call this.
        new Handler(Looper.getMainLooper()).post(new StartCountryChoiceRunnable(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_dialog);
        initCountryChoice();
    }

    /**
     * Looks at the saved shared preference for a country guess.  If there is
     * one, it automatically confirms it if our locale's country already equals
     * the guess.  However, if our locale's country is not equal to our guess,
     * we need to ask a human which country they are in.
     */
    private void initCountryChoice() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String countryGuessed = prefs.getString("CountryGuessed", null);
        String countryLocale = null;

        try {
            countryLocale = Locale.getDefault().getCountry();
        } catch (Exception e) {
            log.b("Error getting country from locale", e);
        }

        // An empty or unreadable locale country falls back to the US code.
        if (TextUtils.isEmpty(countryLocale)) {
            countryLocale = Locale.US.getCountry();
        }

        // With no guess or a matching guess the locale country is confirmed and the activity
        // finishes; the code below still runs, so the buttons are still set up.
        if (countryGuessed == null) {
            CountryUtils.setUserConfirmedCountry(this, countryLocale);
            log.c("Couldn't guess a country, so setting locale country as confirmed");
            finish();
        } else if (countryGuessed.equals(countryLocale)) {
            CountryUtils.setUserConfirmedCountry(this, countryLocale);
            log.d("Country guess matched locale country so setting locale country as confirmed");
            finish();
        }

        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.buttons).setVisibility(View.VISIBLE);

        ((Button) findViewById(R.id.guessed_country))
                .setText(CountryUtils.getCountryDisplayName(countryGuessed));
        ((Button) findViewById(R.id.locale_country))
                .setText(CountryUtils.getCountryDisplayName(countryLocale));

        // Both buttons share one listener that gets both candidate countries.
        CountryChoiceClickListener c = new CountryChoiceClickListener(this, countryGuessed, countryLocale);
        findViewById(R.id.guessed_country).setOnClickListener(c);
        findViewById(R.id.locale_country).setOnClickListener(c);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored
    }

}
