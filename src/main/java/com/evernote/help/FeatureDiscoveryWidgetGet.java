package com.evernote.help;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.dialog.ReplaceWidgetDialogActivity;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.WidgetUtils;

/**
 * Feature discovery screen that helps users get the Widget app.
 * 
 * Users who have the Widget app installed are shown how to add
 * a widget; everyone else is shown the steps to install it.
 */
public class FeatureDiscoveryWidgetGet extends FullScreenFeatureActivity {
    /**
     * Logger for this screen; only the installed flag is written out.
     */
    private static final org.a.a.m logger = LoggerFactory.getLogger(FeatureDiscoveryWidgetGet.class);

//****************************************
// OVERRIDE METHODS
//****************************************
    
    @Override
    public void onCreate (Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetGet");
        
        // Is the Widget app installed?
        boolean isWidgetAppInstalled = MarketUtils.isAppInstalled(this, MarketApp.EVERNOTE_WIDGET);
        // if so - is the app up to date?
        if (isWidgetAppInstalled && !WidgetUtils.isWidgetAppUpToDate(this)) {
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetGet/update");
        }
        
        // Is an in-app widget in use on the home screen?
        boolean isWidgetInUse = WidgetUtils.hasWidgetOnHomeScreen(this);
        
        // Track this page view
        if (!isWidgetAppInstalled) {
            if (isWidgetInUse) {
                // User does not have the widget app installed but has a WidgetProvider on home screen
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetGet/convert");
            } else {
                // User does not have the widget app installed or a widget on home screen
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetGet/new");
            }
        }
        
        TextView step1 = (TextView) findViewById(R.id.message_step_1);
        TextView step2 = (TextView) findViewById(R.id.message_step_2);
        TextView message = (TextView) findViewById(R.id.message_faded_text);
        Button button = (Button) findViewById(R.id.positive_button);
        
        // Installed users see one message and dismiss with a tap. Everyone else sees two numbered
        // steps and a download button.
        if (isWidgetAppInstalled) {
            // User has the widget app installed
            
            // Hide the step-by-step instructions
            step1.setVisibility(View.GONE);
            step2.setVisibility(View.GONE);
            
            // Shows instructions for Android 4.0
            if (Build.VERSION.SDK_INT >= 14) {
                message.setText(R.string.fd_widget_app_step_add_v14);
            }
            
            message.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);

            View tap = findViewById(R.id.tap_to_dismiss);
            tap.setVisibility(View.VISIBLE);
            
            // Configure the base layout to listen for a click
            View v = findViewById(R.id.base_layout);
            v.setOnClickListener(new WidgetGetCloseListener(this));
        } else {
            // Step two defaults to the API 14+ wording and falls back to the long-press text on
            // older versions.
            int step2ResId = R.string.fd_widget_app_step_add_v14;
            if (Build.VERSION.SDK_INT < 14) {
                step2ResId = R.string.fd_widget_app_step_long_press;
            }
            
            // Each step string is a format template with the step's text filled into its
            // placeholder.
            step1.setText(String.format(getString(R.string.fd_widget_app_step_one), getString(R.string.fd_widget_app_step_install)));
            step2.setText(String.format(getString(R.string.fd_widget_app_step_two), getString(step2ResId)));
            message.setVisibility(View.GONE);
            
            // Set up the positive button listener for this screen
            button.setOnClickListener(new WidgetGetDownloadListener(this));
        }
        
        hideCloseButton();
        
        logger.a((Object) ("is widget app installed=" + isWidgetAppInstalled));
    }
    
    /**
     * This runs on every resume, including return from the market after installing, so the screen
     * moves on once the app is current.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Once the widget app is up to date, move on to the Replace Widget screen
        if (WidgetUtils.isWidgetAppUpToDate(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReplaceWidgetDialogActivity.class);
            startActivity(intent);
            // Finishing here keeps back from returning to this screen after the hand-off.
            finish();
        }
    }
    
@Override
    protected final int getLayoutResId() {
        return R.layout.fd_widget_get;
    }
    

}
