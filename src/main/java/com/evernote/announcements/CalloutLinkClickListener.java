/*
 * Opens the getter's link with a generic view intent when a callout is tapped, started from the
 * getter's fragment. The link is parsed at click time, so it uses the value the getter holds then.
 */
package com.evernote.announcements;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CalloutLinkClickListener implements View.OnClickListener {

  CalloutLinkClickListener(
          final AnnouncementDetailFragment.SidebarCalloutImageGetter getter) {
    this.getter = getter;
  }

final AnnouncementDetailFragment.SidebarCalloutImageGetter getter;

  @Override
  public final void onClick(final View v) {
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getter.link));
    getter.fragment.startActivity(intent);
  }
}
