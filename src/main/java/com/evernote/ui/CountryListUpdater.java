/*
 * Fills the country preference with the lists loaded in the background and selects the saved
 * country, running on the UI thread.
 */
package com.evernote.ui;

import android.app.Dialog;

import com.evernote.R;

final class CountryListUpdater implements Runnable {
   final CountryLoaderThread thread;
   final int selectedIndex;

   CountryListUpdater(CountryLoaderThread thread, int selectedIndex) {
      this.thread = thread;
      this.selectedIndex = selectedIndex;
   }

   public final void run() {
      // Nothing is touched once the activity is destroyed, because its preference views may no
      // longer be in use.
      if(!this.thread.activity.destroyed) {
         this.thread.activity.countryPref.setEntries(this.thread.activity.entries);
         this.thread.activity.countryPref.setEntryValues(this.thread.activity.entryValues);
         // An index of -1 means the saved country was not found in the list, so the dialog title
         // is shown as the summary and no value is selected.
         if(this.selectedIndex >= 0) {
            this.thread.activity.countryPref.setSummary(this.thread.activity.entries[this.selectedIndex]);
            this.thread.activity.countryPref.setValue(this.thread.activity.entryValues[this.selectedIndex]);
         } else {
            this.thread.activity.countryPref.setSummary(this.thread.activity.getString(R.string.country_dialog_title));
         }

         // Closes the preference dialog if it is open when the lists arrive.
         Dialog dialog = this.thread.activity.countryPref.getDialog();
         if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
         }

      }
   }
}
