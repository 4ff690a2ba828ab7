/*
 * A search screen fragment that puts a header of search choices (all notes, business notes, the
 * current notebook/tag context, advanced search and a document search banner) above a list of
 * results read from a content provider. createView loads the notebook and tag lists and the
 * linked-notebook username, from the launch intent or from saved state, and chooses the base query
 * URI. Each startQuery call then hands the typed text to a SearchFilterRunnable on a new thread,
 * and queryNotes turns that text into a cursor. The launch methods build an intent with KEY, NAME
 * and FILTER_BY extras and open the tablet or phone note list. mbSearchLaunched lets only one
 * launch through until onStart or a return to view clears it. Location search registers network
 * and GPS listeners, and onPause and onDestroyView remove them.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.billing.GoPremiumDialog;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedSearchFilter;
import com.evernote.publicinterface.SearchFilterUris;
import com.evernote.ui.helper.SearchAdapter;
import com.evernote.ui.helper.SearchColumns;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.SearchUtils;
import com.evernote.util.UpsellTracker;

import java.util.ArrayList;

public class SearchFragment extends EvernoteFragment {
    static final org.a.a.m logger = LoggerFactory.getLogger(SearchFragment.class.getSimpleName());

    /**
     * Dialog ids passed to showDialogSafely and matched in createDialog, so the three values must
     * stay distinct.
     */
    protected static final int DIALOG_SEARCH_PROGRESS = 181;
    protected static final int DIALOG_SEARCH_ASK_LOCATION = 182;
    protected static final int DIALOG_DOCUMETN_SEARCH_UPSELL = 183;
    /**
     * Each launch method checks this flag and sets it just before starting the note list, so
     * repeated clicks start only one screen; onStart and onHiddenChanged(false) clear it.
     */
    private boolean mbSearchLaunched = false;

    /**
     * Only searchNearLocation sets this; onResume reads it together with showDocumentSearchInfo.
     */
    boolean mbSearchRequested = false;


    private ViewGroup normalSearchLayout, businessSearchLayout, contextSearchLayout, advSearchLayout;
    private TextView searchTitle, businessSearchTitle, contextSearchTitle;
    private boolean isBusinessUser;
    /**
     * Both lists are non-null after a fresh createView, are saved in onSaveInstanceState, and are
     * turned into notebook: and tag: terms by launchNotebookTagSearch.
     */
    private ArrayList<String> mTagList, mNotebookList;
    /**
     * When true, createView switches uri to the linked search filter for the username in the
     * launch intent.
     */
    private boolean isLinked;
    private StringBuilder searchDescription;

    ViewGroup documentSearchLayout;
    private TextView documentSearchTitle, documentSearchText;
    private ImageView documentSearchDismissButton;
    /**
     * True only while the document search info box (not the upsell) is shown for an account that
     * has not yet seen it.
     */
    private boolean showDocumentSearchInfo = false;
    ListView mlistView;
    SearchAdapter mAdapter;

    /**
     * True while both location listeners are registered; it stops a second registration and lets
     * onPause, onDestroyView and onActivityResult remove or add them exactly once.
     */
    boolean mbLocationUpdatesRequested;
    LocationManager mLocationManager;
    /**
     * onLocationClick uses this fix only if it is less than five minutes old.
     */
    Location mLastLocation;

    /**
     * Set by createView from the host activity; onStart, the launch methods and
     * onContextItemSelected read the search text through it without a null check.
     */
    SearchActivity searchActivity = null;

    public Handler mHandler = new SearchFragmentHandler(this);

    /**
     * Registered with NETWORK_PROVIDER, while gpsListener is registered with GPS_PROVIDER, and
     * both are removed together.
     */
    LocationListener networkListener = new SearchLocationListener(this);

    LocationListener gpsListener = new SearchFallbackLocationListener(this);

    /**
     * Bundle keys under which the two lists and the linked flag survive recreation; the linked
     * username itself is not saved.
     */
    private static final String SI_NOTEBOOK_LIST = "SI_NOTEBOOK_LIST";
    private static final String SI_TAG_LIST = "SI_TAG_LIST";
    private static final String SI_IS_LINKED = "SI_IS_LINKED";


    /**
     * Base URI for queryNotes, chosen in createView before its first startQuery.
     */
    private Uri uri = null;

    /**
     * One listener shared by every header row and the banner dismiss button, so it has to tell
     * them apart by the view it is given.
     */
    private View.OnClickListener mClickListener = new SearchClickListener(this);


    public SearchFragment() {

    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All setup happens in createView, so the fields above are ready only once the view exists.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Subscribes to the suggestions broadcast that handleIntent reacts to.
     */
    @Override
    public final void addReceiverFilters(IntentFilter filter) {
        filter.addAction("com.evernote.action.SEARCH_SUGGESTIONS_RECEIVED");
    }

    /**
     * Reruns the search only when the broadcast's SEARCH_QUERY equals the text now in the search
     * box, so results for older text do not replace newer ones; for example typing "ab" then "abc"
     * and getting a broadcast for "ab" only logs the mismatch. It returns false in every case.
     */
    @Override
    public final boolean handleIntent(Context context, Intent intent) {
        if (!isFragmentReady()) {
            return false;
        }

        if ("com.evernote.action.SEARCH_SUGGESTIONS_RECEIVED".equals(intent.getAction()) && searchActivity != null) {
            String filterText = intent.getStringExtra("SEARCH_QUERY");
            String searchString = searchActivity.getSearchText();
            if (filterText.equals(searchString)) {
                this.search(searchString);
            } else {
                logger.a((Object) ("handleSyncEvent()::String Mismatch::searchString=" + searchString + "::filterText=" + filterText));
            }

        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Marks the document search info as seen only after a location search was requested while
        // the info box was showing, and only with an active account.
        if (mbSearchRequested && showDocumentSearchInfo) {
            if (activity != null && activity.activeAccount != null) {
                SearchUtils.setDocumentSearchInfoSeen(activity);
            }
        }
    }

    /**
     * Releases the adapter and, if they are registered, both location listeners; removeUpdates
     * errors are swallowed so teardown always goes on to detach the adapter from the list.
     */
    @Override
    public final void onDestroyView() {
        if (mAdapter != null) {
            mAdapter.close();
        }
        if (mbLocationUpdatesRequested) {
            try {
                mLocationManager.removeUpdates(networkListener);
                mLocationManager.removeUpdates(gpsListener);
            } catch (Exception e) {
            }
            mbLocationUpdatesRequested = false;
        }
        mlistView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Clearing the guard lets a new search start after returning from a launched note list,
        // and the query reruns with the current text so the list matches the search box.
        mbSearchLaunched = false;

        startQuery(searchActivity.getSearchText());
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        logger.a((Object) ("onHiddenChanged=" + hidden));
        if (!hidden) {
            mbSearchLaunched = false;
        }
    }

    @Override
    public final void onPause() {
        // Location updates are stopped here so the listeners do not keep running while the screen
        // is not in the foreground; a later onLocationClick registers them again.
        if (mbLocationUpdatesRequested) {
            try {
                mLocationManager.removeUpdates(networkListener);
                mLocationManager.removeUpdates(gpsListener);
            } catch (Exception e) {
            }
            mbLocationUpdatesRequested = false;
        }
        try {
            // The cast and keyboard call are wrapped so a host that is not a SearchActivity, or a
            // missing field, only gets logged.
            UiHelper.hideKeyboard(((SearchActivity) activity).searchEditText);
        } catch (Exception e) {
            logger.b("onPause() ", e);
        }

        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keeps the lists and linked flag for createView's restore path; the linked username is
        // read again from the launch intent there.
        outState.putStringArrayList(SI_NOTEBOOK_LIST, mNotebookList);
        outState.putStringArrayList(SI_TAG_LIST, mTagList);
        outState.putBoolean(SI_IS_LINKED, isLinked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final Dialog createDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            case DIALOG_SEARCH_PROGRESS: {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(getString(R.string.processing));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                dialog = progressDialog;
                break;
            }
            case DIALOG_SEARCH_ASK_LOCATION: {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.location_disabled_mesg)
                    .setTitle(R.string.location_disabled_prompt)
                    .setPositiveButton(R.string.enable_location, new SearchLocationSettingsListener(this))
                    .setNegativeButton(R.string.cancel, new SearchDismissClickListener(this))
                    .create();
                dialog = alertDialog;
                break;
            }
            case DIALOG_DOCUMETN_SEARCH_UPSELL: {
                // The upsell event is recorded each time this dialog is created, before the dialog
                // is built.
                UpsellTracker.track(activity, "searchPremiumDialog", "action.tracker.upgrade_to_premium");
                GoPremiumDialog premiumDialog = new GoPremiumDialog(activity);
                premiumDialog.setHeader(R.string.document_search_upsell_dialog_title);
                premiumDialog.setMessage(R.string.document_search_upsell_dialog_text);
                dialog = premiumDialog;
            }
        }
        return dialog;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1: if either provider is now enabled, registers both listeners once and
        // shows the progress dialog; if neither is enabled nothing happens. An exception from
        // registration also skips the dialog.
        switch (requestCode) {
            case 1: {
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                    mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    try {
                        if (!mbLocationUpdatesRequested) {
                            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);

                            mbLocationUpdatesRequested = true;
                        }
                        showDialogSafely(DIALOG_SEARCH_PROGRESS);
                    } catch (Exception e) {
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_activity, menu);
    }

    /**
     * The advanced search item opens AdvanceSearchActivity through the host's startFragment; any
     * other item returns false so something else can handle it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intent tmpIntent = new Intent();
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.advance_search: {
                tmpIntent.setClass(activity, AdvanceSearchActivity.class);
                activity.startFragment(this, tmpIntent);
                break;
            }

            default: {
                consumed = false;
                break;
            }
        }
        return consumed;
    }

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a SearchActivity, or this cast throws.
        this.searchActivity = (SearchActivity) this.activity;

        // With no active account, isBusinessUser stays false and the document search banner fields
        // below are never looked up.
        AccountInfo mAccount = AccountManager2.getInstance().getActiveAccount();
        if (mAccount != null) {
            this.isBusinessUser = mAccount.isUserBusiness2();
        }

        // The header is inflated without a parent because it is added later as a list header
        // rather than into the layout.
        ViewGroup hdr = (ViewGroup) inflater.inflate(R.layout.search_layout_hdr, null);
        searchTitle = (TextView) hdr.findViewById(R.id.search_title);
        businessSearchTitle = (TextView) hdr.findViewById(R.id.business_search_title);
        contextSearchLayout = (ViewGroup) hdr.findViewById(R.id.context_search_lyt);
        normalSearchLayout = (ViewGroup) hdr.findViewById(R.id.normal_search_lyt);
        businessSearchLayout = (ViewGroup) hdr.findViewById(R.id.business_search_lyt);
        advSearchLayout = (ViewGroup) hdr.findViewById(R.id.adv_search_lyt);
        documentSearchLayout = (ViewGroup) hdr.findViewById(R.id.document_search_lyt);

        contextSearchTitle = (TextView) hdr.findViewById(R.id.context_search_title);


        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.search_layout, container, false);

        mlistView = (ListView) contentView.findViewById(R.id.list_2);
        String linkedNotebookUsername = null;
        boolean doSpinnerSetup = false;

        // An empty bundle is treated like a fresh start, so the lists come from the intent extras
        // and default to empty lists when absent.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                logger.d("Extra is not null");
                mTagList = extras.getStringArrayList("TAG_LIST");
                mNotebookList = extras.getStringArrayList("NOTEBOOK_LIST");
                linkedNotebookUsername = extras.getString("LINKED_NB");
                // Linked mode is set only from a non-empty username. On restore, the
                // username is read again from the launch intent.
                if (!TextUtils.isEmpty(linkedNotebookUsername)) {
                    isLinked = true;
                }
            }
            if (mTagList == null) {
                mTagList = new ArrayList<String>();
            }
            if (mNotebookList == null) {
                mNotebookList = new ArrayList<String>();
            }
            logger.d("mNotebookList=" + mNotebookList.size());
            logger.d("mTagList=" + mTagList.size());
            doSpinnerSetup = true;
        } else {
            // Restore path: lists and flag come from onSaveInstanceState, and doSpinnerSetup stays
            // false, so the keyboard is not focused again.
            this.mTagList = savedInstanceState.getStringArrayList(SI_TAG_LIST);
            this.mNotebookList = savedInstanceState.getStringArrayList(SI_NOTEBOOK_LIST);
            this.isLinked = savedInstanceState.getBoolean(SI_IS_LINKED);
            linkedNotebookUsername = activity.getIntent().getStringExtra("LINKED_NB");
        }
        // Unlinked searches use the shared filter URI; linked ones append the username as an
        // already-encoded path segment, e.g. username "u1" gives LinkedSearchFilter.uri plus
        // "/u1".
        uri = SearchFilterUris.uri;
        if (isLinked) {
            uri = LinkedSearchFilter.uri.buildUpon().appendEncodedPath(linkedNotebookUsername).build();
        }
        // The adapter exists before the empty-text query starts, and the header is added before
        // setAdapter, the order older ListView versions require.
        mAdapter = new SearchAdapter(activity);
        startQuery("");
        mlistView.addHeaderView(hdr);
        mlistView.setAdapter(mAdapter);

        // Normal-privilege accounts see the upsell banner until it is dismissed; any other account
        // sees the info box until it is marked seen. Either banner cancels the keyboard focus
        // below.
        showDocumentSearchInfo = false;
        if (mAccount != null) {
            documentSearchTitle = (TextView) documentSearchLayout.findViewById(R.id.document_search_title);
            documentSearchText = (TextView) documentSearchLayout.findViewById(R.id.document_search_txt);
            documentSearchDismissButton = (ImageView) documentSearchLayout.findViewById(R.id.document_search_dismiss_button);
            // show document search banner if we haven't show them the info box
            if (mAccount.isNormalPrivilege()) {
                if (!SearchUtils.isDocumentSearchAdDismissed(activity)) {
                    documentSearchLayout.setVisibility(View.VISIBLE);
                    String documentSearch = activity.getString(R.string.search_document_search_upsell_text);
                    documentSearchText.setText(Html.fromHtml(documentSearch));

                    documentSearchTitle.setVisibility(View.GONE);
                    documentSearchDismissButton.setVisibility(View.VISIBLE);
                    doSpinnerSetup = false;
                }
            } else {
                if (!SearchUtils.isDocumentSearchInfoSeen(activity)) {
                    showDocumentSearchInfo = true;
                    documentSearchLayout.setVisibility(View.VISIBLE);
                    documentSearchTitle.setVisibility(View.VISIBLE);

                    documentSearchTitle.setText(R.string.search_document_search_info_title);
                    documentSearchText.setText(R.string.search_document_search_info_text);

                    doSpinnerSetup = false;
                }
            }
        }

        // Focuses the search box only on a fresh start with no banner showing.
        if (doSpinnerSetup) {
            try {
                UiHelper.setKeyboardFocus(((SearchActivity) activity).searchEditText);
            } catch (Exception e) {
                logger.b("Utils.setKeyboardFocus() ", e);
            }
        }

        setupClickListeners();
        searchTitle.setText(R.string.search_in_all_notes);
        // Non-business users do not get the business search row at all.
        if (isBusinessUser) {
            businessSearchTitle.setText(R.string.search_in_business_notes);
        } else {
            businessSearchLayout.setVisibility(View.GONE);
        }
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The context row appears only when at least one notebook or tag was passed in; its text
        // is the search_in_context string followed by the notebook part and then the tag part.
        if (!mNotebookList.isEmpty() || !mTagList.isEmpty()) {
            contextSearchLayout.setVisibility(View.VISIBLE);
            searchDescription = new StringBuilder("");

            if (!mNotebookList.isEmpty()) {
                boolean isFirst = true;
                StringBuilder nbString = new StringBuilder("");
                // Empty names are skipped and the rest are HTML-escaped before going through
                // Html.fromHtml. For example, ["A", "", "B&C"] becomes "A, B&amp;C".
                for (String temp : mNotebookList) {
                    if (TextUtils.isEmpty(temp)) {
                        continue;
                    }
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        nbString.append(", ");
                    }
                    nbString.append(TextUtils.htmlEncode(temp));
                }
                searchDescription.append(getString(R.string.search_in_notebook, nbString.toString()));
            }
            // Tags are joined the same way as notebooks: empty names skipped, the rest
            // HTML-escaped and separated by ", ".
            if (!mTagList.isEmpty()) {
                boolean isFirst = true;
                StringBuilder tagString = new StringBuilder("");
                for (String temp : mTagList) {
                    if (TextUtils.isEmpty(temp)) {
                        continue;
                    }
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        tagString.append(", ");
                    }
                    tagString.append(TextUtils.htmlEncode(temp));
                }
                searchDescription.append(getString(R.string.search_with_tags, tagString.toString()));
            }
            // fromHtml renders any markup in the string resources, while the escaped names show as
            // plain text.
            contextSearchTitle.setText(Html.fromHtml(getString(R.string.search_in_context) + " " + searchDescription.toString()));

        }
        return contentView;
    }

    /**
     * Builds a search-grammar key of notebook:"name" terms (left out for linked searches), then
     * the normalized search text, then tag:"name" terms, and opens the note list with it. Only an
     * empty key is replaced by "*". NAME is the context row's text, and the linked username is
     * passed on unchanged.
     */
    public final void launchNotebookTagSearch() {
        if (mbSearchLaunched) {
            return;
        }

        String linkedNotebookUsername = activity.getIntent().getStringExtra("LINKED_NB");
        boolean isLinkedSearch = !TextUtils.isEmpty(linkedNotebookUsername);
        Intent tmpIntent = new Intent();
        // Builds a search grammar key from the notebooks, the typed text and the tags
        StringBuilder key = new StringBuilder();
        if (!isLinkedSearch) {
            for (String nbTemp : mNotebookList) {
                key.append("notebook:\"").append(nbTemp).append("\" ");
            }
        }
        String text = searchActivity.getSearchText();
        logger.d("textip=" + text);
        key.append(SearchUtils.normalize(text));
        for (String tagTemp : mTagList) {
            key.append("tag:\"").append(tagTemp).append("\" ");
        }
        String keyString = key.toString();
        if (TextUtils.isEmpty(keyString)) {
            keyString = "*";
        }
        logger.d("searchText=" + keyString);

        if (!TextUtils.isEmpty(keyString)) {
            tmpIntent.putExtra("KEY", keyString);
            tmpIntent.putExtra("NAME", contextSearchTitle.getText().toString().trim());
            tmpIntent.putExtra("FILTER_BY", 3);
            tmpIntent.putExtra("LINKED_NB", activity.getIntent().getStringExtra("LINKED_NB"));
        }
        // Tablets get NoteListActivity and phones SwipeableNoteListActivity; all three launch
        // methods share this choice.
        if (DeviceUtils.isTablet(activity)) {
            tmpIntent.setClass(activity, NoteListActivity.class);
        } else {
            tmpIntent.setClass(activity, SwipeableNoteListActivity.class);
        }
        // Set before startFragment so a second click while the new screen is opening returns
        // early.
        mbSearchLaunched = true;
        activity.startFragment(this, tmpIntent);
    }

    /**
     * Merges an optional location query with the typed text. With location "L" and text "t", KEY
     * is "L t" and NAME is the near_your_location label followed by "t". With text empty, KEY is
     * "L " and NAME is the label alone. With no location, both are the normalized text. If that is
     * empty too, the else branch copies name into KEY and uses filter 0 instead of 3.
     */
    public final void searchNearLocation(String location) {
        logger.a((Object) ("search() location=" + location + "mbSearchLaunched=" + mbSearchLaunched));
        if (mbSearchLaunched) {
            return;
        }
        // Recorded for onResume, which then marks the document search info as seen.
        mbSearchRequested = true;
        Intent tmpIntent = new Intent();
        String key = null;
        String name = null;

        if (!TextUtils.isEmpty(location)) {
            key = location + " ";
            name = getResources().getString(R.string.near_your_location);
        }

        String keyString = SearchUtils.normalize(searchActivity.getSearchText());
        logger.d("textip=" + keyString);

        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(keyString)) {
                key = key + keyString;
                name = name + keyString;
            }
        } else {
            key = keyString;
            name = keyString;
        }

        if (!TextUtils.isEmpty(key)) {
            tmpIntent.putExtra("KEY", key);
            tmpIntent.putExtra("NAME", name);
            tmpIntent.putExtra("FILTER_BY", 3);
        } else {
            tmpIntent.putExtra("KEY", name);
            tmpIntent.putExtra("NAME", name);
            tmpIntent.putExtra("FILTER_BY", 0);
        }


        if (DeviceUtils.isTablet(activity)) {
            tmpIntent.setClass(activity, NoteListActivity.class);
        } else {
            tmpIntent.setClass(activity, SwipeableNoteListActivity.class);
        }
        mbSearchLaunched = true;
        activity.startFragment(this, tmpIntent);
    }

    /**
     * Same merge as searchNearLocation but with location fixed to null, so the location branch
     * never runs and KEY and NAME are both the normalized text. IS_BUSINESS_NB is always true,
     * with filter 9 for non-empty text and 7 otherwise.
     */
    public final void launchBusinessSearch() {
        String location = null;
        logger.a((Object) ("businesssearch() location=" + location + "mbSearchLaunched=" + mbSearchLaunched));

        if (mbSearchLaunched) {
            return;
        }

        Intent tmpIntent = new Intent();
        String key = null;
        String name = null;

        if (!TextUtils.isEmpty(location)) {
            key = location + " ";
            name = getResources().getString(R.string.near_your_location);
        }

        String keyString = SearchUtils.normalize(searchActivity.getSearchText());
        logger.d("textip=" + keyString);

        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(keyString)) {
                key = key + keyString;
                name = name + keyString;
            }
        } else {
            key = keyString;
            name = keyString;
        }

        if (!TextUtils.isEmpty(key)) {
            tmpIntent.putExtra("KEY", key);
            tmpIntent.putExtra("NAME", name);
            tmpIntent.putExtra("IS_BUSINESS_NB", true);
            tmpIntent.putExtra("FILTER_BY", 9);
        } else {
            tmpIntent.putExtra("KEY", name);
            tmpIntent.putExtra("NAME", name);
            tmpIntent.putExtra("IS_BUSINESS_NB", true);
            tmpIntent.putExtra("FILTER_BY", 7);
        }


        if (DeviceUtils.isTablet(activity)) {
            tmpIntent.setClass(activity, NoteListActivity.class);
        } else {
            tmpIntent.setClass(activity, SwipeableNoteListActivity.class);
        }
        mbSearchLaunched = true;
        activity.startFragment(this, tmpIntent);
    }

    public final void onLocationClick() {
        logger.a((Object) "handleLocationClick()");
        // A fix counts as fresh if its time is within 300000 ms (five minutes) of now; a fix four
        // minutes old searches at once, a six-minute-old one waits for new updates.
        final int locationExpiry = 300000;
        if (mLastLocation != null && mLastLocation.getTime() > System.currentTimeMillis() - locationExpiry) {
            // last location is valid
            // generate key..
            String key = UiHelper.buildLocationQuery(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 10d);
            searchNearLocation(key);
        } else {
            try {
                // Registers both listeners only once; if registration throws, the error is logged
                // and no dialog is shown.
                if (!mbLocationUpdatesRequested) {
                    // look for location updates
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                    mbLocationUpdatesRequested = true;
                }
            } catch (Exception e) {
                logger.b("handleLocationClick()::error=", e);
                return;
            }
            // With a provider enabled the user waits on the progress dialog; with neither enabled
            // they are asked to turn location on.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showDialogSafely(DIALOG_SEARCH_PROGRESS);
            } else {
                showDialogSafely(DIALOG_SEARCH_ASK_LOCATION);
            }
        }
    }

    public final void search(CharSequence constraint) {
        startQuery(constraint.toString());
    }

    /**
     * Each call starts its own thread running SearchFilterRunnable with this fragment and the
     * query text.
     */
    private void startQuery(String query) {
        Thread tmpThread = new Thread(new SearchFilterRunnable(this, query));
        tmpThread.start();
    }

    /**
     * Returns a cursor for the base uri with the text appended as one encoded path segment, e.g.
     * "a b" becomes ".../a%20b". Null text becomes an empty segment. Any exception is logged and
     * null is returned. The cursor is not closed here, so the caller owns it.
     */
    Cursor queryNotes(String constraint) {
        if (constraint == null) {
            constraint = "";
        }

        logger.d("query()::filterText=" + constraint);
        Cursor tmpCursor = null;
        try {
            tmpCursor = getActivity().getApplicationContext().getContentResolver().query(uri.buildUpon().appendPath(constraint).build(),
                SearchColumns.columns, null, null, null);
            // moveToFirst leaves a non-empty cursor on its first row before it is returned.
            if (tmpCursor != null && tmpCursor.moveToFirst() && tmpCursor.getCount() > 0) {
                logger.d("mCursor()::count=" + tmpCursor.getCount() + " coulncount=" + tmpCursor.getColumnCount());

            }
        } catch (Exception ex) {
            logger.b("initSearch()::ex", ex);
        }
        return tmpCursor;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        // Marks this fragment current on the host before adding the single edit-search item.
        activity.setCurrentFragment(this);
        menu.add(R.string.edit_search);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The row id from the menu info is used as the adapter index. Rows of type 2, 3 or 5 are
        // left to other handlers; any other row with a query puts the trimmed query back into the
        // search box.
        int type = mAdapter.getTypeAt((int) menuInfo.id);
        if (type == 2 || type == 3 || type == 5) {
            return false;
        }
        String query = mAdapter.getQueryAt((int) menuInfo.id);

        if (!TextUtils.isEmpty(query)) {
            query = query.trim();
            searchActivity.setSearchText(query);
        }

        return true;
    }

    private void setupClickListeners() {
        contextSearchLayout.setOnClickListener(mClickListener);
        normalSearchLayout.setOnClickListener(mClickListener);
        businessSearchLayout.setOnClickListener(mClickListener);
        advSearchLayout.setOnClickListener(mClickListener);
        documentSearchLayout.setOnClickListener(mClickListener);
        // The dismiss button is looked up only when an account was active in createView, so it can
        // be null here.
        if (documentSearchDismissButton != null) {
            documentSearchDismissButton.setOnClickListener(mClickListener);
        }
        // Long-pressing a list row opens the menu built in onCreateContextMenu.
        registerForContextMenu(mlistView);
        mlistView.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public final String getName() {
        return "SearchFragment";
    }

    @Override
    public final int getLayoutId() {
        return 180;
    }
}
