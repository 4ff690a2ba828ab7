/*
 * Sets the underlined text of the tag list toggle on the handler's thread, using either the
 * business tags label or a label built from the notebook's share name.
 */
package com.evernote.ui;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import com.evernote.R;

final class TagInfoUpdater implements Runnable {
   final TagEditLoadTask task;
   final boolean businessTags;

   TagInfoUpdater(TagEditLoadTask task, boolean businessTags) {
      this.task = task;
      this.businessTags = businessTags;
   }

   public final void run() {
      // Does nothing when the fragment is not ready or the toggle view is missing.
      if(this.task.fragment.isReady() && this.task.fragment.toggleListView != null) {
         if(this.businessTags) {
            try {
               String label = this.task.fragment.activity.getString(R.string.select_business_tags);
               SpannableString underlined = new SpannableString(label);
               // The underline covers the whole label, from 0 to its length, with no span flags.
               underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
               this.task.fragment.toggleListView.setText(underlined);
            } catch (Exception e) {
               // If underlining fails, the same string resource is shown as plain text.
               this.task.fragment.toggleListView.setText(R.string.select_business_tags);
            }
         } else {
            // The share name that the load task stored in pendingTag is substituted into the
            // string resource.
            String label = String.format(this.task.fragment.activity.getString(R.string.select_tags_in_notebook), new Object[]{this.task.fragment.pendingTag});

            try {
               SpannableString underlined = new SpannableString(label);
               underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
               this.task.fragment.toggleListView.setText(underlined);
            } catch (Exception e) {
               // On failure, the formatted label is shown without the underline.
               this.task.fragment.toggleListView.setText(label);
               return;
            }
         }
      }

   }
}
