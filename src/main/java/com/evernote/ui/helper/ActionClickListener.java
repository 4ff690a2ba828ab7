/*
 * Routes a click on a notebook list row to the owning adapter's fragment. The action code is fixed
 * at construction and the row position is set later through setPosition. onClick does nothing
 * while the adapter has no fragment; otherwise it calls the fragment method for that code with the
 * stored group and child positions.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evernote.R;

public final class ActionClickListener
        implements View.OnClickListener
{
    final NotebookListAdapter2 owner;
    /**
     * Both positions start at -1 and keep that value until setPosition is called, so a click
     * before binding passes -1 to the fragment.
     */
    private int groupPosition;
    private int childPosition;
    /**
     * Codes 0 to 6 select a fragment call in onClick; any other value is ignored.
     */
    private int actionType;

    public ActionClickListener(NotebookListAdapter2 adapter, int actionType)
    {
        owner = adapter;
        groupPosition = -1;
        childPosition = -1;
        this.actionType = actionType;
    }

    @Override
    public final void onClick(View view)
    {
        // Every action goes through the fragment, so clicks are dropped while the adapter has
        // none.
        if (this.owner.fragment != null) {
            switch (this.actionType) {
                case 0:
                    owner.fragment.onChildSelected(this.groupPosition, childPosition, false);
                    break;
                case 1:
                    owner.fragment.toggleGroup(this.groupPosition);
                    break;
                case 2:
                    owner.fragment.showContextMenuFor(this.groupPosition, childPosition);
                    break;
                case 3:
                    // Code 3 casts the clicked view to CheckBox and forwards its new checked
                    // state, so it may only be attached to a CheckBox.
                    owner.fragment.setNotebookSelected(this.groupPosition, childPosition, ((CheckBox)view).isChecked());
                    break;
                case 4:
                    owner.fragment.toggleReminderSubscription(groupPosition, childPosition);
                    break;
                case 5:
                    owner.fragment.toggleEmailDigest(groupPosition, childPosition);
                    break;
                // Code 6 makes no fragment call: it unchecks the box and only shows a notice.
                case 6:
                    // ...clear check
                    if ((view != null) && ((view instanceof CheckBox))) {
                        ((CheckBox)view).setChecked(false);
                    }
                    // toast an error message
                    if ((owner.fragment != null) &&
                        owner.fragment.isAdded()) {
                        // The toast is shown only while the fragment is attached, and it uses the
                        // adapter's context rather than the fragment's.
                        Toast.makeText(owner.context,
                            R.string.access_revoked_message,
                            Toast.LENGTH_LONG).show();
                    }
                default:
                    // drop through for unsupported actions
                    break;
            }
        }
    }

    /**
     * Called when a row is bound, so a reused listener reports the position of the row it now
     * serves.
     */
    public final void setPosition(int groupPosition, int childPosition)
    {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
}
