/*
 * Runnable that starts CountryChoiceActivity from the stored context.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;

final class StartCountryChoiceRunnable implements Runnable {
	
	final Context context;

	StartCountryChoiceRunnable(Context context) {
		this.context = context;
	}

	public final void run() {
		// The activity starts when run() executes, not when the runnable is built.
		context.startActivity(new Intent(context, CountryChoiceActivity.class));
	}
}
