/*
 * Click handler for the Next button that works only through the activity's package-visible fields.
 * It sets notebookChosen and fills successTitle from notebookName, so notebookName must already
 * hold the chosen name before Next is pressed.
 */
package com.evernote.ui;

import android.view.View;

/** Next: the picked notebook is confirmed and the confirmation view replaces the setup view. */
final class BusinessNotebookNextListener implements View.OnClickListener {
  final DefaultBusinessNotebookActivity activity;

  BusinessNotebookNextListener(DefaultBusinessNotebookActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.notebookChosen = true;
    activity.successTitle.setText(activity.notebookName);
    activity.setupLayout.setVisibility(View.GONE);
    activity.confirmationLayout.setVisibility(View.VISIBLE);
  }
}
