package com.evernote.ui;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Lists installed apps that accept a text/plain ACTION_SEND, leaving out this app. The apps are
 * sorted by label, with any Facebook app placed last. The fragment's built-in targets are put in
 * front.
 */
class NoteShareSettingsFragment$LoadShareAppsTask
  extends AsyncTask<Void, Object, ArrayList<ShareTarget>>
{
  final NoteShareSettingsFragment fragment;
  ArrayList<String> facebookPackages = new ArrayList<String>();
  
  NoteShareSettingsFragment$LoadShareAppsTask(NoteShareSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public ArrayList<ShareTarget> doInBackground(Void... params)
  {
    if (this.fragment.facebookAvailable) {
      // The Facebook app is moved to the end only when the account supports Facebook sharing.
      // Otherwise it sorts among the others by name.
      this.facebookPackages.add("com.facebook.katana");
    }
    List<ResolveInfo> activities = this.fragment.packageManager.queryIntentActivities(this.fragment.shareIntent, 65536);
    if (this.fragment.debugLogging) {
      NoteShareSettingsFragment.LOG.a("Matches for share intent");
    }
    Iterator<ResolveInfo> iterator = activities.iterator();
    ArrayList<ResolveInfo> moveToBottom = new ArrayList<ResolveInfo>();
    String ownPackageName = this.fragment.activity.getPackageName();
    while (iterator.hasNext())
    {
      ResolveInfo info = iterator.next();
      String appPackageName;
      // Matches without activityInfo take their package from serviceInfo. The ShareTarget built
      // below still reads activityInfo, so such entries are assumed not to occur.
      if (info.activityInfo == null) {
        appPackageName = info.serviceInfo.packageName;
      } else {
        appPackageName = info.activityInfo.packageName;
      }
      if (this.fragment.debugLogging) {
        NoteShareSettingsFragment.LOG.a(info.loadLabel(this.fragment.packageManager) + " package: " + appPackageName);
      }
      // keep this app out of the list
      if (ownPackageName.equals(appPackageName))
      {
        if (this.fragment.debugLogging) {
          NoteShareSettingsFragment.LOG.a("Removing Evernote from list");
        }
        iterator.remove();
        continue;
      }
      // Facebook goes to the end of the list
      if (this.facebookPackages.contains(appPackageName))
      {
        if (this.fragment.debugLogging) {
          NoteShareSettingsFragment.LOG.a("Moving " + appPackageName + " to bottom of list");
        }
        iterator.remove();
        moveToBottom.add(info);
      }
    }
    if (this.fragment.debugLogging)
    {
      NoteShareSettingsFragment.LOG.a("List to show");
      for (ResolveInfo info : activities) {
        NoteShareSettingsFragment.LOG.a(info.loadLabel(this.fragment.packageManager).toString());
      }
    }
    // Only the remaining apps are sorted. The moved Facebook entries are added after them in the
    // order they were found.
    Collections.sort(activities, new ResolveInfo.DisplayNameComparator(this.fragment.packageManager));
    ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>(activities.size());
    for (ResolveInfo info : activities) {
      targets.add(new ShareTarget(info.loadIcon(this.fragment.packageManager), info.loadLabel(this.fragment.packageManager), new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)));
    }
    for (ResolveInfo info : moveToBottom) {
      targets.add(new ShareTarget(info.loadIcon(this.fragment.packageManager), info.loadLabel(this.fragment.packageManager), new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)));
    }
    return targets;
  }
  
  @Override
  public void onPostExecute(ArrayList<ShareTarget> targets)
  {
    if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
      return;
    }
    // A null result still leaves the built-in targets in the new adapter.
    int size = targets != null ? this.fragment.builtinShareTargets.size() + targets.size() : this.fragment.builtinShareTargets.size();
    ArrayList<ShareTarget> allTargets = new ArrayList<ShareTarget>(size);
    allTargets.addAll(this.fragment.builtinShareTargets);
    if (targets != null) {
      allTargets.addAll(targets);
    }
    // Built-in targets stay at positions 0 and 1, which keeps copyUrlPosition and facebookPosition
    // valid.
    this.fragment.shareAppsAdapter = new NoteShareChooserAdapter(this.fragment, this.fragment.activity, allTargets);
    this.fragment.populateListItems();
  }
}
