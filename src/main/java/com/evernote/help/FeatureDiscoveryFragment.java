/*
 * Shows a list fragment whose adapter is built for the active account, with row and background
 * clicks routed to listener objects that are given this fragment. onCreateView must run first,
 * since it sets listView, which onLoadSucceeded fills. After that, onFragmentReady and onResume
 * either create the adapter once or refresh the existing one. A preference listener is registered
 * in onResume and removed in onPause, so one is live only while the fragment is resumed with an
 * active account. The static getMostRecentNoteGuid is a separate content provider query that needs
 * no fragment state.
 */
package com.evernote.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.EvernoteFragment;
import com.evernote.util.Branding;
import com.evernote.util.DeviceUtils;

import org.a.a.m;

public class FeatureDiscoveryFragment extends EvernoteFragment {

    private static final m LOG2 = LoggerFactory.getLogger(FeatureDiscoveryFragment.class);
    protected FeatureDiscoveryAdapter adapter;
    protected ListView listView;
    protected AdapterView.OnItemClickListener itemClickListener;

    private View transparentBgParent;

    Handler handler;

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /**
     * Asks the notes content provider for the guid column of rows with dirty=0, newest updated
     * first. The limit 1 rides in the sort-order string, so at most one row comes back. Returns
     * null when the cursor is null or empty or the query throws, and the cursor is closed in every
     * case.
     */
    public static String getMostRecentNoteGuid(Context context) {
        String ret = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Notes.notesUri,
                    new String[]{"guid"},
                    "dirty=0",
                    null,
                    "updated DESC limit 1");
            if (c != null && c.moveToFirst()) {
                ret = c.getString(0);
            }
        } catch (Exception e) {
            LOG2.b("Cannot query for most recently updated note guid.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    public FeatureDiscoveryFragment() {
        super();
        // The Handler binds to the looper of the thread that constructs the fragment.
        handler = new Handler();
        itemClickListener = new FeatureDiscoveryItemClickListener(this);
    }

    @Override
    public final int getLayoutId() {
        return 600;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Select layout.
        if (DeviceUtils.isTablet(activity)) {
            rootView = inflater.inflate(com.evernote.R.layout.feature_discovery_fragment_tablet, container, false);
        } else {
            rootView = inflater.inflate(com.evernote.R.layout.feature_discovery_fragment, container, false);
        }

        listView = (ListView) rootView.findViewById(com.evernote.R.id.list);

        // This view may be missing from the inflated layout, hence the null check before the
        // background click listener is wired.
        transparentBgParent = rootView.findViewById(com.evernote.R.id.fd_transparent_bg_parent);
        if (transparentBgParent != null) {
            transparentBgParent.setOnClickListener(new FeatureDiscoveryClickListener(this));
        }

        listView.setOnItemClickListener(itemClickListener);

        TextView headerText = (TextView) rootView.findViewById(com.evernote.R.id.feature_text);
        // The title string is a format pattern whose placeholder is filled with the brand name for
        // the activity's active account.
        headerText.setText(
                String.format(getString(com.evernote.R.string.feature_discovery_title),
                        Branding.getBrandName(activity.activeAccount))
        );


        return rootView;
    }

    @Override
    public final void onFragmentReady() {
        // Bails out unless an account is active, the fragment reports ready and it is attached to
        // an activity. The first pass builds the adapter; later passes only notify it.
        if (!(AccountManager2.getInstance().hasActiveAccount() && isFragmentReady() && activity != null)) {
            return;
        }
        if (adapter == null) {
            onLoadSucceeded();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onLoadSucceeded() {
        if (activity != null) {
            AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
            adapter = new FeatureDiscoveryAdapter(activity, accountInfo);
            // Needs listView from onCreateView, and the adapter is bound to whichever account is
            // active at this moment.
            listView.setAdapter(adapter);
        }
    }

    private void registerPrefsListener() {
        prefsListener = new FeatureDiscoveryPrefsListener(this);
        SharedPreferences prefs = PrefUtils.getPrefs(activity);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The field is null when onResume found no active account, so there is nothing to
        // unregister. Clearing it keeps a repeat pause from unregistering twice.
        if (prefsListener != null) {
            SharedPreferences prefs = PrefUtils.getPrefs(activity);
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefsListener = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AccountManager2.getInstance().hasActiveAccount()) {
            if (adapter == null) {
                onLoadSucceeded();
            } else {
                adapter.refreshIfChanged();
            }
            // Each resume makes a new listener object, and onPause drops the previous one, so only
            // one stays registered as long as pause and resume alternate.
            registerPrefsListener();
        }
    }

    @Override
    public final String getName() {
        return "FDFrag";
    }

    @Override
    public final void onActivityResult(int requestCode, int result, Intent data) {
        switch (requestCode) {
            // A result of 2 (the spotlight bulb) from request 2 shows feature discovery again.
            case 2:
                if (result == 2) {
                    activity.showFeatureDiscovery();
                }
                break;
        }
    }

}
