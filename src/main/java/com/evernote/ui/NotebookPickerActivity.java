/*
 * Shows the user's notebooks as one sorted list, topped by up to three recently used ones, and
 * returns the tapped notebook to the caller through finishWithResult. buildNotebookManager creates
 * a list helper over three notebook helpers in a fixed order: personal at index 0, business at 1
 * and linked at 2. It also snapshots the static recent lists under lock. populateList then picks
 * helpers by index according to businessContext and showAllNotebooks. The new-notebook button
 * leads to dialog 1, and dialog 2 reports the notebook limit.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import com.evernote.ui.helper.BusinessNotebookHelper;
import com.evernote.ui.helper.HelperPosition;
import com.evernote.ui.helper.LinkedNotebookHelper;
import com.evernote.ui.helper.LinkedNotebookItem;
import com.evernote.ui.helper.NotebookHeaderItem;
import com.evernote.ui.helper.NotebookHelper;
import com.evernote.ui.helper.NotebookItem;
import com.evernote.ui.helper.NotebookListHelper;
import com.evernote.ui.helper.RecentNotebook;
import com.evernote.ui.helper.RecentNotebookStore;
import com.evernote.ui.helper.TagListHelper;
import com.evernote.util.NotebookDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotebookPickerActivity extends EvernoteActivity
{
    /**
     * Shared by all instances and replaced as a whole in buildNotebookManager; both recent lists
     * are read and written only while holding lock.
     */
    private static List<RecentNotebook> personalNotebooks;
    private static List<RecentNotebook> businessNotebooks;
    private static final Object lock = new Object();
    private ListView notebookList;
    /**
     * Set from the launching intent; when showAllNotebooks is false it decides which helpers and
     * which recent list populateList uses.
     */
    private boolean businessContext;
    TextView headerView;
    String selectedGuid;
    /**
     * Widens the list to every helper and both recent sources, and switches the header text to its
     * hide variant.
     */
    boolean showAllNotebooks;
    private boolean canSwitchContexts;
    Handler handler = new NotebookPickerHandler(this);
    private Comparator<NotebookItem> notebookComparator = new NotebookItemComparator(this);
    NotebookListHelper notebookManager;
    NotebookPickerAdapter notebookAdapter;
    private View emptyView;
    ProgressBar progressBar;
    private AdapterView.OnItemClickListener itemClickListener = new NotebookItemClickListener(this);

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent localIntent = getIntent();
        this.businessContext = localIntent.getBooleanExtra("EXTRA_NB_BUSINESS_CONTEXT", false);
        this.selectedGuid = localIntent.getStringExtra("EXTRA_SELECTED_NB_GUID");
        this.canSwitchContexts = localIntent.getBooleanExtra("EXTRA_CAN_SWITCH_CONTEXTS", true);
        setContentView(R.layout.notebook_picker);
        this.notebookList = ((ListView)findViewById(R.id.list));
        this.progressBar = ((ProgressBar)findViewById(R.id.progress));
        this.emptyView = findViewById(R.id.empty_layout);
        this.notebookList.setOnItemClickListener(this.itemClickListener);
        ((ImageButton)findViewById(R.id.new_notebook_button)).setOnClickListener(new NewNotebookClickListener(this));
    }

    @Override
	public void onResume()
    {
        super.onResume();
        AnalyticsTracker.getInstance().trackPageView("/notebookPicker");
        this.handler.sendEmptyMessage(1);
    }

    /**
     * The add order below fixes the indexes that populateList and checkNotebookLimits use: 0
     * personal, 1 business, 2 linked.
     */
    static NotebookListHelper buildNotebookManager()
    {
        List<TagListHelper> tagListHelpers = new ArrayList();
        NotebookHelper notebookHelper = new NotebookHelper(Evernote.getAppContext());
        tagListHelpers.add(notebookHelper);
        BusinessNotebookHelper businessHelper = new BusinessNotebookHelper(Evernote.getAppContext());
        tagListHelpers.add(businessHelper);
        LinkedNotebookHelper linkedHelper = new LinkedNotebookHelper(Evernote.getAppContext());
        tagListHelpers.add(linkedHelper);
        // The recent lists are swapped in under lock because populateList reads them inside the
        // same lock.
        synchronized (lock)
        {
            personalNotebooks = RecentNotebookStore.getPersonal();
            businessNotebooks = RecentNotebookStore.getBusiness();
        }
        NotebookListHelper manager = new NotebookListHelper(Evernote.getAppContext(), tagListHelpers);
        manager.query(1, null);
        return manager;
    }

    /**
     * Rebuilds the adapter's rows from the given manager. Recent notebooks come first under their
     * own header, then every shown notebook sorted by notebookComparator under the all-notebooks
     * header. A recent notebook therefore appears twice, once in each section.
     */
    private void populateList(NotebookListHelper listHelper)
    {
        // Keys are the guids of up to three most recent notebooks, in recency order. A value stays
        // null until that notebook is found among the shown items, so a recent whose notebook is
        // not listed is dropped.
        Map recentByGuid = new LinkedHashMap();
        synchronized (lock)
        {
            ArrayList recents = new ArrayList();
            // Business recents count in business context, personal ones outside it, and both when
            // showing all.
            if ((this.businessContext) || (this.showAllNotebooks)) {
                recents.addAll(businessNotebooks);
            }
            if ((!this.businessContext) || (this.showAllNotebooks)) {
                recents.addAll(personalNotebooks);
            }
            Collections.sort(recents, RecentNotebookStore.BY_RECENCY);
            int count = recents.size();
            // Example: five recents sorted by recency keep only the first three guids.
            if (count > 3) {
                count = 3;
            }
            for (int index = 0; index < count; index++) {
                recentByGuid.put(((RecentNotebook)recents.get(index)).getGuid(), null);
            }
        }
        List helpers = listHelper.getHelpers();
        ArrayList shownHelpers = new ArrayList();
        // Business context alone shows helper 1; personal context alone shows helpers 0 and 2, so
        // linked notebooks sit with the personal ones.
        if (this.businessContext)
        {
            if (this.showAllNotebooks) {
                shownHelpers.addAll(helpers);
            } else {
                shownHelpers.add(helpers.get(1));
            }
        }
        else if (this.showAllNotebooks)
        {
            shownHelpers.addAll(helpers);
        }
        else
        {
            shownHelpers.add(helpers.get(0));
            shownHelpers.add(helpers.get(2));
        }
        // A second list helper over only the chosen helpers maps each flat position to a helper
        // and an index within it.
        NotebookListHelper shownListHelper = new NotebookListHelper(this, shownHelpers);
        int itemCount = shownListHelper.getItemCount();
        ArrayList items = new ArrayList();
        for (int position = 0; position < itemCount; position++)
        {
            HelperPosition helperPosition = shownListHelper.getHelperPosition(position);
            // The cast requires every shown helper to be a NotebookHelper, or a ClassCastException
            // is thrown.
            NotebookItem item = ((NotebookHelper)helperPosition.helper).getNotebook(helperPosition.position);
            items.add(item);
            if (recentByGuid.containsKey(item.guid)) {
                recentByGuid.put(item.guid, item);
            }
        }
        // Sorting happens before any header is inserted, so the comparator never moves a header.
        Collections.sort(items, this.notebookComparator);
        if (itemCount > 0)
        {
            NotebookHeaderItem allHeader = new NotebookHeaderItem();
            allHeader.title = getString(R.string.notebooks_all_caps);
            items.add(0, allHeader);
            if (recentByGuid.size() > 0)
            {
                // recent notebooks go above the full list, under their own header
                int recentCount = 0;
                // Each listed recent is inserted at index 0, 1, 2 ahead of the all header, keeping
                // the map's recency order. Example: recents A, B, C where only A and C are listed
                // give recent header, A, C, all header, then the sorted list.
                for (String guid : (Set<String>) recentByGuid.keySet())
                {
                    NotebookItem recentItem = (NotebookItem)recentByGuid.get(guid);
                    if (recentItem != null)
                    {
                        items.add(recentCount, recentItem);
                        recentCount++;
                    }
                }
                // The recent header is added only if at least one recent notebook was actually
                // listed.
                if (recentCount > 0)
                {
                    NotebookHeaderItem recentHeader = new NotebookHeaderItem();
                    recentHeader.title = getString(R.string.recent_notebooks_all_caps);
                    items.add(0, recentHeader);
                }
            }
            // The toggle header is added only before the adapter is first set, because ListView
            // header views are meant to be added before setAdapter; later calls just replace the
            // items.
            if (this.notebookAdapter == null)
            {
                // The context toggle header is offered only to business accounts whose launcher
                // allows switching contexts.
                if ((this.mAccountInfo.hasBusiness()) && (this.canSwitchContexts)) {
                    addHeader();
                }
                this.notebookAdapter = new NotebookPickerAdapter(this, items);
                this.notebookList.setAdapter(this.notebookAdapter);
            }
            else
            {
                this.notebookAdapter.setItems(items);
                this.notebookAdapter.notifyDataSetChanged();
            }
            if (this.headerView != null)
            {
                // Four texts cover the combinations: personal context offers to show or hide
                // business notebooks, and business context to show or hide personal ones.
                int textId = R.string.show_business_notebooks;
                if (this.businessContext)
                {
                    textId = this.showAllNotebooks ? R.string.hide_personal_notebooks : R.string.show_personal_notebooks;
                }
                else if (this.showAllNotebooks)
                {
                    textId = R.string.hide_business_notebooks;
                }
                this.headerView.setText(textId);
            }
        }
        else
        {
            // With nothing to show, the empty view replaces the list.
            this.emptyView.setVisibility(View.VISIBLE);
            this.notebookList.setVisibility(View.GONE);
        }
    }

    private void addHeader()
    {
        this.headerView = ((TextView)getLayoutInflater().inflate(R.layout.notebook_picker_header, this.notebookList, false));
        this.headerView.setOnClickListener(new NotebookPickerHeaderClickListener(this));
        this.notebookList.addHeaderView(this.headerView);
    }

    /**
     * Permissions and the linked guid are put only for linked notebooks, so a caller reading them
     * for other notebooks gets its own default.
     */
    final void finishWithResult(String guid, String linkedGuid, boolean isLinked, boolean isBusiness, String title, int permissions)
    {
        Intent localIntent = new Intent();
        localIntent.putExtra("EXTRA_NB_GUID", guid);
        localIntent.putExtra("EXTRA_IS_LINKED_NB", isLinked);
        localIntent.putExtra("EXTRA_IS_BUSINESS_NB", isBusiness);
        if (isLinked)
        {
            localIntent.putExtra("EXTRA_NB_PERMISSIONS", permissions);
            localIntent.putExtra("EXTRA_LINKED_NB_GUID", linkedGuid);
        }
        localIntent.putExtra("EXTRA_NB_TITLE", title);
        setResult(RESULT_OK, localIntent);
        finish();
    }

    final void onAddNotebookClicked()
    {
        // The business event is tracked only when the context is locked and the account has
        // business; the same dialog opens either way.
        if ((!this.canSwitchContexts) && (this.mAccountInfo != null) && (this.mAccountInfo.hasBusiness())) {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NotebookPickerActivity", "addNewBusinessNotebookButtonPressed", 0);
        } else {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NotebookPickerActivity", "addNewNotebookButtonPressed", 0);
        }
        betterShowDialog(1);
    }

    /**
     * Shows the limit message and returns true when every requested notebook
     * limit is reached.
     */
    private boolean checkNotebookLimits(boolean checkPersonal, boolean checkBusiness)
    {
        // Returns false with no message when the manager is not built yet. A requested check
        // passes only when the total is at least 250 personal or 5000 business, and the business
        // check is skipped for an account without business. Example: both checks with 250 personal
        // and 4999 business return false. With neither check requested and a manager present, the
        // message is shown and true returned.
        boolean limitReached = false;
        if (this.notebookManager != null)
        {
            if (checkPersonal)
            {
                TagListHelper tagListHelper1 = this.notebookManager.getHelper(0);
                if ((tagListHelper1 == null) || (tagListHelper1.getTotalCount() < 250)) {
                    return limitReached;
                }
            }
            if (this.mAccountInfo.hasBusiness() && checkBusiness)
            {
                TagListHelper tagListHelper2 = this.notebookManager.getHelper(1);
                if ((tagListHelper2 == null) || (tagListHelper2.getTotalCount() < 5000)) {
                    return limitReached;
                }
            }
            // The message runnable goes through runOnUiThread, so it runs on the UI thread
            // whatever thread calls this.
            runOnUiThread(new NotebookLimitRunnable(this));
            limitReached = true;
        }
        return limitReached;
    }

    private void showNotebookFragment(int first, int second)
    {
        NotebookFragment.newDialog(this, first, second).show();
    }

    /**
     * Non-linked items give true; a linked item gives true only when its owner is the current user
     * and its privilege is 1 or 2.
     */
    private static boolean isLinkedBusinessNotebook(NotebookItem item)
    {
        boolean bool = true;
        if (item instanceof LinkedNotebookItem)
        {
            LinkedNotebookItem linkedItem = (LinkedNotebookItem)item;
            if (!AccountUtils.isCurrentUser(linkedItem.ownerId) || linkedItem.privilege != 2 && linkedItem.privilege != 1) {
                bool = false;
            }
        }
        return bool;
    }

    @Override
    protected Dialog buildDialog(int id)
    {
        Dialog dlg;
        switch (id)
        {
        case 1:
            {
                boolean personal;
                boolean business;
                // With contexts locked, the new-notebook dialog is fixed to the current context,
                // personal or business; otherwise both flags are false.
                if (!this.canSwitchContexts)
                {
                    personal = !this.businessContext;
                    business = this.businessContext;
                }
                else
                {
                    business = false;
                    personal = false;
                }
                dlg = NotebookDialogUtil.createNewNotebookDialog(true, null, this, null, personal, business, new NewNotebookDialogListener(this));
                break;
            }
        case 2:
        	dlg = new AlertDialog.Builder(this).setTitle(R.string.max_notebooks_title).setMessage(R.string.max_notebooks_msg).setPositiveButton(R.string.ok, new MaxNotebooksDismissListener(this)).create();
        	break;
        default: 
        	// Any other id is built by the base class.
        	dlg = super.buildDialog(id);
        	break;
        }
        return dlg;
    }
}
