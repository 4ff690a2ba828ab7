/*
 * Loads per-tag note counts for notes in joined notebooks from the linked-tags provider. Rows are
 * filtered by the business settings from setBusinessFilter and by the selected tags. loadCursor
 * closes the previous cursor, picks a uri, and queries with SQL from buildSelection. If no rows
 * match, it retries without the tag clauses. Static and delete helpers query or remove single rows
 * by guid.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.TagUris;

public class LinkedNoteCountList
  extends TagGroupList
{
  private static final org.a.a.m LOG = LoggerFactory.getLogger(LinkedNoteCountList.class);
  /**
   * Read by buildSelection, so setBusinessFilter must be called before loadCursor for the filter
   * to apply.
   */
  private boolean businessOnly = false;
  private int businessId = 0;
  /**
   * The "notecount" path is appended to this uri. The field is protected and non-final, so it can
   * be replaced.
   */
  protected Uri baseUri = LinkedTags.uri;
  
  public LinkedNoteCountList(Context context)
  {
    super(context);
  }
  
  public final void setBusinessFilter(boolean businessOnly, int businessId)
  {
    this.businessOnly = businessOnly;
    this.businessId = businessId;
  }
  
  @Override
  public final boolean loadCursor(int groupMode, SearchSpec searchSpec)
  {
    boolean loaded = true;
    boolean result = false;
    // Closes any earlier cursor before it is replaced.
    closeAll();
    if ((groupMode > 0) || (groupMode <= 6))
    {
      this.groupMode = groupMode;
      // A non-empty uri from the search spec replaces this default uri entirely.
      Uri uri = this.baseUri.buildUpon().appendEncodedPath("notecount").build();
      if (searchSpec != null)
      {
        String uriString = searchSpec.buildUri();
        if (!TextUtils.isEmpty(uriString)) {
          uri = Uri.parse(uriString);
        }
      }
      try
      {
        System.currentTimeMillis();
        this.mCursor = this.mContext.getContentResolver().query(uri, null, buildSelectionSql(), null, SortOrders.getSortOrder(groupMode));
        if (this.mCursor != null)
        {
          // moveToFirst fails on an empty result, so an empty cursor goes to the retry branch.
          if ((this.mCursor.moveToFirst()) && (this.mCursor.getCount() > 0))
          {
            LOG.d("mCursor()::count=" + this.mCursor.getCount() + " coulncount=" + this.mCursor.getColumnCount());
          }
          else
          {
            // retry without the tag filter
            if ((this.selectedTags != null) && (this.selectedTags.size() > 0))
            {
              // The first cursor is closed before the backup query replaces it.
              this.mCursor.close();
              this.mCursor = this.mContext.getContentResolver().query(uri, null, buildSelection(false), null, SortOrders.getSortOrder(groupMode));
              if ((this.mCursor != null) && (this.mCursor.moveToFirst()) && (this.mCursor.getCount() > 0)) {
                LOG.d("backup query mCursor()::count=" + this.mCursor.getCount() + " coulncount=" + this.mCursor.getColumnCount());
              }
            }
            // An empty or missing backup result still counts as loaded. Only a null first cursor
            // or an exception reports failure.
            loaded = true;
          }
        }
        else
        {
          loaded = false;
        }
      }
      catch (Exception e)
      {
        // The cursor is closed and cleared, so no partly read cursor stays behind after an error.
        if (this.mCursor != null)
        {
          this.mCursor.close();
          this.mCursor = null;
        }
        LOG.b("createList()::error=" + e.toString());
        loaded = false;
      }
      result = loaded;
    }
    return result;
  }
  
  @Override
  protected final String buildSelectionSql()
  {
    return buildSelection(true);
  }
  
  /**
   * Examples: businessOnly with id 5 gives "linked_notebooks.business_id = 5". Not businessOnly
   * with id 0 gives "linked_notebooks.business_id IS NULL". Not businessOnly with id 5 gives
   * "(linked_notebooks.business_id IS NULL OR linked_notebooks.business_id != 5)".
   */
  private String buildSelection(boolean withTags)
  {
    StringBuilder builder = new StringBuilder();
    if (this.businessOnly)
    {
      builder.append("linked_notebooks.business_id");
      if (this.businessId > 0) {
        builder.append(" = ").append(this.businessId);
      } else {
        builder.append(" IS NOT NULL");
      }
    }
    else
    {
      builder.append("linked_notebooks.business_id IS NULL");
      if (this.businessId > 0) {
        // The parentheses keep the OR together, so tag clauses appended later with AND apply to
        // the whole business condition.
        builder.insert(0, "(").append(" OR linked_notebooks.business_id != " + this.businessId + ")");
      }
    }
    if ((withTags) && (this.selectedTags != null) && (!this.selectedTags.isEmpty()))
    {
      // Each selected tag adds its own AND EXISTS clause, so a note must carry every selected tag
      // to be counted.
      for (String tagGuid : this.selectedTags)
      {
        builder.append(" AND ");
        builder.append("EXISTS (SELECT * FROM linked_notes as notesub WHERE EXISTS (SELECT * from linked_note_tag as nt WHERE nt.note_guid=guid and nt.tag_guid='").append(tagGuid).append("' AND nt.note_guid=notesub.guid").append(") AND notesub.guid=linked_note_tag.note_guid) ");
      }
    }
    return builder.toString();
  }
  
  @Override
  public final boolean handleUri(Uri uri)
  {
    return false;
  }
  
  @Override
  public final boolean isAvailable()
  {
    return false;
  }
  
  /**
   * Looks up the nbinfo row for a tag guid and returns column 1 of its first row, or null when
   * there is no row. The cursor is closed in finally, and errors from closing are ignored.
   */
  public static String queryNotebookName(Context context, String tagGuid)
  {
    Cursor cursor = null;
    try
    {
      Uri uri = LinkedTags.uri.buildUpon().appendEncodedPath("nbinfo").build();
      String selection = "linked_tags_table.guid" + "=?";
      cursor = context.getContentResolver().query(uri, null, selection, new String[] { tagGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst())) {
        return cursor.getString(1);
      }
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          // a failed close is ignored
        }
      }
    }
  }
  
  @Override
  public final String getDisplayLabel(int position)
  {
    return null;
  }
  
  @Override
  public final int deleteNoteAt(int position)
  {
    // Removes the row in TagUris whose guid is the guid at this position, and returns how many
    // rows were deleted.
    int deletedCount = this.mContext.getContentResolver().delete(TagUris.uri, "guid = ?", new String[] { getGuidAt(position) });
    LOG.d("delete::deletedCount" + deletedCount);
    return deletedCount;
  }
}
