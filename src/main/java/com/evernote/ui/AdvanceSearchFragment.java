/*
 * Runs an advanced search screen where the user picks notebooks, tags, a location radius, dates,
 * to-do and other options in a separate selector screen, then combines those picks with the typed
 * search text into one query string for a note list. launchSelector sends the current picks for
 * one option to AdvanceSearchSelector, using that option's list type as the request code.
 * onActivityResult writes the returned list back into the matching field and refreshes the
 * adapter. buildView creates or restores the selection lists and onSaveInstanceState stores them.
 * buildSearchQuery reads every list when openNoteList starts the note list, and selectorLaunched
 * blocks a second selector until a result arrives or the fragment is shown again.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.SearchUtils;
import com.evernote.util.ossupport.CompatHelper;

import java.util.ArrayList;

/**
 * Advance Search UI class
 */
public class AdvanceSearchFragment extends EvernoteFragment {
    private static final org.a.a.m LOGGER = LoggerFactory.getLogger(AdvanceSearchFragment.class);

    private ListView listView;
    private Button resetButton;
    Button searchButton;

    /**
     * Each list holds the display strings the user picked for one category, not query syntax.
     * buildView creates these lists or restores them from saved state, and onActivityResult
     * replaces them with whatever the selector returns. buildSearchQuery later maps the strings to
     * query terms.
     */
    ArrayList<String> tags, notebooks, todos, others;
    /**
     * Each pair is a date title (first) and either a named date option or a specific
     * dash-separated date (second). The pairs are split into two parallel lists whenever they
     * leave this fragment.
     */
    ArrayList<StringPair> dates;
    ArrayList<String> locations;
    /**
     * The location selector sets these through onActivityResult, and each falls back to -1.0 when
     * its extra is absent. buildSearchQuery passes them to UiHelper.buildLocationQuery for every
     * matched location option.
     */
    private double locationLat, locationLon;

    /**
     * advance search options, in the order of titleIds: 0: notebooks 1: tags 2: near here 3: dates 4: to-do
     * 5: other options
     **/
    private boolean[] enabledOptions = new boolean[] { true, true, true, true, true, true };
    /**
     * indices of the options that are shown
     */
    int[] enabledIndices;
    private SearchActivity searchActivity;

    /**
     * The text descriptions of the advanced search options on the first screen.
     */
    final int[] titleIds = new int[]{R.string.notebooks, R.string.tags, R.string.near_here, R.string.dates,
            R.string.to_do, R.string.other};
    /**
     * The icons corresponding to the items in titleIds above.
     */
    final int[] iconIds = new int[]{R.drawable.ic_adv_search_notebook, R.drawable.ic_adv_search_tag,
            R.drawable.ic_adv_search_location, R.drawable.ic_adv_search_date, R.drawable.ic_adv_search_todo,
            R.drawable.ic_adv_search_other};

    /**
     * A flag to indicate whether or not we think a selector is currently displayed.
     */
    private boolean selectorLaunched = false;

    AdvanceSearchGroupAdapter adapter;

    // constants for retaining the instance state of this advance search fragment.
    private static final String SI_TAG_LIST = "SI_TAG_LIST";
    private static final String SI_NOTEBOOK_LIST = "SI_NOTEBOOK_LIST";
    private static final String SI_LOCATION_LIST = "SI_LOCATION_LIST";
    /**
     * Dates are saved as two parallel lists of titles and values, which are paired again by index
     * in buildView.
     */
    private static final String SI_DATE_TITLE_LIST = "SI_DATE_TITLE_LIST";
    private static final String SI_DATE_VALUE_LIST = "SI_DATE_VALUE_LIST";
    private static final String SI_OTHER_LIST = "SI_OTHER_LIST";
    private static final String SI_TODO_LIST = "SI_TODO_LIST";
    private static final String SI_SEARCH_TEXT = "SI_SEARCH_TEXT";

