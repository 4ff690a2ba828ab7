/*
 * Installs a freshly loaded group list on the activity and rebuilds its adapter. It then hands the
 * replaced list to cancelRelatedNotes and starts a DelayRunnable thread for the new groups.
 */
package com.evernote.smart.noteworthy;

import java.util.ArrayList;

final class ApplyGroupsRunnable implements Runnable {
  
    final LoadGroupsRunnable loader;
    final ArrayList  groups;

    ApplyGroupsRunnable(LoadGroupsRunnable loaderIn,  ArrayList groupsIn) {
        loader = loaderIn;
        groups = groupsIn;
    }

    
    @Override
    public final void run() {
        ArrayList copy = loader.handler.activity.smartGroups;        
        loader.handler.activity.smartGroups = groups;
        loader.handler.activity.setAdapter();
        loader.handler.activity.cancelRelatedNotes(copy);
        new Thread(new DelayRunnable(this)).start();
    }
}
