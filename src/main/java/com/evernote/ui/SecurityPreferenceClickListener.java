/*
 * Click handler for the security preference screen that branches on the clicked preference's key.
 * One key disables the PIN lock, another announces a widget display change by broadcast, and any
 * other key opens the PIN lock activity for a result.
 */
package com.evernote.ui;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.ui.pinlock.PinLockHelper;

final class SecurityPreferenceClickListener
    implements Preference.OnPreferenceClickListener
{
    final SecurityPreferenceActivity activity;

    SecurityPreferenceClickListener(SecurityPreferenceActivity securitypreferenceactivity)
    {
        activity = securitypreferenceactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        if ("DISABLE_PIN".equals(preference.getKey()))
        {
            PinLockHelper.disable(activity.getApplicationContext());
            Toast.makeText(activity.getApplicationContext(), R.string.pinlock_deactivated, Toast.LENGTH_SHORT).show();
            // The toast uses the application context, so it can stay on screen after this activity
            // finishes.
            activity.finish();
        } else
        if ("WIDGET_DISPLAY_DISPITE_PIN".equals(preference.getKey()))
        {
            Intent intent = new Intent("com.evernote.action.ACTION_PIN_SHOW_WIDGET_CHANGED");
            activity.sendBroadcast(intent);
        } else
        {
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), PinLockActivity.class);
            // Mode 2 and request code 2 are passed on for the activity's result handling.
            intent.putExtra("MODE", 2);
            activity.startActivityForResult(intent, 2);
        }
        return true;
    }
}
