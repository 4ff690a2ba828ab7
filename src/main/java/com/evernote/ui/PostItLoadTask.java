/*
 * Loads the post-it sticker settings in the background and builds the settings grid from them.
 * doInBackground reads the sticker name and background resource arrays into fields and fetches the
 * settings map. Any exception is stored in error instead of being thrown. onPostExecute runs on
 * the UI thread and derives the column count from the section's measured width, then closes the
 * progress dialog. It finishes the activity if loading failed or returned nothing. Otherwise it
 * adds one inflated cell per sticker to the table, wires the switches and click listeners, and
 * records the label views the activity needs later.
 */
package com.evernote.ui;

import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evernote.Evernote;
import com.evernote.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the activity for the whole run. onPostExecute checks isFinishing before touching any of
 * its views.
 */
class PostItLoadTask extends AsyncTask<Void, Void, Map<Integer, PostItSettingsActivity.PostItInfo>>
{
  final PostItSettingsActivity activity;
  /**
   * Set only by doInBackground. When non-null, onPostExecute closes the activity before it reads
   * stickerNames or stickerBackgrounds, which may not have been loaded.
   */
  Exception error;
  /**
   * Read by the position of each entry in the map's iteration order, so the array order has to
   * follow stickerIds.
   */
  String[] stickerNames;
  /**
   * Read with the same running index as stickerNames. getResourceId falls back to -1 when an entry
   * has no resource.
   */
  TypedArray stickerBackgrounds;

