/*
 * Forwards every PackageManager call to a wrapped manager. For the methods that call
 * mapPackageName, a package-name argument equal to the reported name is first translated back to
 * the real package name. Calls keyed by component, intent, uid, permission or ApplicationInfo go
 * through unchanged, as do the name-taking methods that skip mapPackageName. Return values are
 * handed back untouched, so any info objects are exactly what the delegate produced.
 * PackageContextWrapper creates a new instance on each getPackageManager call.
 */
package com.evernote.packagewrap;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.util.List;

public final class PackageManagerWrapper extends PackageManager {

	/**
	 * The real manager that every call is forwarded to.
	 */
	private final PackageManager packageManager;
	/**
	 * The base context's actual package name, substituted when a caller passes the reported one.
	 */
	private final String originalPackageName;
	/**
	 * The name the context wrapper reports, which callers may pass back in.
	 */
	private final String wrapperPackageName;

	/**
	 * Package-private, so only code in this package can build one.
	 */
	PackageManagerWrapper(PackageManager packageManager, String originalPackageName, String wrapperPackageName) {
		this.packageManager = packageManager;
		this.originalPackageName = originalPackageName;
		this.wrapperPackageName = wrapperPackageName;
	}

	// Maps the reported package name back to the real one; other names pass through.
	private String mapPackageName(String packageName) {
		// With reported name R and real name O, R becomes O, while O, any other name and null pass
		// through. equals is called on the stored name, so a null argument simply returns null.
		return wrapperPackageName.equals(packageName) ? originalPackageName : packageName;
	}
	