    // generic listener for all of the buttons on this page.
    private View.OnClickListener clickListener = new AdvanceSearchClickListener(this);

    /**
     * Return a new instance of this fragment.
     */
    public static AdvanceSearchFragment newInstance() {
        return new AdvanceSearchFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The search button is re-enabled on every resume so a search can be started again after
        // returning to this screen.
        searchButton.setEnabled(true);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Only the transition to visible matters here. The button is re-enabled and the selector
        // flag is cleared, so a selector that closed without delivering a result does not block
        // later launches.
        LOGGER.a((Object) ("onHiddenChanged=" + hidden));
        if (!hidden) {
            searchButton.setEnabled(true);
            selectorLaunched = false;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(SI_NOTEBOOK_LIST, notebooks);
        outState.putStringArrayList(SI_TAG_LIST, tags);
        outState.putStringArrayList(SI_LOCATION_LIST, locations);
        outState.putStringArrayList(SI_OTHER_LIST, others);
        outState.putStringArrayList(SI_TODO_LIST, todos);
        // The free search text lives in the host SearchActivity rather than in this fragment, so
        // it is read from there and saved next to the lists.
        outState.putString(SI_SEARCH_TEXT, searchActivity.getSearchText());

        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> valueList = new ArrayList<String>();
        for (StringPair strings : dates) {
            titleList.add(strings.first);
            valueList.add(strings.second);
        }
        outState.putStringArrayList(SI_DATE_TITLE_LIST, titleList);
        outState.putStringArrayList(SI_DATE_VALUE_LIST, valueList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Launch the selector used to select the notebooks, tags, todos, locations, dates, etc.
     * 
     * @param index : the index of the search option
     */
    void launchSelector(int index) {
        // Guard against opening a second selector, for example after a quick double tap. The flag
        // is cleared in onActivityResult and in onHiddenChanged.
        if (!selectorLaunched) {
            Intent selectorActIntent = new Intent();
            selectorActIntent.setClass(activity, AdvanceSearchSelector.class);
            // listType becomes both the LIST_TYPE extra and the request code, so it must match the
            // cases in onActivityResult. Notebooks (index 0) map to 1 and tags (index 1) map to 0,
            // while indices 2 to 5 map to themselves. An index outside 0 to 5 leaves the type at
            // -1.
            int listType = -1;
            switch (index) {
            case 0:
                selectorActIntent.putExtra("SELECTED_STRING_LIST", notebooks);
                listType = 1;
                break;
            case 1:
                listType = 0;
                selectorActIntent.putExtra("SELECTED_STRING_LIST", tags);
                break;
            case 2:
                // With no network, the code returns before selectorLaunched is set, so the user
                // only sees the toast and can try again.
                if (UiHelper.isNetworkUnavailable((Context) activity)) {
                    Toast.makeText(activity, R.string.network_is_unreachable, Toast.LENGTH_LONG).show();
                    return;
                }

                listType = 2;
                selectorActIntent.putExtra("SELECTED_STRING_LIST", locations);
                break;
            case 3:
                // Dates are passed as two parallel lists, titles and values, because a list of
                // pairs is not sent directly in the intent.
                ArrayList<String> dateTitles = new ArrayList<String>();
                ArrayList<String> dateValues = new ArrayList<String>();
                for (StringPair strings : dates) {
                    dateTitles.add(strings.first);
                    dateValues.add(strings.second);
                }
                selectorActIntent.putExtra("SELECTED_STRING_LIST", dateTitles);
                selectorActIntent.putExtra("SELECTED_STRING_VALUE_LIST", dateValues);
                listType = 3;
                break;
            case 4:
                listType = 4;
                selectorActIntent.putExtra("SELECTED_STRING_LIST", todos);
                break;
            case 5:
                listType = 5;
                selectorActIntent.putExtra("SELECTED_STRING_LIST", others);
                break;
            default:
                break;
            }
            selectorActIntent.putExtra("LIST_TYPE", listType);
            activity.startFragmentForResult(this, selectorActIntent, listType);
            selectorLaunched = true;
        }
    }

    /**
     * Set up the button listeners.
     */
    private void setListeners() {
        resetButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }

    /**
     * Called on the result from one of the selectors.  Update the appropriate list of selected values
     * based on the result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.d("onActivityResult()::requestCode=" + requestCode + " resultCode=" + resultCode);
        LOGGER.d("onActivityResult()::intent=" + data
                + " extras: " + ((data != null && data.getExtras() != null) ? data.getExtras() : null));
        // The flag is cleared before the early returns, so a cancelled selector or one that
        // returns no data still allows the next launch.
        selectorLaunched = false;
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        // The request code is the listType chosen in launchSelector, which is why case 0 is tags
        // and case 1 is notebooks.
        switch (requestCode) {            
        case 0:
            tags = bundle.getStringArrayList("SELECTED_STRING_LIST");
            break;
        case 1:
            notebooks = bundle.getStringArrayList("SELECTED_STRING_LIST");
            break;
        case 2:
            locations = bundle.getStringArrayList("SELECTED_STRING_LIST");
            // Coordinates are read from the intent extras rather than the bundle. A missing extra
            // gives -1.0 for that coordinate.
            locationLat = data.getDoubleExtra("LOCATION_LAT", -1.0);
            locationLon = data.getDoubleExtra("LOCATION_LON", -1.0);
            break;
        case 3:
            ArrayList<String> dateTitles = bundle.getStringArrayList("SELECTED_STRING_LIST");
            ArrayList<String> dateValues = bundle.getStringArrayList("SELECTED_STRING_VALUE_LIST");
            // The old dates are cleared first, so the result replaces the previous selection
            // instead of extending it. Titles and values are paired by index, so the value list
            // must be at least as long as the title list.
            dates.clear();
            if (dateTitles != null && dateValues != null) {
                int size = dateTitles.size();
                for (int i = 0; i < size; i++) {
                    dates.add(new StringPair(dateTitles.get(i), dateValues.get(i)));
                }
            }
            break;
        case 4:
            todos = bundle.getStringArrayList("SELECTED_STRING_LIST");
            break;
        case 5:
            others = bundle.getStringArrayList("SELECTED_STRING_LIST");
            break;
        default:
            break;
        }
        // The adapter may still be null if no view has been built, so the refresh is skipped in
        // that case.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Build the search query string from all user inputs and selections on this page.
     *
     * @return the the complete search query string
     */
    private String buildSearchQuery() {

        // add the text fields//
        StringBuilder sb = new StringBuilder();
        // add notebooks//
        for (String notebook : notebooks) {
            // Each term ends with a space and the whole string is trimmed at the end. Notebooks
            // come first, then free text, tags, other options, to-dos, dates and locations. For
            // example, notebook Work, text foo and tag x give: notebook:"Work" foo tag:"x"
            sb.append("notebook:\"").append(notebook).append("\" ");
        }
        // add query string//
        String query = SearchUtils.normalize(searchActivity.getSearchText());
        if (!TextUtils.isEmpty(query)) {
            sb.append(query).append(" ");
        }

        // add tags//
        for (String tag : tags) {
            sb.append("tag:\"").append(tag).append("\" ");
        }

        // add other options//
        String[] otherArr = activity.getResources().getStringArray(R.array.adv_srch_other);
        String[] otherArrEN = activity.getResources().getStringArray(R.array.adv_srch_other_query);
        for (String other : others) {
            for (int i = 0; i < otherArr.length; i++) {
                if (otherArr[i].equals(other)) {
                    sb.append(otherArrEN[i]).append(" ");
                }
            }
        }

        // add todo options//
        String[] todoArr = activity.getResources().getStringArray(R.array.adv_srch_todo);
        String[] todoEN = activity.getResources().getStringArray(R.array.adv_srch_todo_query);
        for (String todo : todos) {
            for (int i = 0; i < todoArr.length; i++) {
                if (todoArr[i].equals(todo)) {
                    sb.append(todoEN[i]).append(" ");
                }
            }
        }

        // add date options//
        boolean found;
        String[] dateArr = activity.getResources().getStringArray(R.array.adv_srch_dates);
        String[] dateEN = activity.getResources().getStringArray(R.array.adv_srch_dates_query);
        String[] dateOptArr = activity.getResources().getStringArray(R.array.adv_srch_date_options);
        String[] dateOptEN = activity.getResources().getStringArray(R.array.adv_srch_date_options_query);

        // For each date pair, the title is mapped to a query prefix, which is appended without a
        // trailing space. The value is then appended as either a mapped option or a reordered
        // date. A pair whose title does not match adds nothing at all.
        for (StringPair strings : dates) {
            try {
                found = false;
                for (int i = 0; i < dateArr.length; i++) {
                    if (dateArr[i].equals(strings.first)) {
                        sb.append(dateEN[i]);
                        found = true;
                    }
                }
                if (found) {
                    boolean isOptionedDate = false;
                    for (int i = 0; i < dateOptArr.length; i++) { // if the date option is selected//
                        if (dateOptArr[i].equals(strings.second)) {
                            sb.append(dateOptEN[i]).append(" ");
                            isOptionedDate = true;
                        }
                    }
                    if (!isOptionedDate) { // if the date option is a specific date//
                        // if not an option, then it is a specific date. reorder its parts for the search//
                        // query string//
                        String date = strings.second;
                        // A specific date A-B-C is appended as CAB, that is part 2, then part 0,
                        // then part 1. A value with fewer than three parts is dropped after its
                        // prefix has already been written.
                        String[] arr = date.split("-");
                        if (arr.length > 2) {
                            sb.append(arr[2]).append(arr[0]).append(arr[1]).append(" ");
                        }
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }

        // add location options//
        String[] locationArr = activity.getResources().getStringArray(R.array.adv_srch_location);
        for (String location : locations) {
            for (int i = 0; i < locationArr.length; i++) {
                if (locationArr[i].equals(location)) {
                    // map the location option index to a search radius //
                    int metric = 0;
                    // The matched position in the location array picks the radius passed to
                    // buildLocationQuery. Position 1 gives 1, position 2 gives 5 and position 3
                    // gives 25. Position 0 or any other position gives 0. The same stored
                    // coordinates are used for every matched location.
                    switch (i) {
                    case 1:
                        metric = 1;
                        break;
                    case 2:
                        metric = 5;
                        break;
                    case 3:
                        metric = 25;
                        break;
                    }
                    String lat_lon = UiHelper.buildLocationQuery(locationLat, locationLon, metric);
                    if (!TextUtils.isEmpty(lat_lon)) {
                        sb.append(lat_lon).append(" ");
                    }
                }
            }
        }
        LOGGER.d("\nAfter Location=" + sb.toString());
        return sb.toString().trim();
    }

    /**
     * Open the list of notes with the search query generated from all user's inputs
     */
    public final void openNoteList() {
        // The note list receives the built query as KEY, the screen title as NAME and a FILTER_BY
        // value of 3. It is started through the host activity, so the search runs on the phone or
        // tablet note list depending on the device.
        Intent listIntent = new Intent();
        String query = buildSearchQuery();
        String name = activity.getString(R.string.advance_search);
        listIntent.putExtra("KEY", query);
        listIntent.putExtra("NAME", name);
        listIntent.putExtra("FILTER_BY", 3);
        if (DeviceUtils.isTablet(activity)) {
            listIntent.setClass(activity, NoteListActivity.class);
        } else {
            listIntent.setClass(activity, SwipeableNoteListActivity.class);
        }

        searchActivity.startFragment(this, listIntent);
    }

    /**
     * Set up the view.
     */
    private View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Option indices follow titleIds. enabledIndices lists the options still shown, which lets
        // a row position be mapped back to an option index.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.advance_search_layout, container, false);
        // Hide the location option when it isn't supported.
        if(!CompatHelper.isGeocoderAvailable()) {
            enabledOptions[2] = false;
        }
        int enabledOptionCount = 0;
        // Two passes are needed: the first sizes the array and the second fills it. If the
        // geocoder is missing, the flags become true, true, false, true, true, true, so
        // enabledIndices is 0, 1, 3, 4, 5 and row 2 opens dates.
        for (int i = 0; i < enabledOptions.length; i++) {
            if (enabledOptions[i]) {
                enabledOptionCount++;
            }
        }
        enabledIndices = new int[enabledOptionCount];
        int index = 0;
        for (int i = 0; i < enabledOptions.length; i++) {
            if (enabledOptions[i]) {
                enabledIndices[index] = i;
                index++;
            }
        }
        // The host must be a SearchActivity, or the cast fails. The search text is read from and
        // written to that host, and notes are opened through it.
        searchActivity = (SearchActivity) activity;
        // On tablets, hide the button bar and the title text.
        if (DeviceUtils.isTablet(activity)) {
            view.findViewById(R.id.btns).setVisibility(View.GONE);
            view.findViewById(R.id.search_title).setVisibility(View.GONE);
        } 

        resetButton = (Button) view.findViewById(R.id.btn_reset);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        listView = (ListView) view.findViewById(R.id.list);

        String initialSearchText;
        // A fresh start creates empty lists and takes any text passed in the SEARCH_TEXT extra. A
        // restore reads the lists written by onSaveInstanceState and pairs date titles with date
        // values by index.
        if (savedInstanceState == null) {
            tags = new ArrayList<String>();
            notebooks = new ArrayList<String>();
            todos = new ArrayList<String>();
            others = new ArrayList<String>();
            locations = new ArrayList<String>();
            dates = new ArrayList<StringPair>();

            // if we had a search query when we navigate to "Advance Search" page, put the text there//
            initialSearchText = activity.getIntent().getStringExtra("SEARCH_TEXT");
        } else {
            tags = savedInstanceState.getStringArrayList(SI_TAG_LIST);
            notebooks = savedInstanceState.getStringArrayList(SI_NOTEBOOK_LIST);
            todos = savedInstanceState.getStringArrayList(SI_TODO_LIST);
            others = savedInstanceState.getStringArrayList(SI_OTHER_LIST);
            locations = savedInstanceState.getStringArrayList(SI_LOCATION_LIST);
            dates = new ArrayList<StringPair>();
            ArrayList<String> titleList = savedInstanceState.getStringArrayList(SI_DATE_TITLE_LIST);
            ArrayList<String> valueList = savedInstanceState.getStringArrayList(SI_DATE_VALUE_LIST);
            for (int i = 0; i < titleList.size(); i++) {
                dates.add(new StringPair(titleList.get(i), valueList.get(i)));
            }
            initialSearchText = savedInstanceState.getString(SI_SEARCH_TEXT);
        }

        // Empty or null text leaves the host's current search text unchanged.
        if (!TextUtils.isEmpty(initialSearchText)) {
            searchActivity.setSearchText(initialSearchText);
        }

        // The adapter and listeners are set up only after every list exists, so the rows and
        // buttons never see the lists before they are ready.
        adapter = new AdvanceSearchGroupAdapter(this, activity);
        listView.setAdapter(adapter);
        setListeners();

        return view;
    }

    @Override
    public final String getName() {
        return "AdvSrchFrag";
    }

    @Override
    public final int getLayoutId() {
        return 210;
    }

    public final void performSearch() {
        // Performing a search builds the query from the current selections and opens the note
        // list.
        openNoteList();
    }

    public static void empty() {
        return;
    }
}
