/*
 * Sends the user to the home screen, then opens the widget configuration screen in a new task on
 * top of it. The caller's intent is modified in place.
 */
package com.evernote.help;

import android.content.Intent;

import com.evernote.ui.helper.UiHelper;

final class WidgetConfigLaunchRunnable implements Runnable
{
  final FeatureDiscoveryItemClickListener owner;
  final Intent intent;

  WidgetConfigLaunchRunnable(FeatureDiscoveryItemClickListener owner, Intent intent)
  {
    this.owner = owner;
    this.intent = intent;
  }


  @Override
  public final void run()
  {
    // Home is launched first so the configuration activity ends up above it.
    owner.fragment.activity.startActivity(UiHelper.getHomeIntent());
    intent.setClass(owner.fragment.activity, FeatureDiscoveryWidgetConfig.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    owner.fragment.activity.startActivity(intent);
  }
}
