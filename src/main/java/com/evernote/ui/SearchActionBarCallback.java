/*
 * Action bar setup for the search screen. It supplies the home icon, places the activity's search
 * text field in the bar as a custom view, and names the menu resource. Both option selections and
 * menu item clicks are sent to the activity's handleClick by item id.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.phone.PhoneMainActivity;

final class SearchActionBarCallback extends ActionBarCallbacksAdapter
{
    final SearchActivity searchActivity;

    SearchActionBarCallback(SearchActivity searchactivity)
    {
        searchActivity = searchactivity;
    }

    @Override
    public final int getActionBarHomeIconResId()
    {
        return R.drawable.ic_action_elephant;
    }

    @Override
    public final void onActionBarHomeIconClicked(View view)
    {
        // Starts the phone main activity and finishes the search activity so that it is not left
        // on the back stack.
        Intent intent = new Intent();
        // Going home clears activities above the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(searchActivity, PhoneMainActivity.class);
        searchActivity.startActivity(intent);
        searchActivity.finish();
    }

    @Override
    public final View getCustomView()
    {
        return searchActivity.searchEditText;
    }

    @Override
    public final int getOptionMenuResId(ActionMenu actionmenu)
    {
        return R.menu.search_ab_menu;
    }

    @Override
    public final void onOptionsItemSelected(ActionItem actionitem)
    {
        searchActivity.handleClick(actionitem.getItemId());
    }

    @Override
    public final ActionMenu getENMenu()
    {
        // A new menu is built on every call, with a listener that routes clicks back through this
        // callback to handleClick.
        return new ActionMenu(searchActivity, new SearchMenuListener(this));
    }
}
