/*
 * Opens a note list for a tapped search suggestion, choosing the tablet or phone list activity by
 * device type. The row type decides the filter: types 2, 3 and 5 filter by the tagged or notebook
 * item they name. Every other type puts its query into the search field and filters by the
 * normalized text, or uses filter 0 when the normalized text is empty. Types 0 through 5 each log
 * an analytics event.
 */
package com.evernote.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evernote.R;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.SearchUtils;

final class SearchItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final SearchFragment fragment;

    SearchItemClickListener(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The adapter is indexed by the item id at the tapped position, cast to int, rather than
        // by the position itself.
        int j = (int)fragment.mlistView.getItemIdAtPosition(i);
        Intent intent = new Intent();
        String s = fragment.mAdapter.getQueryAt(j);
        int type = fragment.mAdapter.getTypeAt(j);
        // For these types, FILTER_BY is 1 for type 2 and 2 for types 3 and 5. For example, a type
        // 3 row sends its query as KEY, its name as NAME, and FILTER_BY 2.
        if (type == 2 || type == 3 || type == 5)
        {
            String s1 = fragment.mAdapter.getNameAt(j);
            int k = 0;
            if (type == 2)
            {
                k = 1;
                fragment.searchActivity.setSearchText(fragment.activity.getResources().getString(R.string.notes_tagged, s1));
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Search", "suggestion_tags", 0);
            } else
            if (type == 3)
            {
                k = 2;
                fragment.searchActivity.setSearchText(fragment.activity.getResources().getString(R.string.notes_in_notebook, s1));
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Search", "suggestion_notebook", 0);
            } else
            if (type == 5)
            {
                k = 2;
                fragment.searchActivity.setSearchText(fragment.activity.getResources().getString(R.string.notes_in_notebook, s1));
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Search", "suggestion_notebook", 0);
            }
            intent.putExtra("KEY", s);
            intent.putExtra("NAME", s1);
            intent.putExtra("FILTER_BY", k);
            // Only type 5 also carries its query as LINKED_NB.
            if (type == 5)
            {
                intent.putExtra("LINKED_NB", s);
            }
            if (DeviceUtils.isTablet(fragment.activity))
            {
                intent.setClass(fragment.activity, NoteListActivity.class);
            } else
            {
                intent.setClass(fragment.activity, SwipeableNoteListActivity.class);
            }
            fragment.activity.startFragment(fragment, intent);
        } else
        {
            // Types 0, 1 and 4 log their own analytics labels. Any other type logs nothing but
            // follows the same path.
            if (type == 0)
            {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Search", "suggestion_type_ahead", 0);
            } else
            if (type == 1)
            {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Search", "suggestion_history", 0);
            } else
            if (type == 4)
            {
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "Search", "suggestion_saved_search", 0);
            }
            // The field shows the raw query, while KEY gets the normalized form and NAME gets the
            // raw query again.
            fragment.searchActivity.setSearchText(s);
            s = SearchUtils.normalize(s);
            if (!TextUtils.isEmpty(s))
            {
                intent.putExtra("KEY", s);
                intent.putExtra("NAME", fragment.mAdapter.getQueryAt(j));
                intent.putExtra("FILTER_BY", 3);
                // LINKED_NB is copied from the intent that started the activity and is null if
                // that intent lacks it.
                intent.putExtra("LINKED_NB", fragment.activity.getIntent().getStringExtra("LINKED_NB"));
                if (DeviceUtils.isTablet(fragment.activity))
                {
                    intent.setClass(fragment.activity, NoteListActivity.class);
                } else
                {
                    intent.setClass(fragment.activity, SwipeableNoteListActivity.class);
                }
                fragment.activity.startFragment(fragment, intent);
            } else
            {
                // When the normalized query is null or empty, the list opens with FILTER_BY 0 and
                // no KEY or NAME.
                intent.putExtra("FILTER_BY", 0);
                intent.putExtra("LINKED_NB", fragment.activity.getIntent().getStringExtra("LINKED_NB"));
                if (DeviceUtils.isTablet(fragment.activity))
                {
                    intent.setClass(fragment.activity, NoteListActivity.class);
                } else
                {
                    intent.setClass(fragment.activity, SwipeableNoteListActivity.class);
                }
                fragment.activity.startFragment(fragment, intent);
                return;
            }
        }
    }
}
