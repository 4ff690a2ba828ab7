/*
 * Shipping-address step of checkout: it builds the address form, prefills a name and the allowed
 * countries, validates the input and saves the address on a background thread. onCreateView picks
 * a layout by the cart's request country and wires the watchers; onResume then calls
 * handleNewIntent, which prefills the name and, once per view, builds the country list in
 * populateCountries. CheckoutManager drives the step through canSubmit, submit and goBack; submit
 * builds a UserAddress and passes it to saveAddress, which starts a ShippingAddressSaveTask. Save
 * failures return through onAddressSaveError, and AddressResolver fills fields from a suggested
 * address.
 */
package com.evernote.market.checkout.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.commerce.FilterMode;
import com.evernote.commerce.MarketErrorCode;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ShippingCountryListFilter;
import com.evernote.commerce.UserAddress;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutManager;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.checkout.CheckoutStep;
import com.evernote.market.checkout.UnsupportedCountryException;
import com.evernote.market.featurette.FeaturetteCache;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.CountryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.os.AsyncTask;

public class ShippingInfoFragment extends EvernoteFragment implements CheckoutStep {
    static final org.a.a.m LOG3 = LoggerFactory.getLogger(ShippingInfoFragment.class.getSimpleName());

    private ViewGroup rootView;
    private EditText nameField;
    /**
     * Package-visible so helpers such as AddressResolver can read and fill these views directly.
     */
    EditText postalCodeField, cityField, stateField, phoneField, addressField, addressMoreField;
    Spinner countrySpinner;
    String selectedCountryCode;

    /**
     * lastCountryIndex stays -1 until restored from saved state or chosen as the default country;
     * savedShippingId starts at 0, is restored as -1 when absent, and only a positive value counts
     * as a saved address.
     */
    int lastCountryIndex = -1, savedShippingId;
    private Intent intent;

    /**
     * Set in populateCountries: true only when the default country is JP.
     */
    private boolean phoneRequired;
    /**
     * Holds the last isFormValid result computed by canSubmit.
     */
    boolean addressValid;
    /**
     * Set by submit and cleared in onCreateView; while true, canSubmit and isEnabled both return
     * false.
     */
    protected boolean isSaving;

    private String[] countryNames;
    /**
     * Parallel to countryNames: spinner position i shows countryNames[i] and stands for
     * countryCodes[i].
     */
    String[] countryCodes;
    /**
     * Null until populateCountries runs; onCreateView resets it so each new view gets its own
     * adapter.
     */
    private SpinnerAdapter countryAdapter;
    private AdapterView.OnItemSelectedListener countrySelectedListener = new ShippingCountrySelectionListener(
            this);

    private TextWatcher addressTextWatcher = new ShippingTextWatcher(this);

    private TextWatcher postalTextWatcher = new ShippingZipWatcher(this);

    private View.OnFocusChangeListener postalFocusListener = new ShippingZipFocusListener(
            this);

