/*
 * Shows the choices for one advanced-search criterion and hands the picks back to the fragment
 * that opened it. The criterion comes from the integer LIST_TYPE argument, 0 to 5, which maps to
 * tags, notebooks, location, dates, to-do or other. initFromArguments reads that type and the
 * earlier selection, sets the header, and starts a NoteViewContainer thread. createCursor,
 * readCursorItems, loadStaticItems and setupAdapter fill the items list from a tag or notebook
 * query or from a string-array resource, then bind an AdvanceSearchAdapter. For the location type,
 * network and GPS listeners are registered in onResume and removed in onPause and onDestroy.
 * returnResult sends the adapter's selection to the target fragment.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.TagUris;
import com.evernote.ui.helper.UiHelper;

import org.a.a.m;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AdvanceSearchSelectorFragment extends EvernoteFragment {
        
    static final m LOG4 = LoggerFactory.getLogger(AdvanceSearchSelectorFragment.class);
    /**
     * Stays -1 until initFromArguments reads LIST_TYPE; every switch below keys on it, with 2
     * turning on the location handling.
     */
    int listType = -1;
    /**
     * Set by updateMultiSelect, true for types 0, 3, 4 and 5; it is passed to the adapter and
     * decides whether the options menu is inflated.
     */
    private boolean multiSelect = false;
    
    private ListView listView;
    private TextView headerText;
    private Button doneButton;
    private Button discardButton;
    private TextView emptyView;
    
    /**
     * Display names for the list rows; createCursor and loadStaticItems replace the whole list,
     * and null means nothing has been loaded yet.
     */
    ArrayList<String> items;
    /**
     * Taken from saved state when there is any, otherwise from the start arguments.
     */
    ArrayList<String> selectedItems;
    ArrayList<String> selectedValues;
    /**
     * Kept open after loading so that onDestroy can close it.
     */
    private Cursor cursor = null;

    // holds the selected date option
    int selectedDateIndex = -1;
    
    // location specific
    private LocationManager locationManager = null;
    /**
     * Keeps the listeners from being registered twice; it is cleared whenever both are removed.
     */
    private boolean locationListening;
    
    public Handler handler = new AdvanceSearchHandler(this);
    
    /**
     * Reused by onResume while newer than 300000 ms (5 × 60 × 1000, five minutes); returnResult
     * sends its latitude and longitude.
     */
    Location lastLocation;
    /**
     * One listener instance per provider; both are built on this fragment and removed together.
     */
    LocationListener networkListener = new LocationUpdateListener(this);
    LocationListener gpsListener = new LocationUpdateListener(this);
    
    // buttons that are at the top
    private LinearLayout headerButtons;
    Button selectAllButton;
    Button unselectAllButton;
    
    @Override
    public final String getName()
    {
        return "AvSrchSelFrag";
    }
    
    public static AdvanceSearchSelectorFragment newInstance() {
        return new AdvanceSearchSelectorFragment();
    }

    @Override
    public final void onCreate(Bundle outState) {
        super.onCreate(outState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater,container,savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Location work happens only for type 2, and only when the location service lookup
        // succeeded.
        if(listType == 2) {
            if(locationManager != null) {
                // When the target used request code 2 and the network is unreachable, a toast is
                // shown and the activity finished before any listener is registered.
                if(getTargetRequestCode() == 2 && UiHelper.isNetworkUnreachable(activity)) {
                    Toast.makeText(activity, R.string.network_is_unreachable, Toast.LENGTH_LONG).show();
                    finishActivity();
                    return;
                }
                // Check cached location.  If it exists and is fairly recent, re-use it.
                if (lastLocation != null && lastLocation.getTime() > System.currentTimeMillis() - 300000L) {
                    // A fix taken two minutes ago passes this test, so no listener is registered
                    // and no dialog appears.
                    return;
                }
                try {
                    // A minimum time and distance of zero ask for every update either provider
                    // delivers.
                    if(!locationListening) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                        locationListening = true;
                    }
                } catch(Exception e) {
                    LOG4.b("OnResume()::error=",e);
                    // If registration throws, no dialog is shown.
                    return;
                }
                // With neither provider enabled the prompt (244) is shown; otherwise the progress
                // dialog (241) appears while the listeners wait.
                if (!(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                    showDialogSafely(244);
                } else {
                    showDialogSafely(241);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public final Dialog createDialog(int id) {
        // Stays null for unknown ids, and for 242 when no date row has been chosen.
        Dialog dialog = null;
        switch(id) {
            case 241:{
                ProgressDialog progressDlg = new ProgressDialog(activity);
                progressDlg.setMessage(activity.getString(R.string.processing));
                progressDlg.setIndeterminate(true);
                progressDlg.setCancelable(true);
                
                dialog = progressDlg;
                break;
            }
            case 242:{
                // -1 means no date row is picked, so no dialog is built.
                if(selectedDateIndex != -1) {
                    String[] dateOptionsArray = activity.getResources().getStringArray(R.array.adv_srch_date_options);
                    String[] typesArray = activity.getResources().getStringArray(R.array.adv_srch_dates);
                    int startOffset = 0;
                    int markedOption = -1;
                    
                    CharSequence[] elements;
                    // The value currently held for that date row; an empty value means the row has
                    // no choice yet.
                    String value = adapter.values[selectedDateIndex];
                    boolean clearRequired;
                    // Example: with four options and an empty value there are four elements and no
                    // Clear row; if the value equals the third option, there are five elements
                    // with Clear at 0, and markedOption becomes 1 + 2 = 3.
                    if(TextUtils.isEmpty(value)) {
                        elements = new CharSequence[dateOptionsArray.length];
                        clearRequired = false;
                    } else {
                        elements = new CharSequence[dateOptionsArray.length + 1];
                        elements[0] = activity.getString(R.string.clear);
                        clearRequired = true;
                        startOffset++;
                    }
                    for(int i=0; i<dateOptionsArray.length; ++i) {
                        if(dateOptionsArray[i].equals(value)) {
                            markedOption = startOffset + i;
                        }
                        elements[startOffset + i] = dateOptionsArray[i];
                    }
                    if(elements.length == dateOptionsArray.length) {
                        clearRequired = false;
                    }
                    // Passed to the listener together with the unshifted options array, which
                    // tells it whether row 0 is the added Clear entry.
                    boolean doneSelection = clearRequired;
                    dialog = 
                        new AlertDialog.Builder(activity)
                        .setTitle(typesArray[selectedDateIndex])
                        .setSingleChoiceItems(elements, markedOption, new AdvanceSearchChoiceListener(this,doneSelection,dateOptionsArray))
                        .setOnCancelListener(new DateChoiceCancelListener(this))
                        .create();
                }
                break;
            }
            case 243:{
                // The picker opens on today's date. Calendar.MONTH is zero-based, as
                // DatePickerDialog expects, so it is passed unchanged.
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
    
                DatePickerDialog datePickerDlg = new DatePickerDialog(activity,
                                                                           new AdvanceSearchDateSetListener(this), year, month, day);
                datePickerDlg.setOnCancelListener(new AdvanceSearchCancelListener(this));
                dialog = datePickerDlg;
                break;
            }
            case 244:{
                // Shown from onResume when neither location provider is enabled; each button has
                // its own listener.
                dialog = 
                    new AlertDialog.Builder(activity)
                    .setMessage(R.string.location_disabled_mesg)
                    .setTitle(R.string.location_disabled_prompt)
                    .setPositiveButton(R.string.enable_location, 
                            new LocationSettingsDialogListener(this))
                    .setNegativeButton(R.string.cancel, 
                            new AdvanceSearchConfirmListener(this))
                    .create();
    
                break;
            }
        }
        return dialog;
    }
    
    /**
     * Null until setupAdapter runs; returnResult and the menu code check it before use.
     */
    AdvanceSearchAdapter adapter;
    
    private View.OnClickListener clickListener = new AdvanceSearchButtonClickListener(this);
            
    /**
     * headerText must be found before initFromArguments runs, because initFromArguments sets its
     * text.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.adv_search_selec_layout, container, false);
    
        listView = (ListView)view.findViewById(R.id.list);
        headerText = (TextView)view.findViewById(R.id.hdr_text);
        doneButton = (Button)view.findViewById(R.id.btn_done);
        discardButton = (Button)view.findViewById(R.id.btn_discard);
        emptyView = (TextView)view.findViewById(R.id.empty);

        doneButton.setOnClickListener(clickListener);
        discardButton.setOnClickListener(clickListener);
        
        headerButtons = (LinearLayout)view.findViewById(R.id.hdr_btns);
        selectAllButton = (Button)view.findViewById(R.id.btn_select_all);
        unselectAllButton = (Button)view.findViewById(R.id.btn_unselect_all);
        selectAllButton.setOnClickListener(clickListener);
        unselectAllButton.setOnClickListener(clickListener);
        
        listView.setOnItemClickListener(new AdvanceSearchItemClickListener(this));
        
        // getArguments() supplies the fragment's start arguments; the saved state, when present, wins over
        // them for the selection lists.
        initFromArguments(getArguments(),savedInstanceState);

        return view;
    }


    @Override
    public final boolean handleNewIntent(Intent intent) {
        // A new intent sets up the selector again from its extras alone; saved state is not
        // consulted, and null extras end the activity.
        Bundle bundle = intent.getExtras();

        return initFromArguments(bundle, null);
    }

    /**
     * Returns false and finishes the activity when there are no arguments; otherwise it returns
     * true after starting the load.
     */
    private boolean initFromArguments(Bundle bundle, Bundle savedInstanceState) {
        if(bundle == null) {
            LOG4.d("init()::bundle is empty");
            finishActivity();
            return false;
        }
        
        // An empty saved bundle is treated the same as no saved state.
        if(savedInstanceState == null || savedInstanceState.isEmpty()) {
            selectedItems = bundle.getStringArrayList("SELECTED_STRING_LIST");
            selectedValues = bundle.getStringArrayList("SELECTED_STRING_VALUE_LIST");
        } else {
            selectedItems = savedInstanceState.getStringArrayList("SI_STRING_LIST");
            selectedValues = savedInstanceState.getStringArrayList("SI_STRING_VALUE_LIST");
        }
        // Bundle.getInt yields 0 when the key is absent, which selects the tag list.
        listType = bundle.getInt("LIST_TYPE");   
        int headerTextId = -1;
        switch(listType) {
            case 0:
                headerTextId = R.string.tags;
                break;
            case 1:
                headerTextId = R.string.notebooks;
                break;
            case 2:{
                try {
                    // If this throws, locationManager stays null, so onResume skips all location
                    // work.
                    locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
                } catch (Exception e) {
                    // getting the location service may throw; log and go on
                    LOG4.b("LOCATION_SERVICE error", e);
                }
                headerTextId = R.string.location;
                break;
            }
            case 3:
                headerTextId = R.string.dates;
                break;
            case 4:
                headerTextId = R.string.to_do;
                break;
            case 5:
                headerTextId = R.string.other;
                break;
        }
        // set header text
        headerText.setText(headerTextId);
        
        //async create cursor
        loadItemsAsync();
        return true;
    }

    /**
     * Types other than 1 query tags. Both queries sort by upper-cased name with localized
     * collation. If the query throws, cursor stays null and items stays empty, so setupAdapter
     * shows the empty view.
     */
    final void createCursor() {
        items = new ArrayList<String>();
        try {
            ContentResolver cr = activity.getContentResolver();
            if(listType == 1) {
                // The "notecount" path is added to the notebook URI; its rows are read by the
                // "name" column.
                Uri uri = Notebooks.CONTENT_URI.buildUpon().appendEncodedPath("notecount").build();
                cursor = cr.query(uri, null, null, null, " UPPER (name) COLLATE LOCALIZED ASC");
            } else {
                // query tags
                String[] projection = { 
                    "name"
                };
                cursor = cr.query(TagUris.uri, projection, null, null, " UPPER (name) COLLATE LOCALIZED ASC");
            }
        } catch(Exception e) {
            LOG4.b("createCursor()"+e.toString());
        }
    }

    /**
     * A type outside 0 to 5 leaves multiSelect unchanged.
     */
    final void updateMultiSelect() {
        switch(listType) {
            case 0:
            case 3:
            case 4:
            case 5:{
                multiSelect = true;
                break;
            }
            case 1:
            case 2:{
                multiSelect = false;
                break;
            }
        }        
    }

    /**
     * Every known type hides the select-all row, so onPrepareOptionsMenu's visibility check skips
     * its adjustments for them.
     */
    private void hideHeaderButtons() {
        switch(listType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:{
                headerButtons.setVisibility(View.GONE);
                break;
            }
        }        
    }
    
    private void loadItemsAsync() {
        new Thread(new NoteViewContainer(this)).start();
    }
    
    // read the names from the Tags or NBs cursor
    final void readCursorItems() {
        // moveToFirst is false on an empty cursor, so nothing is added.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                // The notebook query has a null projection, so its column is looked up by name;
                // the tag query projects only "name", so column 0 is read.
                if(listType == 1) {
                    items.add(cursor.getString(cursor.getColumnIndex("name")));    
                } else {
                    items.add(cursor.getString(0));
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Types 2 to 5 take fixed rows from string-array resources instead of a query.
     */
    final void loadStaticItems() {
        items = new ArrayList<String>();
        int arrayId = -1;
        switch(listType) {
            case 2:{
                arrayId = R.array.adv_srch_location;
                break;
            }
            case 3:{
                arrayId = R.array.adv_srch_dates;
                break;
            }
            case 4:{
                arrayId = R.array.adv_srch_todo;
                break;
            }
            case 5:{
                arrayId = R.array.adv_srch_other;
                break;
            }
        }
        String[] itemsArray = activity.getResources().getStringArray(arrayId);
        Collections.addAll(items, itemsArray);
    }
    
    /**
     * The adapter takes multiSelect as it stands, so updateMultiSelect must run before this. The
     * empty-list message is set only for notebooks and tags.
     */
    final void setupAdapter() {
        hideHeaderButtons();
        if(items != null) {
            adapter = new AdvanceSearchAdapter(this,activity, multiSelect);
            listView.setAdapter(adapter);
            
            if(items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if(listType == 1) {
                    emptyView.setText(R.string.no_notebooks_found);    
                } else if(listType == 0) {
                    emptyView.setText(R.string.no_tags_found);
                }
                // hide select all/unselect all buttons
                headerButtons.setVisibility(View.GONE);
            }
        }
    }

    //return the selected items to the search query fragment
    public final void returnResult() {
        // Date values are added only for type 3, and coordinates only for type 2 once a fix
        // exists.
        Fragment targetFragment = getTargetFragment();
        Intent data = new Intent();
        // Nothing is put in the result when items never loaded or are not yet listed, so the
        // caller receives an empty intent.
        if(items != null && adapter != null) {
            data.putExtra("SELECTED_STRING_LIST", adapter.getSelectedItems());
            if(listType == 3) {
                data.putExtra("SELECTED_STRING_VALUE_LIST", adapter.getSelectedValues());
            } else if(listType == 2 && lastLocation != null) {
                data.putExtra("LOCATION_LAT", lastLocation.getLatitude());
                data.putExtra("LOCATION_LON", lastLocation.getLongitude());
            }
        }
        if(targetFragment != null) {
            // getTargetRequestCode() is passed as the request code so the target can tell which selector answered.
            // The result is always RESULT_OK, even when nothing changed.
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        // The selector leaves the back stack whether or not there is a target.
        getFragmentManager().popBackStack();
    }
    
    /** Initialize the contents of the options menu */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // Reads multiSelect as it is when the menu is built; single-choice types get no menu
        // items.
        if (multiSelect) {
            menuInflater.inflate(R.menu.advance_search_selector, menu);
        }
    }

    /** Prepare the options menu contents for display */
    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The items are adjusted only while the select-all row is visible.
        if (headerButtons.getVisibility() == View.VISIBLE) {
            MenuItem selectAll = menu.findItem(R.id.select_all);
            MenuItem unselectAll = menu.findItem(R.id.unselect_all);
            if(adapter == null || items == null || items.size() == 0) {
                selectAll.setVisible(false);
                unselectAll.setVisible(false);
            } else {
                // Example: with five items and selectedCount 5, Select all is hidden and Unselect
                // all is shown.
                if (items.size() == adapter.selectedCount) {
                    selectAll.setVisible(false);
                } else {
                    selectAll.setVisible(true);
                }
                if (adapter.selectedCount == 0) {
                    unselectAll.setVisible(false);
                } else {
                    unselectAll.setVisible(true);
                }
            }
        }
    }

    /** Handle the options menu selections */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch(item.getItemId()) {
        case R.id.select_all:
            // Selecting or clearing all is ignored unless the list has more than one item.
            if(adapter != null && items != null && items.size() > 1) {
                adapter.selectAll(true);
            }
            break;
        case R.id.unselect_all:
            if(adapter != null && items != null && items.size() > 1) {
                adapter.selectAll(false);
            }
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        // Request code 1 is the return from the location-enabling screen.
        case 1:{ // getting the location enabling dialog
            // if the location services could not be enabled
            if(!(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                finishActivity();
            }
            try {
                if(!locationListening) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                    locationListening = true;
                }
                // show progress dialog
                showDialogSafely(241);
            } catch(Exception e) {
                // If registration throws, the progress dialog is not shown.
                break;
            }
            break;
        }
        }
    }
    
    @Override
    public final void onPause() {
        // Stop listening for location updates
        if(locationListening) {
            try {
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            } catch(Exception e) {}
            locationListening = false;
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Stop listening for location updates
        if(locationListening) {
            try {
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            } catch(Exception e) {}
            locationListening=false;
        }
        // The cursor is closed only here, at destroy, and not in onPause.
        if(cursor != null) {
            try {
                cursor.close();
            } catch(Exception e){}
        }
        super.onDestroy();
    }

    @Override
    public final int getLayoutId() {
        return 240;
    }
}
