/*
 * Looks up the most recent note's GUID, which may be null, and hands it to a ShowNoteRunnable
 * posted on the fragment's handler.
 */
package com.evernote.help;

import android.content.Context;

final class FindNoteRunnable implements Runnable
{
  final FeatureDiscoveryItemClickListener owner;

  FindNoteRunnable(FeatureDiscoveryItemClickListener owner)
  {
    this.owner = owner;
  }


  @Override
  public final void run()
  {
    final String guid = FeatureDiscoveryFragment.getMostRecentNoteGuid((Context)owner.fragment.activity);
    owner.fragment.handler.post(new ShowNoteRunnable(this, guid));
  }
}
