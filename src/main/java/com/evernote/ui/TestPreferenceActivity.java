/*
 * Builds a debug preferences screen whose contents depend on whether an account is active. Without
 * one, it empties the general, sync, promo, billing and snote categories and offers a server
 * choice backed by a bootstrap file in the log directory. With one, it empties the sign-in
 * category and wires account, note, notification and announcement actions to shared listeners.
 * setupBootstrap and isSandboxEnabled keep the server choice and the file in step: the first
 * rewrites the file, and the second reads it back to pick the list index on the next onCreate. A
 * shared-preferences listener is registered only between onResume and onPause.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.edam.userstore.ClientFactory;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockablePreferenceActivity;

import org.a.a.m;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TestPreferenceActivity extends LockablePreferenceActivity
{
    static final m logger = LoggerFactory.getLogger(TestPreferenceActivity.class);
    Handler handler = new Handler();
    AccountInfo session;
    String[] serverNames;
    ListPreference serverPreference;
    /**
     * Lives at "<log directory>/bootstrap". Whether it exists, and what it contains, is the only
     * persisted record of which server entry is selected.
     */
    private File bootstrapFile;

    /**
     * Preference groups emptied when no account is active. Missing groups are skipped in onCreate.
     */
    private final String[] clearCategories = {
            "testp_general_category", "sync_preferences", "promo_category", "billing_category", "snote_category"
    };

    /**
     * Preference groups emptied when an account is active. Unlike clearCategories, each key here
     * must resolve to a group, because the loop does not check for null.
     */
    private final String[] signInCategories = {
            "test_sign_in_categry",
    };
    final String stageBootstrap = "{\n" +
            "\"intl\":\"https://stage.service.example\",\n" +
            "\"china\":\"https://stage-china.service.example\",\n" +
            "\"lang\":\"zh\",\n" +
            "\"country\":\"CN\" \n" +
            "}";
    /**
     * Only this template contains the substring "commerce-sandbox", which isSandboxEnabled uses to
     * tell it apart from stageBootstrap.
     */
    final String sandboxBootstrap = "{\n" +
            "\"intl\":\"https://commerce-sandbox.corp.example\"\n\n" +
            "}";
    /**
     * Built once per activity instance and attached to the server list preference in the
     * no-account branch.
     */
    private Preference.OnPreferenceChangeListener serverChangeListener = new PrefServiceChangeListener(this);
    /**
     * One listener shared by every clickable debug entry in both branches, so it must tell the
     * entries apart by preference.
     */
    private Preference.OnPreferenceClickListener clickListener = new PrefDebugClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.test_preferences);
        try {
            // getLogDirectory can throw FileNotFoundException. In that case bootstrapFile stays
            // null and the screen closes before any code that reads it runs.
            bootstrapFile = new File(LoggerFactory.getLogDirectory(getApplicationContext()) + "/bootstrap");
        } catch (FileNotFoundException fe) {
            Toast.makeText(getApplicationContext(), "Cannot get sd file dir", Toast.LENGTH_LONG).show();
            // Goes through the overridden finish, so even this failure path sets RESULT_OK.
            finish();
            return;
        }
        findPreference("market_use_locale_country").setOnPreferenceClickListener(clickListener);

        session = AccountManager2.getInstance().getActiveAccount();
        // With no active account, only the sign-in-free tools are set up, and the method returns
        // before any account-specific preference is touched.
        if (session == null) {
            findPreference("sync_inactivity_threshold").setOnPreferenceClickListener(clickListener);
            for (String c : clearCategories) {
                PreferenceGroup group = ((PreferenceGroup)findPreference(c));
                if (group != null) {
                    group.removeAll();
                }
            }
            {
                // Maps the file state to a list index: 0 when there is no file, 1 when it holds
                // the stage template, 2 when it holds the sandbox template. For example, after
                // setupBootstrap("2") the file contains "commerce-sandbox", so the index is 2.
                int index = 0;
                if (bootstrapFile.exists()) {
                    index = isSandboxEnabled() ? 2 : 1;
                }

                // Indexed directly with the computed index, so the array needs at least three
                // entries whenever a sandbox file can exist.
                serverNames = getResources().getStringArray(R.array.test_servers);

                serverPreference = (ListPreference)findPreference("useDifferentService");
                // ListPreference values are strings, so the index is converted by concatenation to
                // match entry values such as "0", "1" and "2".
                serverPreference.setValue("" + index);
                serverPreference.setSummary("Currently set to: " + serverNames[index]);
                serverPreference.setOnPreferenceChangeListener(serverChangeListener);
            }
            // Announcement menu
            findPreference("announcements_debug_feed").setOnPreferenceClickListener(clickListener);
            findPreference("announcements_feed_refresh").setOnPreferenceClickListener(clickListener);
            findPreference("announcements_clear_all").setOnPreferenceClickListener(clickListener);
            findPreference("announcements_mark_all_unread").setOnPreferenceClickListener(clickListener);
            findPreference("announcements_mark_all_unshown").setOnPreferenceClickListener(clickListener);
            findPreference("announcements_clear_launch_time").setOnPreferenceClickListener(clickListener);
            findPreference("crash_hard").setOnPreferenceClickListener(clickListener);
            findPreference("crash_soft").setOnPreferenceClickListener(clickListener);

            // Stops here so the signed-in wiring below never runs without an account.
            return;
        }

        for (String c: signInCategories) {
            ((PreferenceGroup)findPreference(c)).removeAll();
        }
        // Revoke Current Access Token button
        findPreference("revoke_token_button").setOnPreferenceClickListener(new PrefClearListener(this));
        findPreference("revoke_token_button_forced").setOnPreferenceClickListener(new PrefPasswordExpiredListener(this));

        findPreference("login_userid").setOnPreferenceClickListener(clickListener);
        findPreference("evernote_acc_settings").setOnPreferenceClickListener(clickListener);
        findPreference("evernote_settings").setOnPreferenceClickListener(clickListener);

        findPreference("delete_snote").setOnPreferenceClickListener(clickListener);
        findPreference("edit_snote").setOnPreferenceClickListener(clickListener);
        findPreference("create_snote").setOnPreferenceClickListener(clickListener);
        findPreference("create_snote_linked").setOnPreferenceClickListener(clickListener);
        findPreference("find_snotes").setOnPreferenceClickListener(clickListener);

        findPreference("notify_premium_ended").setOnPreferenceClickListener(clickListener);
        findPreference("notify_premium_expiring").setOnPreferenceClickListener(clickListener);
        findPreference("notify_quota_reaching").setOnPreferenceClickListener(clickListener);

        findPreference("ase_algo").setOnPreferenceClickListener(clickListener);

        // Announcement menu
        findPreference("announcements_debug_feed").setOnPreferenceClickListener(clickListener);
        findPreference("announcements_feed_refresh").setOnPreferenceClickListener(clickListener);
        findPreference("announcements_clear_all").setOnPreferenceClickListener(clickListener);
        findPreference("announcements_mark_all_unread").setOnPreferenceClickListener(clickListener);
        findPreference("announcements_mark_all_unshown").setOnPreferenceClickListener(clickListener);
        findPreference("announcements_clear_launch_time").setOnPreferenceClickListener(clickListener);
        findPreference("crash_hard").setOnPreferenceClickListener(clickListener);
        findPreference("crash_soft").setOnPreferenceClickListener(clickListener);
    }

    /**
     * Reads the current client and auth token from the service session on the calling thread, then
     * hands them and newToken to a background thread. The network work stays off the UI thread.
     */
    final void runWithSession(String newToken)
    {
        try {
            Context context = getApplicationContext();
            EvernoteSession session = EvernoteService.getSession2(context, null);
            ClientFactory client = session.getEvernoteClient();
            String token = session.getAuthToken();
            Thread t = new Thread(new RevokeSessionRunnable(this, client, token, newToken));
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the bootstrap file exists and some line contains "commerce-sandbox". A
     * missing file, an unreadable file or a read error all give false, which makes onCreate choose
     * index 1 when the file exists.
     */
    private boolean isSandboxEnabled()
    {
        BufferedReader br = null;
        boolean ret = false;
        try {
            if (!bootstrapFile.exists())
                return ret;
            br = new BufferedReader(new FileReader(bootstrapFile));
            String line;
            while ( (line = br.readLine()) != null) {
                if (line.contains("commerce-sandbox")) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception ex) {
            logger.b("unable to read file");
        } finally {
            try {
                // Closing in finally releases the reader on both the early-break and exception
                // paths. Errors while closing are ignored.
                if (br != null) br.close();
            } catch (Exception ignored) {}
        }
        return ret;
    }

    /**
     * Writes the bootstrap file for a server list value. "0" leaves no file, "1" writes the stage
     * template, and any other non-zero value writes the sandbox template. which must parse as an
     * integer, otherwise NumberFormatException propagates before the file is touched.
     */
    final void setupBootstrap(String which) throws IOException
    {
        Integer val = Integer.parseInt(which);
        logger.a((Object) ("setupBootstrap with " + val));
        // Deleting first means value 0 ends with no file, which onCreate later reads back as index
        // 0.
        if (bootstrapFile.exists()) {
            bootstrapFile.delete();
        }
        if (val != 0) {
            String option = val == 1 ? stageBootstrap : sandboxBootstrap;
            // A failure to create or write the file surfaces as IOException to the caller. In that
            // case the announcements are not cleared.
            bootstrapFile.createNewFile();
            FileWriter fstream = new FileWriter(bootstrapFile.getAbsoluteFile());
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(option);
            out.close();
        }

        // Clearing is attempted only after a successful rewrite. A failure here is caught so the
        // new bootstrap file stays in place.
        try {
            // Bootstrap has changed - let's clear the announcements feed
            AnnouncementManager.clearAnnouncements();
        } catch (Exception e) {
            logger.b("Error clearing announcements", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            // Request code 2 is the new-note request. Other codes are ignored.
            case 2:
                logger.a((Object) ("onActivityResult()::NEW_NOTE_REQUEST::resultCode=" + resultCode));
                if(resultCode == RESULT_OK) {
                    // Assumes data is non-null whenever the result is RESULT_OK.
                    String guid = data.getStringExtra("note_guid");
                    Toast.makeText(getApplicationContext(), "Note created::Guid=" + guid, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new PrefSyncChangeListener(this);

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PrefUtils.getPrefs(this);
        // Registration here is paired with the unregister in onPause, so the listener is active
        // only while the screen is in the foreground.
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }
    @Override
    protected void onPause() {
        SharedPreferences prefs = PrefUtils.getPrefs(this);
        prefs.unregisterOnSharedPreferenceChangeListener(prefChangeListener);

        super.onPause();
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK with an empty intent, whichever branch the
        // screen took.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
