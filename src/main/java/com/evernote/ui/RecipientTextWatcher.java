/*
 * Text watcher that splits the recipient field around each edit into the activity's draft, the
 * text up to the end of the change, and its signature, the text after it. RecipientCursorAdapter
 * reads and rewrites both.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class RecipientTextWatcher implements TextWatcher {
	
	final EmailActivity activity;

	RecipientTextWatcher(EmailActivity activity) {
		this.activity = activity;
	}

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      try {
        if(s.length() > 0) {
          // For "abc,def" with start 0 and count 3, draft is "abc".
          activity.draft = s.toString().substring(0, start + count);
          // One character past the change is skipped, so the example gives "def". When the change
          // ends at the last character this substring throws, the catch swallows it, and signature
          // keeps its old value while draft is already updated.
          activity.signature = s.toString().substring(start + count + 1);
        }
      } catch(Exception e) {}
    }
}
