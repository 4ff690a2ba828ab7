/*
 * Opens the widget download screen using the caller's intent. It changes the intent's target class
 * and adds flags so the screen starts in a new task, resetting that task if needed.
 */
package com.evernote.help;

import android.content.Intent;

final class WidgetGetLaunchRunnable implements Runnable
{
  final FeatureDiscoveryItemClickListener owner;
  final Intent intent;

  WidgetGetLaunchRunnable(FeatureDiscoveryItemClickListener owner, Intent intent)
  {
    this.owner = owner;
    this.intent = intent;
  }


  @Override
  public final void run()
  {
    intent.setClass(owner.fragment.activity, FeatureDiscoveryWidgetGet.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    owner.fragment.activity.startActivity(intent);
  }
}
