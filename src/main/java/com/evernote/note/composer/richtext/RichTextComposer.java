/*
 * A vertical layout that edits a note as a stack of groups (plain text, bullet, numbered and to-do
 * items), each wrapping an edit text, kept in an inner container whose children carry their
 * RichViewGroup as the view tag. bindToolbar must run before any group is created, because
 * creating a group reads the bold, italic and underline buttons. After that, selection changes in
 * any group drive the toolbar, except while suppressUpdates is set during bulk edits such as
 * splitting, parsing, restoring or writing. Markup comes in through parseRichText as group
 * instances that restoreGroups turns into views. It goes out through writeEnml, which nests
 * consecutive list items into ul and ol elements. Edits either notify a RichTextEditListener or
 * set a flag that consumeChanged reads and clears.
 */
package com.evernote.note.composer.richtext;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.richtext.Views.BulletViewGroup;
import com.evernote.note.composer.richtext.Views.BulletViewGroupFactory;
import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.note.composer.richtext.Views.NumBulletViewFactory;
import com.evernote.note.composer.richtext.Views.NumBulletViewGroup;
import com.evernote.note.composer.richtext.Views.OnChangeListener;
import com.evernote.note.composer.richtext.Views.OnSelectionChangedListener;
import com.evernote.note.composer.richtext.Views.RichViewFactory;
import com.evernote.note.composer.richtext.Views.RichViewGroup;
import com.evernote.note.composer.richtext.Views.RichViewGroupInstance;
import com.evernote.note.composer.richtext.Views.TextViewGroupFactory;
import com.evernote.note.composer.richtext.Views.ToDoViewFactory;
import com.evernote.ui.helper.EvernoteCompundButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextComposer extends LinearLayout
{

    static final org.a.a.m log;

    /**
     * List modes passed to notifyModeChanged: HIDDEN when no group is a to-do, SHOWN when at least
     * one is.
     */
    private static final int LIST_MODE_HIDDEN = 0;

    private static final int LIST_MODE_SHOWN = 1;

    static final Map<String, String> tagToClassName;

    /**
     * Unlike tagToClassName, this map tells ul (bullet groups) from ol (numbered groups).
     */
    static final Map<String, String> listTypeToClassName;

    /**
     * Holds one child view per group, top to bottom; every child's tag is its RichViewGroup, and
     * the casts throughout this class rely on that.
     */
    LinearLayout container = null;

    /**
     * The edit text of the focused group, whose tag is also its RichViewGroup; null until
     * bindToolbar or a focused restored instance sets it.
     */
    EvernoteEditText currentEditText = null;

    // Inline style buttons
    EvernoteCompundButton boldButton = null, italicsButton = null, underlineButton = null;

    // List style buttons
    EvernoteCompundButton bulletButton = null, numBulletButton = null, checkboxButton = null;

    /**
     * Visible only while the caret sits in a bullet or numbered group; uncheckListButtons and
     * disableListButtons hide them again.
     */
    private ImageButton indentLeftButton = null, indentRightButton = null;

    Context context = null;

    /**
     * Handler ids 1, 2 and 3 mean bold, italic and underline, as registered in bindToolbar;
     * applyEmptyFormatting and onSelectionChanged use the same ids.
     */
    SpanManager formatter = null;

    /**
     * Built once in createViewFactories and reused for every group of their type; factoryForTag
     * maps type names onto them.
     */
    RichViewFactory editTextFactory, todoFactory, numBulletFactory, bulletFactory;

    /**
     * While true, onSelectionChanged returns at once, so a bulk edit does not redraw the toolbar
     * at every step; callers set it, edit, clear it and then refresh once.
     */
    boolean suppressUpdates = false;

    // To be set to true only when the toolbar has been fully injected and inflated
    public boolean ready = false;

    /**
     * Set by setChanged only when no RichTextEditListener is registered; cleared by
     * consumeChanged, resetEditor and setSimpleText.
     */
    private boolean changed = false;

    InputMethodManager inputMethodManager = null;


    /**
     * Bound to the looper of the thread that constructs the composer; scheduleRefresh posts onto
     * it.
     */
    Handler handler = new Handler();

    private RichTextEditListener richTextWatcher = null;

    /**
     * Starting at HIDDEN means no callback fires until a to-do group first appears.
     */
    private int lastListMode = LIST_MODE_HIDDEN;

    /**
     * Each listener is built with this composer and shared by every group the factories create.
     */
    private TextView.OnEditorActionListener editorActionListener = new EditorActionLogger(this);

    private OnKeyListener keyListener = new EditTextKeyListener(this);

    private OnKeyListener listKeyListener = new ToDoKeyListener(this);

    private OnClickListener clickListener = new EditTextClickListener(this);

    private View.OnLongClickListener longClickListener = new NoOpLongClickListener(this);

    private OnFocusChangeListener focusListener = new EditTextFocusListener(this);

    private OnChangeListener viewChangeListener = new ContentChangeForwarder(this);

    private TextWatcher textWatcher = new TextChangeWatcher(this);

    private OnSelectionChangedListener contentChangeListener = new ContentChangeCallback(this);

    private OnClickListener toolbarClickListener = new ToolbarClickListener(this);

    /**
     * After parsing, parseRichText gives a still-pending instance the remaining converted content,
     * adds it last and clears the field.
     */
    RichViewGroupInstance pendingInstance = null;

    /**
     * Reset to null by parseRichText before each parse.
     */
    RichViewGroup lastGroup = null;

    ArrayList<String> pendingTexts = new ArrayList<>();

    int pendingIndex = 0;


    static
    {
        log = LoggerFactory.getLogger(RichTextComposer.class.getSimpleName());
        tagToClassName = new HashMap<>();
        tagToClassName.put("div", "EditTextViewGroup");
        tagToClassName.put("p", "EditTextViewGroup");
        tagToClassName.put("li", "BulletViewGroup");
        tagToClassName.put("ul", null);
        tagToClassName.put("ol", null);
        tagToClassName.put("en-todo", "ToDoViewGroup");
        listTypeToClassName = new HashMap<>();
        listTypeToClassName.put("ul", "BulletViewGroup");
        listTypeToClassName.put("ol", "NumBulletViewGroup");
        listTypeToClassName.put("en-todo", "ToDoViewGroup");
    }


    public RichTextComposer(Context context)
    {
        super(context);
        initialize(context);
    }


    public RichTextComposer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }


    private void initialize(Context context)
    {
        this.context = context;
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(isClickable()))
        {
            this.setClickable(true);
        }
        setOrientation(LinearLayout.VERTICAL);
        formatter = new SpanManager();
        createViewFactories();

        // Every group goes into this inner container, which fills the composer; addGroup and
        // createGroupFromInstance add to it, not to the composer itself.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new ContainerClickListener(this));
        setOnLongClickListener(new RichTextLongClickListener(this));
    }


    /**
     * Appends to the focused group's text and returns true; with no focused edit text nothing
     * changes and false is returned.
     */
    public final boolean appendText(String text)
    {
        boolean hasEditText;
        if (currentEditText != null)
        {
            Editable editable = currentEditText.getText();
            editable.append(text);
            currentEditText.setText(editable);
            hasEditText = true;
        }
        else
        {
            hasEditText = false;
        }
        return (hasEditText);
    }


    /**
     * Does nothing until bindToolbar has set ready. Once the focused edit text has lost focus,
     * every list and inline button is unchecked and the indent buttons are hidden. Any exception
     * is dropped.
     */
    public final void refreshIfUnfocused()
    {
        try
        {
            if (ready)
            {
                if (currentEditText != null)
                {
                    if (!(currentEditText.hasFocus()))
                    {
                        uncheckListButtons();
                        uncheckInlineButtons();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // ignore
        }
    }


    /**
     * Simulates a tap near the bottom-right corner of the view
     *
     * @param view the view to actually simulate the click on
     */
    public static void simulateTap(View view)
    {
        // For a view at screen position (100, 200) that is 300 by 50, the down and up events both
        // land at (395, 245), five pixels in from the bottom-right corner.
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        int float_x = location[0] + view.getWidth(), float_y = location[1] + view.getHeight();
        long down = SystemClock.uptimeMillis();
        MotionEvent event_down = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) (float_x - 5),
                (float) (float_y - 5), 0);
        view.dispatchTouchEvent(event_down);

        long up = SystemClock.uptimeMillis();
        MotionEvent event_up = MotionEvent.obtain(up, up, MotionEvent.ACTION_UP, (float) (float_x - 5),
                (float) (float_y - 5), 0);
        view.dispatchTouchEvent(event_up);
    }


    public final void bindToolbar(LinearLayout toolbar)
    {
        // Every button must exist in the toolbar, because each lookup result is used at once
        // without a null check.
        boldButton = toolbar.findViewById(R.id.bold);
        boldButton.setOnClickListener(toolbarClickListener);
        italicsButton = toolbar.findViewById(R.id.italics);
        italicsButton.setOnClickListener(toolbarClickListener);
        underlineButton = toolbar.findViewById(R.id.underline);
        underlineButton.setOnClickListener(toolbarClickListener);
        bulletButton = toolbar.findViewById(R.id.bullet);
        bulletButton.setOnClickListener(toolbarClickListener);
        numBulletButton = toolbar.findViewById(R.id.numbullet);
        numBulletButton.setOnClickListener(toolbarClickListener);
        checkboxButton = toolbar.findViewById(R.id.checkbox);
        checkboxButton.setOnClickListener(toolbarClickListener);
        indentRightButton = toolbar.findViewById(R.id.indent_right);
        indentRightButton.setOnClickListener(toolbarClickListener);
        indentLeftButton = toolbar.findViewById(R.id.indent_left);
        indentLeftButton.setOnClickListener(toolbarClickListener);
        // The ids given here are the ones applyEmptyFormatting, onSelectionChanged and the button
        // state checks refer to.
        formatter.registerSpanHandler(new BoldSpanHandler(), 1);
        formatter.registerSpanHandler(new ItalicRule(), 2);
        formatter.registerSpanHandler(new UnderlineRule(), 3);
        // The first group is added only after the buttons are bound, because addGroup calls
        // applyEmptyFormatting, which reads their checked state.
        RichViewGroup viewGroup = addGroup(editTextFactory, 0, null);
        currentEditText = viewGroup.getEditText();
        currentEditText.setHint(R.string.note_content);
        restartKeyboardInput();
        // Set last, so refreshIfUnfocused stays inert until every button above exists.
        ready = true;
    }


    /**
     * Reset the editor to its initial state.
     */
    public final void resetEditor(int dataSize)
    {
        // Needs bindToolbar to have run, since unchecking the buttons and applyEmptyFormatting
        // read them. A dataSize of 0 or 1 leaves the new group's minimum line count alone, while 5
        // gives it at least five lines.
        container.removeAllViews();
        formatter.clearSpans();
        uncheckListButtons();
        uncheckInlineButtons();
        RichViewGroup viewGroup = addGroup(editTextFactory, 0, null);
        currentEditText = viewGroup.getEditText();
        if (dataSize > 1)
        {
            currentEditText.setMinLines(dataSize);
        }
        changed = false;
    }


    public void setRichTextWatcher(RichTextEditListener richTextWatcher)
    {
        this.richTextWatcher = richTextWatcher;
    }


    /**
     * With a listener set, only onEditStarted is called and the changed flag stays untouched, so
     * consumeChanged then reports nothing.
     */
    public void setChanged()
    {
        if (richTextWatcher != null)
        {
            richTextWatcher.onEditStarted();
        }
        else
        {
            changed = true;
        }
    }


    /**
     * Reads and clears the flag in one step under the composer's lock, which toEnmlString also
     * takes, so two consumeChanged calls cannot both report the same change.
     */
    public final synchronized boolean consumeChanged()
    {
        boolean pendingChanges = changed;
        if (changed)
        {
            changed = false;
        }
        return pendingChanges;
    }


    /**
     * Fires only when a listener is set and the mode differs from lastListMode: HIDDEN calls
     * onEditCancelled and SHOWN calls onEditEnded. Without a listener lastListMode is not updated,
     * so the first change after one is set is measured against the older value.
     */
    private void notifyModeChanged(int listMode)
    {
        if ((richTextWatcher != null) && (lastListMode != listMode))
        {
            if (listMode == LIST_MODE_HIDDEN)
            {
                richTextWatcher.onEditCancelled();
            }
            else if (listMode == LIST_MODE_SHOWN)
            {
                richTextWatcher.onEditEnded();
            }
            lastListMode = listMode;
        }
    }


    /**
     * Text groups get keyListener, while bullet, numbered and to-do groups get listKeyListener.
     * Only to-do groups get the change listener and only bullet groups the editor action listener.
     * All share the click, long-click, focus, selection and text listeners.
     */
    private void createViewFactories()
    {
        editTextFactory = new TextViewGroupFactory();
        editTextFactory.setKeyListener(keyListener).setClickListener(clickListener).
                setLongClickListener(longClickListener).setFocusListener(focusListener).
                setSelectionListener(contentChangeListener).setTextWatcher(textWatcher);
        todoFactory = new ToDoViewFactory();
        todoFactory.setKeyListener(listKeyListener).setClickListener(clickListener).
                setLongClickListener(longClickListener).setFocusListener(focusListener).
                setSelectionListener(contentChangeListener).setTextWatcher(textWatcher).
                setChangeListener(viewChangeListener);
        bulletFactory = new BulletViewGroupFactory();
        bulletFactory.setKeyListener(listKeyListener).setClickListener(clickListener).
                setLongClickListener(longClickListener).setFocusListener(focusListener).
                setSelectionListener(contentChangeListener).setTextWatcher(textWatcher).
                setEditorActionListener(editorActionListener);
        numBulletFactory = new NumBulletViewFactory();
        numBulletFactory.setKeyListener(listKeyListener).setClickListener(clickListener).
                setLongClickListener(longClickListener).setFocusListener(focusListener).
                setSelectionListener(contentChangeListener).setTextWatcher(textWatcher);
    }


    /**
     * Inserts the new group at groupIndex in the container, gives it the toolbar's active inline
     * styles if it is blank, and moves focus to it with the caret at position 0.
     */
    public final RichViewGroup addGroup(RichViewFactory factory, int groupIndex, CharSequence spannable)
    {
        RichViewGroup group;
        try
        {
            group = factory.createFromText(context, spannable);
        }
        catch (Exception error)
        {
            RichTextComposer.log.b("createAndAddRichViewGroup()::", error);
            // Falls back to an empty group when building from the given text throws; a second
            // failure propagates to the caller.
            group = factory.createFromText(context, null);
        }
        applyEmptyFormatting(group.getEditText());
        container.addView(group.getView(), groupIndex);
        group.requestFocus();
        group.getEditText().setSelection(0);
        return (group);
    }


    /**
     * instance.text names the group type and so picks the factory, and the group is appended after
     * all current children. Only a focused instance takes focus and becomes currentEditText.
     */
    private RichViewGroup createGroupFromInstance(RichViewGroupInstance instance)
    {
        RichViewGroup group;
        try
        {
            RichViewFactory factory = factoryForTag(instance.text);
            group = factory.createFromInstance(context, instance);
        }
        catch (Exception error)
        {
            RichTextComposer.log.b("createAndAddRichViewGroup()::", error);
            group = factoryForTag(instance.text).createFromText(context, null);
        }
        container.addView(group.getView());
        if (instance.focused)
        {
            group.requestFocus();
            currentEditText = group.getEditText();
        }
        return (group);
    }


    /**
     * Only a null, empty or whitespace-only text gets spans: each checked inline button starts its
     * span over 0..1 so typed text picks up the style, and text with content is left as is.
     */
    void applyEmptyFormatting(EvernoteEditText editText)
    {
        Editable editable = editText.getText();
        if ((editable == null) || editable.toString().trim().length() <= 0)
        {
            if (boldButton.isChecked())
            {
                formatter.startSpan(1, editable, 0, 1);
            }
            if (italicsButton.isChecked())
            {
                formatter.startSpan(2, editable, 0, 1);
            }
            if (underlineButton.isChecked())
            {
                formatter.startSpan(3, editable, 0, 1);
            }
        }
    }


    /**
     * Handles a new line in a group: a blank group is converted or outdented, and a group with
     * text is split at the cursor by the group itself.
     */
    void splitGroup(RichViewGroup focusGroup)
    {
        RichViewGroup newFocusGroup;
        suppressUpdates = true;
        // Whitespace-only text counts as empty, so a group holding only spaces is converted rather
        // than split.
        String selText = focusGroup.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(selText))
        {
            int childIndex = container.indexOfChild(focusGroup.getView());

            // Convert current item to an text edit group
            RichViewFactory viewFactory = this.editTextFactory;

            // Retrieve the "parent" group if there is one
            if (isListGroup(focusGroup))
            {
                BulletViewGroup currGroup = (BulletViewGroup) focusGroup;
                int currIndent = currGroup.getIndent();
                // For an empty bullet at indent 2, findListParent looks upward for a list item at
                // indent 1 or less; if one exists the replacement takes that item's type,
                // otherwise it keeps its own, and either way it moves to indent 1.
                if (currIndent > 0)
                {
                    // Look back for a list item at the next lower level
                    RichViewGroup parentItem = findListParent(childIndex, currIndent - 1);
                    if (parentItem != null)
                    {
                        // Found a parent, preserve the format
                        RichViewFactory parentFactory = parentItem.getViewFactory();
                        newFocusGroup = currGroup.replaceWith(context, container, parentFactory);
                        ((BulletViewGroup) newFocusGroup).setIndent(currIndent - 1);
                    }
                    else
                    {
                        // No parent found, keep the current format
                        newFocusGroup = currGroup.replaceWith(context, container, currGroup.getViewFactory());
                        ((BulletViewGroup) newFocusGroup).setIndent(currIndent - 1);
                    }
                }
                else
                {
                    // An empty list item at indent 0 leaves the list and becomes a plain text
                    // group.
                    newFocusGroup = focusGroup.replaceWith(context, container, viewFactory);
                }
            }
            else
            {
                // An empty text or to-do group is replaced by a fresh text group.
                newFocusGroup = focusGroup.replaceWith(context, container, viewFactory);
            }
        }
        else
        {
            newFocusGroup = focusGroup.splitAtCursor(context, container);
        }
        // Runs while updates are still suppressed; the single refresh that follows reads the new
        // group's selection.
        applyEmptyFormatting(newFocusGroup.getEditText());
        suppressUpdates = false;
        refreshFormatting(newFocusGroup);
        // Renumber all lists after a potential insertion of a numbered list item
        if ("NumBulletViewGroup".equals(focusGroup.getTypeName()) || "NumBulletViewGroup".equals(newFocusGroup.getTypeName()))
        {
            renumberLists();
        }
    }


    /**
     * Replays the group's current selection through onSelectionChanged so the toolbar matches it;
     * a null group does nothing.
     */
    void refreshFormatting(RichViewGroup activeGroup)
    {
        if (activeGroup != null)
        {
            EvernoteEditText editText = activeGroup.getEditText();
            int selEnd = editText.getSelectionEnd();
            onSelectionChanged(editText, editText.getSelectionStart(), selEnd);
        }
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // The incoming state is ignored and null is passed up instead.
        super.onRestoreInstanceState(null);
    }


    @Override
    protected Parcelable onSaveInstanceState()
    {
        // The superclass result is discarded, so the view framework saves no state for this
        // composer.
        super.onSaveInstanceState();
        return null;
    }


    /**
     * Searches backward from startIdx and returns -1 when no newline is found; for "ab\ncd" and
     * startIdx 4 it returns 2.
     */
    static int lastNewlineIndex(Spannable spannable, int startIdx)
    {
        int newLineIdx = spannable.toString().lastIndexOf('\n', startIdx);
        return (newLineIdx);
    }


    /**
     * Rebuilds the toolbar for the selection in activeEditText: inline buttons from the spans over
     * the range, list buttons from updateToolbarState, then the hint, then the to-do mode.
     */
    void onSelectionChanged(EvernoteEditText activeEditText, int selectionStart, int selectionEnd)
    {
        if (!suppressUpdates)
        {
            Editable selection = activeEditText.getText();
            uncheckInlineButtons();
            uncheckListButtons();
            // The span manager is reset to the spans over the range before the buttons read which
            // styles are active.
            formatter.resetSpans(selection, selectionStart, selectionEnd);
            boldButton.setChecked(formatter.isSpanActive(1));
            italicsButton.setChecked(formatter.isSpanActive(2));
            underlineButton.setChecked(formatter.isSpanActive(3));
            updateToolbarState(selectionStart, selectionEnd);
            // The hint appears only while the note has a single group; once there are more, the
            // first group's hint is cleared so it cannot show above later groups.
            if (container.getChildCount() == 1)
            {
                RichViewGroup vg = (RichViewGroup) container.getChildAt(0).getTag();
                EvernoteEditText editText = vg.getEditText();
                CharSequence text = editText.getHint();
                if ((text == null) || (text.length() == 0))
                {
                    editText.setHint(R.string.note_content);
                }
            }
            else
            {
                ((RichViewGroup) container.getChildAt(0).getTag()).getEditText().setHint("");
            }
            // Re-scans every group on each selection change, so adding or removing the last to-do
            // switches the mode.
            if (hasToDo())
            {
                notifyModeChanged(LIST_MODE_SHOWN);
            }
            else
            {
                notifyModeChanged(LIST_MODE_HIDDEN);
            }
        }
    }


    private void uncheckInlineButtons()
    {
        boldButton.setChecked(false);
        italicsButton.setChecked(false);
        underlineButton.setChecked(false);
    }


    /**
     * Also hides the indent buttons, which only list groups show.
     */
    private void uncheckListButtons()
    {
        numBulletButton.setChecked(false);
        bulletButton.setChecked(false);
        checkboxButton.setChecked(false);
        indentRightButton.setVisibility(GONE);
        indentLeftButton.setVisibility(GONE);
    }


    /**
     * To-do and text groups are not list groups here; callers cast both matching types to
     * BulletViewGroup to read their indent.
     */
    static boolean isListGroup(RichViewGroup rvg)
    {
        String rvType = rvg.getTypeName();
        return (("NumBulletViewGroup".equals(rvType)) || ("BulletViewGroup".equals(rvType)));
    }


    /**
     * Walks upward from startIndex, the current item included, and returns the first list item
     * whose indent is at most indentLevel. The search stops with null at the first non-list group
     * or at the top. Because the current item is deeper than indentLevel, it is skipped.
     */
    private RichViewGroup findListParent(int startIndex, int indentLevel)
    {
        RichViewGroup parent = null;
        for (int i = startIndex; i >= 0; i--)
        {
            View child = container.getChildAt(i);
            if (child != null)
            {
                RichViewGroup sibling = (RichViewGroup) child.getTag();
                if (isListGroup(sibling))
                {
                    BulletViewGroup item = (BulletViewGroup) sibling;
                    int itemIndent = item.getIndent();
                    if (itemIndent <= indentLevel)
                    {
                        parent = sibling;
                        break;
                    }
                }
                else
                {
                    break;
                }
            }
        }
        return (parent);
    }


    /**
     * For numbered items with indents 0, 0, 1, 1, 0, then a text group, then 0, the numbers become
     * 1, 2, 1, 2, 3 and 1. renumberFrom returns the index where it stopped, so the loop resumes
     * just after the run.
     */
    final void renumberLists()
    {
        int cntChildren = container.getChildCount();
        for (int i = 0; i < cntChildren; i++)
        {
            View child = container.getChildAt(i);
            if ((child != null) && ("NumBulletViewGroup".equals(((RichViewGroup) child.getTag()).getTypeName())))
            {
                i = renumberFrom(i);
            }
        }
    }


    // Numbers the items of the list level starting at startIndex; returns the index where numbering stopped
    private int renumberFrom(int startIndex)
    {
        int baseLevel = 0;
        int cntChildren = container.getChildCount();
        int counter = 0;
        int i = startIndex;
        for (; i < cntChildren; i++)
        {
            View child = container.getChildAt(i);
            if (child != null)
            {
                RichViewGroup sibling = (RichViewGroup) child.getTag();
                if ("NumBulletViewGroup".equals(sibling.getTypeName()))
                {
                    NumBulletViewGroup item = (NumBulletViewGroup) sibling;
                    int itemIndent = item.getIndent();
                    // The first item of each call fixes the level this call numbers.
                    if (i == startIndex)
                    {
                        baseLevel = itemIndent;
                    }
                    if (itemIndent > baseLevel)
                    {
                        // A deeper item starts a nested call with its own counter, and the loop
                        // continues after the index that call returns.
                        i = renumberFrom(i);
                    }
                    else if (itemIndent < baseLevel)
                    {
                        // A shallower item ends this level; returning one less lets the caller's
                        // i++ land back on that item.
                        return i - 1;
                    }
                    else
                    {
                        item.setNumber(++counter);
                    }
                }
                else
                {
                    // Any other group resets the count but does not end the run, so numbering
                    // after it restarts at 1 on the same level.
                    counter = 0;
                }
            }
        }
        return i;
    }


    /**
     * Used while a range is selected, so list types cannot be applied to a partial selection.
     */
    private void disableListButtons()
    {
        numBulletButton.setEnabled(false);
        bulletButton.setEnabled(false);
        checkboxButton.setEnabled(false);
        indentRightButton.setVisibility(GONE);
        indentLeftButton.setVisibility(GONE);
    }


    private void enableListButtons()
    {
        numBulletButton.setEnabled(true);
        bulletButton.setEnabled(true);
        checkboxButton.setEnabled(true);
    }


    /**
     * A range disables the list buttons. A caret enables them and checks the one matching the
     * focused group's type, and bullet and numbered groups also show the indent buttons.
     */
    private void updateToolbarState(int selectionStart, int selectionEnd)
    {
        if (selectionStart != selectionEnd)
        {
            disableListButtons();
        }
        else
        {
            enableListButtons();
            if (currentEditText != null)
            {
                // The type comes from currentEditText, not from the edit text whose selection
                // changed.
                String parentType = ((RichViewGroup) currentEditText.getTag()).getTypeName();
                if (parentType.equals("NumBulletViewGroup"))
                {
                    numBulletButton.setChecked(true);
                    indentRightButton.setVisibility(VISIBLE);
                    indentLeftButton.setVisibility(VISIBLE);
                }
                else if (parentType.equals("BulletViewGroup"))
                {
                    bulletButton.setChecked(true);
                    indentRightButton.setVisibility(VISIBLE);
                    indentLeftButton.setVisibility(VISIBLE);
                }
                else if (parentType.equals("ToDoViewGroup"))
                {
                    checkboxButton.setChecked(true);
                }
            }
        }
    }


    /**
     * Handle the case where a formatting button was clicked while text has been
     * selected.
     */
    final void applyFormatToSelection(View toolbarButton, EvernoteEditText focusView, int selectionStart, int
            selectionEnd)
    {
        // A checked button adds a new exclusive span over the selection, and an unchecked one
        // clips the matching existing spans out of it. Buttons other than bold, italics and
        // underline change no spans.
        try
        {
            Editable activeSelection = focusView.getText();
            switch (toolbarButton.getId())
            {
                case R.id.bold:
                    if (boldButton.isChecked())
                    {
                        RichTextSanitizer.setSpanIfValid(activeSelection, new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        RichTextSanitizer.clipBoldSpans(activeSelection, selectionStart, selectionEnd);
                    }
                    break;
                case R.id.italics:
                    if (italicsButton.isChecked())
                    {
                        RichTextSanitizer.setSpanIfValid(activeSelection, new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        RichTextSanitizer.clipItalicSpans(activeSelection, selectionStart, selectionEnd);
                    }
                    break;
                case R.id.underline:
                    if (underlineButton.isChecked())
                    {
                        RichTextSanitizer.setSpanIfValid(activeSelection, new UnderlineSpan(), selectionStart, selectionEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else
                    {
                        RichTextSanitizer.clipUnderlineSpans(activeSelection, selectionStart, selectionEnd);
                    }
                    break;
                default:
                    break;
            }

            // Re-reads the live selection, since applying the span may have changed it.
            if (focusView.getSelectionStart() != focusView.getSelectionEnd())
            {
                disableListButtons();
            }
            else
            {
                enableListButtons();
            }
        }
        catch (Exception error)
        {
            log.b("handleSelectedText()::Error=", error);
            // Clears any suppression left over from the failed step and redraws the toolbar from
            // the focused group.
            suppressUpdates = false;
            refreshFormatting((RichViewGroup) currentEditText.getTag());
        }
        finally
        {
            // Runs even after an exception, so every formatting click counts as an edit.
            setChanged();
        }
    }


    /**
     * Returns the first group's trimmed text, or null when reading it fails, for example when
     * there are no groups.
     */
    public final String getFirstText()
    {
        String initialContent = null;
        try
        {
            RichViewGroup firstGroup = (RichViewGroup) container.getChildAt(0).getTag();
            EvernoteEditText text = firstGroup.getEditText();
            initialContent = text.getText().toString().trim();
        }
        catch (Exception error)
        {
            // ignore
        }
        return (initialContent);
    }


    /**
     * Returns true at the first to-do group; if the scan throws, the error is logged and the
     * result so far is returned.
     */
    public final boolean hasToDo()
    {
        boolean hasTodo = false;
        try
        {
            int cntChildren = container.getChildCount();
            for (int i = 0; i < cntChildren; i++)
            {
                View child = container.getChildAt(i);
                RichViewGroup richViewGroup = (RichViewGroup) child.getTag();
                if ("ToDoViewGroup".equals(richViewGroup.getTypeName()))
                {
                    hasTodo = true;
                    break;
                }
            }
        }
        catch (Exception error)
        {
            log.b("hasAnyToDo()::error=", error);
        }
        return (hasTodo);
    }


    /**
     * Builds a complete ENML document around plain text; HtmlConverter.toHtml turns the spans of
     * the copied text into markup inside a single div.
     */
    public static String toEnml(CharSequence plainText)
    {
        // toEnml, wrapInEnml and toEnmlString write the same prolog and en-note opening, so a
        // change to one must be made to all three.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
                append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">").
                append("<en-note style=\"word-wrap: break-word; -webkit-nbsp-mode: space; -webkit-line-break: " +
                        "after-white-space;\">");
        sb.append("<div>");
        SpannableStringBuilder spannable = new SpannableStringBuilder(plainText);
        HtmlConverter.toHtml(spannable, sb);
        sb.append("</div>");
        sb.append("</en-note>");
        return (sb.toString());
    }


    /**
     * content is appended as given inside a single div, so it must already be markup.
     */
    public static String wrapInEnml(String content)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
                append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">").
                append("<en-note style=\"word-wrap: break-word; -webkit-nbsp-mode: space; -webkit-line-break: " +
                        "after-white-space;\">");
        sb.append("<div>");
        sb.append(content);
        sb.append("</div>");
        sb.append("</en-note>");
        return (sb.toString());
    }


    /**
     * Holds the composer's lock while writing and calls writeEnml with forSave false, so text
     * groups receive true.
     */
    public final synchronized String toEnmlString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
                append("<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">").
                append("<en-note style=\"word-wrap: break-word; -webkit-nbsp-mode: space; -webkit-line-break: " +
                        "after-white-space;\">");
        writeEnml(false, sb);
        sb.append("</en-note>");
        return (sb.toString());
    }


    /**
     * The focused edit text must exist; a null currentEditText makes both steps fail, and each
     * failure is only logged.
     */
    public final void restartKeyboardInput()
    {
        RichTextComposer.log.a((Object) "stopInputFromkeyboard()::start");
        try
        {
            currentEditText.clearComposingText();
        }
        catch (Exception error)
        {
            RichTextComposer.log.b("stopInputFromkeyboard()", error);
        }
        finally
        {
            try
            {
                // Runs from finally, so the input restart is attempted even when clearing the
                // composing text fails.
                inputMethodManager.restartInput(currentEditText);
                // On SDK 16 and later, an empty batch edit follows the restart.
                if (Build.VERSION.SDK_INT >= 16)
                {
                    currentEditText.beginBatchEdit();
                    currentEditText.endBatchEdit();
                }
            }
            catch (Exception error)
            {
                RichTextComposer.log.b("stopInputFromkeyboard()", error);
            }
        }
    }


    final void scheduleRefresh()
    {
        // The runnable runs later on the handler's thread, after the current event has finished.
        handler.post(new ComposerFocusRunnable(this));
    }


    // Writes the list starting at baseIndex; returns the index of the first child not written
    private int writeListRun(int baseIndex, StringBuilder sb, boolean noIndent)
    {
        // Trace for a bullet at indent 0 "a", a bullet at indent 2 "b", then a text group, called
        // from writeEnml with noIndent true. The output is <ul><li>a, then one wrapper <ul><li
        // style="list-style-type: none;"> for the skipped level, a nested <ul><li>b</li></ul>, the
        // closing wrapper, and </li></ul>. The call returns 2, the index of the text group.
        int baseLevel = 0;
        int cntChildren = container.getChildCount();
        boolean hasOpenItem = false;
        boolean hasNumberedList = false;
        boolean hasBulletList = false;
        int i = baseIndex;
        for (; i < cntChildren; i++)
        {
            View child = container.getChildAt(i);
            if (child != null)
            {
                RichViewGroup sibling = (RichViewGroup) child.getTag();
                if (baseIndex == i)
                {
                    if ("NumBulletViewGroup".equals(sibling.getTypeName()))
                    {
                        hasNumberedList = true;
                        sb.append("<ol>");
                    }
                    else if ("BulletViewGroup".equals(sibling.getTypeName()))
                    {
                        hasBulletList = true;
                        sb.append("<ul>");
                    }
                    // The top-level call treats the first item as level 0 whatever its indent, so
                    // a first item at indent 2 still gets wrapper levels.
                    if (noIndent)
                    {
                        baseLevel = 0;
                    }
                    else
                    {
                        baseLevel = ((BulletViewGroup) sibling).getIndent();
                    }
                }
                // The run ends at the first child whose type differs from the run's first item, so
                // a numbered item directly after bullets starts a new list even at a deeper
                // indent.
                if ((!(hasNumberedList) || !"NumBulletViewGroup".equals(sibling.getTypeName())) &&
                        (!(hasBulletList) || !"BulletViewGroup".equals(sibling.getTypeName())))
                {
                    break;
                }
                int curLevel = ((BulletViewGroup) sibling).getIndent();
                if (curLevel > baseLevel)
                {
                    // Indent 3 under base level 0 gives levelDiff 2: two wrapper lists with
                    // marker-less items surround the nested list, so the skipped levels keep their
                    // depth.
                    int levelDiff = curLevel - (baseLevel + 1);
                    for (int j = 0; j < levelDiff; j++)
                    {
                        sb.append("<");
                        if (hasNumberedList)
                        {
                            sb.append("ol");
                        }
                        else
                        {
                            sb.append("ul");
                        }
                        sb.append(">");
                        sb.append("<li style=\"list-style-type: none;\">");
                    }
                    i = writeListRun(i, sb, false);
                    for (int j = 0; j < levelDiff; j++)
                    {
                        sb.append("</li>");
                        sb.append("</");
                        if (hasNumberedList)
                        {
                            sb.append("ol");
                        }
                        else
                        {
                            sb.append("ul");
                        }
                        sb.append(">");
                    }
                    // The recursive call returned the first child it did not write; stepping back
                    // lets the loop's i++ revisit that child.
                    --i;
                }
                else if (curLevel < baseLevel)
                {
                    // A shallower item belongs to an outer list, so this level closes and hands it
                    // back to the caller.
                    break;
                }
                else
                {
                    // An item stays open until the next item at this level, so deeper lists
                    // written in between end up inside it.
                    if (hasOpenItem)
                    {
                        sb.append("</li>");
                    }
                    sb.append("<li>");
                    sibling.appendHtml(false, sb);
                    // never close, until the next item or just before the list closes
                    hasOpenItem = true;
                }
            }
        }
        // Only one of the two flags can be set, because the first item decides the list type.
        if (hasOpenItem)
        {
            sb.append("</li>");
        }
        if (hasBulletList)
        {
            sb.append("</ul>");
        }
        else if (hasNumberedList)
        {
            sb.append("</ol>");
        }
        return (i);
    }


    public final void writeEnml(boolean forSave, StringBuilder sb)
    {
        // Suppressed so any view changes while writing do not redraw the toolbar.
        suppressUpdates = true;
        int cntChildren = container.getChildCount();
        for (int i = 0; i < cntChildren; i++)
        {
            View child = container.getChildAt(i);
            if (child != null)
            {
                RichViewGroup sibling = (RichViewGroup) child.getTag();
                if ("EditTextViewGroup".equals(sibling.getTypeName()))
                {
                    // Text groups receive the inverse of forSave, while every other group receives
                    // false.
                    sibling.appendHtml(!(forSave), sb);
                }
                else if ("BulletViewGroup".equals(sibling.getTypeName()) || "NumBulletViewGroup".equals(sibling
                        .getTypeName()))
                {
                    // writeListRun returns the first child it did not write; subtracting one lets
                    // the loop's i++ start exactly there.
                    i = writeListRun(i, sb, true) - 1;
                }
                else
                {
                    sibling.appendHtml(false, sb);
                }
            }
        }
        suppressUpdates = false;
    }


    public void setSimpleText(CharSequence text)
    {
        // Null or empty text does nothing. Otherwise the text replaces the first group's content
        // with the caret at its end, and the result does not count as a change.
        if ((text != null) && (text.length() != 0))
        {
            RichTextComposer.log.a((Object) ("setSimpleText()::" + text.length()));
            suppressUpdates = true;
            RichViewGroup firstElm = (RichViewGroup) container.getChildAt(0).getTag();
            EvernoteEditText editText = firstElm.getEditText();
            editText.setText(text);
            editText.setSelection(editText.getText().length());
            suppressUpdates = false;
            changed = false;
        }
    }


    public final void setBulletText(String bulletContent)
    {
        // Turns the first group into a bullet holding bulletContent, then adds an empty bullet at
        // index 1, which takes focus through addGroup; the toolbar is refreshed once, for that new
        // bullet.
        suppressUpdates = true;
        RichViewGroup firstElm = (RichViewGroup) container.getChildAt(0).getTag();
        firstElm = firstElm.replaceWith(context, container, bulletFactory);
        EvernoteEditText editText = firstElm.getEditText();
        editText.setText(bulletContent);

        //add a fresh empty bullet
        RichViewGroup rvg = addGroup(bulletFactory, 1, "");
        suppressUpdates = false;
        refreshFormatting(rvg);
    }


    private RichViewFactory factoryForTag(String tag)
    {
        // Unknown type names give null.
        RichViewFactory replacementFactory = null;
        if ("EditTextViewGroup".equals(tag))
        {
            replacementFactory = editTextFactory;
        }
        else if ("NumBulletViewGroup".equals(tag))
        {
            replacementFactory = numBulletFactory;
        }
        else if ("BulletViewGroup".equals(tag))
        {
            replacementFactory = bulletFactory;
        }
        else if ("ToDoViewGroup".equals(tag))
        {
            replacementFactory = todoFactory;
        }
        return (replacementFactory);
    }


    public static boolean isWithinLimit(CharSequence text)
    {
        // Null counts as within the limit; a text of 524228 characters passes and one more
        // character fails.
        return ((text == null) || (text.length() <= 524228));
    }


    public void setRichtext(CharSequence text, RichtextLoadCallback runnable)
    {
        try
        {
            // Loading runs on a new thread; if starting it throws, the error is logged and the
            // callback's onLoadFailed is called instead.
            new Thread(new RichtextLoadTask(this, text, runnable)).start();
        }
        catch (Exception error)
        {
            RichTextComposer.log.b("setRichtext()::error=", error);
            runnable.onLoadFailed();
        }
    }


    List<Parcelable> parseRichText(CharSequence content) throws IOException
    {
        // Null or empty content gives null rather than a list. Content over the limit throws
        // IOException before any state changes. Otherwise the result always holds at least one
        // instance.
        List<Parcelable> list = null;
        if (content == null)
        {
            list = null;
        }
        else if (content.length() == 0)
        {
            list = null;
        }
        else
        {
            if (!(isWithinLimit(content)))
            {
                throw new IOException();
            }
            list = new ArrayList<>();
            suppressUpdates = true;
            lastGroup = null;
            RichTextParseHandler contentHandler = new RichTextParseHandler(this, list);
            String contentString = content.toString();
            Spannable contentBuilder = (Spannable) HtmlConverter.fromHtml(contentString, contentHandler);
            // Content converted after the last group the handler reported belongs to the
            // still-pending instance; without one, any non-empty remainder becomes an unfocused
            // text group.
            if (pendingInstance != null)
            {
                pendingInstance.content = contentBuilder;
                list.add(pendingInstance);
                pendingInstance = null;
            }
            else if ((contentBuilder != null) && (contentBuilder.length() > 0))
            {
                list.add(new RichViewGroupInstance("EditTextViewGroup", contentBuilder, false, 0));
                pendingInstance = null;
            }
            if (list.size() == 0)
            {
                // Always return at least one (empty) text group
                list.add(new RichViewGroupInstance("EditTextViewGroup", null, false, 0));
            }
            suppressUpdates = false;
        }
        return (list);
    }


    public final View focusLastView()
    {
        // Needs at least one group: with none, getChildAt(-1) returns null and the call throws.
        int childCount = container.getChildCount() - 1;
        RichViewGroup containedItem = (RichViewGroup) container.getChildAt(childCount).getTag();
        EvernoteEditText lastEditText = containedItem.getEditText();
        lastEditText.requestFocus();
        return (lastEditText);
    }


    public final boolean isEmpty()
    {
        // Returns true until some group holds non-whitespace text; a note of blank groups counts
        // as empty.
        boolean hasContent = true;
        int cntChildren = container.getChildCount();
        for (int i = 0; i < cntChildren; i++)
        {
            View child = container.getChildAt(i);
            if (child != null)
            {
                RichViewGroup childView = (RichViewGroup) child.getTag();
                EvernoteEditText editText = childView.getEditText();
                String text = editText.getText().toString().trim();
                if (!(TextUtils.isEmpty(text)))
                {
                    hasContent = false;
                    break;
                }
            }
        }
        return (hasContent);
    }


    public final void restoreGroups(List<Parcelable> instances)
    {
        suppressUpdates = true;
        // Non-empty input appends one group per instance in list order, refreshes the toolbar from
        // the last one, and renumbers the numbered lists.
        if ((instances != null) && (instances.size() > 0))
        {
            container.removeView(currentEditText);
            RichViewGroup lastGroup = null;
            for (Parcelable p : instances)
            {
                RichViewGroupInstance i = (RichViewGroupInstance) p;
                lastGroup = createGroupFromInstance(i);
            }
            suppressUpdates = false;
            refreshFormatting(lastGroup);
            renumberLists();
        }
    }


    /** Restores the groups saved under "CONTENT"; null or empty leaves the editor unchanged. */
    public final void setContent(List<Parcelable> instances)
    {
        restoreGroups(instances);
    }


    /**
     * Same behaviour as setContent.
     */
    public final void restoreContent(List<Parcelable> instances)
    {
        restoreGroups(instances);
    }


    /** The note markup of the editor's content. */
    public final String getContent()
    {
        return toEnmlString();
    }


    /**
     * Same as appendText: false when no group has focus.
     */
    public final boolean insertText(String text)
    {
        return appendText(text);
    }


    /** The title took the focus: no list or inline button stays checked. */
    public final void onTitleFocused()
    {
        uncheckListButtons();
        uncheckInlineButtons();
    }


    /** Mode 1 starts over with a single empty text group. */
    public final void setMode(int mode)
    {
        // Any other mode does nothing.
        if (mode == 1)
        {
            resetEditor(0);
        }
    }


    public final ArrayList<RichViewGroupInstance> collectInstances()
    {
        // One instance per group in display order, the same order restoreGroups appends them in.
        ArrayList<RichViewGroupInstance> instances = new ArrayList<>();
        int cntGroups = container.getChildCount();
        for (int i = 0; i < cntGroups; i++)
        {
            View view = container.getChildAt(i);
            if (view != null)
            {
                RichViewGroup group = (RichViewGroup) view.getTag();
                RichViewGroupInstance instance = group.toInstance();
                instances.add(instance);
            }
        }
        return (instances);
    }
}
