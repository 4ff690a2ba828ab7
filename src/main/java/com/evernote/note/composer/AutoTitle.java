/*
 * Builds a suggested note title from counts of attachment types, the first calendar event
 * overlapping the next eight hours, an address, or the first line of the note text. startAutoTitle
 * fills calendarTitles on a background thread and then, on the UI thread, calls the listener if
 * generateTitle yields something. generateTitle reads the counts that countAttachmentTypes,
 * reached through setAttachments, last stored; both methods are synchronized on the instance.
 * saveState and restoreState carry the calendar titles and address through a Bundle.
 */
package com.evernote.note.composer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.Attachment;

import org.a.a.m;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoTitle {

    static final m LOG = LoggerFactory.getLogger( AutoTitle.class.getSimpleName() );

    private static String CALENDER_TITLES_KEY = "SI_CALENDER_TITLES";
    private static String ADDRESS_KEY = "SI_LOCATION_ADDRESS";

    /**
     * Per-type tallies written by countAttachmentTypes and read by getAutoTitleForAttachments,
     * where a count of one picks the singular label and more picks the plural.
     */
    public int snapshotCount, pictureCount, audioRecordingCount, audioAttachCount, videoRecordingCount,
        videoAttachCount, fileCount, documentCount, skitchCount;

    /** Set while the note shows to-dos: the title is then the checklist label. */
    public boolean enabled;
    /**
     * Titles of current calendar instances found by startAutoTitle. Only the first reaches a
     * title, and null means none.
     */
    public String[] calendarTitles;
    public Address address;
    /**
     * Fallback source: its first line, cut to 80 characters, becomes the title when nothing else
     * supplies one.
     */
    public String noteContent;
    public Callback listener;

    /**
     * A missing preference counts as enabled. Being static synchronized, the method locks the
     * class, not an instance.
     */
    public synchronized static boolean isAutoTitleEnabled( Context context) {
        SharedPreferences sharedPreferences = PrefUtils.getPrefs( context );
        return sharedPreferences.getBoolean( "ENABLE_AUTO_TITLE", true );
    }

    public final void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Only calendarTitles and address go into the bundle; the attachment counts, enabled and
     * noteContent are not saved.
     */
    public final void saveState(Bundle bundle) {
        bundle.putStringArray( CALENDER_TITLES_KEY, calendarTitles );
        bundle.putParcelable( ADDRESS_KEY, address );
    }

    public final void restoreState(Bundle bundle) {
        address = bundle.getParcelable( ADDRESS_KEY );
        calendarTitles = bundle.getStringArray( CALENDER_TITLES_KEY );
    }

    /**
     * Quotes each non-empty id with DatabaseUtils.sqlEscapeString and joins them with " , ",
     * skipping null or empty ids. Example: calendar_id with {"3", "", "7"} gives calendar_id IN (
     * '3' , '7'). Returns null when no id is kept, as for an empty array.
     */
    static String buildInClause( String field, String[] ids) {
        StringBuilder whereClause = new StringBuilder().append( field ).append( " IN ( " );
        boolean haveParameter = false;

        for ( String id : ids ) {
            if ( !TextUtils.isEmpty( id ) ) {
                if ( !haveParameter ) {
                    haveParameter = true;
                } else {
                    whereClause.append( " , " );
                }

                whereClause.append( DatabaseUtils.sqlEscapeString( id ) );
            }
        }

        whereClause.append( ")" );

        return haveParameter ? whereClause.toString() : null;
    }

    private String getFirstCalendarTitle() {
        return ( calendarTitles != null && calendarTitles.length > 0 ) ? calendarTitles[0] : null;
    }

    /**
     * Returns the _id of each matching calendars row in cursor order, or an empty array when none
     * match. A null cursor or a non-SQLite exception gives null after logging; an SQLiteException
     * is logged and rethrown. The cursor is closed on every path.
     */
    static String[] queryCalendarIds( Context context, String query ) {

        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query( Uri.parse( "content://com.android.calendar/calendars" ), new String[]{ "_id" }, query, null, null );

            if ( cursor != null ) {
                String[] strings = new String[cursor.getCount()];
                int count = 0;
                while ( cursor.moveToNext() ) {
                    strings[count] = cursor.getString( 0 );
                    count++;
                }
                return strings;
            }
        } catch ( SQLiteException sqlException ) {
            LOG.b( "Error in fetching calendar", sqlException );
            throw sqlException;
        } catch ( Exception exception ) {
            LOG.b( "Error in fetching calendar", exception );
        } finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Queries the calendar provider on an AsyncTask background thread, then reports on the UI
     * thread through onPostExecute.
     */
    public final void startAutoTitle(final Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // If auto title is off or the SDK is below 14, nothing is queried and
                // calendarTitles keeps its old value, yet onPostExecute still runs.
                if ( AutoTitle.isAutoTitleEnabled( context ) ) {
                    if ( Build.VERSION.SDK_INT >= 14 ) {
                        String[] to = null;
                        long now = System.currentTimeMillis();
                        // from is the window's later bound: now plus 28,800,000 ms, eight hours
                        // ahead.
                        long from = now + 28800000L;
                        // Every listed account type is non-empty, so buildInClause cannot return
                        // null here.
                        String query = "visible = 1 AND " + buildInClause( "account_type", new String[] {
                                "com.google", "com.evernote.eng.google", "com.evernote.eng.google.eng.staging", "com.evernote.eng.sandbox" } );

                        String[] calendarIds = null;
                        try {
                            calendarIds = AutoTitle.queryCalendarIds( context, query );
                        } catch ( SQLiteException sqlException ) {
                            // Already logged by queryCalendarIds; no calendar title is produced.
                        }

                        if ( calendarIds != null ) {
                            // Keeps instances that begin before the later bound and end at or
                            // after now, so events already under way count. Example: with now at
                            // 1,000 and from at 28,801,000, an event spanning 500 to 2,000
                            // matches.
                            String q = "begin < " + from + " AND " + "end" + " >= " + now + " AND " + buildInClause( "calendar_id", calendarIds );

                            AutoTitle.LOG.a( (Object) ( "calendarQuery::q=" + q ) );

                            Cursor c = null;
                            try {
                                c = context.getContentResolver().query(
                                        Uri.parse( "content://com.android.calendar/instances/when/" + now + "/" + from ),
                                        new String[] { "title", "begin", "end" }, q, null, null );

                                if ( c != null ) {
                                    ArrayList<String> arraylist = null;
                                    while ( c.moveToNext() ) {
                                        if ( arraylist == null ) {
                                            arraylist = new ArrayList<String>();
                                        }
                                        String title = c.getString( 0 );
                                        if ( !TextUtils.isEmpty( title ) ) {
                                            arraylist.add( title );
                                        }
                                    }

                                    if ( arraylist != null && arraylist.size() > 0 ) {
                                        to = arraylist.toArray( new String[arraylist.size()] );
                                    }
                                    // Assigned whenever the cursor is non-null. to stays null when
                                    // there are no rows or only empty titles, so titles from an
                                    // earlier run are cleared.
                                    AutoTitle.this.calendarTitles = to;
                                }
                            } catch ( SQLiteException sqlException ) {
                                AutoTitle.LOG.b( "Error in fetching calendar", sqlException );
                            } catch ( Exception exception ) {
                                AutoTitle.LOG.b( "Error in fetching calendar", exception );
                            } finally {
                                if ( c != null ) {
                                    c.close();
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void void1) {
                // generateTitle runs here only as a test for a non-empty title. allowUntitled is
                // false, so the untitled placeholder cannot trigger onComplete.
                if ( context != null && listener != null && !TextUtils.isEmpty( generateTitle( context, false ) ) ) {
                    listener.onComplete();
                }
            }
        }.execute( new Void[0] );
    }

    /**
     * All nine counters are reset first, so a null or empty list leaves every count at zero.
     */
    public final synchronized void countAttachmentTypes(List<Attachment> list) {
        skitchCount = audioRecordingCount = audioAttachCount = videoAttachCount = videoRecordingCount =
                snapshotCount = pictureCount = documentCount = fileCount = 0;
        if ( list == null || list.size() == 0 ) {
            return;
        }

        Iterator<Attachment> attachmentIterator = list.iterator();
        while ( attachmentIterator.hasNext() ) {
            // Each type code feeds one counter, and any unlisted code counts as a file. Example:
            // types 1, 1, 8, 7 give snapshotCount 2, skitchCount 1 and fileCount 1.
            switch ( attachmentIterator.next().type ) {
                case 1:
                    snapshotCount++;
                    break;
                case 4:
                    pictureCount++;
                    break;
                case 2:
                    audioRecordingCount++;
                    break;
                case 6:
                    audioAttachCount++;
                    break;
                case 5:
                    videoAttachCount++;
                    break;
                case 3:
                    videoRecordingCount++;
                    break;
                case 10:
                    documentCount++;
                    break;
                case 8:
                    skitchCount++;
                    break;
                default:
                    fileCount++;
                    break;
            }
        }
    }

    public final String buildTitle(Context context, boolean allowUntitled) {
        return generateTitle(context, allowUntitled);
    }

    /**
     * Only the counts are kept, not the list.
     */
    public final void setAttachments(List<Attachment> list) {
        countAttachmentTypes(list);
    }

    /**
     * The attachment label, or the checklist label when enabled, is the base. A calendar title
     * and/or location wrap the base in a pattern, with the plain note label standing in for an
     * empty base. Only when both are absent does the note text fill an empty base. Can return null
     * or an empty string unless allowUntitled is true.
     */
    public final synchronized String generateTitle(Context context, boolean allowUntitled) {
        String userSpecifiedTitle = getAutoTitleForAttachments( context );
        if ( enabled ) {
            userSpecifiedTitle = getChecklistText( context );
        } else if ( TextUtils.isEmpty( userSpecifiedTitle ) ) {
            userSpecifiedTitle = null;
        }
        String inferredTitle = this.getFirstCalendarTitle();
        String locationText = this.getLocationText();
        boolean inferredTitleAvailable = !TextUtils.isEmpty(inferredTitle);
        boolean locationTextAvailable = !TextUtils.isEmpty(locationText);

        if ( inferredTitleAvailable || locationTextAvailable ) {
            if ( TextUtils.isEmpty( userSpecifiedTitle ) ) {
                userSpecifiedTitle = context.getString( R.string.note );
            }

            // In each pattern the base comes first, then the calendar title, then the location,
            // whichever of them are present.
            if ( locationTextAvailable && inferredTitleAvailable ) {
                userSpecifiedTitle = context.getString( R.string.auto_title_from_meeting_at_location,
                        new Object[]{ userSpecifiedTitle, inferredTitle, locationText } );

            } else if ( inferredTitleAvailable ) {
                userSpecifiedTitle = context.getString( R.string.auto_title_from_meeting,
                        new Object[] { userSpecifiedTitle, inferredTitle } );

            } else if ( locationTextAvailable ) {
                userSpecifiedTitle = context.getString( R.string.auto_title_at_location,
                        new Object[] { userSpecifiedTitle, locationText } );
            }
        } else if ( TextUtils.isEmpty( userSpecifiedTitle ) && !TextUtils.isEmpty( noteContent ) ) {
            userSpecifiedTitle = noteContent.substring( 0, Math.min( noteContent.length(), 80 ) );
            if ( !TextUtils.isEmpty(userSpecifiedTitle)) {
                int linebreakIndex = userSpecifiedTitle.indexOf("\n");
                // Example: "\nBuy milk\nEggs" is not cut because its newline is at index 0; trim
                // drops that newline and replaceAll turns the other one into a space, giving "Buy
                // milk Eggs". "Buy milk\nEggs" is cut to "Buy milk".
                if (linebreakIndex > 0) {
                    userSpecifiedTitle = userSpecifiedTitle.substring(0, linebreakIndex);
                }
                // Each whitespace character becomes one space and runs are not merged, so two tabs
                // give two spaces.
                userSpecifiedTitle = userSpecifiedTitle.trim().replaceAll("\\s", " ");
            }
        }

        if ( TextUtils.isEmpty(userSpecifiedTitle) && allowUntitled) {
            userSpecifiedTitle = context.getString( R.string.untitled_note );
        }

        LOG.a((Object)("generateAutoTitle()::title=" + userSpecifiedTitle));

        return userSpecifiedTitle;
    }

    /**
     * Joins the locality and the admin area with ", ", skipping empty parts. Example: Denver and
     * Colorado give "Denver, Colorado"; no locality gives "Colorado"; no address gives "".
     */
    private String getLocationText() {
        StringBuilder title = new StringBuilder("");
        boolean hasCity = false;
        if ( address != null ) {

            String cityName = address.getLocality();
            if ( !TextUtils.isEmpty( cityName ) ) {
                title.append( cityName );
                hasCity = true;
            }

            String adminName = address.getAdminArea();
            // An admin area equal to the locality, ignoring case, is left out so the name is not
            // repeated.
            if ( !TextUtils.isEmpty( adminName ) && !adminName.equalsIgnoreCase( cityName ) ) {
                if ( hasCity ) {
                    title.append(", ");
                }
                title.append(adminName);
            }
        }

        return title.toString().trim();
    }

    private static String getChecklistText( Context context ) {
        return context.getString( R.string.checklist );
    }

    /**
     * Names up to three attachment kinds, joined by ", ", in fixed order: skitch; snapshots, else
     * pictures; audio recordings, else audio attachments; documents; video recordings, else video
     * attachments; files. how counts the slots left, and a value below 3 means a separator is due.
     * Example: skitch 1, snapshots 2, audio recordings 1 and files 3 give the skitch label, the
     * plural snapshot label and the singular audio recording label; files are dropped. All counts
     * at zero give an empty string.
     */
    private String getAutoTitleForAttachments( Context context ) {

        StringBuilder stringBuilder = new StringBuilder("");

        int how = 3;
        if ( skitchCount > 0 ) {
            --how;
            stringBuilder.append( context.getString( R.string.skitch ) );
        }
        // When both exist, only snapshots are named, and pictures never use a slot.
        if ( snapshotCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }
            stringBuilder.append( snapshotCount == 1 ? context.getString( R.string.snapshot ) : context.getString( R.string.snapshots ) );
            --how;
        } else if ( pictureCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }
            stringBuilder.append( pictureCount == 1 ? context.getString( R.string.picture ) : context.getString( R.string.attach_pictures ) );
            --how;
        }

        // All three slots are used, so later kinds are not named.
        if ( how <= 0 ) {
            return stringBuilder.toString();
        }

        if ( audioRecordingCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }
            stringBuilder.append( audioRecordingCount == 1 ? context.getString( R.string.audio_recording ) : context.getString( R.string.audio_recordings ) );
            --how;
        } else if ( audioAttachCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }

            stringBuilder.append( audioAttachCount == 1 ? context.getString( R.string.attach_audio ) : context.getString( R.string.attach_audios ) );
            --how;
        }
        if ( how <= 0 ) {
            return stringBuilder.toString();
        }

        if ( this.documentCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }

            stringBuilder.append( this.documentCount == 1 ? context.getString( R.string.document ) : context.getString( R.string.documents ) );
            --how;
        }
        if ( how <= 0 ) {
            return stringBuilder.toString();
        }
        if ( videoRecordingCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }

            stringBuilder.append( videoRecordingCount == 1 ? context.getString( R.string.video_recording ) : context.getString( R.string.video_recordings ) );
            --how;
        } else if ( videoAttachCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append( ", " );
            }

            stringBuilder.append( videoAttachCount == 1 ? context.getString( R.string.attach_video ) : context.getString( R.string.attach_videos ) );
            --how;
        }
        if ( how <= 0 ) {
            return stringBuilder.toString();
        }
        if ( fileCount > 0 ) {
            if ( how < 3 ) {
                stringBuilder.append(", ");
            }

            stringBuilder.append( fileCount == 1 ? context.getString( R.string.file ) : context.getString( R.string.files ) );
            --how;
        }

        if ( how <= 0 ) {
            return stringBuilder.toString();
        }
        return stringBuilder.toString();
    }
}
