/*
 * Relays every check box toggle to the to-do factory's change listener, so a toggle is reported as
 * a content change.
 */
package com.evernote.note.composer.richtext.Views;

import android.widget.CompoundButton;

final class CheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ToDoViewFactory factory;
  final ToDoViewGroup viewGroup;

  CheckedChangeListener(ToDoViewFactory paramToDoViewFactory, ToDoViewGroup paramToDoViewGroup)
  {
    this.factory = paramToDoViewFactory;
    this.viewGroup = paramToDoViewGroup;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The listener is read at event time, so one set on the factory later still gets the call.
    // With none set, the toggle is ignored.
    if (this.factory.changeListener != null)
      this.factory.changeListener.onChanged();
  }
}
