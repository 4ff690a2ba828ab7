/*
 * Fills one CompositeListAdapter from three sources in a fixed order (personal notebooks, business
 * entities, joined notebooks) and loads it in the background. Back on the main thread, it builds
 * the titles, a map of disabled rows and the preselected row for a single-choice AlertDialog. The
 * selection, confirm and cancel listeners each receive this task and the loaded adapter. Before
 * the dialog is shown, the current notebookGuid is copied to lastNotebookGuid.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.ui.helper.BusinessEntityHelper;
import com.evernote.ui.helper.NotebookItem;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads personal, business and joined notebooks off the main thread, then shows a single-choice
 * dialog for picking the note's notebook.
 */
class PickNotebookTask extends AsyncTask<Void, Void, com.evernote.ui.helper.CompositeListAdapter> {
  final NewNoteFragment fragment;

  PickNotebookTask(NewNoteFragment paramNewNoteFragment){
    this.fragment = paramNewNoteFragment;
  }

  protected com.evernote.ui.helper.CompositeListAdapter doInBackground(Void[] params)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new NotebookList(this.fragment.activity));
    localArrayList.add(new BusinessEntityHelper(this.fragment.activity));
    // Kept as the third child; rows from it are later recognized by type, so joined notebooks can
    // be marked and prefixed.
    NotebookListAdapter localNotebookListAdapter = new NotebookListAdapter(this.fragment.activity);
    localArrayList.add(localNotebookListAdapter);
    com.evernote.ui.helper.CompositeListAdapter localCompositeListAdapter = new com.evernote.ui.helper.CompositeListAdapter(this.fragment.activity, localArrayList);
    // A failed load returns null, which makes onPostExecute show nothing.
    if (localCompositeListAdapter.loadAll(1, null))
    {
      return localCompositeListAdapter;
    }
    return null;
  }

  protected void onPostExecute(com.evernote.ui.helper.CompositeListAdapter paramCompositeListAdapter)
  {
    // The fragment may have gone away while loading, so the dialog is only built while it is still
    // ready.
    if (!this.fragment.isFragmentReady())
      return;

    // The progress dialog is dismissed before the null and empty checks, so it goes away even when
    // no list is shown.
    this.fragment.dismissProgressDialog();
    if (paramCompositeListAdapter == null)
      return;

    int i = paramCompositeListAdapter.getTotalCount();
    if (i <= 0)
      return;

    // The page view is tracked only when at least one row exists, under the fragment name plus
    // /notebook.
    this.fragment.tracker.trackPageView(this.fragment.getName() + "/" + "notebook");

    HashMap localHashMap = new HashMap();
    // Marks the positions of joined notebooks that are not usable or whose syncState is neither 1
    // nor 2, and passes this map to the choice adapter.
    for (int j = 0; j < i; j++) {
      com.evernote.ui.helper.ListPosition localListPosition = paramCompositeListAdapter.getPosition(j);
      boolean bool = localListPosition.child instanceof NotebookListAdapter;
      if (!bool) {
        continue;
      }
      NotebookItem localNotebookItem = ((NotebookListAdapter)localListPosition.child).createItem(localListPosition.offset);
      if ((NotebookRestrictions.isUsable(localNotebookItem.permissions)) && ((localNotebookItem.syncState == 2) || (localNotebookItem.syncState == 1)))
        continue;
      // Example: a joined notebook at row 5 with syncState 3 maps 5 to true; rows from the other
      // two sources never get an entry.
      localHashMap.put(Integer.valueOf(j), Boolean.valueOf(true));
    }

    this.fragment.lastNotebookGuid = this.fragment.notebookGuid;

    String[] arrayOfString = new String[i];
    // Without a current notebook guid, the first entry is preselected.
    int k = (!TextUtils.isEmpty(this.fragment.notebookGuid)) ? 1 : 0;
    // Stays 0 when no guid matches, and the last matching row wins if a guid repeats.
    int m = 0;
    for (int n = 0; n < i; n++)
    {
      String title = paramCompositeListAdapter.getTitleAt(n);
      // A null title leaves that array slot null, and it is handed to the adapter as is.
      if (title != null)
      {
        // Titles get a business or joined prefix so the three kinds of notebook can be told apart
        // in one list.
        if ((paramCompositeListAdapter.getPosition(n).child instanceof BusinessEntityHelper))
        {
          title = this.fragment.getString(R.string.business) + title;
        }
        else if ((paramCompositeListAdapter.getPosition(n).child instanceof NotebookListAdapter)) {
          title = this.fragment.getString(R.string.joined) + title;
        }
        arrayOfString[n] = title;
      }

      // Checking k first avoids calling equals on a null or empty guid.
      if ((k != 0) && (this.fragment.notebookGuid.equals(paramCompositeListAdapter.getGuidAt(n)))) {
        m = n;
      }
    }
    // Titles and the disabled map use the composite adapter's positions as indices, so row n in
    // the dialog is position n there.
    DisabledItemAdapter localChoiceAdapter = new DisabledItemAdapter(this, this.fragment.getActivity(), arrayOfString, localHashMap);
    // The dialog is cancelable, so Back dismisses it and TaskCancelListener runs instead of the
    // confirm listener.
    new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.select_notebook).setCancelable(true).setSingleChoiceItems(localChoiceAdapter, m, new ChoiceSelectListener(this, paramCompositeListAdapter)).setPositiveButton(R.string.ok, new ChoiceConfirmListener(this, paramCompositeListAdapter)).setOnCancelListener(new TaskCancelListener(this, paramCompositeListAdapter)).create().show();
  }
}