	@Override
	public final PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
		// Mapping lets a caller that got the reported name from getPackageName still look up this
		// app's package info.
		return packageManager.getPackageInfo(mapPackageName(packageName), flags);
	}

	/**
	 * Name arrays are forwarded without mapping their elements.
	 */
	@Override public final String[] currentToCanonicalPackageNames(String[] names) {
		return packageManager.currentToCanonicalPackageNames(names);
	}

	@Override public final String[] canonicalToCurrentPackageNames(String[] names) {
		return packageManager.canonicalToCurrentPackageNames(names);
	}

	@Override public final Intent getLaunchIntentForPackage(String packageName) {
		// Mapped like the other single-name lookups; the delegate's result, including null, is
		// returned as is.
		return packageManager.getLaunchIntentForPackage(mapPackageName(packageName));
	}

	@Override public final int[] getPackageGids(String packageName) throws NameNotFoundException {
		// Any NameNotFoundException from the delegate propagates to the caller.
		return packageManager.getPackageGids(mapPackageName(packageName));
	}
	
	@Override public final PermissionInfo getPermissionInfo(String name, int flags)
	throws NameNotFoundException {
		// Permission, group and component lookups carry no package name to translate and go
		// straight through.
		return packageManager.getPermissionInfo(name, flags);
	}
	
	@Override public final List<PermissionInfo> queryPermissionsByGroup(String group, int flags)
	throws NameNotFoundException {
		return packageManager.queryPermissionsByGroup(group, flags);
	}
	
	@Override public final PermissionGroupInfo getPermissionGroupInfo(String name, int flags)
	throws NameNotFoundException {
		return packageManager.getPermissionGroupInfo(name, flags);
	}
	
	@Override public final List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
		return packageManager.getAllPermissionGroups(flags);
	}
	
	@Override public final ApplicationInfo getApplicationInfo(String packageName, int flags)
	throws NameNotFoundException {
		// Mapped so that flag-based queries about this app resolve against the real package.
		return packageManager.getApplicationInfo(mapPackageName(packageName), flags);
	}
	
	@Override public final ActivityInfo getActivityInfo(ComponentName className, int flags)
	throws NameNotFoundException {
		// A ComponentName holds its own package name, which is not rewritten here.
		return packageManager.getActivityInfo(className, flags);
	}
	
	@Override public final ActivityInfo getReceiverInfo(ComponentName className, int flags)
	throws NameNotFoundException {
		return packageManager.getReceiverInfo(className, flags);
	}
	
	@Override public final ServiceInfo getServiceInfo(ComponentName className, int flags)
	throws NameNotFoundException {
		return packageManager.getServiceInfo(className, flags);
	}
	
	@Override
	@TargetApi(9)
	public final ProviderInfo getProviderInfo(ComponentName className, int flags)
	throws NameNotFoundException {
		// @TargetApi only silences lint for this API 9 call; the method is an override reached
		// through the PackageManager type.
		return packageManager.getProviderInfo(className, flags);
	}
	
	@Override public final List<PackageInfo> getInstalledPackages(int flags) {
		// Lists come straight from the delegate, so the reported name is not substituted into
		// their entries.
		return packageManager.getInstalledPackages(flags);
	}
	
	@Override public final int checkPermission(String permName, String pkgName) {
		// pkgName is forwarded as given, without mapping.
		return packageManager.checkPermission(permName, pkgName);
	}
	
	@Override public final boolean addPermission(PermissionInfo info) {
		return packageManager.addPermission(info);
	}

	@Override public final boolean addPermissionAsync(PermissionInfo info) {
		return packageManager.addPermissionAsync(info);
	}
	
	@Override public final void removePermission(String name) {
		packageManager.removePermission(name);
	}
	
	/**
	 * Both names are forwarded as given.
	 */
	@Override public final int checkSignatures(String pkg1, String pkg2) {
		return packageManager.checkSignatures(pkg1, pkg2);
	}

	@Override public final int checkSignatures(int uid1, int uid2) {
		return packageManager.checkSignatures(uid1, uid2);
	}
	
	/**
	 * Uid lookups return the delegate's names without substituting the reported one.
	 */
	@Override public final String[] getPackagesForUid(int uid) {
		return packageManager.getPackagesForUid(uid);
	}
	
	@Override public final String getNameForUid(int uid) {
		return packageManager.getNameForUid(uid);
	}

	@Override public final List<ApplicationInfo> getInstalledApplications(int flags) {
		return packageManager.getInstalledApplications(flags);
	}

	@Override public final String[] getSystemSharedLibraryNames() {
		return packageManager.getSystemSharedLibraryNames();
	}

	@Override public final FeatureInfo[] getSystemAvailableFeatures() {
		return packageManager.getSystemAvailableFeatures();
	}

	@Override public final boolean hasSystemFeature(String name) {
		return packageManager.hasSystemFeature(name);
	}

	/**
	 * Intent-based resolution goes straight to the delegate, and the intent is not rewritten.
	 */
	@Override public final ResolveInfo resolveActivity(Intent intent, int flags) {
		return packageManager.resolveActivity(intent, flags);
	}

	@Override public final List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
		return packageManager.queryIntentActivities(intent, flags);
	}

	@Override public final List<ResolveInfo> queryIntentActivityOptions(
			ComponentName caller, Intent[] specifics, Intent intent, int flags) {
		return packageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
	}

	@Override public final List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
		return packageManager.queryBroadcastReceivers(intent, flags);
	}

	@Override public final ResolveInfo resolveService(Intent intent, int flags) {
		return packageManager.resolveService(intent, flags);
	}

	@Override public final List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
		return packageManager.queryIntentServices(intent, flags);
	}

	@Override public final ProviderInfo resolveContentProvider(String name, int flags) {
		return packageManager.resolveContentProvider(name, flags);
	}

	@Override public final List<ProviderInfo> queryContentProviders(String processName,
			int uid, int flags) {
		return packageManager.queryContentProviders(processName, uid, flags);
	}

	@Override public final InstrumentationInfo getInstrumentationInfo(
			ComponentName className, int flags) throws NameNotFoundException {
		return packageManager.getInstrumentationInfo(className, flags);
	}

	@Override public final List<InstrumentationInfo> queryInstrumentation(
			String targetPackage, int flags) {
		// targetPackage is forwarded as given.
		return packageManager.queryInstrumentation(targetPackage, flags);
	}

	@Override public final Drawable getDrawable(String packageName, int resid,
			ApplicationInfo appInfo) {
		// packageName is mapped, while appInfo is passed as given.
		return packageManager.getDrawable(mapPackageName(packageName), resid, appInfo);
	}

	@Override public final Drawable getActivityIcon(ComponentName activityName)
			throws NameNotFoundException {
		return packageManager.getActivityIcon(activityName);
	}

	@Override public final Drawable getActivityIcon(Intent intent)
			throws NameNotFoundException {
		return packageManager.getActivityIcon(intent);
	}
	
	@Override public final Drawable getDefaultActivityIcon() {
		return packageManager.getDefaultActivityIcon();
	}

	/**
	 * The ApplicationInfo overloads need no mapping; the String overload below does.
	 */
	@Override public final Drawable getApplicationIcon(ApplicationInfo info) {
		return packageManager.getApplicationIcon(info);
	}

	@Override public final Drawable getApplicationIcon(String packageName)
			throws NameNotFoundException {
		// Mapped so that the reported name yields this app's icon.
		return packageManager.getApplicationIcon(mapPackageName(packageName));
	}

	@Override
	@TargetApi(9)
	public final Drawable getActivityLogo(ComponentName activityName)
			throws NameNotFoundException {
		// Logo lookups by component or intent pass through, like the matching icon lookups.
		return packageManager.getActivityLogo(activityName);
	}

	@Override
	@TargetApi(9)
	public final Drawable getActivityLogo(Intent intent)
			throws NameNotFoundException {
		return packageManager.getActivityLogo(intent);
	}

	@Override
	@TargetApi(9)
	public final Drawable getApplicationLogo(ApplicationInfo info) {
		return packageManager.getApplicationLogo(info);
	}

	@Override
	@TargetApi(9)
	public final Drawable getApplicationLogo(String packageName)
			throws NameNotFoundException {
		// The API 9 String overload, mapped like getApplicationIcon(String).
		return packageManager.getApplicationLogo(mapPackageName(packageName));
	}
	
	@Override
	public final CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
		// As in getDrawable, only the name is mapped; resid and appInfo pass through.
		return packageManager.getText(mapPackageName(packageName), resid, appInfo);
	}
	
	@Override
	public final XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
		return packageManager.getXml(mapPackageName(packageName), resid, appInfo);
	}

	@Override
	public final CharSequence getApplicationLabel(ApplicationInfo info) {
		// The label comes from the ApplicationInfo as given.
		return packageManager.getApplicationLabel(info);
	}

	@Override
	public final Resources getResourcesForActivity(ComponentName activityName)
			throws NameNotFoundException {
		return packageManager.getResourcesForActivity(activityName);
	}

	@Override
	public final Resources getResourcesForApplication(ApplicationInfo app)
			throws NameNotFoundException {
		return packageManager.getResourcesForApplication(app);
	}

	@Override
	public final Resources getResourcesForApplication(String appPackageName)
			throws NameNotFoundException {
		// appPackageName is forwarded as given, unlike the name in getApplicationInfo(String).
		return packageManager.getResourcesForApplication(appPackageName);
	}

	@Override
	public final PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
		// Archive paths name files, not packages, so nothing is mapped.
		return packageManager.getPackageArchiveInfo(archiveFilePath, flags);
	}

	@Override
    @TargetApi(14)
    public final void verifyPendingInstall(int id, int verificationCode) {
    	// @TargetApi(14) only silences lint for the newer call; the delegate handles it.
    	packageManager.verifyPendingInstall(id, verificationCode);
    }

	@Override
    @TargetApi(17)
	public final void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
	    packageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
	}

	@Override
	@TargetApi(11)
	public final void setInstallerPackageName(String targetPackage, String installerPackageName) {
		// targetPackage is forwarded as given, while getInstallerPackageName below maps its
		// argument.
		packageManager.setInstallerPackageName(targetPackage, installerPackageName);
	}

	@Override
	public final String getInstallerPackageName(String packageName) {
		// Mapped, so the installer is reported for the real package.
		return packageManager.getInstallerPackageName(mapPackageName(packageName));
	}
	
	@Override
	public final void addPackageToPreferred(String packageName) {
		// Both preferred-list edits map the name before forwarding.
		packageManager.addPackageToPreferred(mapPackageName(packageName));
	}
	
	@Override
	public final void removePackageFromPreferred(String packageName) {
		packageManager.removePackageFromPreferred(mapPackageName(packageName));
	}
	
	@Override
	public final List<PackageInfo> getPreferredPackages(int flags) {
		return packageManager.getPreferredPackages(flags);
	}
	
	@Override
	public final void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set,
			ComponentName activity) {
		// The filter and the components go through as given.
		packageManager.addPreferredActivity(filter, match, set, activity);
	}
	
	@Override
	public final void clearPackagePreferredActivities(String packageName) {
		packageManager.clearPackagePreferredActivities(mapPackageName(packageName));
	}
	
	@Override
	public final int getPreferredActivities(List<IntentFilter> outFilters,
			List<ComponentName> outActivities, String packageName) {
		// Only the package name is mapped; the delegate fills the two output lists.
		return packageManager.getPreferredActivities(outFilters, outActivities, mapPackageName(packageName));
	}

	@Override
	public final void setComponentEnabledSetting(ComponentName componentName,
			int newState, int flags) {
		// Component-level settings take a ComponentName and are not mapped; the application-level
		// ones below are.
		packageManager.setComponentEnabledSetting(componentName, newState, flags);
	}

	@Override
	public final int getComponentEnabledSetting(ComponentName componentName) {
		return packageManager.getComponentEnabledSetting(componentName);
	}

	@Override
	public final void setApplicationEnabledSetting(String packageName, int newState,
			int flags) {
		// The enabled-state set and get both map the name, so they agree on which package they
		// touch.
		packageManager.setApplicationEnabledSetting(mapPackageName(packageName), newState, flags);
	}

	@Override
	public final int getApplicationEnabledSetting(String packageName) {
		return packageManager.getApplicationEnabledSetting(mapPackageName(packageName));
	}

	@Override
	public final boolean isSafeMode() {
		// Forwarded as is.
		return packageManager.isSafeMode();
	}
}
