/*
 * Edits a note's tag list in a dialog. fromIntent copies the note guid, linked notebook guid, tag
 * list and edit flag into fragment arguments, and readArguments keeps the given tags as
 * originalTags plus a working copy in tagList. onCreateDialog binds tagList to a BubbleField,
 * starts a background tag load and restores saved list state. Typed names are validated and merged
 * into tagList case-insensitively. On commit, sendResult either returns the tags in the result
 * intent (edit mode) or starts EvernoteService with the old and new lists.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.edam.type.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.bubblefield.BubbleCloseCallback;
import com.evernote.ui.bubblefield.BubbleField;
import com.evernote.ui.helper.TagAutocompleteAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class TagEditDialogFragment
  extends EvernoteDialogFragment
{

    static final org.a.a.m logger = LoggerFactory.getLogger(TagEditDialogFragment.class);
    // 1 to 100 characters, no commas or control characters, no separator at either end
    private static final Pattern TAG_NAME_PATTERN = Pattern.compile("^[^,\\p{Cc}\\p{Z}]([^,\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^,\\p{Cc}\\p{Z}])?$");
    /**
     * The guid is aliased to _id because Android cursor adapters need that column; name stays at
     * index 1, which tagExistsInCursor reads.
     */
    public static final String[] TAG_PROJECTION = { "guid as _id", "name" };
    public static final String[] LINKED_TAGS_NAME_PROJECTION = { "linked_tags_table.guid as _id", "name" };
    public static final String[] LINKED_TAGS_PROJECTION = { "linked_tags_table.guid as _id", "linked_tags_table.name" };
    ListView listView;
    TextView toggleListView;
    BubbleField bubbleField;
    TagAutocompleteAdapter helper;
    TagListAdapter adapter;
    Cursor cursor;
    boolean listOpen;
    ArrayList<String> tagList;
    private ArrayList<String> originalTags;
    private String guid;
    String linkedNotebookGuid;
    NotebookRestrictions linkedNotebookSync;
    public Handler handler = new Handler();
    String pendingTag;
    private boolean isEdit;
    private BubbleCloseCallback closeBubbleListener = new BubbleFieldTagListener(this);

    private TextView.OnEditorActionListener editorActionListener = new TagEditorActionListener(this);
    DialogInterface.OnKeyListener keyListener = new TagEditKeyListener(this);

    public static TagEditDialogFragment fromIntent(Intent paramIntent)
    {
        TagEditDialogFragment localTagEditDialogFragment = new TagEditDialogFragment();
        // The intent must carry extras; a missing key yields null or false in the copied
        // arguments.
        Bundle localBundle1 = paramIntent.getExtras();
        Bundle localBundle2 = new Bundle();
        localBundle2.putString("GUID", localBundle1.getString("GUID"));
        localBundle2.putString("LINKED_NOTEBOOK_GUID", localBundle1.getString("LINKED_NOTEBOOK_GUID"));
        localBundle2.putStringArrayList("TAG_LIST", localBundle1.getStringArrayList("TAG_LIST"));
        localBundle2.putBoolean("IS_EDIT", localBundle1.getBoolean("IS_EDIT"));
        localTagEditDialogFragment.setArguments(localBundle2);
        return localTagEditDialogFragment;
    }

    boolean addTagFromInput(TextView paramTextView)
    {
        String str = paramTextView.getText().toString();
        // Always returns true, whether the text is empty, invalid, refused or added.
        if (!TextUtils.isEmpty(str))
        {
            String errorMessage = validateTagName(str);
            if (errorMessage == null)
            {
                // In a linked notebook, a name not found in the loaded tags is refused unless
                // restrictions are loaded and allow tag creation.
                if ((this.linkedNotebookGuid != null) && (!tagExistsInCursor(str)) && ((this.linkedNotebookSync == null) || (this.linkedNotebookSync.isTagCreationRestricted())))
                {
                    if (isReady())
                        Toast.makeText(this.activity, R.string.tag_dne, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The input is cleared only after a successful add, so refused or invalid text
                    // stays for the user to fix.
                    addTagIfAbsent(this.tagList, str);
                    refreshBubbles();
                    paramTextView.setText("");
                }
            }
            else if (isReady())
                Toast.makeText(this.activity, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        readArguments();
    }

    @Override
    public final void onDestroy()
    {
        // The adapter is detached before the cursor it reads is closed.
        if (this.listView != null)
            this.listView.setAdapter(null);
        try
        {
            if ((this.cursor != null) && (!this.cursor.isClosed()))
                this.cursor.close();
        }
        catch (Exception localException)
        {
            // closing the cursor is best effort
        }
        super.onDestroy();
    }

    final boolean hasTagsChanged()
    {
        // Different sizes always count as a change; with equal sizes, each original tag is looked
        // up case-insensitively, so [Work, Home] against [work, home] reports no change.
        if (this.originalTags.size() == this.tagList.size())
        {
            Iterator<String> localIterator = this.originalTags.iterator();
            while (localIterator.hasNext())
            {
                String str = localIterator.next();
                if (indexOfTag(this.tagList, str) < 0)
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle paramBundle)
    {
        // The working list and list state saved here are read back in onCreateDialog.
        paramBundle.putStringArrayList("SI_TAG_LIST", this.tagList);
        paramBundle.putBoolean("SI_IS_LIST_OPEN", this.listOpen);
        super.onSaveInstanceState(paramBundle);
    }

    private void sendResult()
    {
        Intent localIntent = new Intent();
        // In edit mode the caller receives the tags under "TAGS"; otherwise the note is updated
        // through the service and the result intent carries no extras.
        if (this.isEdit)
        {
            localIntent.putStringArrayListExtra("TAGS", this.tagList);
        }
        else
        {
            Intent serviceIntent = new Intent();
            serviceIntent.putExtra("guid", this.guid);
            serviceIntent.putStringArrayListExtra("old_tag_list", this.originalTags);
            serviceIntent.putStringArrayListExtra("new_tag_list", this.tagList);
            if (this.linkedNotebookGuid != null)
                serviceIntent.putExtra("linked_notebook_guid", this.linkedNotebookGuid);
            serviceIntent.setAction("com.evernote.action.UPDATE_NOTE_TAGS");
            serviceIntent.setClass(this.activity, EvernoteService.class);
            this.activity.startService(serviceIntent);
        }
        // RESULT_OK is set in both branches.
        this.activity.setResult(Activity.RESULT_OK, localIntent);
    }

    private void readArguments()
    {
        Bundle localBundle = getArguments();
        // Without arguments the activity is finished and every tag field stays unset.
        if (localBundle == null)
        {
            logger.d("init()::bundle is empty");
            finishActivity();
            return;
        }

        this.guid = localBundle.getString("GUID");
        this.linkedNotebookGuid = localBundle.getString("LINKED_NOTEBOOK_GUID");
        this.originalTags = localBundle.getStringArrayList("TAG_LIST");
        if (this.originalTags == null)
            this.originalTags = new ArrayList<String>();
        this.listOpen = false;
        // ArrayList.clone makes a new list of the same strings, so edits to tagList leave
        // originalTags intact for hasTagsChanged and for the "old_tag_list" extra.
        this.tagList = ((ArrayList)this.originalTags.clone());
        if (localBundle.getBoolean("IS_EDIT"))
            this.isEdit = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The dialog window resizes for the soft keyboard.
        if ((getShowsDialog()) && (getDialog() != null))
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle paramBundle)
    {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
        localBuilder.setTitle(R.string.choose_tags);
        View localView = this.activity.getLayoutInflater().inflate(R.layout.tag_edit_layout, null);
        localBuilder.setView(localView);
        this.bubbleField = ((BubbleField)localView.findViewById(R.id.bubble_field));
        this.bubbleField.setTags(this.tagList);
        this.listView = ((ListView)localView.findViewById(R.id.list));
        this.toggleListView = ((TextView)localView.findViewById(R.id.toggle_list));
        // The toggle text is set only for personal notebooks; if building the underlined text
        // throws, the plain string is used.
        if (this.linkedNotebookGuid == null)
        {
            try
            {
                SpannableString localSpannableString = new SpannableString(this.activity.getString(R.string.select_personal_tags));
                localSpannableString.setSpan(new UnderlineSpan(), 0, localSpannableString.length(), 0);
                this.toggleListView.setText(localSpannableString);
            }
            catch (Exception localException)
            {
                this.toggleListView.setText(R.string.select_personal_tags);
            }
        }
        localBuilder.setPositiveButton(R.string.ok, new TagEditPositiveClickListener(this));
        localBuilder.setNegativeButton(R.string.cancel, new TagEditNegativeClickListener(this));
        loadTagsInBackground();
        setListeners();
        // Saved state overrides the argument tags, and the bubbles are reset to the restored list.
        if (paramBundle != null)
        {
            this.listOpen = paramBundle.getBoolean("SI_IS_LIST_OPEN", false);
            ArrayList<String> localArrayList = paramBundle.getStringArrayList("SI_TAG_LIST");
            if (localArrayList != null)
            {
                this.tagList = localArrayList;
                this.bubbleField.setTags(this.tagList);
            }
        }
        // With the list open, the toggle hides and the full list shows in its place.
        if (this.listOpen)
        {
            this.toggleListView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        localBuilder.setOnKeyListener(this.keyListener);
        // The dialog does not close on back or outside touch; keys go through keyListener instead.
        localBuilder.setCancelable(false);
        AlertDialog localAlertDialog = localBuilder.create();
        // The show listener receives the dialog it is attached to.
        localAlertDialog.setOnShowListener(new TagEditShowListener(this, localAlertDialog));
        return localAlertDialog;
    }

    void loadTagsInBackground()
    {
        new Thread(new TagEditLoadTask(this)).start();
    }

    public static void removeTag(List<String> paramList, String tagName)
    {
        // Removes only the first case-insensitive match and then stops.
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext()){
            if (!tagName.equalsIgnoreCase((String)localIterator.next())){
                continue;
            }
            localIterator.remove();
            break;
        }
    }

    public static void addTagIfAbsent(List<String> paramList, String tagName)
    {
        // Matching is case-insensitive, so "work" is not added when "Work" is present.
        if (indexOfTag(paramList, tagName) >= 0)
            return;
        paramList.add(tagName);
    }

    public static int indexOfTag(List<String> paramList, String tagName)
    {
        int i = 0;
        for (String str : paramList)
        {
            // Empty entries never match; ["", "Work"] with "work" returns 1.
            if ((!TextUtils.isEmpty(str)) && (str.equalsIgnoreCase(tagName)))
                return i;
            i++;
        }
        return -1;
    }

    final void commitPendingTag()
    {
        Editable localEditable = this.bubbleField.getInputText();
        // Text left in the input box is added before the result is sent, so a typed but
        // unconfirmed tag is kept.
        if (!TextUtils.isEmpty(localEditable))
        {
            addTagIfAbsent(this.tagList, localEditable.toString());
            this.bubbleField.setText("");
        }
        sendResult();
        finishActivity();
    }

    final void finishEditing()
    {
        // When tags changed, the activity stays open and setLoadingState runs; otherwise it
        // finishes at once.
        if (hasTagsChanged())
        {
            setLoadingState();
            return;
        }
        finishActivity();
    }

    private void setListeners()
    {
        this.toggleListView.setOnClickListener(new TagEditShowAllClickListener(this));
        this.bubbleField.setOnCloseBubbleListener(this.closeBubbleListener);
        this.bubbleField.setOnEditorActionListener(this.editorActionListener);
        this.bubbleField.setOnKeyListener(new TagEditKeyHandler(this));
        this.bubbleField.addTextWatcher(new CommaTagTextWatcher(this));
        this.bubbleField.setOnItemClickListener(new LinkedTagItemClickListener(this));
        this.listView.setOnItemClickListener(new TagCheckItemClickListener(this));
    }

    final void refreshBubbles()
    {
        // The adapter is notified too, so the full tag list redraws against the updated tagList.
        this.bubbleField.setTags(this.tagList);
        this.bubbleField.refresh();
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    private String validateTagName(String tagName)
    {
        // The length message is computed first, but a pattern mismatch overrides it, so a
        // 101-character name returns invalid_tag_name.
        String str = ((TextUtils.isEmpty(tagName)) || (tagName.length() <= 0) || (tagName.length() > 100)) ? getString(R.string.invalid_tag_length) : null;
        if (!TAG_NAME_PATTERN.matcher(tagName).matches())
            return getString(R.string.invalid_tag_name);
        return str;
    }

    boolean tagExistsInCursor(String tagName)
    {
        // A null or empty cursor, or an empty name, gives false.
        if ((!TextUtils.isEmpty(tagName)) && (this.cursor != null) && (this.cursor.moveToFirst()))
        {
            while (!this.cursor.isAfterLast())
            {
                // Column 1 is the name, compared with exact, case-sensitive equality.
                if (tagName.equals(this.cursor.getString(1)))
                    return true;
                // Walking the rows moves the shared cursor's position.
                this.cursor.moveToNext();
            }
            return false;
        }
        return false;
    }
}
