/*
 * Backs an expandable notebook list. The entity helper's data is flattened into one list of
 * top-level rows: headers, stacks with child notebooks, local notebooks and business notebooks.
 * The adapter answers the expandable-list group and child queries from that list and builds or
 * reuses a row view for each kind of item. Fast-scroll sections come from the same flat list,
 * grouped either by the first letter of the name or by note count. setData replaces the list and
 * its sections together under the lock. Each bind reads live fragment state and the selection
 * fields, so changes to them show up on the next redraw.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.NotebookFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Group positions index the flattened items. Child positions index the children of a NotebookGroup
 * at that group position.
 */
public class NotebookListAdapter2 extends BaseListAdapter implements SectionIndexer {

    static final org.a.a.m LOG = LoggerFactory.getLogger(NotebookListAdapter2.class.getSimpleName());

    /**
     * The default title and status appearances. The local and business row binds reapply them on
     * every bind, so a recycled row does not keep the subscribed appearance.
     */
    protected static int notebooksTitleStyle = R.style.notebooks_title;

    protected static int notebooksStatusStyle = R.style.notebooks_status;

    /**
     * Laid over the defaults only in multi-select mode 2, and only when a notebook's effective
     * subscription status is nonzero.
     */
    protected static int subscribedTitleStyle = R.style.subscribed_notebooks_title;

    protected static int subscribedStatusStyle = R.style.subscribed_notebooks_status;

    /**
     * Used to inflate rows and to read strings and colors. release sets it to null.
     */
    protected Activity context = null;

    protected NotebookFragment fragment = null;

    /**
     * Supplies the flattened items, the per-group child lists through getChildAt, and the total
     * and row counts. setData replaces it and release clears it.
     */
    protected CompositeListAdapter data = null;

    protected int mode = 0;

    /**
     * Top-level rows in display order. It is replaced as a whole by setData, never edited in
     * place.
     */
    protected ArrayList<NotebookItem2> items;

    /**
     * Resolved once in the constructor and used as the background of the row that matches
     * selectionType and selectedValue.
     */
    protected int selectedColor;

    // The highlighted row: a stack by name (0) or a notebook by guid (1); -1 for none.
    protected int selectionType = -1;

    /**
     * Holds a stack name when selectionType is 0 and a notebook guid when it is 1. Items call
     * equals on it, so a null here matches no row.
     */
    protected String selectedValue;

    /**
     * Subtitle labels indexed by subscription status in multi-select mode 2. The status must stay
     * within 0 to 2 to index this array.
     */
    protected String[] reminderLabels;

    // ////////////////////////////////////////////////

    public NotebookListAdapter2(Activity context, NotebookFragment fragment, Handler handler, EntityHelper entityHelper) {
        super();
        this.context = context;
        this.fragment = fragment;
        // The cast means the entity helper passed in must be a CompositeListAdapter.
        data = (CompositeListAdapter) entityHelper;
        // items has to be set before buildSections, because both section builders walk it.
        items = (ArrayList) data.flattenItems();
        sections = buildSections(data.lastPosition);
        this.handler = handler;
        selectedColor = this.context.getResources().getColor(R.color.list_selected);
        // The array order matches the status values used as indexes: 0 for none, 1 for
        // notifications only, 2 for notifications and emails.
        reminderLabels = new String[3];
        reminderLabels[0] = context.getString(R.string.reminder_none);
        reminderLabels[1] = context.getString(R.string.reminder_notifications_only);
        reminderLabels[2] = context.getString(R.string.reminder_notifications_emails);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The top-level item is the fallback result. If it is not a group, it is returned
        // unchanged.
        NotebookItem2 result = items.get(groupPosition);
        if (result instanceof NotebookGroup) {
            NotebookItem2 child = ((NotebookGroup) result).children.get(childPosition);
            if (!(child instanceof NotebookGroup)) {
                // the group itself is returned unless the notebook list can resolve the child
                EntityHelper children = data.getChildAt(groupPosition);
                if (children instanceof NotebookList) {
                    // The notebook list supplies the full notebook record for the child's position
                    // field. The child's notLast flag is copied onto that record, so the divider
                    // follows the child's place in the flattened data.
                    result = ((NotebookList) children).getNotebook(child.position);
                    result.notLast = child.notLast;
                }
            }
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This casts to StackGroup, while getChildrenCount accepts any NotebookGroup. The id is
        // the child's position field, not its index.
        StackGroup item = (StackGroup) items.get(groupPosition);
        return item.children.get(childPosition).position;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NotebookItem2 item = (NotebookItem2) getChild(groupPosition, childPosition);
        // A recycled view is reused only if its tag is a ChildViewHolder, because bindNotebook
        // casts the tag to that type. Any other view is replaced by a fresh inflate.
        if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder))
            convertView = createNotebookView();
        // isChild true shows the indent view and keeps the given childPosition in the holder and
        // listeners.
        bindNotebook((HelperBase) convertView.getTag(), item, true, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        NotebookItem2 item = items.get(groupPosition);
        // Items that are not groups report zero children, so they never expand.
        if (item instanceof NotebookGroup)
            return ((NotebookGroup) item).children.size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        NotebookItem2 result = items.get(groupPosition);
        // Mirrors getChild at the top level. A plain item is swapped for the notebook list's full
        // record and keeps the flattened item's notLast flag. Groups are returned as they are.
        if (!(result instanceof NotebookGroup)) {
            EntityHelper children = data.getChildAt(groupPosition);
            if (children instanceof NotebookList) {
                NotebookItem2 notebook = ((NotebookList) children).getNotebook(result.position);
                notebook.notLast = result.notLast;
                result = notebook;
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the item's position field, as in getChildId, not its index in items.
        return items.get(groupPosition).position;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The branches are tested in order, so an item that passes more than one instanceof check
        // takes the first matching layout.
        NotebookItem2 item = (NotebookItem2) getGroup(groupPosition);

        if (item instanceof BusinessNotebookEntry) {
            // Each branch reuses convertView only when its tag is the holder type that the
            // branch's bind method casts to. Otherwise it inflates a new row.
            if (convertView == null || !(convertView.getTag() instanceof NotebookChildHolder)) {
                convertView = createSubscribedView();
            }

            bindSubscribedNotebook((HelperBase) convertView.getTag(), item, groupPosition);
        } else if (item instanceof NotebookItem) {
            if (convertView == null || !(convertView.getTag() instanceof NotebookItemHolder)) {
                convertView = createStackView();
            }

            bindLocalNotebook((HelperBase) convertView.getTag(), item, groupPosition);
        } else if (item instanceof StackGroup) {
            // Stack groups share the notebook row layout and ChildViewHolder. bindStackGroup picks
            // the expand or collapse icon.
            if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
                convertView = createNotebookView();
            }

            bindStackGroup((HelperBase) convertView.getTag(), isExpanded, (StackGroup) item, groupPosition);
        } else if (item instanceof AllNotebooksHeader) {
            if (convertView == null || !(convertView.getTag() instanceof NotebookHeaderHolder)) {
                convertView = createHeaderView();
            }

            bindHeader((HelperBase) convertView.getTag(), (AllNotebooksHeader) item);
        } else {
            if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
                convertView = createNotebookView();
            }

            bindNotebook((HelperBase) convertView.getTag(), item, false, groupPosition, -1);
        }
        return convertView;
    }

