/*
 * Collects a note query's source (type, target, parent and linked flag) and its SQL fragments
 * (conditions, a date clause, an extra clause and a content-class clause). buildSelection joins
 * these into a WHERE string, and buildUri picks the provider URI from type, linked and the ids.
 * Call setSource or setSourceLinked before setContentClasses and the date filters, because those
 * read linked when they build their clauses. equals compares the built selection, ids and URI
 * rather than the raw fields. clone is shallow, so copies share the Calendar and the content-class
 * array.
 */
package com.evernote.ui.helper;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Searches;
import com.evernote.publicinterface.SearchUris;
import com.evernote.publicinterface.TagUris;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * subclass to support query filters of our views
 *
 */
public class NoteQueryFilter implements SearchSpec, Cloneable
{
    private static final org.a.a.m log = LoggerFactory.getLogger(NoteQueryFilter.class);

	private String targetId = null;
	private String parentId = null;
	/**
	 * Selects the branch in buildUri; setSource turns type 10 into type 1 with linked set.
	 */
	private int type = 0;
	/**
	 * Chooses between linked and personal URIs and between the two content_class columns.
	 */
	private boolean linked = false;

	private String extraClause = null;
	/**
	 * Holds conditions joined with " and " by appendCondition; for type 1, buildUri leaves
	 * targetId out of the path whenever this is non-null.
	 */
	private String conditions = null;
	private String contentClassClause = null;
	private String[] contentClasses = null;
	private String pathSegment = null;  // Details depend on the context
	private String dateClause = null;
	
	/**
	 * Reused by the three date setters to find the start of today; clones share this instance.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	public final NoteQueryFilter copy() throws CloneNotSupportedException
	{
		// Object.clone copies the fields shallowly, so the array and Calendar are shared with the
		// copy, while later string assignments on one copy do not affect the other.
		return (NoteQueryFilter)super.clone();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof NoteQueryFilter)
		{
			NoteQueryFilter n = (NoteQueryFilter)o;
			
			// Identity shortcut; it is checked only after the instanceof test.
			if(n == this)
				return true;
			
			// Filters built from different fragments still count as equal if the joined selection
			// matches; for type 7, this call also reads the active account's business notebooks.
			if(!TextUtils.equals(this.buildSelection(), n.buildSelection()))
				return false;
			
			if(!TextUtils.equals(this.getTargetId(), n.getTargetId()))
				return false;
			
			if(!TextUtils.equals(this.getParentId(), n.getParentId()))
				return false;
			
			return TextUtils.equals(this.buildUri(), n.buildUri());
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param type
	 * @param targetId
	 * @param parentId
	 */
	public final void setSource(int type, String targetId, String parentId)
	{
		// Type 10 becomes a linked tag source (type 1), and parentId is left as it was before the
		// call.
		if(type == 10)
			setSourceLinked(1, targetId, true);
		else 
		{
			this.type = type;
			this.targetId = targetId;
			this.parentId = parentId;
			
			// The filter is linked when parentId is non-empty or the type is 6, 7 or 9. For
			// example, type 2 with an empty parentId is not linked, and type 6 with a null
			// parentId is linked.
			if(TextUtils.isEmpty(parentId) && this.type != 6 && this.type != 7 && this.type != 9)
				this.linked = false;
			else
				this.linked = true;
		}
	}

	/**
	 * Unlike setSource, this does not touch parentId and does not derive linked.
	 */
	public final void setSourceLinked(int type, String targetId, boolean linked)
	{
		this.type = type;
		this.targetId = targetId;
		this.linked = linked;
	}
			
	public final void setExtraClause(String extraClause)
	{
		this.extraClause = extraClause;
	}

	public final void appendCondition(String condition)
	{
        // For example, appending "a" and then "b" gives "a and b"; a null or empty earlier value
        // is replaced rather than joined.
        if(!TextUtils.isEmpty(conditions))
            conditions += " and " + condition;
        else
            conditions = condition;
	}

    /**
     * Builds the content class clause from the given content classes.
     * @param contentClasses
     */
    public final void setContentClasses(String...contentClasses) {
        // A null or empty array skips the branch below, leaving any earlier contentClassClause in
        // place.
        this.contentClasses = contentClasses;

        if(contentClasses != null && contentClasses.length > 0) {
            String contentClassColumn = "notes.content_class";

            // linked notes use the column of the linked_notes table
            if(this.linked) {
                // linked is read now, so a later setSource does not change the column already
                // chosen.
                contentClassColumn = "linked_notes.content_class";
            }

            // One class gives "col = 'x'", and several give "col IN ('x','y')"; each value is
            // quoted and escaped by DatabaseUtils.
            if(contentClasses.length == 1) {
                this.contentClassClause = contentClassColumn + " = " + DatabaseUtils.sqlEscapeString(contentClasses[0]);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append('(');
                DatabaseUtils.appendEscapedSQLString(sb, contentClasses[0]);
                for(int i = 1; i < contentClasses.length; i++) {
                    sb.append(',');
                    DatabaseUtils.appendEscapedSQLString(sb, contentClasses[i]);
                }
                sb.append(')');
                this.contentClassClause = contentClassColumn + " IN " + sb.toString();
            }
        }
    }
	
