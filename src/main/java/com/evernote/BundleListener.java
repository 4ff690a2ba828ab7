/*
 * Declares a callback that receives a Bundle through getTagTranslations.
 */
package com.evernote;

import android.os.Bundle;

public interface BundleListener {
	abstract void getTagTranslations(Bundle bundle);
}
