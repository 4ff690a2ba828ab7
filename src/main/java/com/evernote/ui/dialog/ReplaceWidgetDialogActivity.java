/*
 * Shows a dialog with a title, a message, the widget app's icon and an OK button that closes it.
 */
package com.evernote.ui.dialog;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.util.WidgetUtils;

public class ReplaceWidgetDialogActivity extends CustomDialogActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    layoutResId = R.layout.refer_to_widget_app_dialog_layout;
    titleText = getString(R.string.replace_widget_dialog_title);
    positiveButtonText = getString(R.string.ok);
    positiveListener = new ReplaceWidgetCloseListener(this);

    // messageText stays null, so initViews leaves the message view alone and its text is set
    // afterwards from a resource id. The message and widget_icon views must both exist in this
    // layout.
    initViews();

    TextView mView = (TextView) findViewById(R.id.message);
    mView.setText(R.string.replace_widget_dialog_message);

    ImageView wView = (ImageView) findViewById(R.id.widget_icon);
    wView.setImageDrawable(WidgetUtils.getWidgetAppIcon(this));
  }
}
