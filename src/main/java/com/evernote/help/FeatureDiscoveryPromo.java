/*
 * Activity that shows one promotion, picked by the promo_prefix intent extra, with buttons to hide
 * it, be reminded later or activate it. onCreate runs setupViews, setupListeners and applyState in
 * that order, each relying on fields the previous one set. A missing promo is raised there as an
 * Error, shown as a toast, and ends the activity. Activation either opens PromoWebActivity with
 * request code 1 and passes the returned status to the PromoController, or goes to the controller
 * directly. Preferences keyed by promoKey hold the point and month values, the hidden flag and the
 * activation marker.
 */
package com.evernote.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.util.Promo;
import com.evernote.util.PromoController;
import com.evernote.util.PromoRegistry;
import com.evernote.util.PromoStatus;
import com.evernote.util.UsageTracker;

public class FeatureDiscoveryPromo extends Activity implements View.OnClickListener {

    private Promo promo = null;
    private String promoKey;
    PromoController actionHandler;

    private PromoRegistry promoManager = null;

    private View promoButtons;
    private View separator1;
    private View separator2;

    private Button hidePromoButton;
    private Button remindLaterButton;

    private Button activatePromoButton;
    private Button activateButton;

    private TextView titleView;
    private TextView messageView;

    private boolean dismissVisible;
    private final String dismissVisibleKey = "dismiss_visible";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fd_promo);

        com.google.android.apps.analytics.dispatch.AnalyticsTracker tracker = com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance();
        tracker.trackPageView("FeatureDiscoveryPromo");

        try {
            setupViews();
            setupListeners();
            applyState(savedInstanceState);
        } catch (Error e) {
            Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    private void setupViews() {
        actionHandler = new PromoController();
        promoManager = PromoRegistry.getInstance(getApplicationContext());

        String promoPrefix = getIntent().getStringExtra("promo_prefix");
        promo = promoManager.getPromo(promoPrefix);

        if (promo == null) {
            throw new Error("Promo cannot be null");
        }

        // The key is the promo prefix joined with the registry's device key, and every preference
        // this activity reads or writes for the promo derives from it.
        promoKey = promo.prefix + promoManager.getDeviceKey();

        // Both values default to -1 when absent. applyState treats any point value of 0 or less as
        // no points and shows the months text instead.
        promo.pointValue = PrefUtils.getPrefs(getApplicationContext()).getInt(PrefUtils.promoPointsKey(promoKey), -1);
        promo.premiumMonths = PrefUtils.getPrefs(getApplicationContext()).getInt(PrefUtils.promoMonthsKey(promoKey), -1);

        promoButtons = findViewById(R.id.promo_buttons);
        separator1 = findViewById(R.id.promo_sep1);
        separator2 = findViewById(R.id.promo_sep2);
        hidePromoButton = (Button) findViewById(R.id.hide_promo);
        remindLaterButton = (Button) findViewById(R.id.remind_later_promo);
        activateButton = (Button) findViewById(R.id.activate_button);
        activatePromoButton = (Button) findViewById(R.id.activate_promo);
        titleView = (TextView) findViewById(R.id.promo_title);
        messageView = (TextView) findViewById(R.id.message_text);
    }

    private void setupListeners() {
        hidePromoButton.setOnClickListener(this);
        remindLaterButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        activatePromoButton.setOnClickListener(this);
    }

    private void applyState(Bundle savedInstanceState) {
        if (promo.pointValue > 0) {
            titleView.setText(getString(R.string.promo_title, promo.detail));
            messageView.setText(getString(R.string.promo_summary_points,
                    String.valueOf(promo.pointValue),
                    String.valueOf(promo.premiumMonths)));
        } else {
            titleView.setText(getString(R.string.promo_title_months,
                    promo.premiumMonths));
            messageView.setText(getString(R.string.promo_summary,
                    String.valueOf(promo.premiumMonths), String.valueOf(promo.detail)));
        }

        SharedPreferences prefs = PrefUtils.getPrefs(getApplicationContext());

        // Without auto_open, dismissVisible keeps its default of false. On a fresh auto_open
        // start, the dismiss buttons appear only if the hidden key already exists. Example: the
        // first auto_open writes false under that key and offers no hide or remind choice; the
        // next auto_open finds the key and sets dismissVisible.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("auto_open", false)) {
                if (prefs.contains(PrefUtils.promoHiddenKey(promoKey))) {
                    dismissVisible = true;
                } else {
                    PrefUtils.editPrefs(prefs.edit().putBoolean(PrefUtils.promoHiddenKey(promoKey), false));
                }
            }
        } else {
            // Restore saved state
            dismissVisible = savedInstanceState.getBoolean(dismissVisibleKey, false);
        }

        if (dismissVisible) {
            remindLaterButton.setVisibility(View.VISIBLE);
            separator2.setVisibility(View.VISIBLE);
            hidePromoButton.setVisibility(View.VISIBLE);
        } else {
            remindLaterButton.setVisibility(View.GONE);
            separator2.setVisibility(View.GONE);
            hidePromoButton.setVisibility(View.GONE);
        }

        // Any stored value of 0 or more under the activation key counts as activated. An absent
        // key gives -1, which means not activated.
        boolean activated = prefs.getLong(PromoPrefs.promoPrefKey(promoKey), -1) >= 0;
        if (activated) {
            activateButton.setVisibility(View.GONE);
            activatePromoButton.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activateButton.setVisibility(View.GONE);
            activatePromoButton.setVisibility(View.VISIBLE);
            separator1.setVisibility(dismissVisible ? View.VISIBLE : View.GONE);
        } else {
            activateButton.setVisibility(View.VISIBLE);
            activatePromoButton.setVisibility(View.GONE);
            separator1.setVisibility(View.GONE);
        }

        // hide the promo buttons container if all children buttons are hidden
        if (activatePromoButton.getVisibility() == View.GONE
                && hidePromoButton.getVisibility() == View.GONE
                && remindLaterButton.getVisibility() == View.GONE) {
            // activateButton is not part of this check, so in portrait without dismiss buttons the
            // row is hidden while activateButton still shows.
            promoButtons.setVisibility(View.GONE);
        } else {
            promoButtons.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A non-empty promo.title is handed to PromoWebActivity as its URL extra, and the result
     * returns to onActivityResult under request code 1. Otherwise the controller activates with a
     * null status.
     */
    final void openPromoAction() {
        if (!TextUtils.isEmpty(promo.title)) {
            Intent intent = new Intent(this, PromoWebActivity.class);
            intent.putExtra("URL", promo.title);
            startActivityForResult(intent, 1);
        } else {
            actionHandler.activatePromo2(this, promo, null);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 332:
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                int dismissText = R.string.ok;

                // Id 332 shows the controller's pendingPromoName as the title and pendingPromoCode
                // as the message, so both fields must be set before this dialog is shown.
                adb.setTitle(actionHandler.pendingPromoName)
                        .setMessage(actionHandler.pendingPromoCode);

                // When the message equals the network-unreachable string, a retry button is added
                // and the other button reads cancel instead of ok.
                if (getString(R.string.network_is_unreachable).equals(actionHandler.pendingPromoCode)) {
                    adb.setPositiveButton(R.string.retry, new ActivateClickListener(this));
                    dismissText = R.string.cancel;
                }

                adb.setOnCancelListener(new ActivateCancelListener(this));
                adb.setNegativeButton(dismissText, new ActivateDismissListener(this));

                dialog = adb.create();
                break;

            case 333:
                ProgressDialog dialogPD = new ProgressDialog(this);
                dialog = dialogPD;
                dialogPD.setMessage(getString(R.string.processing));
                dialogPD.setIndeterminate(true);
                dialogPD.setCancelable(true);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: // PromoWebActivity
                    if (!isFinishing() && intent.hasExtra("URL_RESPONSE")) {
                        // The extra is an ordinal into PromoStatus.values(). Retry is only the
                        // default for a missing value, which hasExtra already ruled out. An
                        // ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
                        PromoStatus status = PromoStatus.values()[intent.getIntExtra("URL_RESPONSE", PromoStatus.Retry.ordinal())];
                        // The analytics value is 1 only for Activated, and 0 for every other
                        // status.
                        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "FeatureDiscoveryPromo", "ResultReceivedWebPromo", status == PromoStatus.Activated ? 1 : 0);
                        actionHandler.activatePromo2(this, promo, status);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginInfo li = AccountManager2.getInstance().getActiveAccountInfo();
        if (li != null) {
            UsageTracker.getInstance().recordLogin(li);
        }
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = PrefUtils.getPrefs(getApplicationContext());
        com.google.android.apps.analytics.dispatch.AnalyticsTracker tracker = com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance();

        switch (view.getId()) {
            case R.id.hide_promo:
                tracker.trackEvent("ButtonClick", "FeatureDiscoveryPromo", "HidePromo", 1);
                // Writing true marks the promo hidden. Remind later, below, writes nothing and
                // leaves the key as applyState last saw it.
                PrefUtils.editPrefs(prefs.edit().putBoolean(PrefUtils.promoHiddenKey(promoKey), true));
                finish();
                break;

            case R.id.remind_later_promo:
                tracker.trackEvent("ButtonClick", "FeatureDiscoveryPromo", "RemindLater", 1);
                finish();
                break;

            case R.id.activate_button:
            case R.id.activate_promo:
                // Both activate buttons share this path. The isFinishing guard stops a late tap
                // from starting PromoWebActivity or the controller once the activity is closing.
                if (!isFinishing()) {
                    tracker.trackEvent("ButtonClick", "FeatureDiscoveryPromo", "ActivateButton", 1);
                    openPromoAction();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstance) {
        // Saving the flag matters because on recreation the first auto_open has already written
        // the hidden key. Recomputing the flag from preferences would therefore switch the dismiss
        // buttons on after a rotation.
        savedInstance.putBoolean(dismissVisibleKey, dismissVisible);
        super.onSaveInstanceState(savedInstance);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is only counted for analytics, and returning the superclass result keeps the
            // default back handling.
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "FeatureDiscoveryPromo", "BackPressed", 1);
        }
        return super.onKeyDown(keyCode, event);
    }

}
