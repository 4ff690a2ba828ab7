package com.evernote.help;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.WidgetUtils;

/**
 * Feature discovery screen for per-widget configuration with the Widget app.
 * 
 * Users who have an outdated Widget app are shown a button on this screen;
 * everyone else gets instructions that match their Android version.
 */
public class FeatureDiscoveryWidgetConfig extends FullScreenFeatureActivity {
    /**
     * Logger for this screen; its output records which branch of onCreate was taken.
     */
    private static final org.a.a.m logger = LoggerFactory.getLogger(FeatureDiscoveryWidgetConfig.class);

//****************************************
// OVERRIDE METHODS
//****************************************
    
    @Override
    public void onCreate (Bundle savedInstanceState) {    
        // The base class inflates the layout from getLayoutResId() here, so every findViewById
        // below depends on this call coming first.
        super.onCreate(savedInstanceState);
        
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetConfig");
        
        // Save timestamp when we encounter this page
        PromoPrefs.saveTimestamp(this, "fd_widget_app_config");
        // Every branch below is decided by three flags gathered up front: installed, up to date,
        // and widget on the home screen.
        boolean isWidgetAppInstalled = MarketUtils.isAppInstalled(this, MarketApp.EVERNOTE_WIDGET);        

        // if widget app is installed, is the widget app up to date?
        boolean isWidgetAppUpToDate = false;
        if (isWidgetAppInstalled) {
            // Only asked when the app is installed; if not, the flag stays false, and the install
            // check keeps that from counting as "outdated".
            isWidgetAppUpToDate = WidgetUtils.isWidgetAppUpToDate(this);
            if (!isWidgetAppUpToDate) {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetConfig/update");
            }
        }
        
        // Is an in-app widget in use on the home screen?
        boolean isWidgetInUse = WidgetUtils.hasWidgetOnHomeScreen(this);
        
        // Track this page view
        if (!isWidgetAppInstalled) {
            if (isWidgetInUse) {
                // User does not have the widget app installed but has a WidgetProvider on home screen
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetConfig/convert");
            } else {
                // User does not have the widget app installed or a widget on home screen
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("FDWidgetConfig/new");
            }
        }
        
        TextView message = (TextView) findViewById(R.id.message_faded_text);
        Button button = (Button) findViewById(R.id.positive_button);
        TextView tapToDismiss = (TextView) findViewById(R.id.tap_to_dismiss);
        
        // The update button is shown only when the app is installed but old. A missing app falls
        // to the instructions branch too.
        if (isWidgetAppInstalled && !isWidgetAppUpToDate) {
            tapToDismiss.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            
            // User has the Widget app, but an old version of it. Encourage them to update
            button.setOnClickListener(new WidgetConfigDownloadListener(this));
            
            // Tap-to-dismiss hint is hidden for this screen
            View tap = findViewById(R.id.tap_to_dismiss);
            tap.setVisibility(View.GONE);            
        } 
        else {
            // Show the correct message depending on the Android version
            if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
                message.setText(R.string.fd_widget_app_config_extended_message_ics);
            } else {
                message.setText(R.string.fd_widget_app_config_extended_message_old);
            }
            
            message.setVisibility(View.VISIBLE);
            tapToDismiss.setVisibility(View.VISIBLE);
            
            // Configure the base layout to listen for a click
            View v = findViewById(R.id.base_layout);
            // In this branch the whole base layout closes the screen, as the visible
            // tap-to-dismiss hint says.
            v.setOnClickListener(new WidgetConfigCloseListener(this));
            
            // Positive button is hidden for this screen
            button.setVisibility(View.GONE);
        }
        // The corner close button is hidden on both branches, so the user leaves through the
        // layout tap, the update button or back.
        hideCloseButton();
        
        logger.a((Object) ("is widget app installed=" + isWidgetAppInstalled));
        logger.a((Object) ("is in app widget in use=" + isWidgetInUse));
        logger.a((Object) ("is in widget app up to date=" + isWidgetAppUpToDate));
    }
    
    @Override
    protected final int getLayoutResId() {
        return R.layout.fd_widget_config;
    }

}
