package com.evernote.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;

final class TagEditKeyHandler implements View.OnKeyListener {
    final TagEditDialogFragment fragment;

    TagEditKeyHandler(TagEditDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles key events in the bubble text field. Handles a couple of different special cases: -
     * delete - enter
     *
     * @param view The view from which this method was called - it must be a TextView
     * @param keyCode The key code pressed
     * @param event The key event object
     * @return Whether the key event should be consumed
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        TextView textView = (TextView) view;
        // Only key-down events are handled, so a press acts once, not again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    {

                        // A new bubble has been completed by hitting enter.
                        String tagName = (textView.getText()).toString();

                        if (this.fragment.linkedNotebookGuid != null) {
                            // In a linked notebook a tag must pass this check first; a rejected
                            // tag is kept in the input and a toast is shown.
                            boolean confirmTag = this.fragment.tagExistsInCursor(tagName);
                            if (!confirmTag) {
                                if (this.fragment.isReady()) {
                                    Toast.makeText(this.fragment.activity, R.string.tag_dne, Toast.LENGTH_LONG).show();
                                }
                                // Enter is consumed even when the tag is rejected.
                                return true;
                            }
                        }
                        // Empty input adds nothing, but Enter is still consumed.
                        if (!TextUtils.isEmpty(tagName)) {
                            TagEditDialogFragment.addTagIfAbsent(this.fragment.tagList, tagName);
                            textView.setText("");
                            fragment.refreshBubbles();
                        }

                        return true;
                    }
                case KeyEvent.KEYCODE_DEL:
                    // Remove the last tag in our list if they're deleting all
                    // the text
                    if (TextUtils.isEmpty(textView.getText())) {
                        // With no tags left, Delete on empty input falls through and is not
                        // consumed.
                        if (!fragment.tagList.isEmpty()) {
                            fragment.tagList.remove((fragment.tagList.size()) - 1);
                            fragment.refreshBubbles();
                            return true;
                        }
                    }
            }
        }
        return false;

    }
}
