/*
 * Binds a calendar group's card on top of the generic PhotoViewAdapter binding. The notes hint
 * becomes meeting minutes, the title gains the meeting's end time, and the description and
 * attendee lines show only when they have text.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

public final class CalendarPhotoAdapter extends PhotoViewAdapter {

    public CalendarPhotoAdapter(Context context, GroupListener listener, ViewGroup container) {
        super(context, listener, container);
    }

    @Override
    public final View bindView(SmartGroup group, View view, ViewGroup parent) {
        // The code after this relies on the parent binding having stored a SmartGroupViewHolder as
        // the returned view's tag.
        view = super.bindView(group, view, parent);
        SmartGroupViewHolder viewHolder = (SmartGroupViewHolder) view.getTag();
        viewHolder.notesEdit.setHint(R.string.meeting_minutes);
        // The formatted end time is appended after a dash to the title text the parent binding
        // already set.
        String titleTxt = viewHolder.titleText.getText().toString() + "-" + UiHelper.formatTime(context, group.endTime);
        viewHolder.titleText.setText(titleTxt);
        // The cast requires every group bound through this adapter to be a CalendarGroup.
        CalendarGroup cgroup = (CalendarGroup) group;
        // The meeting description fills the location line; an empty description hides that line
        // with GONE so it takes no space.
        if (TextUtils.isEmpty(cgroup.calendar.description)) {
            viewHolder.locationText.setVisibility(View.GONE);
        } else {
            viewHolder.locationText.setVisibility(View.VISIBLE);
            viewHolder.locationText.setText(cgroup.calendar.description);
        }

        String attendees = CalendarHelper.ENAttendee.joinAttendeeNames(cgroup.calendar.attendees);
        if (TextUtils.isEmpty(attendees)) {
            viewHolder.attendeesText.setVisibility(View.GONE);
        } else {
            viewHolder.attendeesText.setVisibility(View.VISIBLE);
            viewHolder.attendeesText.setText(context.getString(R.string.cal_attending_with, attendees));
        }
        return view;
    }
}
