/*
 * Shows the account's tags in an expandable list, lets the user switch between personal, linked
 * and business tags, pick a sort order, walk down a tag tree and open the notes for one or more
 * tags. The tag type picks which TagGroupList kind createListHelper builds, and the stored sort
 * order (listLayoutId) is passed to its cursor load. In tree order, showSubTags pushes a
 * TagPosition onto the breadcrumbs stack and sets the group keys on the data helper; the back key
 * pops one level and resetTree returns to the root. Most state changes ask the base class to
 * reload by sending message 2 on the shared handler. A content observer on the tag URI is
 * registered in setupListeners and removed in onDestroyAdapter.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.TagUris;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.helper.BaseListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.LinkedNoteCountList;
import com.evernote.ui.helper.TagGroup;
import com.evernote.ui.helper.TagGroupList;
import com.evernote.ui.helper.TagItem;
import com.evernote.ui.helper.TagListHelper;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.Refreshable;
import com.evernote.util.ShortcutUtils.ShortcutAdditionTask;
import com.evernote.util.ShortcutUtils.ShortcutDeletionTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * As a Refreshable, refresh only calls setActionBarVisible(false), and the shortcut tasks started
 * from the context menu are handed this fragment.
 */
public class TagsFragment extends ExpandableListFragment implements Refreshable {

  private static final org.a.a.m LOG10 = LoggerFactory.getLogger(TagsFragment.class);
  static final String sortPrefKey = LOG10 + "SORT_BY";
  /**
   * Non-null only between registerTagObserver and onDestroyAdapter; it is nulled there so a second
   * teardown does not unregister it again.
   */
  protected ContentObserver tagObserver;
  // 0 = personal, 1 = linked, 2 = business tags
  protected int tagType;
  /**
   * Set from the long-pressed position in onCreateContextMenu and read again when view_child_tags
   * is chosen.
   */
  protected int selectedGroup = 0;
  /**
   * Is -1 when a group row rather than a child row was long-pressed.
   */
  protected int selectedChild = 0;
  /**
   * Read by the rename (94) and delete (93) dialogs, so those dialogs rely on a context menu
   * having set it first.
   */
  protected TagItem selectedTag = null;
  /**
   * One entry per tree level entered; empty means the list is at the root. The top holds the tag
   * whose children are shown and the scroll position to return to.
   */
  protected Stack<TagPosition> breadcrumbs = new Stack<TagPosition>();
  protected ViewGroup selectedTagsLayout = null;
  protected ViewGroup selectedTagsContainer = null;
  protected View placeholderView = null;
  protected ViewGroup tagTreeHeader = null;
  protected HorizontalScrollView tagTreeHeaderScrollView = null;
  protected LinearLayout tagTreeCrumbLayout = null;
  protected ImageView topOfTreeButton = null;
  protected int breadcrumbDividerColor = 0;

