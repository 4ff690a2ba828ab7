/*
 * Turns calendar meetings near the current time, or just after a given last read time, into
 * CalendarGroup entries in a caller's group list. addCalendarGroups queries timed meetings in a
 * one-day window and narrows them with getRelevantMeetings. It then skips instance ids in the
 * do-not-show set and event ids in the do-not-consider set. Both sets are static LinkedHashSets
 * loaded lazily from the CalendarGroupUtils SharedPreferences file. addToDoNotShow adds an
 * instance id, keeps the newest 25, and writes the set back as a comma-separated string.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.PrefUtils;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.TimeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class CalendarGroupUtils
{
    /**
     * Instance ids to hide, kept in insertion order; null until loadIdLists first runs.
     */
    private static LinkedHashSet<Integer> doNotShowIds = null;
    /**
     * Ids compared against a meeting's eventId rather than its instanceId; null until first
     * loaded.
     */
    private static LinkedHashSet<Integer> doNotConsiderIds = null;
    private static final org.a.a.m logger = LoggerFactory.getLogger(CalendarGroupUtils.class);
    
    /**
     * Each set is read from preferences only while it is null. Later calls reuse the in-memory
     * copy and do not see preference changes made elsewhere.
     */
    private static void loadIdLists(Context context)
    {
    	if (doNotShowIds==null)
    	{
    	    doNotShowIds = new LinkedHashSet<Integer>();
    		SharedPreferences preferences = context.getSharedPreferences("CalendarGroupUtils", Context.MODE_PRIVATE);
    	    Calendar calendar = Calendar.getInstance();
    	    calendar.setTimeInMillis(System.currentTimeMillis());
    	    calendar.get(Calendar.DAY_OF_MONTH);	    
    		String s1 = preferences.getString("PREF_CAL_DO_NOT_SHOW_INSTANCE_ID_LIST",null);
    	    if (s1!=null) {
    	    	// The stored form is ids joined by commas; empty tokens are skipped, so "3,,7"
    	    	// gives {3, 7}. A non-numeric token makes parseInt throw NumberFormatException out
    	    	// of this method.
    	    	String[] ids = s1.split(",");
    	    	if (ids!=null && ids.length>0) 
    	    	{
	    	    	for(String id : ids)
	    	    	{
	    	    		if (!TextUtils.isEmpty(id))
	    	    		{
	    	    			doNotShowIds.add(Integer.parseInt(id));
	    	    		}
	    	    	}
    	    	}
    	    }
    	}
    	
    	if (doNotConsiderIds==null)
    	{
    		doNotConsiderIds = new LinkedHashSet<Integer>();
    		SharedPreferences preferences = context.getSharedPreferences("CalendarGroupUtils", Context.MODE_PRIVATE);
    		String s1 = preferences.getString("PREF_CAL_DO_NOT_CONSIDER_ID_LIST",null);
    	    if (s1!=null) {
    	    	String[] ids = s1.split(",");
    	    	if (ids!=null && ids.length>0) 
    	    	{
	    	    	for(String id : ids)
	    	    	{
	    	    		if (!TextUtils.isEmpty(id))
	    	    		{
	    	    			doNotConsiderIds.add(Integer.parseInt(id));
	    	    		}
	    	    	}
    	    	}
    	    }
    	    
    	}
        
    }
    
    protected static void addToDoNotShow(Context context, int instanceId)
    {
    	ArrayList<Integer> list = new ArrayList<Integer>(1);
    	list.add(instanceId);
    	addToDoNotShowList(context, list);
    }
    
    private static void addToDoNotShowList(Context context, ArrayList<Integer> instanceIdList)
    {
    	Log.d("CalendarGroupUtils", "addToDoNotShowInstanceIdList()");
    	// Loading first means the new ids are merged with the persisted ones instead of replacing
    	// them.
    	loadIdLists(context);
    	
    	// A null or empty list leaves the set and the preferences untouched.
    	if (instanceIdList==null || instanceIdList.isEmpty()) return;
    	
    	for (Integer id : instanceIdList)
    	{
	    	doNotShowIds.add(id);
    	}
    	// The set is capped at 25 entries. The excess is removed from the front, which in a
    	// LinkedHashSet holds the earliest inserted ids; re-adding an existing id does not move
    	// it. With 27 ids, the first 2 are dropped.
    	int maxSize = 25;
    	int size = doNotShowIds.size();
    	if (size>maxSize)
    	{
    		Iterator<Integer> idIter = doNotShowIds.iterator();
    		for(int x=size-maxSize; x>0 && idIter.hasNext(); x--)
    		{
    			idIter.next();
    			idIter.remove();
    		}
    	}
    	
    	SharedPreferences preferences = context.getSharedPreferences("CalendarGroupUtils", Context.MODE_PRIVATE);
    	// Joins the ids with commas and no trailing comma, e.g. "4,9,12", the format loadIdLists
    	// parses.
    	Iterator<Integer> iter = doNotShowIds.iterator();
    	boolean isFirst = true;
    	StringBuilder sb = new StringBuilder("");
    	while (iter.hasNext()) {
    		if (isFirst) isFirst = false;
    		else {
    			sb.append(",");
    		}
    		sb.append(iter.next());
    	}
    	
    	SharedPreferences.Editor edit = preferences.edit().putString("PREF_CAL_DO_NOT_SHOW_INSTANCE_ID_LIST", sb.toString());
    	PrefUtils.applyEdits(edit);
    }
    

    
    /**
     * Appends a CalendarGroup to groups for each relevant meeting and returns the end of the
     * queried window. By default the window runs from now minus one day to now plus one day. If
     * lastReadTime is later than that start, the window becomes lastReadTime to lastReadTime plus
     * one day. Any exception inside the try is logged, and the window end computed so far is
     * returned.
     */
    public static long addCalendarGroups(Context context, ArrayList<SmartGroup> groups, long lastReadTime)
    {
    	Log.d("CalendarGroupUtils", "addCalendarGroups()::start::lastReadTime="+lastReadTime);
        // This runs outside the try, so a malformed stored id list throws to the caller instead of
        // being logged.
        loadIdLists(context);
    	long now = System.currentTimeMillis();
        long endTime = 0L;        
    	try {
            long startTime = now - EventsUpdaterService.oneDay;
            endTime = now + EventsUpdaterService.oneDay;
            if (lastReadTime>startTime)
            {
            	endTime = lastReadTime+EventsUpdaterService.oneDay;
            	startTime = lastReadTime;
            }
            // Excludes all-day events.
            String selection = "allDay = 0";
            // Newest first ordering is what getRelevantMeetings relies on to keep the most recent
            // past meeting.
            String orderBy = "begin DESC, end DESC ";
            List<CalendarHelper.ENCalendar> calendarList = CalendarHelper.queryCalendarMeetings(context, startTime, endTime, selection, orderBy);
        	List<CalendarHelper.ENCalendar> meetings = getRelevantMeetings(calendarList);
        	
        	if (meetings!=null && meetings.size()>0)
        	{
        		logger.a((Object) ("addCalendarGroups()::found relevant meetings="+meetings.size()));
	        	for (CalendarHelper.ENCalendar group : meetings) 
	        	{
	        	    StringBuilder info = new StringBuilder("\nmeetingCursor()::id=" + group.eventId);
	        	    info.append("::title=");
	        	    info.append(group.title);
	        	    info.append("::desc=");
	        	    info.append(group.description);
	        	    info.append("::start=");
	        	    info.append(group.startTime);
	        	    info.append("::end");
	        	    info.append(group.endTime);
	        	    info.append("::EVENT_STATUS=");
	        	    info.append(group.eventStatus);
	        	    Log.d("updateCalendarMeetings", info.toString());
	
	        	    // A meeting is skipped when its instance id is in the do-not-show set or its
	        	    // event id is in the do-not-consider set.
	        	    if (!doNotShowIds.contains(group.instanceId) && !doNotConsiderIds.contains(group.eventId))
	        	    {
	        		    CalendarGroup calendarGroup =null;
	        		    calendarGroup = new CalendarGroup(context);
	        		    calendarGroup.calendar = group;
	        		    calendarGroup.startTime = group.startTime;
	        		    calendarGroup.endTime = group.endTime;
	
	        		    calendarGroup.buildNoteTitle();
	        		    groups.add(calendarGroup);
	        	    }
	        	    
	        	}        		
        	}
        	else
        	{
        		logger.a((Object) ("addCalendarGroups()::relevant meetings=0"));
        	}
        	
    	}
    	catch(Exception e)
    	{
    		logger.b("addCalendarGroups()::error=",e);
    	}

        return endTime;
    }
    
    /**
     * This method looks at meetings which are currently ongoing or upcoming 
     * and filters out irrelevant ones
     */
    private static List<CalendarHelper.ENCalendar> getRelevantMeetings(List<CalendarHelper.ENCalendar> meetings)
    {
    	logger.a((Object) ("getRelevantMeetings()::meetings="+meetings.size()));
        long currentTime = System.currentTimeMillis(); // in ms
        long nDelayInMs = TimeConverter.hoursToMillis(1); // allow 1 hour in advance

        List<CalendarHelper.ENCalendar> relevantMeetings = null;
        
    	// Loop through candidates and pick relevant ones
    	if (meetings!=null && meetings.size()>0) {
    	    relevantMeetings = new ArrayList<CalendarHelper.ENCalendar>();
    	    CalendarHelper.ENCalendar nextMeeting = null;
    	    boolean bOngoingAdded = false;
    	    CalendarHelper.ENCalendar pastMeeting = null;
    	    for (CalendarHelper.ENCalendar meeting : meetings) 
    	    {
    	    	// Because the list is newest first, each later hit overwrites nextMeeting. It ends
    	    	// up holding the earliest meeting that starts at least an hour from now.
    	    	if(meeting.startTime >= (currentTime + nDelayInMs)) { // upcoming
    	    		nextMeeting = meeting;
    	    		continue;
    	    	}
    	    	
    	    	// Starts within the next hour: the meeting is kept, and any farther upcoming
    	    	// meeting is dropped because a nearer one exists.
    	    	if (meeting.startTime >= currentTime) {
    	    		relevantMeetings.add(meeting);
    	    		nextMeeting = null; // clear upcoming
    	    		continue;
    	    	}
    	    	
    	    	// Began before now and has not ended yet.
    	    	if (meeting.endTime >= currentTime) {
    	    		// Found relevant ongoing meeting
    	    		relevantMeetings.add(meeting);
    	    		bOngoingAdded = true;
    	    		continue;
    	    	}
    	    	
    	    	// One past meeting is kept only when no ongoing meeting was found; later entries
    	    	// may still be ongoing meetings that began earlier, so scanning continues.
    	    	if (pastMeeting == null) {
    	    		// valid past meeting
    	    		pastMeeting = meeting;
    	    	}
			}
    	    
    	    // Example with now at 10:00 and meetings at 12:00, 10:30-11:00, 9:00-9:30 and
    	    // 8:00-9:00, in that order. 12:00 becomes nextMeeting, 10:30 is added and clears it,
    	    // and 9:00 becomes pastMeeting. With nothing ongoing, the result is 10:30 and 9:00.
    	    if (!bOngoingAdded && pastMeeting!=null) {
    	    	relevantMeetings.add(pastMeeting);
    	    }
    	    if (nextMeeting!=null)
    	    {
    	    	// The far upcoming meeting is used only when nothing else qualified.
    	    	if (relevantMeetings.isEmpty())
    	    	{
    	    		relevantMeetings.add(nextMeeting); // consider the pending calendar
    	    	}
    	    }
    	}
    	
		// Null when the input list is empty.
		return relevantMeetings;
    	
    }
    

}
