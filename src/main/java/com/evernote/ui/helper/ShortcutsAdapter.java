package com.evernote.ui.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.ShortcutsFragment;

import java.util.List;

/**
 Adapter for the collapsible list of Shortcuts
*/
public class ShortcutsAdapter extends BaseListAdapter implements SectionIndexer
{
	/**
	 * Expandable list adapter over ShortcutCursor groups; stack groups expand to show their member
	 * shortcuts.
	 */
	private static final org.a.a.m LOG = LoggerFactory.getLogger(ShortcutsAdapter.class.getSimpleName());
	
	protected ShortcutCursor cursor = null;
	protected Activity activity = null;
	protected ShortcutsFragment fragment = null;
	
	/** List of ShortcutGroups to display */
	protected List<ShortcutGroup> groups;
	
	@Override
	public Object getChild(final int groupPosition, final int childPosition) 
	{
		return getChildItem(groupPosition, childPosition);
	}
	
	@Override
	public Object getGroup(final int groupPosition) 
	{
		return getGroupItem(groupPosition);
	}
	
	/** Default constructor
	 * @param activ Hosting activity
	 * @param fragm Parent fragment
	 * @param parentHandler Parent View handler
	 * @param cur Data cursor (ShortcutCursor)
	 */
	
	public ShortcutsAdapter(final Activity activ, final ShortcutsFragment fragm, final Handler parentHandler, final EntityHelper cur) 
	{
		super();
		// Only accepts a ShortcutCursor; any other EntityHelper fails on the cast.
		cursor = (ShortcutCursor)cur;
		groups = cursor.groupRows();
		handler = parentHandler;
		activity = activ;
		fragment = fragm;
		
		// A single section titled with the shortcuts string, starting at position 0, covers the
		// whole list.
		sections = new SectionEntry[1];
		
		SectionEntry entry = new SectionEntry(activity.getString(R.string.shortcut_title), 0);
		sections[0] = entry;
	}
	
	/** Access Shortcut item from a list position 
	 * @param groupPosition Position of the group to return
	 * @param childPosition Position of child in group to return
	 * @return
	 */
	private ShortcutGroup getChildItem(final int groupPosition, final int childPosition)
	{
		final ShortcutGroup ng = getGroupItem(groupPosition);
		// Returns null past the child count instead of letting getChild be called.
		return (ng.childCount > childPosition) ? ng.getChild(childPosition) : null;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent)
	{
		View currentView = convertView;
		ShortcutViewHolder viewholder = null;
		if (currentView == null) 
		{
			// Inflate the custom item view
			currentView =  newChildView();
		}
		
		// We have an empty view to fill or its contents were reset
		viewholder = (ShortcutViewHolder)currentView.getTag();
		// Child rows read their title from the child's own cursor row, but always show the
		// notebook icon.
		final ShortcutGroup item = getChildItem(groupPosition, childPosition);
				
		//Fill view contents		
		if (item != null)
		{
			// Set shortcut label
			final String shortcutName = cursor.getTitle(item.index);
			viewholder.nameView.setText(shortcutName);
			viewholder.typeIcon.setImageResource(R.drawable.ic_shortcuts_notebook);
		}
				
		return currentView;
	}
	
    @Override
    public int getChildrenCount(final int groupPosition) 
    {
		final ShortcutGroup ng = getGroupItem(groupPosition);
        return ng.childCount;
    }
    
	/** Access group from a list position 
	 * @param position Position of the item to return
	 * @return
	 */
    private ShortcutGroup getGroupItem(final int position) 
    {
    	return groups.get(position);
    }

    @Override
    public int getGroupCount() 
    {
        return groups.size();
    }
    
    /** Creates a new group view
     * 
     * @return View
     */
    private View newGroupView()
    {
		final View currentView =  View.inflate(activity, R.layout.shortcut_list_item, null);
		// Each inflated view stores its holder as the tag, which the view binders rely on when
		// casting getTag().
		currentView.setTag(createHolder(currentView));
		return currentView;
    }
    
    /**Creates a new child view
     * 
     * @return View
     */
    private View newChildView()
    {
		final View currentView =  View.inflate(activity, R.layout.shortcut_list_child_item, null);
		currentView.setTag(createHolder(currentView));
		return currentView;
    }
    