	/**
	 * Keeps notes that have a due date and are still open; when includeDone is set, notes
	 * completed since the start of today are kept too. A positive dueDateMax adds an upper bound
	 * on task_due_date, while 0 or less adds none.
	 */
	public final void setDueBeforeFilter(long dueDateMax, Date today, boolean includeDone)
	{
        this.calendar.setTime(today);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.SECOND, 0);
        // Hours, minutes and seconds of today are zeroed in the Calendar's time zone before it is
        // read as epoch milliseconds.
        long todayMils = calendar.getTime().getTime(); 
        long dueDateMin = 0;
        
		if(this.linked)
		{
			dateClause = "task_due_date IS NOT NULL AND (task_complete_date IS NULL ";
			if(includeDone)
				dateClause += " OR task_complete_date >= " + todayMils;
			
			dateClause += ")";
			if(dueDateMin > 0)
				dateClause += " AND task_due_date>= " + dueDateMin;
			if(dueDateMax > 0)
				dateClause += " AND task_due_date<= " + dueDateMax;				
		}
		else
		{
			dateClause = "task_due_date IS NOT NULL AND (task_complete_date IS NULL";
			if(includeDone)
				dateClause += " OR task_complete_date >= " + todayMils;
			
			dateClause += ")";
			if(dueDateMin > 0)
				dateClause += " AND task_due_date>= " + dueDateMin;
			if(dueDateMax > 0)
				dateClause += " AND task_due_date<= " + dueDateMax;
		}				
	}


	/**
	 * Keeps notes with no due date that have a task_date and are still open; when includeDone is
	 * set, notes completed since the start of today are kept too.
	 */
	public final void setDueAfterFilter(Date today, boolean includeDone)
	{
        this.calendar.setTime(today);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.SECOND, 0);
        long todayMils = calendar.getTime().getTime(); 

        
		if(this.linked)
		{
			dateClause = "task_due_date IS NULL AND (task_complete_date IS NULL ";
			if(includeDone)
				dateClause += "OR task_complete_date >= " + todayMils;
			
			dateClause += ") AND task_date IS NOT NULL ";
		}
		else
		{
			dateClause = "task_due_date IS NULL AND (task_complete_date IS NULL ";
			if(includeDone)
				dateClause += "OR task_complete_date >= " + todayMils;
			
			dateClause += ") AND task_date IS NOT NULL ";
		}
	}

	/**
	 * Keeps notes with a task_date that are open, or also done since the start of today when
	 * includeDone is set. A positive dueBefore also keeps only notes due by that time or with no
	 * due date.
	 */
	public final void setReminderOrderFilter(Date today, long dueBefore, boolean includeDone)
	{
        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long todayMils = calendar.getTime().getTime(); 

		if(this.linked)
		{
			dateClause = "(task_complete_date IS NULL ";
			if(includeDone)
				dateClause += " OR task_complete_date >= " + todayMils;
			
			dateClause += ") AND task_date IS NOT NULL ";
			
			if(dueBefore > 0)
				dateClause += " AND (task_due_date<= " + dueBefore + " OR task_due_date IS NULL)";
		}
		else
		{
			dateClause = "(task_complete_date IS NULL ";
			if(includeDone)
				dateClause += "OR task_complete_date >= " + todayMils;
			
			dateClause += ") AND task_date IS NOT NULL ";
			
			if(dueBefore > 0)
				dateClause += " AND (task_due_date<= " + dueBefore + " OR task_due_date IS NULL)";

		}
	}
	
	public final boolean hasDateClause()
	{
		// True once any of the three date setters has run, since each sets a non-empty clause.
		if (TextUtils.isEmpty(dateClause))
            return false;
        return true;
	}	
	
	public final void setPathSegment(String pathSegment)
	{
		this.pathSegment = pathSegment;
	}

    /**
     * Returns the type for this filter.
     *
     * @return
     */
	public final int getType()
	{
		return type;
	}

	public final String getTargetId()
	{
		return targetId;
	}

	public final String getParentId()
	{
		return parentId;
	}
	
	public final boolean isLinked()
	{
		return linked;
	}

	public final boolean hasContentClass(String contentClass) {
        boolean matchFound = false;
        // A null array gives false; contentClass itself must be non-null, because equals is called
        // on it.
        if(this.contentClasses != null) {
            for(int i = 0; i < contentClasses.length; i++) {
                if(contentClass.equals(contentClasses[i])) {
                    matchFound = true;
                    break;
                }
            }
        }
		return matchFound;
	}
	
	@Override
	public final String buildSelection()
	{
        // Joins the non-empty fragments with " AND " in a fixed order: conditions, date, extra,
        // content class, then the type-7 clause. For example, conditions "a" and extra "b" give "a
        // AND b".
        boolean first = true;
        StringBuilder builder = new StringBuilder();

		if (!TextUtils.isEmpty(this.conditions)) {
			builder.append(conditions);
            first = false;
		}

		if(!TextUtils.isEmpty(dateClause))
		{
            if(!first) {
                builder.append(" AND ");
            }
            builder.append(dateClause);
            first = false;
		}
		
		if(!TextUtils.isEmpty(extraClause))
		{
			if(!first) {
                builder.append(" AND ");
            }
            builder.append(extraClause);
            first = false;
		}

		if(!TextUtils.isEmpty(contentClassClause))
		{
            if(!first) {
                builder.append(" AND ");
            }
            builder.append(contentClassClause);
            first = false;
		}

        if (this.type == 7) {
            if(!first) {
                builder.append(" AND ");
            }
            builder.append("linked_notes.linked_notebook_guid IN ( ");

            // Each guid is wrapped in single quotes; an empty guid list yields "IN (  ) ".
            int uid = AccountManager2.getInstance().getActiveAccount().getUserId();
            ArrayList<String> guids = BusinessEntityHelper.getBusinessNotebookGuids(Evernote.getAppContext(), uid);

            int guidSize = guids.size();
            if (guidSize > 0) {
                for (int i = 0; i < guidSize; i++) {
                    if (i>0) {
                        builder.append(", ");
                    }
                    builder.append("'" + guids.get(i) + "'");
                }
            }
            builder.append(" ) ");
        }


		// null rather than an empty string signals that there is no selection.
		return builder.length() > 0 ? builder.toString() : null;
	}
	
	/**
	 * build and return the uri of the source depending on the type
	 * @return
	 */
	@Override
	public final String buildUri()
	{
		Uri uri = null;
			
		switch(type) {
			case 1:
				Uri target = linked ? LinkedTags.TAG_URI : TagUris.uri;
				// With no conditions, the path is <tags>/<targetId>/notes; otherwise only "notes"
				// is appended.
				if(conditions == null) {
					uri = target.buildUpon().appendPath(targetId).appendEncodedPath("notes").build();
				} else {
					uri = target.buildUpon().appendEncodedPath("notes").build();
				}
				break; 
					
			case 2:
				uri = linked ? LinkedNotebooks.URI.buildUpon().appendPath(targetId).appendEncodedPath("notes").build() : 
					Notebooks.URI.buildUpon().appendPath(targetId).appendEncodedPath("notes").build();
				break;
				
			case 3:
			    if (!linked) {
    				uri = SearchUris.uri.buildUpon().appendPath(targetId).build();
			    } else {
                    // A linked saved search needs parentId and then targetId in the path.
                    uri = Searches.linkedSavedSearchUri.buildUpon().appendEncodedPath(this.parentId).appendPath(this.targetId).build();
                }
				break;

			case 4:
				uri = (linked ? LinkedNotes.URI : Notes.notesUri).buildUpon().appendPath(targetId).build();
				break;						
			
			case 5:
				uri = (linked ? LinkedNotes.URI : Notes.notesUri).buildUpon().appendEncodedPath("stack").appendPath(targetId).build();
				break;						

			// Types 6 and 7 both query all linked notes; type 7 is narrowed by the notebook clause
			// in buildSelection.
			case 6:
				uri = LinkedNotes.URI;
				break;
				
			case 7:
				uri = LinkedNotes.URI;
				break;

			case 9:
				uri = Searches.linkedSearchUri.buildUpon().appendPath(targetId).build();
				break;
				
			case 11:
				uri = (linked ? LinkedNotes.URI : Notes.relatedNotesUri);
				break;	
				
			case 12:
                if (!linked) {
                    // targetId and then pathSegment are appended to the path.
                    uri = Notes.relatedNotesAltUri.buildUpon().appendPath(targetId).appendPath(pathSegment).build();
                } else {
                    uri = LinkedNotes.URI;
                }
                break;
                
			case 13:
				uri = Notes.allAccountNotesUri;
				break;	

			default:
				// Every other type, such as 0 or 8, queries the linked or personal notes URI.
				uri = linked ? LinkedNotes.URI : Notes.notesUri;
		}
		
		return uri == null ? null : uri.toString();
	}
}
