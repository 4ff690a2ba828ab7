/*
 * Copies related-notes tasks from an incoming group list onto the equal groups in the activity's
 * current list, then rebuilds the adapter.
 */
package com.evernote.smart.noteworthy;

import java.util.ArrayList;
import java.util.Iterator;

final class MergeGroupsRunnable implements Runnable {
  
  final EventsActivity activity;
  final ArrayList groups;
  
  MergeGroupsRunnable(EventsActivity activityIn, ArrayList groupsIn) {
    activity = activityIn;
    groups = groupsIn;
  }

  @Override
  public final void run() {
    
    for (SmartGroup group : activity.smartGroups) {
      Iterator iter = groups.iterator(); 
      
      if (iter!=null)
        while (iter.hasNext()) {
          SmartGroup group2 = (SmartGroup)iter.next();
          // Each match is removed from the incoming list and the scan stops, so one incoming group
          // feeds at most one current group.
          if (group2.equals(group)) {
            group.relatedNotesTask = group2.relatedNotesTask;
            iter.remove();
            break;
          }
      }
    }
    
    activity.setAdapter();
    
  }

}