    /** Creates and populates a new ShortcutViewHolder
     * @param r View whose child views the holder references
     * @return new holder bound to the views of 'r'
     */
    private ShortcutViewHolder createHolder(View r) {
        ShortcutViewHolder vHolder = new ShortcutViewHolder();
        vHolder.typeIcon = (ImageView) r.findViewById(R.id.shortcut_icon_type);
        vHolder.plusIcon = (ImageView) r.findViewById(R.id.shortcut_icon_plus);
        vHolder.nameView = (TextView) r.findViewById(R.id.shortcut_name);
        vHolder.dragBox = (ImageView) r.findViewById(R.id.shortcut_drag_box);
        // Each row gets its own click listener, which is repositioned whenever the row is rebound.
        vHolder.clickListener = new ShortcutClickListener(this);
        return vHolder;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent)
    {
		View currentView = convertView;
		ShortcutViewHolder viewholder = null;
		if      (currentView == null)
		{
			currentView =  newGroupView();
		}
		viewholder = (ShortcutViewHolder)currentView.getTag();
			
		ShortcutGroup item = getGroupItem(groupPosition);
		// The type is read before the null check below, so item is already dereferenced at this
		// point.
		final String type = cursor.getType(item.index);
		
		if (item != null)
		{
			// Set shortcut label
			String labelString = null;
			// Single shortcuts show their title; stacks show their group key as the label.
			if (item.childCount == 0)
			{
				labelString = cursor.getTitle(item.index);
			}
			else
			{
				labelString = cursor.getGroupKey(item.index);
			}
			
			// If shortcut doesn't have a label, look for other alternatives
			if (TextUtils.isEmpty(labelString))
			{
				String altFormatString = null;
				if      ("Note".equals(type))
				{
					altFormatString = activity.getString(R.string.shortcut_to_note_from_linked_nb);
				}
				else if ("Tag".equals(type))
				{
					altFormatString = activity.getString(R.string.shortcut_to_tag_from_linked_nb);
				}
				
				// If we got an alternative format string, try to use the linked notebook name for this
				if (altFormatString != null)
				{
					// The linked notebook name fills the fallback format; it is read through the
					// color accessor, column 9.
					final String linkedNotebookStr = cursor.getColor(item.index);
					if (linkedNotebookStr != null)
					{
						labelString = String.format(altFormatString, linkedNotebookStr);
					}
				}
			}
			
			final int icon = getShortcutIcon(type, isExpanded, false, false);
			
			// The listener is cleared first so a recycled row that used to be a stack does not
			// keep its toggle; only stack rows get it back.
			viewholder.clickListener.setPosition(groupPosition);
			viewholder.typeIcon.setOnClickListener(null);
			if ("Stack".equals(type))
			{
				viewholder.typeIcon.setOnClickListener(viewholder.clickListener);
			}
			viewholder.nameView.setText(labelString);
			viewholder.typeIcon.setImageResource(icon);
		}
				
		return currentView;
	}    
    
    /** Return the resource id of a shortcut icon based on shortcut type.
     * 
     * @param type
     * @param stackExpanded true-if this shortcut entry is a stack that is currently displaying its contents
     * @param stackAdd true-if this shortcut is currently being added (and is a stack-type shortcut)
     * @param shortcutAdd true-if this shortcut is currently being added (and is a non-stack type shortcut)
     * @return resource-id of associated (expanded or non-expanded) shortcut icon
     */
    public static int getShortcutIcon(String type, boolean stackExpanded, boolean stackAdd, boolean shortcutAdd)
    {
    	// Returns -1 for an unknown type.
    	if      ("Note".equals(type))
    	{
    		return (shortcutAdd == false ? R.drawable.ic_shortcuts_note : R.drawable.ic_shortcuts_note_add);
    	}
    	else if ("Stack".equals(type))
    	{
    		return stackAdd ? R.drawable.ic_shortcuts_stack_add : 
    			(stackExpanded ? R.drawable.ic_shortcuts_collapse : R.drawable.ic_shortcuts_expand);
    	}
    	else if ("Notebook".equals(type))
    	{
    		return (shortcutAdd == false ? R.drawable.ic_shortcuts_notebook : R.drawable.ic_shortcuts_notebook_add);
    	}
    	else if ("Tag".equals(type))
    	{
    		return (shortcutAdd == false ? R.drawable.ic_shortcuts_tag : R.drawable.ic_shortcuts_tag_add);
    	}
    	else if ("SavedSearch".equals(type))
    	{
    		return (shortcutAdd == false ? R.drawable.ic_shortcuts_search : R.drawable.ic_shortcuts_search_add);
    	}
    	
		return -1;
    }

	@Override
	public final void setData(final EntityHelper newCursor)
	{
		LOG.d("notifyDataSetChanged()");
		// The new groups are computed outside the lock; only the swap of cursor and groups happens
		// under it.
		final ShortcutCursor newNoteCursor = (ShortcutCursor)newCursor;
		final List<ShortcutGroup> newGroups = newNoteCursor.groupRows();
		
		synchronized(lock){
			cursor = newNoteCursor;
			groups = newGroups;
			LOG.a("notifyDataSetChanged()");
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public final void release()
	{
		LOG.d("clean::start");
		synchronized(lock) {
			// Message 100 is the delayed UI refresh that ThumbnailLoader posts to the main
			// handler.
			handler.removeMessages(100);
			activity = null;
			cursor = null;
			handler = null;
		}
	}

	@Override
	public final int getTotalCount()
	{
		return groups.size();
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex)
	{
		// There is one section, so every position maps to section 0 and section 0 starts at 0.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}
		
}
