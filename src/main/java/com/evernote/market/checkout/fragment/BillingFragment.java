/*
 * Payment step of checkout. It collects card number, expiry and CVV fields together with a billing
 * address chosen in a spinner, checks them locally, then builds a CardPayload and a PaymentMethod
 * and hands both to CheckoutService.submitPayment along with a callback. handleNewIntent, run on
 * every resume, fills the address adapter from CheckoutService, picks the selected address and
 * shows the cash-on-delivery controls only when a matching service is offered. Listeners are
 * attached in onResume and removed in onPause. cashOnDeliveryPending is set by both the card path
 * and the cash-on-delivery path and is what canSubmit reports.
 */
package com.evernote.market.checkout.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.checkout.CheckoutManager;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.checkout.CheckoutStep;
import com.evernote.market.checkout.PaymentListener;
import com.evernote.market.checkout.adapter.AddressAdapter;
import com.evernote.market.checkout.card.CardPayload;
import com.evernote.market.checkout.card.CardPayloadBuilder;
import com.evernote.market.checkout.card.CardTypes;
import com.evernote.market.checkout.view.BackspaceNotifyingEditText;
import com.evernote.market.checkout.view.CheckoutChangeListener;
import com.evernote.market.checkout.view.CreditCardView;
import com.evernote.market.checkout.view.EditTextCallback;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ServiceType;
import com.evernote.commerce.UserAddress;
import com.evernote.ui.EvernoteFragment;

import org.a.a.m;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * BillingFragment - payment step of the checkout. The user provides credit card data and
 * selects a billing address, then either submits the payment details (card + address) or
 * selects cash on delivery.
 *
 * Credit card data is validated locally before it is submitted.
 */
public class BillingFragment extends EvernoteFragment implements CheckoutStep {

  static final m log = LoggerFactory.getLogger(BillingFragment.class.getSimpleName());

  private Spinner addressSpinner;
  AddressAdapter addressAdapter;
  ImageView creditCardIcon;

  boolean addressSpinnerReady;
  /**
   * Position in addressAdapter of the billing address used by submit. -1 means none;
   * handleNewIntent sets it and isInputValid rejects -1.
   */
  int selectedAddressIndex;

  BackspaceNotifyingEditText monthField;
  BackspaceNotifyingEditText yearField;
  BackspaceNotifyingEditText cvvField;
  CreditCardView cardView;

  boolean orderPending;
  /**
   * pendingPayment and pendingCardPayload are the last values passed to submitPayment. They are
   * package-visible, so other classes in this package can read them.
   */
  PaymentMethod pendingPayment;
  CardPayload pendingCardPayload;

  private View codArea;
  private Button useCodButton;
  /**
   * Set to true by payCashOnDelivery and by submit once local validation passes. While it is true,
   * canSubmit returns false.
   */
  boolean cashOnDeliveryPending = false;

  /**
   * Stored by setIntent and passed to handleNewIntent on the next onResume. It is null if
   * setIntent was never called.
   */
  private Intent pendingIntent;

  /**
   * Created with the fragment, so it is bound to the looper of the thread that constructed it.
   */
  Handler handler = new Handler();

  /**
   * These listeners are kept in fields so that onPause can remove the same instances that onResume
   * added.
   */
  private EditTextCallback backspaceListener = new BillingFocusAdvanceListener(this);
  private CheckoutChangeListener cardChangedListener = new BillingCardTypeListener(this);
  private AdapterView.OnItemSelectedListener addressSelectedListener =
      new BillingAddressSelectionListener(this);
  PaymentListener paymentCallback = new BillingPaymentCallback(this);
  private TextWatcher monthWatcher = new BillingCardNumberWatcher(this);
  private TextWatcher yearWatcher = new AutoAdvanceTextWatcher(this);

