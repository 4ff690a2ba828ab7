/*
 * Flattens the cached groups of a NoteGroupCursor into one list for a ListView. Each group gives
 * one header row followed by itemCount child rows. computeSectionOffsets stores each header's flat
 * position in sectionIndex. Each flat position is then mapped back to a group index and a child
 * offset before it is passed to the NoteListAdapter delegate, which builds the views and types and
 * receives the thumbnail and snippet events. setDataModel and release swap or drop the source
 * under the lock, and setDataModel then notifies the list.
 */
package com.evernote.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.GroupHeaderItem;
import com.evernote.ui.helper.NoteListController;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListAdapter;
import com.evernote.ui.helper.ThumbnailListener;

import java.util.ArrayList;

public final class GroupedListAdapter extends BaseAdapter
	implements ThumbnailListener, NoteListController, ConfigurationChangeListener
{
	/**
	 * Guards the swaps of source and sections in setDataModel and release; the read methods such
	 * as getCount do not take it.
	 */
	protected final Object lock = new Object();
	
  protected NoteGroupCursor source = null;
  private NoteListAdapter delegate;
    
  protected ArrayList<GroupHeaderItem> sections;
  
  /**
   * Adapter helper when note sources are represented with {@link EntityHelper}
   * objects. Note: implemented for {@link NoteGroupCursor}.
   */
  public GroupedListAdapter(EntityHelper entityHelper, NoteListAdapter delegate) {
    this.delegate = delegate;
    // A helper that is not a NoteGroupCursor throws ClassCastException here. A null helper fails
    // on the next line, because the constructor, unlike setDataModel, has no null check.
    this.source = (NoteGroupCursor) entityHelper;
    // Clear old headers, build up new list of group information
    sections = this.source.getCachedGroups();
    computeSectionOffsets();
  }
  
  /**
   * The header position is the number of groups before this one plus the items before it. For
   * example, groups with itemCount 3 and 2 get sectionIndex 0 and 4: header 0, children 1 to 3,
   * header 4, children 5 and 6.
   */
  private void computeSectionOffsets() {
    if(null != sections) {
      int runningTotal = 0;
      int index = 0;
      for(GroupHeaderItem g : sections) {
        g.sectionIndex = index + runningTotal;
        runningTotal += g.itemCount;
        index++;
      }
    }
  }
  
  public void refresh() {
    if(null != this.delegate) {
      this.delegate.onLoadSucceeded();
    }
  }
  
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }
  
  @Override
  public boolean isEnabled(int position) {
    // Rows whose delegate type is 0 or 1 are reported as not clickable.
    return getItemViewType(position) > 1;
  }
  
  @Override
  public void setDataModel(final EntityHelper entityHelper) {
    synchronized(this.lock) {
      // A null helper clears sections so getCount returns 0, but the delegate still receives the
      // same helper, null included.
      this.source = (NoteGroupCursor) (entityHelper);
      // Clear old headers, build up new list of group information
      if(null != this.source) {
        sections = this.source.getCachedGroups();
        computeSectionOffsets();
      } else {
        sections = null;
      }

      // Update delegate with new dataset
      delegate.setDataModel(entityHelper);
    }
    
    notifyDataSetChanged();
  }

  @Override
  public void refreshSnippets() {
    if(null != this.delegate) {
      this.delegate.refreshSnippets();
    }
  }
  
  @Override
  public void release() {
    synchronized(this.lock) {
      if(null != this.delegate) {
        this.delegate.release();
      }
      // Sections are kept, but getCount also checks source, so after release the list reports 0
      // rows while isEmpty still looks only at sections.
      this.source = null;
    }
  }
  
  @Override
  public void setDisplayMode(int mode) {
    this.delegate.setDisplayMode(mode);
  }
  
  @Override
  public int getCount() {
    // Counts one row for each header plus every child. Groups of 3 and 2 give 2 + 5 = 7.
    if(null != this.sections && null != this.source) {
      int result = this.sections.size();
      for(GroupHeaderItem g : this.sections) {
        result += g.itemCount;
      }
      return result;
    } else {
      return 0;
    }
  }
  
  public boolean dispatchAction(String actionName, Intent data) {
  	return this.delegate.handleSnippetAction(actionName, data);
  }
  
  public int getChildItemId(int position) {
    int groupIndex = NoteGroupCursor.findGroupIndex(position, this.sections);
    // Subtracts the header's position and 1 more for the header row itself. With the groups above,
    // position 6 falls in group 1 and gives 6 - 4 - 1 = 1.
    int offset = position - this.sections.get(groupIndex).sectionIndex - 1;
    return this.delegate.getNotePosition(groupIndex, offset);
  }
  
  public int getGroupIndex(int absolutePosition) {
    return NoteGroupCursor.findGroupIndex(absolutePosition, sections);
  }

  /**
   * Unlike getGroupIndex, this uses startOffset and itemCount, and this class never sets
   * startOffset. It returns the first group whose startOffset + itemCount is above position, or -1
   * when sections is null or empty or when position is past every group.
   */
  public int findGroupIndex(int position) {
    if(null == sections || sections.size() == 0) {
      return -1;
    }
    
    int index = 0;
    for(GroupHeaderItem g : this.sections) {
      final int diff = g.startOffset;
      if(diff + g.itemCount <= position) {
        index++;
      } else {
        return index;
      }
    }
    // no match
    return -1;
  }
  
  public int getChildIndex(int position) {
    GroupHeaderItem g = getGroupInfo(getGroupIndex(position));
    // At a header position this gives -1, because position equals sectionIndex.
    return position - g.sectionIndex - 1;
  }
  
  public boolean isGroupExpanded(int groupIndex) {
    return delegate.isReminderGroup(groupIndex);
  }
  
  public GroupHeaderItem getGroupInfo(final int position) {
    return sections.get(position);
  }
      
  @Override
  public Object getItem(int position) {
    // The item and its id are the flat position itself, so they change whenever rows shift, and
    // hasStableIds returns false.
    return position;
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public boolean hasStableIds() {
    return false;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int groupIndex = getGroupIndex(position);
    GroupHeaderItem info = getGroupInfo(groupIndex);
    // A position equal to the group's sectionIndex is its header row. Any other position is a
    // child, whose index in the group is the position minus the header position minus one.
    if(info.sectionIndex == position) {
      // is group header
      final boolean mEmptyGroupVis = false;
      return delegate.getGroupView(groupIndex, mEmptyGroupVis, convertView, parent);
    } else {
      int absPos = position - info.sectionIndex - 1;
      return delegate.getChildView(groupIndex, absPos, false, 
              convertView, parent);
    }
  }
  
  @Override
  public int getItemViewType(int position) {
    int groupIndex = this.getGroupIndex(position);
    GroupHeaderItem info = getGroupInfo(groupIndex);
    if(info.sectionIndex == position) {
      return this.delegate.getGroupType(groupIndex);
    } else {
      int absPos = position - info.sectionIndex - 1;
      return this.delegate.getChildType(groupIndex, absPos);
    }
  }
  
  @Override
  public int getViewTypeCount() {
    // ListView expects every getItemViewType result to be below this total, so the delegate's
    // group and child types must fit within the sum of the two counts.
    return this.delegate.getChildTypeCount() + this.delegate.getGroupTypeCount();
  }
  
  @Override
  public boolean isEmpty() {
    // Looks only at sections, so a cleared source alone does not make the adapter report empty.
    return null == sections || 0 == sections.size();
  }

  @Override
  public void onThumbnailReady(String noteGuid, int widthDp, Object drawable) {
    this.delegate.onThumbnailReady(noteGuid, widthDp, drawable);
  }
  
  @Override
  public void onConfigChanged(Configuration newConfig, int reason) {
    // Config changes reach the delegate only when it also implements ConfigurationChangeListener.
    if(null != this.delegate && this.delegate instanceof ConfigurationChangeListener) {
      ((ConfigurationChangeListener)delegate).onConfigChanged(newConfig, reason);
    }
  }
}
