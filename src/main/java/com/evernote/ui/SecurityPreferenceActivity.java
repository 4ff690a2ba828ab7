/*
 * Preference screen for the PIN lock settings that first asks the user to get past the PIN screen.
 * onCreate loads security_preferences and gives DISABLE_PIN, SET_PIN and
 * WIDGET_DISPLAY_DISPITE_PIN one shared click listener. On first creation it starts
 * PinLockActivity in mode 1 when a PIN is enabled and in mode 2 otherwise.
 */
package com.evernote.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockablePreferenceActivity;
import com.evernote.ui.pinlock.PinLockHelper;

public class SecurityPreferenceActivity extends LockablePreferenceActivity {

    private static final org.a.a.m logger = LoggerFactory.getLogger(SecurityPreferenceActivity.class);
    private Preference disablePinPreference;
    private Preference setPinPreference;

    private Preference.OnPreferenceClickListener preferenceClickListener = new SecurityPreferenceClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.security_preferences);

        disablePinPreference = findPreference("DISABLE_PIN");
        setPinPreference = findPreference("SET_PIN");

        // All three preferences share one listener, which must tell them apart by the preference
        // it receives.
        disablePinPreference.setOnPreferenceClickListener(preferenceClickListener);
        setPinPreference.setOnPreferenceClickListener(preferenceClickListener);

        findPreference("WIDGET_DISPLAY_DISPITE_PIN").setOnPreferenceClickListener(preferenceClickListener);

        // Only on first creation, so recreating the activity after a configuration change does not
        // prompt again.
        if (savedInstanceState == null) {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), PinLockActivity.class);

            if (PinLockHelper.isEnabled(getApplicationContext())) {
                i.putExtra("MODE", 1);
                startActivityForResult(i, 1);
            } else {
                i.putExtra("MODE", 2);
                startActivityForResult(i, 2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.a((Object)("onActivityResult()::came back from Login::resultCode=" + resultCode));
        // Request 1 finishes the screen only on cancel, so a passed PIN check leaves the settings
        // open. Request 2, started when no PIN is enabled, always finishes this screen.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;

            case 2:
                finish();
                break;

            default: {
                // nothing
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
