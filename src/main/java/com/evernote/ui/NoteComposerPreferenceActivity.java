/*
 * Shows the note composer settings from an XML preference resource and adjusts them to the active
 * account and the device. Without an active account, onCreate shows a toast and closes the screen.
 * Otherwise it removes the video category when video capture is unavailable for the account. It
 * also disables the multishot camera entry, with an explanatory summary, when that feature is
 * unsupported. Each time the screen resumes, the GPS option is disabled if the gps provider is
 * missing or turned off.
 */
package com.evernote.ui;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockablePreferenceActivity;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;

public class NoteComposerPreferenceActivity extends LockablePreferenceActivity {
  private static final org.a.a.m logger = LoggerFactory.getLogger(NoteComposerPreferenceActivity.class);

  /**
   * Set in onCreate; the video capture check passes it, while the multishot check passes null
   * instead.
   */
  private AccountInfo account = null;

  private Preference videoPreference;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.note_composer_preferences);
    account = AccountManager2.getInstance().getActiveAccount();
    // finish() does not end onCreate, so all preference setup sits in the else branch and never
    // runs without an account.
    if (account == null) {
      Toast.makeText(getApplicationContext(), R.string.active_account_not_found, Toast.LENGTH_SHORT).show();
      finish();
    } else {

      videoPreference = findPreference("VIDEO_USE_EXTERNAL");

      final PreferenceScreen optionsScreen = (PreferenceScreen) findPreference("otherOptionsScreen");
      if (FeatureAvailability.isFeatureAvailable(getApplicationContext(), FeatureType.VIDEO_CAPTURE, account)) {
        videoPreference.setEnabled(true);

      } else {
        PreferenceCategory videoCategory = (PreferenceCategory) findPreference("video_category");
        // The whole video category is removed from the options screen rather than disabled, so it
        // is hidden.
        optionsScreen.removePreference(videoCategory);
      }

      Preference multiShotCamera = findPreference("ENABLE_MULTISHOT_CAMERA");
      if (!FeatureAvailability.isFeatureAvailable(this, FeatureType.MULTISHOT_CAMERA, null)) {
        multiShotCamera.setEnabled(false);
        multiShotCamera.setSummary(R.string.multishot_camera_not_supported);
      } else {
        // Only a supported multishot camera gets the click listener; an unsupported one stays
        // disabled with its reason as summary.
        multiShotCamera.setOnPreferenceClickListener(new FeatureDiscoveryRefreshListener(this));
      }
    }

  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onResume() {
    super.onResume();

    // disable the GPS location option if there is no GPS provider or it is turned off
    try {
      LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      // This method only ever disables the option; it never enables it again here.
      if (locationManager.getProvider("gps") == null || !locationManager.isProviderEnabled("gps")) {
        Preference gpsEnabled = findPreference("GpsUseEnabled");
        gpsEnabled.setEnabled(false);
      }
    } catch (Exception e) {
      // Any failure while querying the location service is treated the same as having no GPS.
      Preference gpsEnabled = findPreference("GpsUseEnabled");
      gpsEnabled.setEnabled(false);
    }
  }

}
