/*
 * Base activity for full-screen feature discovery screens: it sets a shared frame layout, inflates
 * the subclass's layout into the frame's container, and wires the bulb and close buttons. The Back
 * key and returnToEvernote both relaunch the app's own launcher entry and finish this screen. Each
 * resume records a login for the active account, if there is one.
 */
package com.evernote.help;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.UsageTracker;

/**
 * Common base class for feature discovery items that are presented 
 * in a full screen, dialog-style display.
 */
public abstract class FullScreenFeatureActivity extends Activity {
    private static final org.a.a.m logger = LoggerFactory.getLogger(FullScreenFeatureActivity.class);

//****************************************
// PROTECTED METHODS
//****************************************
    
    /**
     * Layout resource that is inflated into the inner body view.
     */
    protected abstract int getLayoutResId();

//****************************************
// OVERRIDE METHODS
//****************************************
    
    @Override
    public void onCreate (Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fd_full_screen);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);

        // Subclasses must call super.onCreate before looking up their own views, because their
        // layout exists only after this inflate attaches it to the container.
        inflater.inflate(getLayoutResId(), container, true);
        
        View bulb = findViewById(R.id.bulb);
        bulb.setOnClickListener(new FullScreenActionListener(this));

        View x = findViewById(R.id.close_x);
        x.setOnClickListener(new FullScreenCloseListener(this));
    }

    /**
     * Capture action on back press
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        logger.a((Object) "onKeyDown()");

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is always consumed (true is returned) and never reaches the default handling,
            // so the user goes to the app's launch screen rather than the previous activity.
            returnToEvernote();
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }
    
    
//****************************************
// PROTECTED METHODS
//****************************************
    
    /**
     * Force user back into main Evernote activity
     */
    protected final void returnToEvernote() {
        PackageManager mgr = getPackageManager();
        Intent evernoteHomeIntent = mgr.getLaunchIntentForPackage(getPackageName());
        
        // getLaunchIntentForPackage returns null when the package has no launcher entry; in that
        // case the screen just finishes.
        if (evernoteHomeIntent != null ) {        
            logger.a((Object) "Trying to take user back to Evernote");
            startActivity(evernoteHomeIntent);
        }

        finish();
    }
    
    protected final void hideCloseButton() {
        View x = findViewById(R.id.close_x);
        // Subclasses call this after super.onCreate, because the close view exists only once the
        // frame layout has been set.
        x.setVisibility(View.GONE);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
        if (info != null) {
            UsageTracker.getInstance().recordLogin(info);
        }
    }

}
