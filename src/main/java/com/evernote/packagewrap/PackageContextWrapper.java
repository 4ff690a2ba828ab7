/*
 * Context that reports a chosen package name. The application contexts and package managers it
 * hands out keep that name consistent.
 */
package com.evernote.packagewrap;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

/**
 * Context that reports the given package name instead of its own.
 */
public final class PackageContextWrapper extends ContextWrapper {

	private String packageName;
	
	public PackageContextWrapper(Context base, String packageName) {
		super(base);
		this.packageName = packageName;
	}

	@Override
	public final String getPackageName() {
		return packageName;
	}
	
	@Override
	public final Context getApplicationContext() {
		// Wraps again so that callers who switch to the application context still see the chosen
		// name.
		return new PackageContextWrapper(super.getApplicationContext(), packageName);
	}
	
	@Override
	public final PackageManager getPackageManager() {
		// super.getPackageName gives the base context's real name, which the manager maps the
		// chosen name back to.
		return new PackageManagerWrapper(super.getPackageManager(), super.getPackageName(), packageName);
	}
	
}
