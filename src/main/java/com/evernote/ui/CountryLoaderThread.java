/*
 * Loads the country list off the UI thread, copies each pair's name and code into the activity's
 * entries and entryValues arrays, and finds the saved country among them. It then posts a
 * CountryListUpdater to the UI thread with the index found, so the preference views are only
 * updated there.
 */
package com.evernote.ui;

import android.util.Pair;

import com.evernote.util.CountryUtils;

import java.util.Iterator;
import java.util.List;

final class CountryLoaderThread extends Thread {
   final SyncPreferenceActivity activity;

   CountryLoaderThread(SyncPreferenceActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      SyncPreferenceActivity.logger.d("Loading user country pref");
      // The change listener is installed before the lists are filled, so it reads the same
      // activity arrays as they are set.
      this.activity.countryPref.setOnPreferenceChangeListener(new CountryPreferenceChangeListener(this));

      try {
         // Stays -1 unless a code matches the saved country; that value tells the updater that
         // nothing should be selected.
         int currentIndex = -1;
         List countries = CountryUtils.getCountryList();
         this.activity.entries = new String[countries.size()];
         this.activity.entryValues = new String[countries.size()];
         String savedCountry = CountryUtils.getSavedCountry(this.activity);
         // Both names start as the saved country; the change listener later updates only
         // currentName, so the two can be compared to detect a change.
         this.activity.originalName = savedCountry;
         this.activity.currentName = savedCountry;
         Iterator iterator = countries.iterator();

         for(int index = 0; iterator.hasNext(); ++index) {
            Pair pair = (Pair)iterator.next();
            this.activity.entries[index] = (String)pair.first;
            this.activity.entryValues[index] = (String)pair.second;
            // The codes are compared without regard to case, and if more than one matches, the
            // last one found is kept.
            if(((String)pair.second).equalsIgnoreCase(savedCountry)) {
               SyncPreferenceActivity.logger.a((Object)("current country: " + (String)pair.first + " - " + (String)pair.second + " - " + index));
               currentIndex = index;
            }
         }

         this.activity.runOnUiThread(new CountryListUpdater(this, currentIndex));
         SyncPreferenceActivity.logger.d("Done loading user country pref");
      } catch (Exception e) {
         ;
      }
   }
}