  @Override
  public final View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.payment_method_layout, container, false);

    cardView = (CreditCardView) root.findViewById(R.id.credit_card_number);

    addressSpinner = (Spinner) root.findViewById(R.id.address_spinner);

    monthField = (BackspaceNotifyingEditText) root.findViewById(R.id.month);
    yearField = (BackspaceNotifyingEditText) root.findViewById(R.id.year);
    cvvField = (BackspaceNotifyingEditText) root.findViewById(R.id.cvv);
    // The tags let code that receives one of these views tell which card field it is.
    monthField.setTag(CardField.MONTH);
    yearField.setTag(CardField.YEAR);
    cvvField.setTag(CardField.CVV);

    creditCardIcon = (ImageView) root.findViewById(R.id.credit_card);

    codArea = root.findViewById(R.id.cod_area);
    useCodButton = (Button) root.findViewById(R.id.use_cod_button);
    useCodButton.setOnClickListener(new BillingClickListener(this));

    // Resetting the adapter on each view creation makes handleNewIntent build a new adapter and
    // attach it to this new spinner. If the old adapter were kept, its else branch would only
    // refresh that adapter and the new spinner would stay empty.
    addressAdapter = null;
    addressSpinnerReady = true;
    selectedAddressIndex = -1;

    return super.createContentView(root, inflater, container, savedInstanceState);
  }

  @Override
  public final void onResume() {
    super.onResume();
    cardView.setOnCardChangedListener(cardChangedListener);
    monthField.addTextChangedListener(monthWatcher);
    yearField.addTextChangedListener(yearWatcher);
    monthField.setBackspaceListener(backspaceListener);
    yearField.setBackspaceListener(backspaceListener);
    cvvField.setBackspaceListener(backspaceListener);

    cardView.attachListeners();

    // Reloads addresses and cash-on-delivery visibility on every resume, not just the first one.
    handleNewIntent(pendingIntent);
  }

  @Override
  public final void onPause() {
    // Undoes each registration made in onResume, in the same order.
    cardView.setOnCardChangedListener(null);
    monthField.removeTextChangedListener(monthWatcher);
    yearField.removeTextChangedListener(yearWatcher);
    monthField.setBackspaceListener(null);
    yearField.setBackspaceListener(null);
    cvvField.setBackspaceListener(null);

    cardView.detachListeners();

    super.onPause();
  }

  final void payCashOnDelivery() {
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
        .trackEvent("ButtonClick", "Checkout.BillingFragment", "cash_on_delivery", 0);
    // The flag is set before refreshStep so that the refreshed step already sees canSubmit as
    // false. The order itself is then placed on a new thread.
    cashOnDeliveryPending = true;
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    if (checkoutManager != null) {
      checkoutManager.refreshStep(this);
    }
    log.a((Object) "setting cash on delivery...");
    new Thread(new CashOnDeliveryTask(this)).start();
  }

  @Override
  public final void setIntent(Intent intent) {
    pendingIntent = intent;
  }

  @Override
  public final int getLayoutId() {
    return 1260;
  }

  @Override
  public final String getName() {
    return "Checkout.BillingFragment";
  }

  @Override
  public final String getNextButtonText() {
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    // A missing manager is treated the same as the checkout flow.
    if (checkoutManager == null || checkoutManager.isCheckoutFlow()) {
      return Evernote.getAppContext().getString(R.string.next_button);
    } else {
      return Evernote.getAppContext().getString(R.string.done);
    }
  }

  @Override
  public final String getPreviousButtonText() {
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    int resId;
    if (checkoutManager == null || checkoutManager.isCheckoutFlow()) {
      resId = R.string.previous_button;
    } else {
      resId = R.string.cancel;
    }
    return Evernote.getAppContext().getString(resId);
  }

  @Override
  public final boolean canSubmit() {
    return !cashOnDeliveryPending;
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final String getHelpText() {
    return null;
  }

  final void showProgress() {
    showDialogSafely(333);
  }

  final void hideProgress() {
    removeDialogSafely(333);
  }

  public static void showBillingAddressPage() {
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    if (checkoutManager != null) {
      checkoutManager.showPage("BILLING_ADDRESS_PAGE", new Intent());
    }
  }

  @Override
  public final void submit() {
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    // Sent as the event value: 1 in the checkout flow or with no manager, 0 otherwise.
    boolean doneButtonFlow = checkoutManager == null || checkoutManager.isCheckoutFlow();
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
        .trackEvent("ButtonClick", "Checkout.BillingFragment", "billing_done",
            doneButtonFlow ? 1 : 0);

    if (isInputValid()) {
      String cardDigits = cardView.getDigits();
      CardPayloadBuilder builder = new CardPayloadBuilder(new Date());
      builder.setNumber(cardDigits);
      builder.setCvc(cvvField.getText().toString().trim());
      builder.setExpiryMonth(monthField.getText().toString().trim());
      // Only two digits are entered for the year, so the prefix turns an entry XY into 20XY. This
      // matches the year + 2000 used in isInputValid.
      builder.setExpiryYear("20" + yearField.getText().toString().trim());

      // isInputValid has already confirmed the adapter is non-empty and the index is not -1. The
      // cardholder name is taken from the chosen address.
      UserAddress address = (UserAddress) addressAdapter.getItem(selectedAddressIndex);
      builder.setHolderName(address.getName());
      CardPayload payload = builder.build();

      PaymentMethod method = new PaymentMethod();
      // Validation guarantees at least 13 digits, so taking the last four cannot go out of range.
      method.setDisplayInfo(cardDigits.substring(cardDigits.length() - 4));
      // detectType returns non-null for non-null digits, but UNKNOWN has a null code, so the card
      // type may be set to null.
      method.setCardType(CardTypes.detectType(cardDigits).getCode());
      method.setBillingAddress(address);
      method.setCommerceServiceType(ServiceType.ADYEN_CREDITCARD);

      // Turns canSubmit false while the payment request is in progress.
      cashOnDeliveryPending = true;

      if (checkoutManager != null) {
        checkoutManager.refreshStep(this);
      }
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
          .trackEvent("Generic", "Checkout.BillingFragment", "billing_local_validation_passed", 0);

      // The pending fields are stored before submitPayment is called, so they are already set if
      // the callback reads them.
      pendingCardPayload = payload;
      pendingPayment = method;
      orderPending = false;
      CheckoutService.getInstance().submitPayment(method, payload, paymentCallback);
    }
  }

  /**
   * Checks run in a fixed order, and only the first failure is shown. The order is: number length,
   * CVV length, month 1 to 12, parsable year, not expired, an address list that is present and
   * non-empty, a selected address, and finally the Luhn checksum.
   */
  private boolean isInputValid() {
    Context ctx = Evernote.getAppContext();
    String missingInfoErrorDesc = ctx.getString(R.string.info_missing_error);

    String ccDigits = cardView.getDigits();
    if (ccDigits.length() < 13) {
      log.a((Object) "invalid credit card");
      showError(missingInfoErrorDesc);
      return false;
    }

    String cvvString = cvvField.getText().toString().trim();
    if (cvvString.length() < 3) {
      log.a((Object) "invalid cvv");
      showError(missingInfoErrorDesc);
      return false;
    }

    String yearS = yearField.getText().toString().trim();
    Integer year = null;
    try {
      // Parse failures are swallowed and leave the value null, and the null checks below turn that
      // into an error.
      year = Integer.parseInt(yearS);
    } catch (Exception ex) { /** discard */ }

    String monthS = monthField.getText().toString().trim();
    Integer month = null;
    try {
      month = Integer.parseInt(monthS);
    } catch (Exception ex) { /** discard */ }

    if (month == null || month > 12 || month <= 0) {
      log.a((Object) ("invalid month " + month));
      showError(missingInfoErrorDesc);
      return false;
    }

    if (year == null) {
      log.a((Object) "invalid year");
      showError(missingInfoErrorDesc);
      return false;
    }

    // the card stays valid until the first day of the month after its expiry month
    Calendar monthCalendar = Calendar.getInstance();
    // The calendar starts at the current moment, so it keeps today's time of day. For month 12 the
    // add below rolls over into January of the next year. The card counts as expired once now
    // passes that instant on the first day of the month after expiry.
    monthCalendar.set(Calendar.YEAR, year + 2000);
    monthCalendar.set(Calendar.MONTH, month - 1);
    monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
    monthCalendar.add(Calendar.MONTH, 1);
    Date cardMonth = monthCalendar.getTime();
    if (cardMonth.before(new Date())) {
      log.a((Object) "expired card date...");
      showError(ctx.getString(R.string.credit_card_expired_error));
      return false;
    }

    if (addressAdapter == null || addressAdapter.getCount() == 0) {
      log.a((Object) "empty adapter");
      showError(ctx.getString(R.string.no_billing_address));
      return false;
    }
    if (selectedAddressIndex == -1) {
      log.a((Object) "invalid selected address");
      showError(ctx.getString(R.string.no_billing_address));
      return false;
    }
    // A failed checksum shows the generic payment error rather than the missing-info message.
    if (!CardTypes.isValidLuhn(ccDigits)) {
      log.a((Object) "card checksum failed.");
      showError(ctx.getString(R.string.payment_unknown_error));
      return false;
    }

    return true;
  }

  @Override
  public final void goBack() {
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    if (checkoutManager != null) {
      hideKeyboard();
      checkoutManager.previousStep();
    }
  }

  public final void hideKeyboard() {
    try {
      // Looks for focus inside the card number view first, then in the CVV, month and year fields.
      // The keyboard is hidden only when a focused view and the activity both exist, and any
      // exception is caught and logged.
      View focus = cardView.getFocusedChild();
      if (focus == null) {
        if (cvvField.isFocused()) {
          focus = cvvField;
        } else if (monthField.isFocused()) {
          focus = monthField;
        } else if (yearField.isFocused()) {
          focus = yearField;
        }
      }
      if (focus != null && activity != null) {
        InputMethodManager imm =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } catch (Exception ie) {
      log.a("error hiding keyboard", ie);
    }
  }

  @Override
  public final boolean handleNewIntent(Intent intent) {
    List<UserAddress> addresses = CheckoutService.getInstance().getBillingAddresses();
    if (addresses != null) {
      // The adapter and selection listener are created only once per view. After that, the
      // existing adapter is refilled and notified. If the service returns a null list, the adapter
      // is left unchanged.
      if (addressAdapter == null) {
        addressAdapter = new AddressAdapter(activity, addresses);
        addressAdapter.enableBillingMode();
        addressSpinner.setAdapter(addressAdapter);
        addressSpinner.setOnItemSelectedListener(addressSelectedListener);
      } else {
        addressAdapter.setAddresses(addresses);
        addressAdapter.notifyDataSetChanged();
      }
    }
    List<CommerceServiceDetail> serviceDetailList = CheckoutService.getInstance().getCommerceServiceDetails();
    // 8 and 0 are View.GONE and View.VISIBLE. The cash-on-delivery controls become visible only if
    // at least one service detail has type CASH_ON_DELIVERY.
    int i = 8;
    if (serviceDetailList != null) {
      for (CommerceServiceDetail detail : serviceDetailList) {
        if (detail.getType() == ServiceType.CASH_ON_DELIVERY) {
          i = 0;
          break;
        }
      }
    }
    useCodButton.setVisibility(i);
    codArea.setVisibility(i);

    if (addresses != null && !addresses.isEmpty()) {
      CheckoutManager checkoutManager = CheckoutManager.getInstance();
      int userId = -1;
      if (checkoutManager != null) {
        // The user id requested by the manager is read and then reset to -1, so it affects only
        // one selection.
        userId = checkoutManager.getSelectedUserId();
        checkoutManager.setSelectedUserId(-1);
      }
      if (userId < 0) {
        int selectedAddress = selectedAddressIndex;
        // With no requested user, the previous index is kept if it is still in range; otherwise
        // the last address is chosen. For example, with 3 addresses a stale index of 5 becomes 2.
        if (selectedAddress < 0 || selectedAddress >= addresses.size()) {
          selectedAddress = addresses.size() - 1;
        }
        selectedAddressIndex = selectedAddress;
      } else {
        int index = 0;
        for (UserAddress address : addresses) {
          if (address.getUserId() == userId) {
            break;
          }
          index++;
        }
        // If no address has the requested user id, the loop leaves index equal to the list size,
        // and it is clamped to the last address.
        if (index >= addresses.size()) {
          index = addresses.size() - 1;
        }
        selectedAddressIndex = index;
      }
      addressSpinner.setSelection(selectedAddressIndex);
    } else {
      // A null or empty address list leaves no selection, and isInputValid then reports a missing
      // billing address.
      selectedAddressIndex = -1;
    }

    return super.handleNewIntent(intent);
  }

  final void loadAddresses() {
    // The task runs on a new thread; nothing here waits for it.
    new Thread(new BillingRetryTask(this)).start();
  }

  void showError(String errorText) {
    // Errors are dropped if the fragment is not ready. Otherwise the manager shows the message and
    // the step is refreshed.
    if (!isFragmentReady()) {
      return;
    }
    CheckoutManager checkoutManager = CheckoutManager.getInstance();
    if (checkoutManager != null) {
      checkoutManager.showError(errorText);
      checkoutManager.refreshStep(this);
    }
  }
}