    /**
     * Created with the fragment; work done on other threads posts its UI updates here.
     */
    protected Handler uiHandler = new ShippingAddressHandler(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CartManager cartManager = CartManager.getInstance();
        // A null cart, or any request country other than JP, gets the default layout.
        Cart cart = cartManager.getCurrentCart(true);
        View v = null;
        if(cart != null && "JP".equals(cart.getRequestCountry())){
            v = inflater.inflate(R.layout.shipping_layout_ja, container, false);
        }else{
            v = inflater.inflate(R.layout.shipping_layout, container, false);
        }
        rootView = (ViewGroup) v;

        nameField = (EditText) v.findViewById(R.id.name);
        addressField = (EditText) v.findViewById(R.id.address);
        addressMoreField = (EditText) v.findViewById(R.id.address_more);
        postalCodeField = (EditText) v.findViewById(R.id.postal_code);
        cityField = (EditText) v.findViewById(R.id.city);
        stateField = (EditText) v.findViewById(R.id.state);
        countrySpinner = (Spinner) v.findViewById(R.id.country);
        phoneField = (EditText) v.findViewById(R.id.phone);

        // The address-more field gets no watcher; the postal code has its own watcher and focus
        // listener instead of the shared one.
        nameField.addTextChangedListener(addressTextWatcher);
        addressField.addTextChangedListener(addressTextWatcher);
        cityField.addTextChangedListener(addressTextWatcher);
        stateField.addTextChangedListener(addressTextWatcher);
        phoneField.addTextChangedListener(addressTextWatcher);
        postalCodeField.addTextChangedListener(postalTextWatcher);
        postalCodeField.setOnFocusChangeListener(postalFocusListener);

        // A fresh view starts unlocked even if a save was running in the previous one.
        isSaving = false;
        if (savedInstanceState != null) {
            // Missing keys come back as -1, so an unsaved id or country index reads as "none".
            savedShippingId = savedInstanceState.getInt("LAST_SAVED_SHIPPING_ID", -1);
            lastCountryIndex = savedInstanceState.getInt("LAST_COUNTRY_ID", -1);
        }

        // Forces handleNewIntent to rebuild the country list and attach it to this view's spinner.
        countryAdapter = null;

        return super.createContentView(v, inflater, container, savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Any failure to focus is logged and ignored so the rest of resume still runs.
            UiHelper.requestFocus(nameField);
        }
        catch (Exception e) {
            LOG3.a("couldn't focus name field", e);
        }
        // Uses the intent stored by setIntent, which may be null if none was set.
        handleNewIntent(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outstate) {
        // Only a positive id is written, so restoring without one yields -1.
        if (savedShippingId > 0) {
            outstate.putInt("LAST_SAVED_SHIPPING_ID", Integer.valueOf(savedShippingId));
        }

        // An unselected spinner (-1) is not stored, which again restores as -1.
        if (countrySpinner.getSelectedItemPosition() != -1) {
            outstate.putInt("LAST_COUNTRY_ID", countrySpinner.getSelectedItemPosition());
        }

        super.onSaveInstanceState(outstate);
    }

    @Override
    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final boolean handleNewIntent(Intent intent) {
        // Stays empty unless a source below provides a name, and an empty name is never prefilled.
        String name = "";

        List<PaymentMethod> paymentMethods = CheckoutService.getInstance().getPaymentMethods();
        // Without payment methods the account's display name is used, but only when the account
        // has no one-click set-password URL; otherwise the first payment method's billing-address
        // name is taken.
        if (paymentMethods == null || paymentMethods.isEmpty()) {
            AccountInfo info = AccountManager2.getInstance().getActiveAccount();
            if (info.getOneClickSetPasswordUrl() == null) {
                name = info.getDisplayUsername();
            }
        }
        else {
            PaymentMethod pm = paymentMethods.get(0);
            if (pm != null && pm.getBillingAddress() != null) {
                name = paymentMethods.get(0).getBillingAddress().getName();
            }
        }

        // First call after view creation builds the list; later resumes reuse it and keep the
        // user's selection.
        if (countryAdapter == null || countryNames == null) {
            populateCountries();
        }

        // A name containing "@" is skipped, and text already in the field is never overwritten.
        if (!TextUtils.isEmpty(name) && !name.contains("@") && TextUtils.isEmpty(nameField.getText().toString())) {
            nameField.setText(name);
        }

        return super.handleNewIntent(intent);
    }

    /**
     * retrieve valid countries for shipping, and set up spinner and listeners.
     */
    private void populateCountries() {
        // A null filter means every country from CountryUtils is listed.
        ShippingCountryListFilter filter = CheckoutService.getInstance().getShippingFilter();
        List<Pair<String, String>> rawList = CountryUtils.getCountryList();
        List<String> countryList = new ArrayList<String>();
        List<String> codeList = new ArrayList<String>();

        // set default country, if one has been set
        String defaultCountry = FeaturetteCache.getInstance().getCountry();
        // A restored index wins; the default country is only used while this is still -1.
        int selectedCountry = lastCountryIndex;

        // load country code map and apply filtering
        List<String> filterCodes = filter == null ? null : filter.getCountryCodeList();
        // A missing code list counts as empty: with an include filter no country passes, with an
        // exclude filter all pass.
        if (filterCodes == null) {
            filterCodes = new ArrayList<String>();
        }

        Map<String, Boolean> filterCodeMap = new HashMap<String, Boolean>();
        for (String code : filterCodes) {
            filterCodeMap.put(code, true);
        }

        for (Pair<String, String> rawCountry : rawList) {
            if (filter != null) {
                // Any filter mode other than INCLUDE_FILTER is handled as an exclude list.
                if (filter.getFilterListType() == FilterMode.INCLUDE_FILTER) {
                    // include type... skip countries that are not on the include list
                    if (filterCodeMap.get(rawCountry.second) == null) {
                        continue;
                    }
                }
                else {
                    // exclude type... skip countries that are on the exclude list
                    if (filterCodeMap.get(rawCountry.second) != null) {
                        continue;
                    }
                }
            }
            countryList.add(rawCountry.first);
            codeList.add(rawCountry.second);
            // The index is the position in the filtered list: with default "CA" and kept codes
            // [US, CA], index 1 is selected and stored in lastCountryIndex.
            if ((defaultCountry != null) && (defaultCountry.equals(rawCountry.second)) && (selectedCountry == -1)) {
                selectedCountry = codeList.size()-1;
                lastCountryIndex = selectedCountry;
            }
        }

        // Copied into arrays because ArrayAdapter takes the names array and later lookups index
        // countryCodes directly.
        countryNames = new String[countryList.size()];
        countryCodes = new String[codeList.size()];
        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryList.get(i);
            countryCodes[i] = codeList.get(i);
        }

        countryAdapter = new ArrayAdapter<String>(
                activity, android.R.layout.simple_dropdown_item_1line, countryNames);

        countrySpinner.setAdapter(countryAdapter);
        // -1 leaves the spinner on its default first entry.
        if (selectedCountry >= 0) {
            countrySpinner.setSelection(selectedCountry);
        }

        // with JP as default country the spinner is locked when allowCountryChange() returns true,
        // and a phone number is required
        if("JP".equals(defaultCountry)){
            if(allowCountryChange()){
                countrySpinner.setEnabled(false);
            }

            phoneRequired = true;
        }else{
            countrySpinner.setEnabled(true);

            phoneRequired = false;
        }

        // show whether a phone number is required
        if (phoneRequired) {
            // Only the hint changes; isFormValid enforces the requirement.
            phoneField.setHint(R.string.phone_number);
        }
        else {
            phoneField.setHint(R.string.phone_number_optional);
        }

        countrySpinner.setOnItemSelectedListener(countrySelectedListener);
    }

