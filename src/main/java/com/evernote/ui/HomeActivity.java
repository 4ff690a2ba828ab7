/*
 * Entry screen that starts the tablet or phone main activity, finishes itself and then asks the
 * announcement manager to launch its delayed dialog. Each resume records a login for the active
 * account, if there is one.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.announcements.AnnouncementManager;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;

/**
 * Default entrypoint activity, which forwards to the tablet or phone main
 * screen.
 * 
 */
public class HomeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The explicit class set below, not the action, picks the target screen.
        Intent searchIntent = new Intent("com.evernote.action.DUMMY_ACTION");

        if (DeviceUtils.isTablet(this)) {
            searchIntent.setClass(this, TabletMainActivity.class);
        } else {
            searchIntent.setClass(this, PhoneMainActivity.class);
        }

        startActivity(searchIntent);
        finish();
        // Runs after finish, with this activity passed in as it is finishing.
        AnnouncementManager.launchDelayedDialog(this);

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Track the user.
        LoginInfo loginInfo = AccountManager2.getInstance().getActiveAccountInfo();
        if (loginInfo != null) {
            UsageTracker.getInstance().recordLogin(loginInfo);
        }
    }

}
