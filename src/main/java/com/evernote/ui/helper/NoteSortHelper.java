/*
 * Turns a sort-order code into an SQL ORDER BY clause and chooses the column set that a query with
 * that order needs. Codes 7, 8 and 16 sort on notebook_name, which only NotebookNameColumns
 * includes. createColumnProvider gives those codes, along with 13, 14 and any unlisted code, the
 * extended columns; codes 1 to 6 and 9 to 12 get the plain note columns.
 */
package com.evernote.ui.helper;

public class NoteSortHelper {
	public static String getSortClause(final int range) {
		String order = null;
		
		switch(range){
		case 1:
			 order = " UPPER (title) COLLATE LOCALIZED ASC";
			break;
		case 2:
			order = " UPPER (title) COLLATE LOCALIZED DESC";
			break;
		case 3:
			order = "created ASC ";
			break;
		case 4:
			order = "created DESC ";
			break;
		case 5:
			order = "updated ASC ";
			break;
		case 6:
			order = "updated DESC ";
			break;
		case 7:
			order = " UPPER (notebook_name) COLLATE LOCALIZED ASC";
			break;
		case 8:
			order = " UPPER (notebook_name) COLLATE LOCALIZED DESC";
			break;
		case 9:
			// The CASE gives 1, which sorts last, to rows whose city and state are both NULL or
			// both empty. A row with city NULL and state '' gets 0, because neither test is true,
			// so it sorts among the located rows. The remaining keys are then city, state and
			// country, all ascending.
			order = "CASE WHEN city IS NULL AND state IS NULL THEN 1 WHEN city='' AND state='' THEN 1 ELSE 0 END, " +
					" UPPER (city) COLLATE LOCALIZED ASC, " +
					" UPPER (state) COLLATE LOCALIZED ASC " +
					", UPPER (country) COLLATE LOCALIZED ASC";
			break;
		case 10:
			order = "CASE WHEN city IS NULL AND state IS NULL THEN 1 WHEN city='' AND state='' THEN 1 ELSE 0 END, " +
					" UPPER (city) COLLATE LOCALIZED DESC";
			break;
		case 11:
			// The same rule, applied to all three of country, state and city, then sorts country,
			// state and city ascending.
			order = "CASE WHEN country IS NULL AND state IS NULL AND city IS NULL THEN 1 WHEN country='' AND state='' AND city='' THEN 1 ELSE 0 END, " +
		 			" UPPER (country) COLLATE LOCALIZED ASC " +
		 			",  UPPER (state) COLLATE LOCALIZED ASC " +
		 			", UPPER (city) COLLATE LOCALIZED ASC";
			break;
		case 12:
			order = "CASE WHEN country IS NULL AND state IS NULL AND city IS NULL THEN 1 WHEN country='' AND state='' AND city='' THEN 1 ELSE 0 END, " +
					" UPPER (country) COLLATE LOCALIZED DESC " +
					",  UPPER (state) COLLATE LOCALIZED DESC " +
					", UPPER (city) COLLATE LOCALIZED DESC";
			break;
		case 13:
			// Sorts by due date first, then by the most recent task_date, then by title.
			order = "task_due_date ASC , task_date DESC, UPPER (title) COLLATE LOCALIZED ASC";
			break;
		case 14:
			order = "task_date DESC, UPPER (title) COLLATE LOCALIZED ASC";
			break;
		case 16:
			order = " UPPER (notebook_name) COLLATE LOCALIZED ASC, task_date DESC " +		
					", UPPER (title) COLLATE LOCALIZED ASC";
			break;
		// Code 15 and any unlisted code leave order null.
		default:
		}		
		
		return order;
	}
	
    public static ColumnProvider createColumnProvider(final int sortOrder) {
        
        ColumnProvider columns = null;
        // Only these codes get the plain columns; all others get the notebook_name column as well.
        switch(sortOrder) {
        case 5:
        case 6:
        case 3:
        case 4:
        case 1:
        case 2:
        case 9:
        case 10:
        case 11:
        case 12:
            columns = new NoteColumns();
            break;
        default:
            columns = new NotebookNameColumns();
        }
        return columns;
    }
}
