/*
 * Names the two modes that the reminder date and time pickers are labelled for.
 */
package com.evernote.util;

public enum ReminderAction
{
  ADD_REMINDER, EDIT_REMINDER;
}
