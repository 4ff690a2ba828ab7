package com.evernote.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;

/**
 * Installs a home-screen shortcut that opens the current note list.
 */
final class ShortcutDialogClickListener
implements DialogInterface.OnClickListener {

  ShortcutDialogClickListener(final NoteListFragment f, final EditText t) {
    this.fragment = f;
    this.titleField = t;
  }

  final NoteListFragment fragment;

  final EditText titleField;

  @Override
  public final void onClick(final DialogInterface dialog, final int id) {

    // Use the Application context instead of the context of the Activity.
    final Context context = Evernote.getAppContext();

    // Construct the Intent with only the minimum required parameters.
    final Intent intent = new Intent();

    // Open the note list when the shortcut is launched.
    intent.setAction("com.evernote.action.VIEW_NOTELIST");

    // Carry over the extras of the current note list.
    final Bundle extras = this.fragment.sourceIntent.getExtras();
    // Without extras the shortcut opens the list with no filter.
    if (extras != null) {
      intent.putExtras(extras);
    }

    // Start in a new task and clear any activities above the target.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Brings an existing list to the front instead of stacking a new copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Sends a Broadcast to the Launcher, requesting a shortcut be installed.
    final Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

    // Grab the name of the shortcut.
    String name = this.titleField.getText().toString().trim();
    // An empty or blank title falls back to the default shortcut name.
    if (TextUtils.isEmpty(name)) {
      name = context.getString(R.string.shortcut_title_default);
    }
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

    // Embed icon.
    final Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher_shortcut);
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

    // Broadcast intent out.
    context.sendBroadcast(shortcut);

    // Shake off this dialog.
    dialog.dismiss();

    // The toast is shown only on Jelly Bean and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      Toast.makeText(context, R.string.creating_shortcut, Toast.LENGTH_SHORT).show();
    }
  }
}
