/*
 * Updates the fragment's tag count from its list adapter while holding the fragment's lock.
 */
package com.evernote.ui;

final class TagsRefreshTask implements Runnable {
   final TagsFragment fragment;

   TagsRefreshTask(TagsFragment fragment) {
      this.fragment = fragment;
   }

   public final void run() {
      Object lock = this.fragment.lock;
      synchronized(lock) {
         // Skipped once the fragment is destroyed or when it has no adapter yet.
         if(!this.fragment.destroyed && this.fragment.listAdapter != null) {
            this.fragment.setCount(this.fragment.listAdapter.getTagCount());
         }
      }

   }
}
