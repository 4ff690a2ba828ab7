package com.evernote.util.ossupport;

import android.content.Context;

import com.evernote.Evernote;
import com.evernote.android.multishotcamera.CameraNativeLibrayLoader;
import com.evernote.android.multishotcamera.MultiShotCameraActivity;

public class MethodHelperSdk8 {

    /**
     * Supply with the application context so that native library load can be
     * made
     * 
     * @param context
     */
    public static void setApplicationContext(Context context) {
        // Stored in a static field, so the last context set applies to every later load attempt.
        MultiShotCameraActivity.sApplicationContext = context;
    }

    /**
     * Test if the native camera library can be used
     * 
     * @return true if the native library for fast camera is available
     */
    public static synchronized boolean isCameraLibraryLoaded() {
    	// The context is supplied only while the library is still not loaded; once loaded it is
    	// left alone.
    	if (!CameraNativeLibrayLoader.sIsLoaded) {
    		// make sure the loader has the application context
    		CompatHelper.initCameraContext(Evernote.getAppContext());
    	}
        return CameraNativeLibrayLoader.isAvailable();    	
    }

}
