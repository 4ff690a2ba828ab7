/*
 * View holder for a reminder grid card, adding its done checkbox to the inherited fields.
 */
package com.evernote.ui.helper;

import android.widget.CheckBox;

import com.evernote.ui.ListItemViewHolder;

public class ReminderSnippetHolder extends ListItemViewHolder
{
  CheckBox checkBox;
}