  /**
   * Returns a new instance with no arguments; tag type and sort order are read later from saved
   * state and preferences.
   */
  public static TagsFragment updateSpacerVisibility() {
    return new TagsFragment();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the values are already in place when the base class's creation
    // runs.
    actionBarFooterGravity = 0;
    if (DeviceUtils.isTablet(getActivity())) {
      actionBarCountEnabled = false;
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // A fresh start shows personal tags; a restore reads the value written by onSaveInstanceState,
    // falling back to 0.
    if (savedInstanceState == null) {
      tagType = 0;
    } else {
      tagType = savedInstanceState.getInt("SI_DISPLAYED_TAG_TYPE", 0);
    }
    // Lets focusable views inside the rows take focus instead of only the rows themselves.
    listView.setItemsCanFocus(true);
    breadcrumbDividerColor = getResources().getColor(R.color.tags_breadcrumb_divider);
    return view;
  }

  /**
   * Only acts in tree order (1). It returns true when there were breadcrumbs to clear, and
   * resetTree has then already rebound the list at the root. Example: tree order two levels deep
   * gives true, so onPrepare skips super.onPrepare; title order (5) gives false without touching
   * the tree.
   */
  private boolean resetTreeIfNeeded() {
    return listLayoutId == 1 && resetTree();
  }

  @Override
  public final void onPrepare() {
    if (!resetTreeIfNeeded()) {
      super.onPrepare();
    }
  }

  @Override
  public final void onPrepareDialog(int id, Dialog dialog) {
    // Dialogs are reused once created, so the rename text and the delete title are refreshed from
    // the current selectedTag each time one is shown.
    switch (id) {
      case 94:
        final EditText name = (EditText) dialog.findViewById(R.id.title);
        name.setText(selectedTag.name);
        break;
      case 93:
        dialog.setTitle(activity.getString(R.string.delete_note, selectedTag.name));
        break;
      default:
        super.onPrepareDialog(id, dialog);
        break;
    }
  }

  @Override
  public final Dialog createDialog(int id) {
    Dialog dialog;
    switch (id) {
      case 92:
        // preselect the entry matching the current sort order
        int which = 0;
        // Maps the sort order to the preselected row: 4 gives 1, 5 gives 2, any other value (tree
        // order 1 included) gives 0. Example: listLayoutId 5 preselects row 2.
        switch (listLayoutId) {
          case 4:
            which = 1;
            break;
          case 5:
            which = 2;
            break;
        }
        dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.sort_tags_by).setSingleChoiceItems(R.array.tags_sort_by, which, new TagsSortOrderListener(this)).create();
        break;
      case 94:
        // The rename dialog reuses the shortcut dialog layout; its title field is filled with the
        // selected tag's name.
        final View view = activity.getLayoutInflater().inflate(R.layout.note_list_shortcut_dialog, null);
        AlertDialog.Builder ab1 = new AlertDialog.Builder(activity);
        ab1.setView(view);
        ab1.setTitle(R.string.edit_tag);
        final EditText name = (EditText) view.findViewById(R.id.title);
        name.setText(selectedTag.name);
        ab1.setPositiveButton(R.string.save, new TagsDismissClickListener(this));
        ab1.setNegativeButton(R.string.cancel, new TagsDismissListener(this));
        dialog = ab1.create();
        break;
      case 93:
        dialog = new AlertDialog.Builder(activity).setMessage(R.string.delete_tag_confirmation).setTitle(activity.getString(R.string.delete_note, selectedTag.name)).setPositiveButton(R.string.ok, new TagsDeleteListener(this)).setNegativeButton(R.string.cancel, new TagsDismissListenerAlt(this)).create();
        break;
      // Shown by the context menu when the shortcut cache already holds 250 or more entries.
      case 95:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.shortcuts_too_many_title).setMessage(R.string.shortcuts_too_many_description).setPositiveButton(R.string.ok, new TagsRefreshListener(this)).create();
        break;
      default:
        dialog = super.createDialog(id);
        break;
    }
    return dialog;
  }

  @Override
  public final void refresh() {
    // Nothing is changed until the fragment reports it is ready.
    if (isFragmentReady()) {
      setActionBarVisible(false);
    }
  }

  /**
   * A repeated value is ignored. Otherwise the new order is applied, a reload is requested with
   * message 2, and it is stored under sortPrefKey so getListLayoutId returns it next time. The
   * action bar sets 1 for sort_by_tree, 4 for sort_by_note_count and 5 for sort_by_title.
   */
  public final void setSortOrder(int sortOrder) {
    if (sortOrder != listLayoutId) {
      listLayoutId = sortOrder;
      handler.sendEmptyMessage(2);
      PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putInt(sortPrefKey, listLayoutId));
      // The breadcrumb header only applies to tree order, so any other order hides it.
      if (listLayoutId != 1 && tagTreeHeader != null) {
        tagTreeHeader.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Selecting the type already shown does nothing; otherwise the list is reloaded with message 2
   * and the subtitle follows the new type.
   */
  private void setTagType(int type) {
    if (type != tagType) {
      tagType = type;
      handler.sendEmptyMessage(2);
      setSubtitle(getCustomTitle());
    }
  }

  @Override
  public final String getCustomTitle() {
    // Type 2 and 1 give the business and linked labels. For type 0 the personal label appears only
    // for premium, restricted or business accounts; otherwise null, so no subtitle is shown.
    return tagType == 2 ? activity.getString(R.string.business_tags) : (tagType == 1 ? activity.getString(R.string.linked_tags) : !FeatureAvailability.isAccountPremium() && !FeatureAvailability.isAccountRestricted() && (activity == null || activity.activeAccount == null || !activity.activeAccount.isBusinessUser()) ? null : activity.getString(R.string.personal_tags));
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // The cast assumes the menu was opened on this expandable list.
    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
    selectedGroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);
    selectedChild = ExpandableListView.getPackedPositionChild(info.packedPosition);
    // A non-negative child index means a child row was pressed; otherwise the group row itself is
    // the tag.
    if (selectedChild >= 0) {
      selectedTag = (TagItem) listAdapter.getChild(selectedGroup, selectedChild);
    } else {
      selectedTag = (TagItem) listAdapter.getGroup(selectedGroup);
    }
    if (selectedTag != null) {
      activity.getMenuInflater().inflate(R.menu.cm_tag_list, menu);
      super.onCreateContextMenu(menu, v, menuInfo);
      // View child tags is offered only in list orders 1 and 2 and only for a tag that has
      // children.
      if ((listLayoutId == 1 || listLayoutId == 2) && selectedTag.getChildCount() > 0) {
        menu.findItem(R.id.view_child_tags).setVisible(true);
      }
      // A "Tag_" + guid key in the notebook cache marks an existing shortcut, so only the matching
      // create or remove item is shown. A null cache offers create.
      String key = "Tag_" + selectedTag.guid;
      Map<String, Boolean> cache = Evernote.getNotebookCache();
      if (cache != null && cache.containsKey(key)) {
        menu.findItem(R.id.create_shortcut).setVisible(false);
        menu.findItem(R.id.remove_shortcut).setVisible(true);
      } else {
        menu.findItem(R.id.create_shortcut).setVisible(true);
        menu.findItem(R.id.remove_shortcut).setVisible(false);
      }
    }
  }

  @Override
  public final boolean onContextItemSelected(MenuItem item) {
    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    // Returning false lets other handlers process an item that carries no list position.
    if (info == null) {
      return false;
    }
    boolean res = true;
    int pos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
    int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
    final TagItem tag;
    if (selectedChild >= 0) {
      tag = (TagItem) listAdapter.getChild(pos, childPos);
    } else {
      tag = (TagItem) listAdapter.getGroup(pos);
    }
    // Linked and business tags both count as linked for the shortcut tasks.
    final boolean isLinked = (tagType != 0);
    Map<String, Boolean> cache = Evernote.getNotebookCache();
    switch (item.getItemId()) {
      case R.id.view_notes:
        onChildSelected(pos, childPos, false);
        break;
      case R.id.view_child_tags:
        showSubTags(selectedGroup, selectedChild);
        break;
      case R.id.create_shortcut:
        LOG10.a((Object) "attempting to add shortcut...");
        if (tag != null && cache != null) {
          // At 250 shortcuts or more no task starts; dialog 95 explains the limit instead.
          // Example: 249 cached entries still allows one more.
          if (cache.size() >= 250) {
            tracker.trackEvent("OptionMenu", "TagsFragment", "tooManyShortcuts", 0);
            showDialogSafely(95);
          } else {
            LOG10.a((Object) ("current shortcuts: " + cache.size()));
            tracker.trackEvent("OptionMenu", "TagsFragment", "addShortcutTag", 0);
            // setActionBarVisible(true) is called before the background task starts; refresh is
            // the method in this fragment that sets it back to false.
            setActionBarVisible(true);
            new ShortcutAdditionTask(activity.getApplicationContext(), activity.activeAccount, "Tag", tag.guid, null, isLinked, this).execute();
          }
        }
        break;
      case R.id.remove_shortcut:
        if (tag != null) {
          tracker.trackEvent("OptionMenu", "TagsFragment", "removeShortcutTag", 0);
          setActionBarVisible(true);
          new ShortcutDeletionTask(activity.getApplicationContext(), activity.activeAccount, "Tag", tag.guid, null, isLinked, this).execute();
        }
        break;
      default:
        res = super.onContextItemSelected(item);
        break;
    }
    return res;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // getActionBarFlags supplies a menu resource id here, a tablet or phone variant.
    inflater.inflate(getActionBarFlags(), menu);
  }

  @Override
  public final int getActionBarFlags() {
    return DeviceUtils.isTablet(activity) ? R.menu.tag_activity_tablet : R.menu.tag_activity;
  }

  @Override
  public final void onActionBarReady(ActionMenu actionMenu) {
    super.onActionBarReady(actionMenu);
    ActionItem personalItem = actionMenu.findItem(R.id.personal_tags);
    ActionItem businessItem = actionMenu.findItem(R.id.business_tags);
    ActionItem linkedItem = actionMenu.findItem(R.id.linked_tags);
    // All three type items start hidden. A business user gets personal and business; a premium or
    // restricted account gets personal and linked; an account meeting both gets all three, and one
    // meeting neither gets none.
    personalItem.setShown(false);
    businessItem.setShown(false);
    linkedItem.setShown(false);
    if (activity != null && activity.activeAccount != null && activity.activeAccount.isBusinessUser()) {
      personalItem.setShown(true);
      businessItem.setShown(true);
    }
    if (FeatureAvailability.isAccountRestricted() || FeatureAvailability.isAccountPremium()) {
      personalItem.setShown(true);
      linkedItem.setShown(true);
    }
  }

  @Override
  public final int getMenuResId() {
    return R.menu.tags_view_options;
  }

  @Override
  public final boolean onActionBarItemSelected(ActionItem actionItem) {
    boolean res = true;
    int id = actionItem.getItemId();
    switch (id) {
      case R.id.sort_by_tree:
        setSortOrder(1);
        break;
      case R.id.sort_by_title:
        setSortOrder(5);
        break;
      case R.id.sort_by_note_count:
        setSortOrder(4);
        break;
      case R.id.sort_options:
        showDialogSafely(92);
        break;
      case R.id.personal_tags:
        setTagType(0);
        break;
      case R.id.linked_tags:
        setTagType(1);
        break;
      case R.id.business_tags:
        setTagType(2);
        break;
      default:
        res = super.onActionBarItemSelected(actionItem);
        break;
    }
    return res;
  }

  @Override
  public final String getTitle() {
    return activity.getString(R.string.tags);
  }

  @Override
  public final void onActionBarConfigured(ActionBarConfig actionBarConfig) {
    // The navigation mode follows whether the action bar is currently shown.
    actionBarConfig.setDisplayOptions(2).setShowCustomTitle(false).setNavigationMode(isActionBarShown() ? 1 : 2);
  }

  @Override
  protected final ViewGroup createListLayout(LayoutInflater inflater, ViewGroup parent) {
    return (ViewGroup) inflater.inflate(R.layout.tag_list_layout, parent, false);
  }

  @Override
  protected final void onViewsCreated(ViewGroup listLayout, LayoutInflater inflater) {
    super.onViewsCreated(listLayout, inflater);
    footerTitle.setText(R.string.tags);
    footerText.setText(R.string.tags_help_bubble);
    emptyListIcon.setImageResource(R.drawable.help_empty_tags);
    emptyListTitle.setText(R.string.help_no_tags_title);
    emptyListText.setText(R.string.help_no_tags_text);
    selectedTagsLayout = (ViewGroup) listLayout.findViewById(R.id.selected_tags_layout);
    selectedTagsContainer = (ViewGroup) listLayout.findViewById(R.id.selected_tags_container);
    tagTreeHeader = (ViewGroup) listLayout.findViewById(R.id.tag_tree_header);
    // The scroll view is looked up inside tagTreeHeader, so tag_list_layout must contain
    // tag_tree_header or this line fails.
    tagTreeHeaderScrollView = (HorizontalScrollView) tagTreeHeader.findViewById(R.id.tag_tree_header_scroll_view);
    tagTreeCrumbLayout = (LinearLayout) listLayout.findViewById(R.id.tag_tree_crumb_layout);
    topOfTreeButton = (ImageView) listLayout.findViewById(R.id.top_of_tree_button);
  }

  /**
   * Acts on tablets only: the selected-tags strip is shown when the adapter reports at least one
   * selected view and hidden otherwise, and the views themselves are moved into the container.
   */
  public final void shouldShowSpacer() {
    if (selectedTagsLayout != null && DeviceUtils.isTablet(activity)) {
      List<View> selectedList = ((TagListHelper) listAdapter).getSelectedViews();
      if (selectedList != null && selectedList.size() != 0) {
        selectedTagsLayout.setVisibility(View.VISIBLE);
      } else {
        selectedTagsLayout.setVisibility(View.GONE);
      }
      // Emptied first so repeated calls do not add the same views twice.
      selectedTagsContainer.removeAllViews();
      // A null selection list leaves the container empty.
      if (selectedList != null) {
        for (View view : selectedList) {
          selectedTagsContainer.addView(view);
        }
      }
    }
  }

  @Override
  protected final int getListLayoutId() {
    // Defaults to tree order (1) when no sort order has been stored.
    return PrefUtils.getPrefs(activity).getInt(sortPrefKey, 1);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Read back by onCreateView under the same key.
    outState.putInt("SI_DISPLAYED_TAG_TYPE", tagType);
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onChildSelected(int groupPos, int childPos, boolean longTouch) {
    LOG10.d("handleClick()::GroupPos=" + groupPos + " ChildPos=" + childPos + " longTouch=" + longTouch);
    try {
      final TagItem tag;
      // A negative group position is looked up through the adapter's own getItem instead of the
      // group/child lookup.
      if (groupPos < 0) {
        tag = ((TagListHelper) listAdapter).getItem(groupPos);
      } else {
        if (childPos >= 0) {
          tag = (TagItem) listAdapter.getChild(groupPos, childPos);
        } else {
          tag = (TagItem) listAdapter.getGroup(groupPos);
        }
      }
      // Rows that are TagGroup instances do not open a note list.
      if (!(tag instanceof TagGroup)) {
        Intent intent = new Intent();
        if (DeviceUtils.isTablet(activity)) {
          intent.setClass(activity, NoteListActivity.class);
        } else {
          intent.setClass(activity, SwipeableNoteListActivity.class);
        }
        // Linked and business tags filter with 10, personal tags with 1; on a tablet an empty
        // selection turns this into 8.
        int filterBy = (tagType == 2 || tagType == 1) ? 10 : 1;
        if (DeviceUtils.isTablet(activity)) {
          String guids, names;
          StringBuilder sbNames, sbGuids;
          // On a tablet the click toggles the tag in a multi-selection: a selected tag is removed,
          // any other is added. GUIDs are joined with "," and names with ", ". Example: tags A
          // (g1) and B (g2) give TAG_LIST "g1,g2" and NAME "A, B".
          ArrayList<TagItem> selected = ((TagListHelper) listAdapter).getSelectedItems();
          if (((TagListHelper) listAdapter).isSelected(tag.guid)) {
            selected.remove(tag);
          } else {
            selected.add(tag);
          }
          if (selected == null || selected.isEmpty()) {
            filterBy = 8;
          } else {
            sbGuids = new StringBuilder();
            sbNames = new StringBuilder();
            sbGuids.append(selected.get(0).guid);
            sbNames.append(selected.get(0).name);
            for (int i = 1; i < selected.size(); ++i) {
              sbGuids.append(",");
              sbGuids.append(selected.get(i).guid);
              sbNames.append(", ");
              sbNames.append(selected.get(i).name);
            }
            names = sbNames.toString();
            guids = sbGuids.toString();
            intent.putExtra("NAME", names);
            intent.putExtra("TAG_LIST", guids);
          }
          ((TagListHelper) listAdapter).selectTag(tag.guid);
          onPrepare();
          shouldShowSpacer();
          if (!isTreeAtRoot()) {
            resetTree();
          }
          handler.sendEmptyMessage(3);
        } else {
          // On a phone exactly one tag is passed, by its GUID under KEY.
          intent.putExtra("NAME", tag.name);
          intent.putExtra("KEY", tag.guid);
        }
        intent.putExtra("FILTER_BY", filterBy);
        startActivity2(intent);
      }
    } catch (Exception e) {
      // Any failure while handling the click is logged rather than propagated.
      LOG10.b("Exception when handling click!", e);
    }
  }

  /**
   * A null or empty list starts the note list with FILTER_BY 0 and no tag extras. Otherwise GUIDs
   * and names are both joined with ", " and FILTER_BY is 1; the list is started through
   * activity.startFragment.
   */
  public final void openNotesForTags(List<TagItem> tags) {
    Intent intent = new Intent();
    if (DeviceUtils.isTablet(activity)) {
      intent.setClass(activity, NoteListActivity.class);
    } else {
      intent.setClass(activity, SwipeableNoteListActivity.class);
    }
    String guids, names;
    StringBuilder sbNames, sbGuids;
    if (tags == null || tags.isEmpty()) {
      intent.putExtra("FILTER_BY", 0);
    } else {
      sbGuids = new StringBuilder();
      sbNames = new StringBuilder();
      sbGuids.append(tags.get(0).guid);
      sbNames.append(tags.get(0).name);
      for (int i = 1; i < tags.size(); ++i) {
        sbGuids.append(", ");
        sbGuids.append(tags.get(i).guid);
        sbNames.append(", ");
        sbNames.append(tags.get(i).name);
      }
      names = sbNames.toString();
      guids = sbGuids.toString();
      intent.putExtra("NAME", names);
      intent.putExtra("TAG_LIST", guids);
      intent.putExtra("FILTER_BY", 1);
    }
    activity.startFragment(this, intent);
  }

  /**
   * pushBreadcrumb changes the group keys on the existing data helper, and setData rebinds the
   * adapter to that same helper to show the children.
   */
  public final void showSubTags(int groupPos, int childPos) {
    LOG10.a((Object) ("showSubTags()::pos=" + groupPos + ", " + childPos));
    TagItem tag = childPos >= 0 ? (TagItem) listAdapter.getChild(groupPos, childPos) : (TagItem) listAdapter.getGroup(groupPos);
    pushBreadcrumb(tag);
    listAdapter.setData(listDataHelper);
  }

  @Override
  protected final EntityHelper createListHelper(boolean isReCreate) {
    // Stays 0 when there is no active account.
    int accountId = 0;
    if (activity != null && activity.activeAccount != null) {
      accountId = activity.activeAccount.getUserId();
    }
    final TagGroupList groupHelper;
    // Business (2) and linked (1) tags both use LinkedNoteCountList, told apart by the business
    // filter flag; personal tags use a plain TagGroupList.
    if (tagType == 2) {
      groupHelper = new LinkedNoteCountList(activity);
      ((LinkedNoteCountList) groupHelper).setBusinessFilter(true, accountId);
    } else if (tagType == 1) {
      groupHelper = new LinkedNoteCountList(activity);
      ((LinkedNoteCountList) groupHelper).setBusinessFilter(false, accountId);
    } else {
      groupHelper = new TagGroupList(activity);
    }
    // On a first creation the current tree level and the previous helper's selected tags carry
    // over; a re-creation skips both.
    if (!isReCreate) {
      groupHelper.setGroupKeys(getCurrentGuid(), getCurrentName(), getParentName());
      if (listDataHelper != null) {
        groupHelper.selectTags(((TagGroupList) listDataHelper).getSelectedTags());
      }
    }
    // The notebook cache, which the context menu reads to decide on shortcut items, is loaded only
    // after the cursor loads successfully.
    if (!groupHelper.loadCursor(listLayoutId, null)) {
      LOG10.b("createEntityHelper()::Some problem in DB creation");
    } else {
      if (activity != null) {
        Evernote.loadNotebookCache(activity.getApplicationContext(), false);
      }
    }
    return groupHelper;
  }

  @Override
  protected final BaseListAdapter createAdapter(EntityHelper dataHelper) {
    return new TagListHelper(activity, this, handler, dataHelper);
  }

  @Override
  protected final void bindData(EntityHelper dataHelper, boolean restoreState) {
    // A state restore drops all breadcrumbs. While stateSavable is set the adapter is also cleared
    // and openNotesForTags(null) starts an unfiltered note list (FILTER_BY 0).
    if (listAdapter != null && restoreState) {
      breadcrumbs.clear();
      if (stateSavable) {
        listAdapter.clear();
        openNotesForTags(null);
      }
    }
    super.bindData(dataHelper, restoreState);
  }

  @Override
  protected final void setupListeners() {
    super.setupListeners();
    // Needs onViewsCreated to have run, since topOfTreeButton is found there.
    topOfTreeButton.setOnClickListener(new TagsClickListener(this));
    registerTagObserver();
  }

  @Override
  protected final void onDestroyAdapter() {
    super.onDestroyAdapter();
    if (tagObserver != null) {
      activity.getContentResolver().unregisterContentObserver(tagObserver);
      tagObserver = null;
    }
  }

  private void registerTagObserver() {
    tagObserver = new TagsContentObserver(this, handler);
    // The true argument also reports changes to URIs below TagUris.uri.
    activity.getContentResolver().registerContentObserver(TagUris.uri, true, tagObserver);
  }

  @Override
  public final boolean handleKey(int keyCode, KeyEvent event) {
    // Inside the tree, back leaves one level and consumes the key; at the root it goes to the base
    // class.
    if (keyCode == KeyEvent.KEYCODE_BACK && !isTreeAtRoot()) {
      saveListState();
      return true;
    }
    return super.handleKey(keyCode, event);
  }

  /**
   * Requires at least one breadcrumb, since peek on an empty stack throws; handleKey checks this
   * first. The scroll position saved with the level being left is reused for bindDataAt, and
   * message 2 is sent once the root is reached.
   */
  public final void saveListState() {
    if (!destroyed && listAdapter != null && listDataHelper != null) {
      TagPosition backPos = breadcrumbs.peek();
      popBreadcrumb();
      if (breadcrumbs.isEmpty()) {
        handler.sendEmptyMessage(2);
      }
      ((TagListHelper) listAdapter).bindDataAt(listDataHelper, listView, backPos.firstVisiblePosition);
      handler.post(new TagsLoadRunnable(this));
    }
  }

  /**
   * An empty GUID, or the tag already on top, pushes nothing. The parent name is null at the root
   * and otherwise the current top's name. Example: at the root, entering A sets keys (A, A, null);
   * entering B from A sets (B, B, A). The first visible row is saved so going back can restore the
   * scroll.
   */
  private void pushBreadcrumb(final TagItem tag) {
    String currentGuid = tag.guid;
    if (!TextUtils.isEmpty(currentGuid) && (breadcrumbs.isEmpty() || !currentGuid.equals(breadcrumbs.peek().tag.guid))) {
      if (breadcrumbs.isEmpty()) {
        ((TagGroupList) listDataHelper).setGroupKeys(tag.guid, tag.name, null);
      } else {
        if (breadcrumbs.isEmpty()) {
          ((TagGroupList) listDataHelper).setGroupKeys(tag.guid, tag.name, null);
        } else {
          ((TagGroupList) listDataHelper).setGroupKeys(tag.guid, tag.name, breadcrumbs.peek().tag.name);
        }
      }
      breadcrumbs.push(new TagPosition(tag, listView.getFirstVisiblePosition()));
    }
  }

  /**
   * Returns true while a subtree is shown, that is while breadcrumbs is not empty.
   */
  public final boolean restoreListState() {
    return !breadcrumbs.isEmpty();
  }

  private String getCurrentGuid() {
    return !breadcrumbs.isEmpty() ? breadcrumbs.peek().tag.guid : null;
  }

  private String getCurrentName() {
    return !breadcrumbs.isEmpty() ? breadcrumbs.peek().tag.name : null;
  }

  /**
   * Pops the top only to read the entry beneath it and pushes it back, so the stack is unchanged.
   * Example: [A, B] gives A's name; [A] gives null.
   */
  private String getParentName() {
    String res = null;
    if (!breadcrumbs.isEmpty()) {
      TagPosition pos = breadcrumbs.pop();
      if (!breadcrumbs.isEmpty()) {
        res = breadcrumbs.peek().tag.name;
      }
      breadcrumbs.push(pos);
    }
    return res;
  }

  /**
   * After removing the top, the group keys describe the new top and its parent, or all null at the
   * root. Example: [A, B, C] becomes [A, B] with keys (B, B, A).
   */
  private void popBreadcrumb() {
    if (!breadcrumbs.isEmpty()) {
      breadcrumbs.pop();
    }
    if (breadcrumbs.isEmpty()) {
      ((TagGroupList) listDataHelper).setGroupKeys(null, null, null);
    } else {
      TagPosition pos = breadcrumbs.pop();
      final TagItem tag = pos.tag;
      if (breadcrumbs.isEmpty()) {
        ((TagGroupList) listDataHelper).setGroupKeys(tag.guid, tag.name, null);
      } else {
        ((TagGroupList) listDataHelper).setGroupKeys(tag.guid, tag.name, breadcrumbs.peek().tag.name);
      }
      breadcrumbs.push(pos);
    }
  }

  /**
   * Returns whether there was a level to leave. The list is rebound at row 0 and a refresh posted
   * only while the fragment is alive and both helpers exist; the breadcrumbs are cleared in every
   * case.
   */
  protected final boolean resetTree() {
    boolean required = !breadcrumbs.isEmpty();
    breadcrumbs.clear();
    if (!destroyed && listDataHelper != null && listAdapter != null) {
      ((TagGroupList) listDataHelper).setGroupKeys(null, null, null);
      ((TagListHelper) listAdapter).bindDataAt(listDataHelper, listView, 0);
      handler.post(new TagsRefreshTask(this));
    }
    return required;
  }

  private boolean isTreeAtRoot() {
    return breadcrumbs.isEmpty();
  }

  @Override
  public final void onStop() {
    // Cleared on stop and on view teardown so a later bindData restore skips clearing the adapter
    // and opening the unfiltered note list.
    stateSavable = false;
    super.onStop();
  }

  @Override
  public final void onDestroyView() {
    stateSavable = false;
    super.onDestroyView();
  }

  @Override
  public final int getLayoutId() {
    return 90;
  }

  @Override
  protected final String getListStateKey() {
    // Key under which the base class stores the list selection state.
    return "Tag:SELECTION";
  }

  @Override
  public final String getName() {
    return "TagsFragment";
  }

}