    /**
     * Subclasses may override this. When it returns true and JP is the default country, the country spinner
     * is disabled.
     */
    protected boolean allowCountryChange(){
        return true;
    }

    /**
     * Returns true only when name, address, city and a country are filled, the country's state and
     * postal-code rules pass, and any required phone is present.
     */
    final boolean isFormValid() {
        // Null before onCreateView has bound the views, so the step is not submittable yet.
        if (nameField == null) {
            return false;
        }

        String inputName = nameField.getText().toString().trim();
        String inputAddress = addressField.getText().toString().trim();
        String inputCity = cityField.getText().toString().trim();
        String inputState = stateField.getText().toString().trim();
        int selected = countrySpinner.getSelectedItemPosition();
        // An INVALID_POSITION or an index past countryCodes gives a null country, which fails
        // validation.
        String inputCountry = countryCodes != null && countryCodes.length > selected
                && selected != AdapterView.INVALID_POSITION ? countryCodes[selected] : null;
        String inputCode = postalCodeField.getText().toString().trim();

        if (!TextUtils.isEmpty(inputName) && !TextUtils.isEmpty(inputAddress) && !TextUtils.isEmpty(inputCity)
                && !TextUtils.isEmpty(inputCountry) && inputCountry != null) {

            // US, JP and CA need both a state and a postal code: country "US" with an empty state
            // is logged and the form is invalid.
            if ((TextUtils.isEmpty(inputState) || TextUtils.isEmpty(inputCode)) && (inputCountry.equals(Locale.US.getCountry()) || inputCountry.equals("JP") || inputCountry.equals(Locale.CANADA.getCountry()))) {
                LOG3.a((Object) ("no zip or state found for country: " + inputCountry));
            }
            else {
                // Starts true only when the phone is optional: phoneRequired false and country not
                // JP. A JP country therefore needs a phone even when JP is not the default.
                boolean phoneValid = !phoneRequired && !inputCountry.equals("JP");
                String inputPhone = phoneField.getText().toString().trim();
                // A required phone passes with any non-blank text; no format is checked.
                if (!phoneValid) {
                    // if phone isn't required, skip all this
                    phoneValid = !TextUtils.isEmpty(inputPhone);
                }

                if (phoneValid) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does nothing when no child of rootView has focus or the fragment has no activity; any
     * exception is logged.
     */
    public final void hideKeyboard() {
        try {
            View v = rootView.getFocusedChild();
            if (v != null && activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e) {
            LOG3.a("error hiding keyboard", e);
        }
    }

    @Override
    public final String getNextButtonText() {
        CheckoutManager cm = CheckoutManager.getInstance();
        // A missing manager or a further step gives the Next label; the last step gives Done.
        return cm == null || cm.hasNextStep() ? Evernote.getAppContext().getString(R.string.next_button)
                : Evernote.getAppContext().getString(R.string.done);
    }

    @Override
    public final String getPreviousButtonText() {
        return Evernote.getAppContext().getString(R.string.cancel);
    }

    @Override
    public final boolean canSubmit() {
        // Recomputes validity on each call, so form edits are picked up whenever the manager asks
        // again.
        addressValid = isFormValid();
        return addressValid && !isSaving;
    }

    @Override
    public final boolean isEnabled() {
        return !isSaving;
    }

    @Override
    public final String getHelpText() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return 1230;
    }

    @Override
    public final String getName() {
        return "Checkout.ShippingInfoFragment";
    }

    @Override
    public final void submit() {
        CheckoutManager cm = CheckoutManager.getInstance();
        boolean done = cm == null || cm.hasNextStep();

        // The event value is 1 when another step follows or no manager exists, and 0 otherwise.
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", getName(), "shipping_done", done ? 1 : 0);

        UserAddress addr = new UserAddress();
        addr.setName(nameField.getText().toString().trim());
        addr.setAddress1(addressField.getText().toString().trim());
        addr.setCity(cityField.getText().toString().trim());
        String state = stateField.getText().toString().trim();
        // A blank state or second address line is left unset rather than set to an empty string;
        // the postal code is always set, even blank.
        if (!TextUtils.isEmpty(state)) {
            addr.setState(state);
        }

        addr.setPostalCode(postalCodeField.getText().toString().trim());
        String addr2 = addressMoreField.getText().toString().trim();
        if (!TextUtils.isEmpty(addr2)) {
            addr.setAddress2(addr2);
        }
        int selected = countrySpinner.getSelectedItemPosition();
        // Falls back to "US" when no valid country is selected.
        String country = countryCodes != null && countryCodes.length > selected
                && selected != AdapterView.INVALID_POSITION ? countryCodes[selected] : "US";
        addr.setCountry(country);

        String phone = phoneField.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            addr.setContactPhone(phone);
        }

            // Set before refreshStep so the manager sees canSubmit and isEnabled as false while
            // the save thread runs.
            isSaving = true;

        if (cm != null) {
            cm.refreshStep(this);
        }

            // Goes through the overridable one-argument saveAddress, which by default passes
            // monitorPayment as false.
            saveAddress(addr);
    }

    protected void saveAddress(UserAddress address) {
        saveAddress(address, false);
    }

    protected final void saveAddress(UserAddress address, boolean monitorPayment) {
        CheckoutManager cm = CheckoutManager.getInstance();
        // Edit mode counts only with a positive savedShippingId; 0 or a restored -1 means the
        // address is sent as new.
        boolean isEdit = cm != null && cm.isEditMode() && savedShippingId > 0;
        // Each call starts a new thread; the task gets the fragment, address, edit flag and
        // payment-monitor flag.
        new Thread(new ShippingAddressSaveTask(this, address, isEdit, monitorPayment)).start();
    }

    @Override
    public final void goBack() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", getName(), "shipping_previous_pressed", 0);
        CheckoutManager cm = CheckoutManager.getInstance();
        // Without a manager only the analytics event is sent; the keyboard is hidden before moving
        // back.
        if (cm != null) {
            hideKeyboard();
            cm.previousStep();
        }
    }

    public final void onAddressSaveError(Exception e) {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", getName(), "shipping_save_failure", 0);
        LOG3.b("couldn't add address", e);

        Context ctx = Evernote.getAppContext();
        // invalid address = default
        String errMsg = ctx.getString(R.string.invalid_address_error);
        // The exception is unwrapped one level: a wrapper whose cause is a MarketException is
        // classified by that cause.
        Throwable cause = e.getCause() == null ? e : e.getCause();
        if (cause instanceof MarketException) {
            MarketErrorCode errorCode = ((MarketException) cause).getErrorCode();
            // INVALID_ADDRESS and codes not listed keep the default invalid-address message; only
            // UNKNOWN and UNSUPPORTED_SHIPPING_COUNTRY replace it.
            switch (errorCode) {
            case INVALID_ADDRESS:
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", getName(), "invalid_address_error", 0);
                break;
            case UNKNOWN:
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", getName(), "market_unknown_error", 0);
                errMsg = ctx.getString(R.string.market_unknown_error);
                break;
            case UNSUPPORTED_SHIPPING_COUNTRY:
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", getName(), "unsupported_shipping_country", 0);
                errMsg = ctx.getString(R.string.unsupported_shipping_country_error);
                break;
            default:
                break;
            }
        }
        else if (cause instanceof UnsupportedCountryException) {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
                    .trackEvent("Exception", getName(), "internal_unsupported_shipping_country", 0);
            errMsg = ctx.getString(R.string.internal_shipping_unsupported_error);
        }

        // The chosen message is posted to uiHandler as a ShippingMessageTask only while the
        // fragment is ready.
        if (isFragmentReady()) {
            uiHandler.post(new ShippingMessageTask(this, errMsg));
        }
    }

    /**
     * Shows the message through CheckoutManager and refreshes this step so its buttons are
     * re-evaluated; nothing happens when the fragment isn't ready or no manager exists.
     */
    void reportError(String msg) {
        if (isFragmentReady()) {
            CheckoutManager cm = CheckoutManager.getInstance();
            if (cm != null) {
                cm.showError(msg);
                cm.refreshStep(this);
            }
        }
    }

    /**
     * Looks up a suggested address in the background and fills the form from it.
     */
    static class AddressResolver extends AsyncTask<String, Void, UserAddress> {
        /**
         * Captured in onPreExecute because doInBackground runs on a worker thread and must not
         * read the spinner.
         */
        private String selectedCountryCode;

        @Override
        protected void onPreExecute() {
            selectedCountryCode = null;
            // onPreExecute runs on the UI thread, so the spinner and countryCodes are read here; a
            // position past the array also leaves the code null.
            int selected = fragment.countrySpinner.getSelectedItemPosition();
            // An INVALID_POSITION of -1 leaves the country code null.
            if (selected >= 0 && selected < fragment.countryCodes.length) {
                selectedCountryCode = fragment.countryCodes[selected];
            }
        }

        @Override
        protected UserAddress doInBackground(String... params) {
            UserAddress geopoint = null;

            try {
                // params[0] is the first value given to execute(); any failure is swallowed and
                // returns null.
                geopoint = CheckoutService.getInstance().suggestAddress(params[0], selectedCountryCode);
            }
            catch (Exception e) {
                // null handled
            }
            return geopoint;
        }

        AddressResolver(ShippingInfoFragment fragment)
        {
            this.fragment = fragment;
        }

        final ShippingInfoFragment fragment;

        @Override
        protected void onPostExecute(UserAddress result)
        {
            // A null suggestion changes nothing on the form.
            if(result != null)
            {
                if (fragment.isFragmentReady()) {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", fragment.getName(), "shipping_suggestion_received", 0);
                    // Address lines are filled only when empty, while city and state below
                    // overwrite whatever the user typed.
                    if (result.isSetAddress1() && TextUtils.isEmpty(fragment.addressField.getText().toString().trim()))
                    {
                        fragment.addressField.setText(result.getAddress1());
                    }
                    if (result.isSetAddress2() && TextUtils.isEmpty(fragment.addressMoreField.getText().toString().trim()))
                    {
                        fragment.addressMoreField.setText(result.getAddress2());
                    }
                    if (result.isSetCity())
                    {
                        fragment.cityField.setText(result.getCity());
                    }
                    if (result.isSetState())
                    {
                        fragment.stateField.setText(result.getState());
                    }
                    if (result.isSetCountry())
                    {
                        String country = result.getCountry();
                        int position = 0;
                        String codes[] = fragment.countryCodes;
                        int length = codes.length;
                        int index = 0;
                        // Linear search through countryCodes: for codes [US, CA, JP] and country
                        // "CA", position ends at 1; a code not in the list gives -1.
                        do
                        {
                            if(index >= length)
                            {
                                position = -1;
                                break;
                            }
                            String code = codes[index];
                            if(!code.equals(country))
                            {
                                position++;
                                index++;
                            } else
                            {
                                break;
                            }
                        } while(true);
                        // An unknown country leaves the spinner's selection unchanged.
                        if(position != -1)
                        {
                            fragment.countrySpinner.setSelection(position);
                        }
                    }
                }
            }
        }
    }
}
