/*
 * Handles a tap on the add-shortcut control. It reads the shortcut target from the fragment's
 * launch intent and starts a background task that adds it, unless the map returned by
 * getNotebookCache already holds 250 or more entries. All of its state lives on the shared
 * ShortcutsFragment: the launch intent, the tracker, the form and the addition area view.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.util.ShortcutUtils;

import java.util.Map;

final class AddShortcutClickListener implements View.OnClickListener {

    final ShortcutsFragment fragment;

    AddShortcutClickListener(ShortcutsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Map shortcuts = Evernote.getNotebookCache();

        // Does nothing if the fragment is not ready, has no launch intent, or the cache map is
        // null; none of the later steps run in that case.
        if (!fragment.isFragmentReady() || fragment.launchIntent == null || shortcuts == null) {
            return;
        }

        String shortcutType = fragment.launchIntent.getStringExtra("TYPE");
        String guid = fragment.launchIntent.getStringExtra("guid");
        String linkedNotebookGuid = fragment.launchIntent.getStringExtra("linked_notebook_guid");
        boolean isLinked;

        isLinked = fragment.launchIntent.getBooleanExtra("is_linked_flag", false);
        // The target counts as linked if the intent flag is set or a linked notebook guid is
        // present; e.g. flag false with a non-empty linked guid gives true.
        isLinked = !TextUtils.isEmpty(linkedNotebookGuid) || isLinked;

        fragment.setActionBarVisible(true);

        // For a notebook shortcut the linked guid is dropped, but isLinked keeps the value
        // computed above; for a stack shortcut the stack name replaces the guid as the identifier
        // handed to the task.
        if ("Notebook".equals(shortcutType)) {
            linkedNotebookGuid = null;
        } else if ("Stack".equals(shortcutType)) {
            guid = fragment.launchIntent.getStringExtra("stack_name");
        }

        ShortcutsFragment.LOG9.a((Object) "attempting to add shortcut...");

        // At 250 or more entries the add is refused: the event is tracked and dialog 811 is shown
        // instead of starting the task.
        if (shortcuts.size() >= 250) {
            fragment.tracker.trackEvent("ButtonClick", "ShortcutsFragment",
                    "tooManyShortcuts", 0);
            fragment.showDialogSafely(811);
        } else {
            ShortcutsFragment.LOG9.a((Object) ("current shortcuts: " + shortcuts.size()));
            fragment.tracker.trackEvent("ButtonClick", "ShortcutsFragment",
                    "addShortcut" + shortcutType, 0);
            // The form is reset and the addition area hidden before the task starts, so the
            // preview does not stay on screen while the add runs.
            ShortcutsFragment.resetShortcutForm(fragment);
            fragment.shortcutAdditionArea.setVisibility(View.GONE);

            // Create and Run the ShortcutAdditionTask asynchronously
            new ShortcutUtils.ShortcutAdditionTask(fragment.activity,
                    fragment.activity.activeAccount, shortcutType, guid, linkedNotebookGuid,
                    isLinked, fragment).execute();
        }
    }
}
