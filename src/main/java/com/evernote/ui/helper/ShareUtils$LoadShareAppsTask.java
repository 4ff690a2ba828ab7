package com.evernote.ui.helper;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.evernote.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the chooser adapter off the main thread, because resolving and labelling share targets
 * queries the package manager for every app.
 */
final class ShareUtils$LoadShareAppsTask extends AsyncTask<Void, Object, ShareChooserAdapter> {

	final ShareUtils owner;

	ShareUtils$LoadShareAppsTask(ShareUtils shareUtils) {
		super();
		owner = shareUtils;
	}

	public final void onPreExecute() {
	}

	public final ShareChooserAdapter doInBackground(Void... args) {
		ShareChooserAdapter ret;
		List<ResolveInfo> matching = owner.packageManager.queryIntentActivities(owner.shareIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String evernotePackage = owner.context.getPackageName();
		Iterator<ResolveInfo> it;
		ShareUtils.LOG.a((Object) "Matches for share intent");
		// An entry may have only service info, so the package name falls back to serviceInfo.
		if (owner.excludeSelf) {
			for (it = matching.iterator(); it.hasNext();) {
				ResolveInfo info = it.next();
				String pn = (info.activityInfo == null) ? info.serviceInfo.packageName : info.activityInfo.packageName;
				ShareUtils.LOG.a((Object) (info.loadLabel(owner.packageManager) + " package: " + pn));
				if (evernotePackage.equals(pn)) {
					ShareUtils.LOG.a((Object) "Removing Evernote from list");
					it.remove();
				}
			}
		}
		ShareUtils.LOG.a((Object) "List to show");
		for (ResolveInfo info : matching) {
			ShareUtils.LOG.a((Object) info.loadLabel(owner.packageManager).toString());
		}

		// Sorted by display label so the chooser lists apps alphabetically.
		Collections.sort(matching, new ResolveInfo.DisplayNameComparator(owner.packageManager));
		ArrayList<ResolveInfo> infoList = new ArrayList<ResolveInfo>(matching.size());
		for (ResolveInfo item : matching) {
			infoList.add(item);
		}
		ret = new ShareChooserAdapter(owner, owner.activity, infoList);
		return ret;
	}

	public final void onPostExecute(ShareChooserAdapter data) {
		// Skips showing a dialog after cancel or when the activity is finishing, since attaching a
		// dialog to a finishing activity can fail.
		if (isCancelled() || owner.activity.isFinishing()) {
			return;
		}
		owner.dismissProgress();
		if (data != null) {
			owner.adapter = data;
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.context);
			// The owner handles both row clicks (onClick) and cancel, so picking an app and
			// backing out reuse the same listeners.
			dialogBuilder.setTitle(R.string.share_with).setAdapter(data, owner).setOnCancelListener(owner).show();
		} else {
			owner.showShareFailure();
		}
	}
}
