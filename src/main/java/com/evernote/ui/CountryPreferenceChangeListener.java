/*
 * Accepts a new country choice only when the list has more than one value and the chosen value is
 * one of them, then shows its name and records it as the current country.
 */
package com.evernote.ui;

import android.preference.Preference;

final class CountryPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

   final CountryLoaderThread thread;


   CountryPreferenceChangeListener(CountryLoaderThread thread) {
      this.thread = thread;
   }

   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      boolean changed = false;
      // A list of zero or one values is rejected, so the preference is not updated.
      if(this.thread.activity.countryPref.getEntryValues().length <= 1) {
         return false;
      } else {
         // For example, if the value is at index 3, entries[3] becomes the summary; a value that
         // is not found gives -1 and is rejected.
         int index = this.thread.activity.countryPref.findIndexOfValue((String)newValue);
         if(index < 0) {
            return false;
         } else {
            this.thread.activity.countryPref.setSummary(this.thread.activity.entries[index]);
            SyncPreferenceActivity activity = this.thread.activity;
            String country = (String)newValue;
            activity.currentName = country;
            // Returning true lets the preference store the new value.
            changed = true;
            return changed;
         }
      }
   }
}
