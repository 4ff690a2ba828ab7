/*
 * Shows two buttons for a selected text node, choosing bubble or paragraph style. A click writes
 * the chosen style into the node, then marks the matching button selected. It also copies the
 * style to the ViewState when one is attached. Text anchors are already computed in view space, so
 * this popup reports an absolute point.
 */
package com.evernote.skitchkit.views.contextualpopup;

import android.content.Context;
import android.view.View;

import com.evernote.skitchkit.R;
import com.evernote.skitchkit.models.SkitchDomText;

public class ContextualTextPopup extends AbstractContextualNodePopup implements View.OnClickListener {
  private SkitchDomText text;
  private View bubbleButton;
  private View paragraphButton;

  public ContextualTextPopup(final Context context, final SkitchDomText instance) {
    super(context, R.layout.contextual_text_popup);
    this.text = instance;
    // This runs before any ViewState can be set, so only the button selection is updated here. The
    // ViewState text style is first written on a later click.
    updateSelection();
  }

  @Override
  public final void styleContainer() {
    final View container = findViewById(R.id.popup_container);
    container.setBackgroundResource(R.drawable.contextual_popup_background_below);
  }

  @Override
  protected final void bindViews() {
    bubbleButton = findViewById(R.id.bubble_text_button);
    bubbleButton.setOnClickListener(this);
    paragraphButton = findViewById(R.id.paragraph_text_button);
    paragraphButton.setOnClickListener(this);
  }

  private void updateSelection() {
    if (this.text != null) {
      if (this.text.getTextStyle() == SkitchDomText.TextStyle.BUBBLE_TEXT) {
        selectBubbleStyle();
      } else {
        selectParagraphStyle();
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Any style other than bubble is shown as paragraph, so a node with another style selects the
    // paragraph button.
    if (view == bubbleButton) {
      this.text.setTextStyle(SkitchDomText.TextStyle.BUBBLE_TEXT);
    } else if (view == paragraphButton) {
      this.text.setTextStyle(SkitchDomText.TextStyle.PARAGRAPH_TEXT);
    }

    updateSelection();
  }

  @Override
  protected final boolean usesAbsolutePoint() {
    // The host skips matrix mapping because text anchors come from a measurer that already holds
    // the view matrix.
    return true;
  }

  private void selectBubbleStyle() {
    if (bubbleButton != null && paragraphButton != null) {
      bubbleButton.setSelected(true);
      paragraphButton.setSelected(false);
      if (getViewState() != null) {
        getViewState().setTextStyle(SkitchDomText.TextStyle.BUBBLE_TEXT);
      }
    }
  }

  private void selectParagraphStyle() {
    if (bubbleButton != null && paragraphButton != null) {
      bubbleButton.setSelected(false);
      paragraphButton.setSelected(true);
      if (getViewState() != null) {
        getViewState().setTextStyle(SkitchDomText.TextStyle.PARAGRAPH_TEXT);
      }
    }
  }
}
