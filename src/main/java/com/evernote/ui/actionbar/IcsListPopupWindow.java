/*
 * Wraps the system list popup window with fixed-argument shortcuts: setContentView places a view
 * above the list as its prompt, setModal always turns modality on, and setInputMethodNotNeeded
 * keeps the soft keyboard out of the popup.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListPopupWindow;

/**
 * The list popup of the overflow menu, on the system's list popup window.
 */
public class IcsListPopupWindow extends ListPopupWindow {
  public IcsListPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** Shows the view above the list; null shows none. */
  public final void setContentView(View view) {
    setPromptView(view);
  }

  public final void setModal() {
    setModal(true);
  }

  public final void setInputMethodNotNeeded() {
    setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
  }
}