    @Override
    public final void release() {
        // Uses the same lock as setData, so these references are not cleared while a new data set
        // is being installed.
        synchronized (lock) {
            // After this call, getTotalCount, getRowCount, row creation and handler use all read
            // the fields cleared here.
            handler.removeMessages(100);
            context = null;
            data = null;
            handler = null;
        }
    }

    @Override
    public final void setData(EntityHelper entityHelper) {
        synchronized (lock) {
            // items and sections are rebuilt from the same helper before notifyDataSetChanged.
            // That way the list and the section indexer agree when the view queries them again.
            data = (CompositeListAdapter) entityHelper;
            items = (ArrayList) data.flattenItems();
            sections = buildSections(data.lastPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getTotalCount() {
        return data.getTotalCount();
    }

    @Override
    public final int getRowCount() {
        return data.getRowCount();
    }

    private SectionEntry[] buildSections(int lastPosition) {
        // create the section headers
        ArrayList<SectionEntry> newSections = null;
        // lastPosition 3 or 4 builds sections by note count. Every other value groups rows by the
        // first letter of the name.
        switch (lastPosition) {
            case 3:
            case 4:
                newSections = buildSectionsByPriority();
                break;
            default:
                newSections = buildSectionsByName();
                break;
        }
        // Stored as an array because getSections hands this array to the SectionIndexer caller.
        SectionEntry[] sectionArray = new SectionEntry[newSections.size()];
        newSections.toArray(sectionArray);
        return sectionArray;
    }

    private ArrayList<SectionEntry> buildSectionsByName() {
        ArrayList<SectionEntry> newSections = new ArrayList<SectionEntry>();
        // Starts empty, and a computed letter is never empty, so the first non-header item always
        // opens a section.
        String previousLetter = "";
        // pos counts flat rows: each header, each top-level item and every child of a StackGroup.
        // Section starts therefore line up with the positions of a fully expanded list.
        int pos = 0;
        Iterator<NotebookItem2> iter = items.iterator();
        while (iter.hasNext()) {
            NotebookItem2 item = iter.next();
            // Header rows take a position but never start a section. The test compares exact class
            // names, so a subclass of AllNotebooksHeader is not skipped.
            if (item.getClass().getName().equals(AllNotebooksHeader.class.getName())) {
                pos++;
                continue;
            }
            String title = item.name;
            // Items with an empty or null name fall under a single-space section.
            String currentLetter = !TextUtils.isEmpty(title) ? title.substring(0, 1) : " ";
            currentLetter = currentLetter.toUpperCase();
            // A section opens only when the uppercased first letter changes. For a header, then
            // Apple, then Avocado (a stack of 2), then Banana, the header takes 0, Apple 1,
            // Avocado 2 with children at 3 and 4, and Banana 5. That gives A at 1 and B at 5.
            if (!currentLetter.equals(previousLetter)) {
                newSections.add(new SectionEntry(currentLetter, pos));
            } else {
                currentLetter = previousLetter;
            }
            if (item instanceof StackGroup) {
                StackGroup group = (StackGroup) item;
                // Stack children are counted whether or not the group is currently expanded in the
                // view.
                pos += group.children.size();
            }
            pos++;
            previousLetter = currentLetter;
        }
        return newSections;
    }

    private ArrayList<SectionEntry> buildSectionsByPriority() {
        ArrayList<SectionEntry> newSections = new ArrayList<SectionEntry>();
        int pos = 0;
        // Starting at -1 opens a section for the first item, unless that item's count is itself
        // -1.
        int lastCount = -1;
        // Here, unlike the by-name build, headers count and can open sections, and stack children
        // are not added to pos. Counts 5, 5, 2, 5 give sections 5 at 0, 2 at 2 and 5 at 3, so
        // repeated counts that are not adjacent get separate sections.
        for (NotebookItem2 item : items) {
            int price = item.noteCount;
            if (price != lastCount) {
                String label = Integer.toString(price);
                newSections.add(new SectionEntry(label, pos));
                lastCount = price;
            }
            pos++;
        }
        return newSections;
    }

    /* SectionIndexer methods */

    @Override
    public int getPositionForSection(int section) {
        // Any section index out of range maps to the top of the list. When there are no sections
        // at all, every index is out of range.
        if (section < 0 || section >= sections.length) {
            return 0;
        }
        return sections[section].position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The position is a flat list position, the same kind the section starts are built from.
        // The scan returns the last section whose start is at or before it. Example: section
        // starts 0, 3, 7 and position 5 give section 1, position 9 gives 2. With no sections at
        // all the result is 0.
        int section = 1;
        // Starting at 1 makes section 0 the answer for any position before the second start,
        // including a position before the first start, such as a header at 0 when the first
        // section starts at 1.
        while (section < sections.length && position >= sections[section].position) {
            section++;
        }
        return section - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the stored array itself. setData swaps in a new array rather than changing this
        // one.
        return sections;
    }

    private View createHeaderView() {
        // Inflated with a null parent. The holder keeps only the title view, so bindHeader just
        // sets text.
        View result = View.inflate(context, R.layout.list_header, null);
        NotebookHeaderHolder holder = new NotebookHeaderHolder();
        holder.label = (TextView) result.findViewById(R.id.list_header_title);
        result.setTag(holder);
        return result;
    }

    private View createNotebookView() {
        // Every row builder inflates the same layout. They differ in which views the holder keeps
        // and which listeners it creates, and the holder type in the tag is what getGroupView and
        // getChildView check before reusing a row.
        View result = View.inflate(context, R.layout.notebook_list_notebook_item, null);
        ChildViewHolder holder = new ChildViewHolder();
        holder.leftContainer = (ViewGroup) result.findViewById(R.id.base_layout);
        holder.checkBox = (CheckBox) result.findViewById(R.id.action_touch_interceptor);
        holder.iconView = (ImageView) result.findViewById(R.id.stack_icon);
        holder.contentView = result.findViewById(R.id.left_indent_padding);
        holder.rowView = result.findViewById(R.id.offline_indent_padding);
        holder.rightContainer = (ViewGroup) result.findViewById(R.id.info_layout);
        holder.bottomContainer = (ViewGroup) result.findViewById(R.id.notebook_options);
        holder.titleView = (TextView) result.findViewById(R.id.title);
        holder.subtitleView = (TextView) result.findViewById(R.id.status);
        holder.countView = (TextView) result.findViewById(R.id.note_count);
        holder.statusIcon = (ImageView) result.findViewById(R.id.option_icon);
        holder.divider = result.findViewById(R.id.bottom_line);
        holder.bottomContainer = (ViewGroup) result.findViewById(R.id.notebook_options);
        // Listeners are created once per row and retargeted on each bind through setPosition, so a
        // recycled row acts on the item it now shows.
        holder.extraHolder = new PositionLongClickListener(this);
        holder.rightContainer = (ViewGroup) result.findViewById(R.id.info_layout);
        holder.actionOne = new ActionClickListener(this, 3);
        holder.actionTwo = new ActionClickListener(this, 1);
        // This icon listener is attached only here, never in a bind. bindStackItem sets
        // actionTwo's position and shows the icon. bindNotebook hides the icon.
        holder.iconView.setOnClickListener(holder.actionTwo);
        holder.actionThree = new ActionClickListener(this, 0);
        holder.actionFour = new ActionClickListener(this, 2);
        result.setTag(holder);
        return result;
    }

    private View createStackView() {
        // This builds the NotebookItemHolder row that getGroupView uses for NotebookItem entries.
        View result = View.inflate(context, R.layout.notebook_list_notebook_item, null);
        NotebookItemHolder holder = new NotebookItemHolder();
        holder.leftContainer = (ViewGroup) result.findViewById(R.id.base_layout);
        holder.checkBox = (CheckBox) result.findViewById(R.id.action_touch_interceptor);
        holder.selectBox = (CheckBox) result.findViewById(R.id.reminder_item);
        holder.headerView = result.findViewById(R.id.left_indent_padding);
        holder.contentView = result.findViewById(R.id.offline_indent_padding);
        holder.rightContainer = (ViewGroup) result.findViewById(R.id.info_layout);
        holder.bottomContainer = (ViewGroup) result.findViewById(R.id.notebook_options);
        holder.titleView = (TextView) result.findViewById(R.id.title);
        holder.subtitleView = (TextView) result.findViewById(R.id.status);
        holder.countView = (TextView) result.findViewById(R.id.note_count);
        holder.statusIcon = (ImageView) result.findViewById(R.id.option_icon);
        holder.actionRow = result.findViewById(R.id.unsynced_layout);
        holder.lockIcon = (ImageView) result.findViewById(R.id.unsynced_icon);
        holder.bottomContainer = (ViewGroup) result.findViewById(R.id.notebook_options);
        holder.divider = result.findViewById(R.id.email_area);
        holder.actionOne = new ActionClickListener(this, 3);
        holder.actionTwo = new ActionClickListener(this, 0);
        holder.actionThree = new ActionClickListener(this, 2);
        // Long clicks on these rows go through GroupLongClickListener, while notebook and stack
        // rows use PositionLongClickListener.
        holder.childListener = new GroupLongClickListener(this);
        holder.actionFour = new ActionClickListener(this, 4);
        holder.actionFive = new ActionClickListener(this, 6);
        holder.rightContainer = (ViewGroup) result.findViewById(R.id.info_layout);
        holder.menuRow = result.findViewById(R.id.bottom_line);
        result.setTag(holder);
        return result;
    }

    private View createSubscribedView() {
        // Same views as the NotebookItemHolder row, plus the email icon and email text. It also
        // has actionListener (5), which multi-select mode 2 attaches to the email area.
        View result = View.inflate(context, R.layout.notebook_list_notebook_item, null);
        NotebookChildHolder holder = new NotebookChildHolder();
        holder.leftContainer = (ViewGroup) result.findViewById(R.id.base_layout);
        holder.checkBox = (CheckBox) result.findViewById(R.id.action_touch_interceptor);
        holder.selectBox = (CheckBox) result.findViewById(R.id.reminder_item);
        holder.headerView = result.findViewById(R.id.left_indent_padding);
        holder.contentView = result.findViewById(R.id.offline_indent_padding);
        holder.rightContainer = (ViewGroup) result.findViewById(R.id.info_layout);
        holder.bottomContainer = (ViewGroup) result.findViewById(R.id.notebook_options);
        holder.titleView = (TextView) result.findViewById(R.id.title);
        holder.subtitleView = (TextView) result.findViewById(R.id.status);
        holder.countView = (TextView) result.findViewById(R.id.note_count);
        holder.statusIcon = (ImageView) result.findViewById(R.id.option_icon);
        holder.actionRow = result.findViewById(R.id.unsynced_layout);
        holder.lockIcon = (ImageView) result.findViewById(R.id.unsynced_icon);
        holder.divider = result.findViewById(R.id.email_area);
        holder.iconView = (ImageView) result.findViewById(R.id.email_icon);
        holder.detailView = (TextView) result.findViewById(R.id.email_on_text);
        holder.bottomContainer = (ViewGroup) result.findViewById(R.id.notebook_options);
        holder.actionOne = new ActionClickListener(this, 3);
        holder.actionTwo = new ActionClickListener(this, 0);
        holder.actionThree = new ActionClickListener(this, 2);
        holder.childListener = new GroupLongClickListener(this);
        holder.actionFour = new ActionClickListener(this, 4);
        holder.actionListener = new ActionClickListener(this, 5);
        holder.actionFive = new ActionClickListener(this, 6);
        // Attached once here. bindSubscribedNotebook switches it to actionListener when it binds
        // in multi-select mode 2.
        holder.divider.setOnClickListener(holder.actionFour);
        holder.rightContainer = (ViewGroup) result.findViewById(R.id.info_layout);
        holder.menuRow = result.findViewById(R.id.bottom_line);
        result.setTag(holder);
        return result;
    }

    private void bindNotebook(HelperBase object, NotebookItem2 item, boolean isChild, int groupPosition, int childPosition) {
        // A null item skips all binding.
        if (item != null) {
            ChildViewHolder holder = (ChildViewHolder) object;
            holder.notebook = item;
            holder.groupPosition = groupPosition;
            holder.childPosition = childPosition;
            holder.isChild = isChild;
            // notLast comes from the flattened item, which getChild and getGroup copy onto the
            // notebook record.
            holder.divider.setVisibility(item.notLast ? View.VISIBLE : View.GONE);
            // Stack and notebook rows share ChildViewHolder and are recycled into each other.
            // Hiding the expand icon here stops a notebook row from showing a stack's icon.
            holder.iconView.setVisibility(View.GONE);
            if (isChild) {
                holder.contentView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            holder.titleView.setText(item.name);
            // Published takes priority over shared, and shared needs a positive sharedCount. A
            // published notebook with sharedCount 3 shows the public label.
            String state;
            if (item.published) {
                state = context.getString(R.string.nb_state_public);
            } else if (item.sharedCount > 0) {
                state = context.getString(R.string.nb_state_shared);
            } else {
                state = context.getString(R.string.nb_state_private);
            }
            if (item.offline) {
                String offline = context.getString(R.string.nb_state_offline);
                // Drops the separator when the state string is empty, so the offline label has no
                // leading comma.
                if (TextUtils.isEmpty(state)) {
                    holder.subtitleView.setText(offline);
                } else {
                    holder.subtitleView.setText(state + ", " + offline);
                }
            } else {
                holder.subtitleView.setText(state);
            }
            // Size is appended only when positive, after the state and offline parts. A shared,
            // offline notebook with a size shows the shared label, the offline label and the
            // formatted size, separated by commas.
            if (item.size > 0L) {
                holder.subtitleView.setText(holder.subtitleView.getText() + ", " + UiHelper.formatSize(item.size));
            }
            holder.countView.setText(String.valueOf(item.noteCount));
            holder.countView.setOnClickListener(holder.actionFour);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setOnClickListener(holder.actionFour);
            // Positions are pushed into the reused listeners on every bind. actionOne's position
            // is set only in the action-bar branch below, where it is attached.
            holder.actionThree.setPosition(groupPosition, childPosition);
            holder.actionFour.setPosition(groupPosition, childPosition);
            holder.extraHolder.setPosition(groupPosition, childPosition);
            holder.bottomContainer.setFocusable(true);
            holder.bottomContainer.setLongClickable(true);
            holder.bottomContainer.setOnClickListener(holder.actionFour);
            holder.bottomContainer.setOnLongClickListener(holder.extraHolder);
            holder.leftContainer.setOnClickListener(null);
            holder.leftContainer.setOnLongClickListener(null);
            holder.leftContainer.setLongClickable(false);
            holder.leftContainer.setClickable(false);
            holder.leftContainer.setFocusable(false);
            holder.rightContainer.setOnClickListener(holder.actionThree);
            holder.rightContainer.setFocusable(true);
            // Notebook rows are highlighted by guid (selectionType 1). The else clears a highlight
            // left over from a recycled row.
            if (selectionType == 1 && item.guid.equals(selectedValue)) {
                holder.leftContainer.setBackgroundColor(selectedColor);
            } else {
                holder.leftContainer.setBackgroundDrawable(null);
            }
            // With the action bar shown, the row switches to checkbox mode and the checkbox
            // reflects cachedOffline. Hiding the status icon there comes after it was made visible
            // above, so the hide wins.
            if (fragment.isActionBarShown()) {
                holder.checkBox.setOnClickListener(holder.actionOne);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (item.cachedOffline) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.rowView.setVisibility(View.VISIBLE);
                holder.actionOne.setPosition(groupPosition, childPosition);
                holder.statusIcon.setVisibility(View.GONE);
            } else {
                holder.checkBox.setOnClickListener(null);
                holder.checkBox.setVisibility(View.GONE);
                holder.rowView.setVisibility(View.GONE);
            }
        }
    }

    private void bindLocalNotebook(HelperBase object, NotebookItem2 item, int groupPosition) {
        // The casts rely on getGroupView taking this path only for NotebookItem entries with a
        // NotebookItemHolder tag.
        NotebookItemHolder holder = (NotebookItemHolder) object;
        NotebookItem notebook = (NotebookItem) item;
        holder.thumbnail = notebook;
        holder.groupPosition = groupPosition;
        // childPosition -1 marks a top-level row for the holder and for each listener set below.
        holder.childPosition = -1;

        holder.menuRow.setVisibility(item.notLast ? View.VISIBLE : View.GONE);
        holder.menuRow.setVisibility(item.notLast ? View.VISIBLE : View.GONE);
        holder.leftContainer.setVisibility(View.VISIBLE);
        holder.titleView.setText(notebook.name);
        // Reset on each bind so a row recycled from a subscribed notebook drops the subscribed
        // appearance applied further down.
        if(fragment != null && fragment.activity != null) {
            holder.titleView.setTextAppearance(fragment.activity, notebooksTitleStyle);
            holder.subtitleView.setTextAppearance(fragment.activity, notebooksStatusStyle);
        }
        // syncState 2 adds the offline label after the user name, and drops the comma when there
        // is no name.
        if (notebook.syncState == 2) {
            String offline = context.getString(R.string.nb_state_offline);
            if (TextUtils.isEmpty(notebook.userName)) {
                holder.subtitleView.setText(offline);
            } else {
                holder.subtitleView.setText(notebook.userName + ", " + offline);
            }
        } else {
            holder.subtitleView.setText(notebook.userName);
        }
        // In multi-select mode 1 the subtitle gains the size for sync states 1 and 2, and the
        // not-synced label for any other state. A subtitle of only the offline label with state 2
        // becomes that label, a comma, and the formatted size. An empty subtitle gets no
        // separator.
        if (fragment.getMultiSelectMode() == 1) {
            String subtitle = (String) holder.subtitleView.getText();
            if (!TextUtils.isEmpty(subtitle)) {
                subtitle += ", ";
            }
            String size = null;
            if (notebook.syncState == 2 || notebook.syncState == 1) {
                size = subtitle + UiHelper.formatSize(notebook.size);
            } else {
                size = subtitle + context.getString(R.string.not_synced);
            }
            holder.subtitleView.setText(size);
        }
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(String.valueOf(notebook.noteCount));
        holder.countView.setOnClickListener(holder.actionThree);
        holder.statusIcon.setOnClickListener(holder.actionThree);
        // Sync states 0 and 4, and state 3, swap the options area for the unsynced row, each with
        // its own icon. Other states show the options area and the status icon instead.
        if (notebook.syncState == 0 || notebook.syncState == 4) {
            holder.bottomContainer.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.lockIcon.setImageResource(R.drawable.ic_notebook_sync);
            holder.statusIcon.setVisibility(View.GONE);
        } else if (notebook.syncState == 3) {
            holder.bottomContainer.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.lockIcon.setImageResource(R.drawable.ic_sync_revoked);
        } else {
            holder.bottomContainer.setVisibility(View.VISIBLE);
            holder.actionRow.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        holder.bottomContainer.setFocusable(true);
        holder.bottomContainer.setLongClickable(true);
        holder.bottomContainer.setOnClickListener(holder.actionThree);
        holder.bottomContainer.setOnLongClickListener(holder.childListener);

        // Retargets every reused listener to this row. actionOne is retargeted only when the
        // action bar is shown.
        holder.actionTwo.setPosition(groupPosition, -1);
        holder.actionThree.setPosition(groupPosition, -1);
        holder.childListener.setPosition(groupPosition, -1);
        holder.actionFour.setPosition(groupPosition, -1);
        holder.actionFive.setPosition(groupPosition, -1);
        holder.leftContainer.setOnClickListener(null);
        holder.leftContainer.setOnLongClickListener(null);
        holder.leftContainer.setLongClickable(false);
        holder.leftContainer.setClickable(false);
        holder.leftContainer.setFocusable(false);
        holder.rightContainer.setOnClickListener(holder.actionTwo);
        holder.rightContainer.setFocusable(true);
        holder.actionRow.setFocusable(true);
        holder.actionRow.setLongClickable(true);
        holder.actionRow.setOnClickListener(holder.actionThree);
        holder.actionRow.setOnLongClickListener(holder.childListener);
        holder.divider.setVisibility(View.GONE);
        // Highlighted by guid when selectionType is 1. Otherwise any highlight from a previous
        // binding is cleared.
        if (selectionType == 1 && notebook.guid.equals(selectedValue)) {
            holder.leftContainer.setBackgroundColor(selectedColor);
        } else {
            holder.leftContainer.setBackgroundDrawable(null);
        }
        // The action-bar branch hides the status icon, the unsynced row and the options area,
        // whatever the sync state chose above.
        if (fragment.isActionBarShown()) {
            holder.actionOne.setPosition(groupPosition, -1);
            holder.statusIcon.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.GONE);
            holder.bottomContainer.setVisibility(View.GONE);
            // Multi-select mode 2 shows the subscription checkbox. The status starts from
            // businessId, and a fragment override for this guid replaces it when present. For
            // example, businessId 0 with override 2 checks the box and shows reminderLabels[2].
            if (fragment.getMultiSelectMode() == 2) {
                int status = notebook.businessId;
                Integer expected = fragment.getSubscriptionOverride(item.guid);
                if (expected != null) {
                    status = expected;
                }
                if (status != 0) {
                    if(fragment != null && fragment.activity != null) {
                        holder.titleView.setTextAppearance(fragment.activity, subscribedTitleStyle);
                        holder.subtitleView.setTextAppearance(fragment.activity, subscribedStatusStyle);
                    }
                }
                holder.countView.setVisibility(View.GONE);
                holder.selectBox.setChecked(status != 0);
                holder.subtitleView.setText(reminderLabels[status]);
                holder.checkBox.setVisibility(View.GONE);
                holder.selectBox.setVisibility(View.VISIBLE);
                // Rows in sync state 3 send checkbox and right-area clicks to actionFive instead
                // of actionFour.
                if (notebook.syncState == 3) {
                    holder.selectBox.setOnClickListener(holder.actionFive);
                    holder.rightContainer.setOnClickListener(holder.actionFive);
                } else {
                    holder.selectBox.setOnClickListener(holder.actionFour);
                    holder.rightContainer.setOnClickListener(holder.actionFour);
                }
            } else {
                // Other action-bar modes show the offline checkbox, bound to cachedOffline, and
                // hide the subscription box.
                holder.contentView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.selectBox.setVisibility(View.GONE);
                if (item.cachedOffline) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setOnClickListener(holder.actionOne);
            }
        } else {
            // Without the action bar, both checkboxes and the indent are detached or hidden, so
            // recycled rows do not keep them.
            holder.checkBox.setOnClickListener(null);
            holder.checkBox.setVisibility(View.GONE);
            holder.selectBox.setOnClickListener(null);
            holder.selectBox.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        }
    }

    private void bindSubscribedNotebook(HelperBase object, NotebookItem2 item, int groupPosition) {
        // The casts rely on getGroupView taking this path only for BusinessNotebookEntry items
        // with a NotebookChildHolder tag.
        NotebookChildHolder holder = (NotebookChildHolder) object;
        BusinessNotebookEntry notebook = (BusinessNotebookEntry) item;
        holder.thumbnail = notebook;
        holder.groupPosition = groupPosition;
        holder.childPosition = -1;

        holder.menuRow.setVisibility(item.notLast ? View.VISIBLE : View.GONE);
        holder.menuRow.setVisibility(item.notLast ? View.VISIBLE : View.GONE);
        holder.leftContainer.setVisibility(View.VISIBLE);
        holder.titleView.setText(notebook.name);
        // The email area starts hidden on every bind. It is shown again only for a nonzero
        // subscription status in multi-select mode 2.
        holder.divider.setVisibility(View.GONE);
        // Cleared because these rows show no user name. Only the offline label and the
        // multi-select additions fill it.
        holder.subtitleView.setText("");
        if(fragment != null && fragment.activity != null) {
            holder.titleView.setTextAppearance(fragment.activity, notebooksTitleStyle);
            holder.subtitleView.setTextAppearance(fragment.activity, notebooksStatusStyle);
        }
        // Unlike local rows, the offline label stands alone here.
        if (notebook.syncState == 2) {
            String offline = context.getString(R.string.nb_state_offline);
            holder.subtitleView.setText(offline);
        }
        // Same size and not-synced suffix rule as for local notebooks in multi-select mode 1.
        if (fragment.getMultiSelectMode() == 1) {
            String subtitle = (String) holder.subtitleView.getText();
            if (!TextUtils.isEmpty(subtitle)) {
                subtitle += ", ";
            }
            String size = null;
            if (notebook.syncState == 2 || notebook.syncState == 1) {
                size = subtitle + UiHelper.formatSize(notebook.size);
            } else {
                size = subtitle + context.getString(R.string.not_synced);
            }
            holder.subtitleView.setText(size);
        }
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(String.valueOf(notebook.noteCount));
        holder.countView.setOnClickListener(holder.actionThree);
        holder.statusIcon.setOnClickListener(holder.actionThree);
        if (notebook.syncState == 0 || notebook.syncState == 4) {
            holder.bottomContainer.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.lockIcon.setImageResource(R.drawable.ic_notebook_sync);
            holder.statusIcon.setVisibility(View.GONE);
        } else if (notebook.syncState == 3) {
            holder.bottomContainer.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.GONE);
            holder.lockIcon.setImageResource(R.drawable.ic_sync_revoked);
        } else {
            holder.bottomContainer.setVisibility(View.VISIBLE);
            holder.actionRow.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
        }
        holder.bottomContainer.setFocusable(true);
        holder.bottomContainer.setLongClickable(true);
        holder.bottomContainer.setOnClickListener(holder.actionThree);
        holder.bottomContainer.setOnLongClickListener(holder.childListener);

        holder.actionTwo.setPosition(groupPosition, -1);
        holder.actionThree.setPosition(groupPosition, -1);
        holder.childListener.setPosition(groupPosition, -1);
        holder.actionFour.setPosition(groupPosition, -1);
        holder.actionFive.setPosition(groupPosition, -1);
        // actionListener takes this row's position too, because mode 2 attaches it to the email
        // area.
        holder.actionListener.setPosition(groupPosition, -1);
        holder.leftContainer.setOnClickListener(null);
        holder.leftContainer.setOnLongClickListener(null);
        holder.leftContainer.setLongClickable(false);
        holder.leftContainer.setClickable(false);
        holder.leftContainer.setFocusable(false);
        holder.rightContainer.setOnClickListener(holder.actionTwo);
        holder.rightContainer.setFocusable(true);
        holder.actionRow.setFocusable(true);
        holder.actionRow.setLongClickable(true);
        holder.actionRow.setOnClickListener(holder.actionThree);
        holder.actionRow.setOnLongClickListener(holder.childListener);
        // Highlighted by guid when selectionType is 1. Otherwise a highlight left from recycling
        // is cleared.
        if (selectionType == 1 && notebook.guid.equals(selectedValue)) {
            holder.leftContainer.setBackgroundColor(selectedColor);
        } else {
            holder.leftContainer.setBackgroundDrawable(null);
        }
        if (fragment.isActionBarShown()) {
            holder.actionOne.setPosition(groupPosition, -1);
            holder.statusIcon.setVisibility(View.GONE);
            holder.bottomContainer.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.GONE);
            // Status comes from businessId, and a fragment override for the guid replaces it when
            // present. It drives the checkbox, the styles, the email area and the label index.
            if (fragment.getMultiSelectMode() == 2) {
                int status = notebook.businessId;
                Integer expected = fragment.getSubscriptionOverride(item.guid);
                if (expected != null) {
                    status = expected;
                }
                holder.selectBox.setChecked(status != 0);
                if (status != 0) {
                    if(fragment != null && fragment.activity != null) {
                        holder.titleView.setTextAppearance(fragment.activity, subscribedTitleStyle);
                        holder.subtitleView.setTextAppearance(fragment.activity, subscribedStatusStyle);
                    }
                    holder.detailView.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                    int style = 0;
                    // hasReminderAccess picks between the active and the disabled icon and style
                    // sets. Status 2 selects the "on" variant, and any other nonzero status
                    // selects "off".
                    if (fragment.hasReminderAccess) {
                        holder.iconView.setImageResource(status == 2 ? R.drawable.ic_notebooks_email_on
                                : R.drawable.ic_notebooks_email_off);
                        style = (status == 2 ? R.style.subscribed_notebooks_email_on
                                : R.style.subscribed_notebooks_email_off);
                    } else {
                        holder.iconView.setImageResource(status == 2 ? R.drawable.ic_notebooks_email_disabled_on
                                : R.drawable.ic_notebooks_email_disabled_off);
                        style = (status == 2 ? R.style.subscribed_notebooks_email_disabled_on
                                : R.style.subscribed_notebooks_email_disabled_off);
                    }
                    // context is null after release, so the text appearance is applied only while
                    // it is set.
                    if (context != null) {
                        holder.detailView.setTextAppearance(context, style);
                    }
                    holder.detailView.setText(status == 2 ? R.string.reminder_emails_on : R.string.reminder_emails_off);
                }
                holder.countView.setVisibility(View.GONE);
                // In this mode the email area's clicks go to actionListener instead of the
                // actionFour set at creation.
                holder.divider.setOnClickListener(holder.actionListener);
                holder.subtitleView.setText(reminderLabels[status]);
                holder.checkBox.setVisibility(View.GONE);
                holder.selectBox.setVisibility(View.VISIBLE);
                // Rows in sync state 3 send checkbox and right-area clicks to actionFive, the same
                // as local rows.
                if (notebook.syncState == 3) {
                    holder.selectBox.setOnClickListener(holder.actionFive);
                    holder.rightContainer.setOnClickListener(holder.actionFive);
                } else {
                    holder.selectBox.setOnClickListener(holder.actionFour);
                    holder.rightContainer.setOnClickListener(holder.actionFour);
                }
            } else {
                // Outside mode 2, the offline checkbox reflects cachedOffline and the subscription
                // box is hidden.
                holder.contentView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.selectBox.setVisibility(View.GONE);
                if (item.cachedOffline) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setOnClickListener(holder.actionOne);
            }
        } else {
            // Without the action bar, both checkboxes and the indent are detached or hidden.
            holder.checkBox.setOnClickListener(null);
            holder.checkBox.setVisibility(View.GONE);
            holder.selectBox.setOnClickListener(null);
            holder.selectBox.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        }
    }

    private void bindStackGroup(HelperBase object, boolean isExpanded, StackGroup item, int groupPosition) {
        ChildViewHolder holder = (ChildViewHolder) object;

        // The icon reflects whether the group is expanded. bindStackItem then makes it visible and
        // fills in the rest of the row.
        if (isExpanded) {
            holder.iconView.setImageResource(R.drawable.ic_collapse);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_expand);
        }

        bindStackItem(holder, item, groupPosition);
    }

    /**
     * Only the label text changes. Header rows carry no listeners or selection state.
     */
    private static void bindHeader(HelperBase object, AllNotebooksHeader item) {
        NotebookHeaderHolder holder = (NotebookHeaderHolder) object;
        holder.label.setText(item.name);
    }

    private void bindStackItem(ChildViewHolder holder, StackGroup item, int groupPosition) {
        holder.groupPosition = groupPosition;
        holder.childPosition = -1;
        // Clears the notebook left by a recycled notebook row. Stack rows carry only the group
        // position.
        holder.notebook = null;
        holder.divider.setVisibility(item.notLast ? View.VISIBLE : View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.titleView.setText(item.name);
        holder.countView.setText(String.valueOf(item.noteCount));
        // The plural template is chosen by child count and filled with the same count. For 3
        // children the plural form is formatted with 3.
        String template = context.getResources().getQuantityString(R.plurals.notebooks, item.children.size());
        holder.subtitleView.setText(String.format(template, item.children.size()));
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.actionTwo.setPosition(groupPosition, -1);
        holder.actionThree.setPosition(groupPosition, -1);
        holder.extraHolder.setPosition(groupPosition, -1);
        holder.actionFour.setPosition(groupPosition, -1);
        holder.bottomContainer.setFocusable(true);
        holder.bottomContainer.setLongClickable(true);
        holder.bottomContainer.setOnClickListener(holder.actionFour);
        holder.bottomContainer.setOnLongClickListener(holder.extraHolder);
        // Stack rows never show the checkbox or the indents, even when the action bar is shown.
        holder.leftContainer.setClickable(false);
        holder.leftContainer.setLongClickable(false);
        holder.leftContainer.setFocusable(false);
        holder.leftContainer.setFocusableInTouchMode(false);
        holder.rightContainer.setOnClickListener(holder.actionThree);
        holder.rightContainer.setFocusable(true);
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.GONE);
        holder.rowView.setVisibility(View.GONE);
        // Stacks are highlighted by name (selectionType 0), not by guid.
        if (selectionType == 0 && item.name.equals(selectedValue)) {
            holder.leftContainer.setBackgroundColor(selectedColor);
        } else {
            holder.leftContainer.setBackgroundDrawable(null);
        }
        // With the action bar shown, stack rows go inert: the status icon, the options area and
        // both containers lose their listeners. The expand icon keeps the listener set in
        // createNotebookView.
        if (fragment.isActionBarShown()) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusIcon.setOnClickListener(null);
            holder.statusIcon.setOnLongClickListener(null);
            holder.bottomContainer.setOnClickListener(null);
            holder.bottomContainer.setOnLongClickListener(null);
            holder.leftContainer.setOnClickListener(null);
            holder.leftContainer.setOnLongClickListener(null);
            holder.rightContainer.setOnClickListener(null);
            holder.rightContainer.setOnLongClickListener(null);
        }
    }
}
