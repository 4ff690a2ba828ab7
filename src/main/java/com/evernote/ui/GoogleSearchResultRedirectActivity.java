/*
 * Routes a view intent from search results to note list or note view screens and finishes after
 * forwarding. An intent with another action goes to the tablet note list; a data string starting
 * with tag: or notebook: goes to a note list, and any other data string is taken as a note guid
 * and opened in a note viewer, each screen chosen by tablet or phone. The user's query goes along
 * with a trailing asterisk. onResume records a login for the active account.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.phone.SwipeableNoteListAloneActivity;
import com.evernote.ui.phone.SwipeableNoteViewAloneActivity;
import com.evernote.ui.tablet.NoteListAloneActivity;
import com.evernote.ui.tablet.NoteViewAloneActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;

import org.a.a.m;

/**
 * When Google searching finds a Evernote result this redirection should handle
 * it
 */
public class GoogleSearchResultRedirectActivity extends Activity {

    private static final m logger = LoggerFactory.getLogger(GoogleSearchResultRedirectActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent searchIntent = getIntent();
        // Any action other than com.evernote.intent.action.VIEW is forwarded to the note list as
        // it came, keeping its data and extras.
        if ((searchIntent == null) || !"com.evernote.intent.action.VIEW".equals(searchIntent.getAction())) {
            logger.a((Object) "EvernoteSearchActivity intent to fallback");
            searchIntent.setClass(this, NoteListAloneActivity.class);
            startActivity(searchIntent);
            finish();
            return;
        }

        String guid = searchIntent.getDataString();

        // is this a tag or notebook?
        if (guid.startsWith("tag:") || guid.startsWith("notebook:")) {
            // The incoming intent is reused, so its data and extras reach the list screen.
            if (DeviceUtils.isTablet(getApplicationContext())) {
                searchIntent.setClass(this, NoteListAloneActivity.class);
            } else {
                searchIntent.setClass(this, SwipeableNoteListAloneActivity.class);
            }
            startActivity(searchIntent);
            finish();
            return;
        }

        // fall through to view a note.
        Bundle extras = searchIntent.getExtras();
        String userQuery = extras.getString(SearchManager.USER_QUERY);

        // A new intent carries only the guid and the query, not the incoming data or extras.
        final Intent intent = new Intent("com.evernote.action.DUMMY_ACTION");
        intent.putExtra("guid", guid);

        if (DeviceUtils.isTablet(getApplicationContext())) {
            intent.setClass(this, NoteViewAloneActivity.class);
        } else {
            intent.setClass(this, SwipeableNoteViewAloneActivity.class);
        }

        // An asterisk is appended, e.g. notes becomes notes*; a missing query gives null*.
        intent.putExtra("EXTRA_KEY", userQuery + "*");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Track the user.
        LoginInfo loginInfo = AccountManager2.getInstance().getActiveAccountInfo();
        // A login is recorded only while an account is active.
        if (loginInfo != null) {
            UsageTracker.getInstance().recordLogin(loginInfo);
        }
    }
}
