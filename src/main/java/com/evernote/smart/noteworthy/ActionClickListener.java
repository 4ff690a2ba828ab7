/*
 * Routes taps on a group card's buttons to the adapter's GroupListener or to the group itself,
 * finding the card through the SmartGroupViewHolder stored as the tapped view's tag.
 */
package com.evernote.smart.noteworthy;

import android.text.TextUtils;
import android.view.View;

import com.evernote.R;

final class ActionClickListener implements View.OnClickListener {

  final BasePhotoViewAdapter adapter;

  ActionClickListener(BasePhotoViewAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    SmartGroupViewHolder vh = (SmartGroupViewHolder) v.getTag();
    switch (v.getId()) {
      case R.id.btn_create_note:
        // An empty title is replaced by the title field's hint text before the group is passed to
        // onGroupDismissed.
        if (TextUtils.isEmpty(vh.group.title))
          vh.group.title = vh.titleEdit.getHint().toString();
        adapter.listener.onGroupDismissed(vh.group);
        break;
      case R.id.related_notes:
        vh.group.launchIntent();
        break;
      case R.id.btn_cancel:
        adapter.listener.onGroupExpired(vh.group);
        break;
      default:
        break;
    }
  }

}