  PostItLoadTask(PostItSettingsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Map<Integer, PostItSettingsActivity.PostItInfo> doInBackground(Void... params)
  {
    HashMap<Integer, PostItSettingsActivity.PostItInfo> infoMap;
    try
    {
      PostItSettingsActivity.LOG.a((Object) "doInBackground:called");
      this.stickerNames = this.activity.getResources().getStringArray(R.array.postit_sticker_name);
      this.stickerBackgrounds = this.activity.getResources().obtainTypedArray(R.array.postit_sticker_background);
      PostItSettingsActivity.LOG.a((Object) "get post it map");
      // The returned object is a LinkedHashMap, so iteration in onPostExecute follows stickerIds
      // order and the running index lines up with both resource arrays.
      infoMap = PostItSettingsActivity.getPostItInfoMap();
      PostItSettingsActivity.LOG.a((Object) "got post it map");
    }
    catch (Exception e)
    {
      this.error = e;
      infoMap = null;
    }
    return infoMap;
  }

  @Override
  protected void onPostExecute(Map<Integer, PostItSettingsActivity.PostItInfo> infoMap)
  {
    // If the user left during loading, no grid is built and the progress dialog is not dismissed
    // here.
    if (this.activity.isFinishing())
      return;
    // Read after the background work, so the section has usually been laid out by then. An
    // unmeasured view gives 0 and hits the fallback below.
    int measuredWidth = this.activity.rootView.findViewById(R.id.postit_section).getMeasuredWidth();
    int elementWidth = (int) this.activity.getResources().getDimension(R.dimen.smartnb_min_element_width);
    PostItSettingsActivity.LOG.d("measuredWidth = " + measuredWidth + " element width = " + elementWidth);
    // For example, a width of 1000 with an element width of 200 gives 5 columns. A result of 0,
    // including when the view is not yet measured, falls back to one column, so
    // columnCount is never 0.
    this.activity.columnCount = measuredWidth / elementWidth;
    if (this.activity.columnCount <= 0)
    {
      this.activity.columnCount = 1;
      PostItSettingsActivity.LOG.d("default to 1 column for table layout width calculated = " + measuredWidth);
    }
    // Dismissed before the error checks so the dialog closes on every path that gets past
    // isFinishing.
    this.activity.dismissProgressDialog();
    if (this.error != null)
    {
      this.activity.finish();
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      PostItSettingsActivity.LOG.b("exception occured while loading smart tags info,", this.error);
      return;
    }
    // An empty map is treated the same as a failed load. The user gets the same toast and the
    // screen closes.
    if ((infoMap == null) || (infoMap.size() == 0))
    {
      this.activity.finish();
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      PostItSettingsActivity.LOG.b("postit info map is null or empty");
      return;
    }
    // Published to the activity before the cells are built, so the switch and picker handlers work
    // on this same map.
    this.activity.postItInfoMap = infoMap;
    TableLayout tableLayout = (TableLayout) this.activity.rootView.findViewById(R.id.tag_parent_view);
    // Together, firstRow and remainingColumns split cells into rows. With columnCount 3 and four
    // stickers, the first row takes three cells, remainingColumns reaches 0, and the fourth entry
    // starts a second row.
    boolean firstRow = true;
    TableRow tableRow = null;
    int index = 0;
    int remainingColumns = 0;
    for (Map.Entry<Integer, PostItSettingsActivity.PostItInfo> entry : infoMap.entrySet())
    {
      if (firstRow)
      {
        tableRow = new TableRow(this.activity);
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
        remainingColumns = this.activity.columnCount;
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        firstRow = false;
      }
      if (remainingColumns == 0)
      {
        remainingColumns = this.activity.columnCount;
        tableRow = new TableRow(this.activity);
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
      }
      // Inflated without a parent. It gets its layout params from the TableRow when added below.
      View view = this.activity.getLayoutInflater().inflate(R.layout.postit_screen_tag, null, false);
      LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      switchParams.gravity = Gravity.CENTER_VERTICAL;
      ViewGroup nbSwitchContainer = (ViewGroup) view.findViewById(R.id.postit_nb_switch_container);
      // The switch widgets are created in code and put into these containers. They are then looked
      // up by id inside this cell only, so the ids only need to be unique per cell.
      ViewGroup reminderSwitchContainer = (ViewGroup) view.findViewById(R.id.postit_reminder_switch_container);
      // id 1000 is the notebook switch, id 1001 the reminder switch
      if (Build.VERSION.SDK_INT >= 14)
      {
        Switch nbSwitch = new Switch(this.activity);
        nbSwitch.setId(1000);
        nbSwitchContainer.addView(nbSwitch, switchParams);
        Switch reminderSwitch = new Switch(this.activity);
        reminderSwitch.setId(1001);
        reminderSwitchContainer.addView(reminderSwitch, switchParams);
      }
      else
      {
        ToggleButton nbToggle = new ToggleButton(this.activity);
        nbToggle.setId(1000);
        nbSwitchContainer.addView(nbToggle, switchParams);
        ToggleButton reminderToggle = new ToggleButton(this.activity);
        reminderToggle.setId(1001);
        reminderSwitchContainer.addView(reminderToggle, switchParams);
      }
      PostItSettingsActivity.PostItInfo info = entry.getValue();
      // Captured once per cell so each listener writes to the sticker it was built for.
      int stickerId = info.getStickerId();
      ((LinearLayout) view.findViewById(R.id.postit_icon)).setBackgroundResource(this.stickerBackgrounds.getResourceId(index, -1));
      ((TextView) view.findViewById(R.id.postit_color_name)).setText(this.stickerNames[index]);
      View nbNameSection = view.findViewById(R.id.postit_nb_name_section);
      View nbDivider = view.findViewById(R.id.postit_nb_divider);
      boolean nbOn = info.isNbOn();
      // The notebook name shows only while the notebook switch is on,
      // and the divider takes its place otherwise.
      if (nbOn)
      {
        nbNameSection.setVisibility(View.VISIBLE);
        nbDivider.setVisibility(View.GONE);
      }
      else
      {
        nbNameSection.setVisibility(View.GONE);
        nbDivider.setVisibility(View.VISIBLE);
      }
      if (Build.VERSION.SDK_INT >= 14)
      {
        Switch nbSwitch = (Switch) view.findViewById(1000);
        nbSwitch.setChecked(nbOn);
        // The listener gets the name section and the divider so it can switch their visibility the
        // same way as the block above.
        nbSwitch.setOnCheckedChangeListener(new PostItNotebookSwitchListener(this, nbNameSection, nbDivider, stickerId));
      }
      else
      {
        ToggleButton nbToggle = (ToggleButton) view.findViewById(1000);
        nbToggle.setChecked(nbOn);
        nbToggle.setOnCheckedChangeListener(new PostItNotebookToggleListener(this, nbNameSection, nbDivider, stickerId));
      }
      boolean reminderOn = info.isReminderOn();
      if (Build.VERSION.SDK_INT >= 14)
      {
        Switch reminderSwitch = (Switch) view.findViewById(1001);
        reminderSwitch.setChecked(reminderOn);
        reminderSwitch.setOnCheckedChangeListener(new PostItReminderSwitchListener(this, stickerId));
      }
      else
      {
        ToggleButton reminderToggle = (ToggleButton) view.findViewById(1001);
        reminderToggle.setChecked(reminderOn);
        reminderToggle.setOnCheckedChangeListener(new PostItReminderToggleListener(this, stickerId));
      }
      String tagName = info.getTagName();
      TextView tagAssociationView = (TextView) view.findViewById(R.id.postit_tag_association);
      // A missing tag name shows the "none" string rather than an empty label.
      if (tagName != null)
        tagAssociationView.setText(tagName);
      else
        tagAssociationView.setText(this.activity.getResources().getString(R.string.smartnb_none));
      // Keyed by sticker id. onActivityResult falls back to this map when smartTagAssociationView
      // was not restored for the pending selection.
      this.activity.tagTextViews.put(info.getStickerId(), tagAssociationView);
      String nbName = info.getNbName();
      TextView nbAssociationView = (TextView) view.findViewById(R.id.postit_nb_association);
      if (nbName != null)
        nbAssociationView.setText(nbName);
      else
        nbAssociationView.setText(this.activity.getResources().getString(R.string.smartnb_none));
      View tagLayout = view.findViewById(R.id.postit_tag_layout);
      tagLayout.setOnClickListener(this.activity.tagClickListener);
      // One shared click listener serves every cell. The tag carries the sticker id that tells it
      // which sticker was tapped.
      tagLayout.setTag(Integer.valueOf(info.getStickerId()));
      View notebookLayout = view.findViewById(R.id.postit_notebook_layout);
      notebookLayout.setOnClickListener(this.activity.notebookClickListener);
      notebookLayout.setTag(Integer.valueOf(info.getStickerId()));
      // restore the view of a selection that was pending when the activity was recreated
      if (this.activity.selectionType.intValue() != -1)
      {
        if (this.activity.selectionType.intValue() == 1)
        {
          if (info.getStickerId() == this.activity.stickerId.intValue())
            this.activity.smartNbAssociationView = (TextView) notebookLayout.findViewById(R.id.postit_nb_association);
        }
        else if ((this.activity.selectionType.intValue() == 2) && (info.getStickerId() == this.activity.stickerId.intValue()))
        {
          this.activity.smartTagAssociationView = (TextView) tagLayout.findViewById(R.id.postit_tag_association);
        }
      }
      // tableRow is never null here, because the first iteration always creates a row.
      tableRow.addView(view);
      index++;
      // Counts down the slots left in the current row. Reaching 0 makes the next entry open a new
      // row.
      remainingColumns--;
    }
  }
}
