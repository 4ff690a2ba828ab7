/*
 * Fills the shared smart tag info cache in the background and, when a listener is given, passes it
 * a bundle of tag names from that cache.
 */
package com.evernote.ui;

import com.evernote.BundleListener;
import com.evernote.Evernote;

final class SmartTagCacheInitTask implements Runnable {
   final BundleListener listener;

   SmartTagCacheInitTask(BundleListener listener) {
      this.listener = listener;
   }

   public final void run() {
      try {
         SmartNotebookSettingsActivity.initializeSmartTagInfoMapCache(Evernote.getAppContext());
         if(this.listener != null) {
            this.listener.getTagTranslations(SmartNotebookSettingsActivity.toNameBundle(SmartNotebookSettingsActivity.tagInfoCache));
         }
      } catch (Exception e) {
         // Errors are logged and not passed on, so the listener gets no callback when the cache
         // fails to load.
         SmartNotebookSettingsActivity.logger.b("smart tags:error in initializing smartTag cache", e);
      } finally {
         // The initializing flag is cleared under the class lock in every case, so a later request
         // can start loading again.
         synchronized(SmartNotebookSettingsActivity.class) {
            SmartNotebookSettingsActivity.initializingSmartTags = false;
         }
      }

   }
}
