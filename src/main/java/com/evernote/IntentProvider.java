/*
 * Exposes an Intent and builds a Bundle, taking a BundleListener callback for the Bundle.
 */
package com.evernote;

import android.content.Intent;
import android.os.Bundle;

public interface IntentProvider {
	Intent getIntent(); 
	Bundle getBundle(final BundleListener callback);
}
