/*
 * Attaches the adapters built by the load task to the autocomplete input and the tag list on the
 * handler's thread.
 */
package com.evernote.ui;

final class TagAdapterUpdater implements Runnable {
   final TagEditLoadTask task;

   TagAdapterUpdater(TagEditLoadTask task) {
      this.task = task;
   }

   public final void run() {
      // Skipped when the fragment is not ready, which leaves both views without new adapters.
      if(this.task.fragment.isReady()) {
         ((android.widget.AutoCompleteTextView) this.task.fragment.bubbleField.getInputView()).setAdapter(this.task.fragment.helper);
         this.task.fragment.listView.setAdapter(this.task.fragment.adapter);
      }

   }
}
