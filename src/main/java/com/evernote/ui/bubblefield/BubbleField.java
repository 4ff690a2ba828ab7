/*
 * Lays out a horizontal row whose last child is always the single-line autocomplete input, with
 * one TextView bubble for each entry of the tags list before it. setTags copies the given list and
 * rebuilds the bubbles. Tapping a bubble only reports its tag to the close callback, and the
 * bubble stays until setTags or refresh rebuilds the row. The listener setters, including the
 * overridden setOnKeyListener, attach to the input rather than to the layout.
 */
package com.evernote.ui.bubblefield;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tag bubbles followed by a text input for the next tag; tapping a bubble closes it.
 */
public class BubbleField extends LinearLayout {
  private final AutoCompleteTextView input;
  private final List<String> tags = new ArrayList<String>();
  private BubbleCloseCallback closeListener;

  public BubbleField(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    input = new AutoCompleteTextView(context);
    input.setSingleLine(true);
    // Zero width with weight 1 lets the input take whatever space the bubbles leave.
    addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
  }

  public final void setTags(List<String> newTags) {
    tags.clear();
    if (newTags != null) {
      tags.addAll(newTags);
    }
    refresh();
  }

  /** Shows a bubble for each tag, before the input. */
  public final void refresh() {
    // Removes every child except the last one, the input, so bubbles from an earlier refresh don't
    // pile up; with no bubbles the count is 0 and nothing is removed.
    removeViews(0, getChildCount() - 1);
    for (int i = 0; i < tags.size(); i++) {
      final String tag = tags.get(i);
      TextView bubble = new TextView(getContext());
      bubble.setText(tag);
      bubble.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The tag is captured when the bubble is built, so the callback gets the text it showed
          // even if the list changed later.
          if (closeListener != null) {
            closeListener.onBubbleClosed(tag);
          }
        }
      });
      // Inserting at index i keeps the bubbles in list order and in front of the input.
      addView(bubble, i);
    }
  }

  public final TextView getInputView() {
    return input;
  }

  public final Editable getInputText() {
    return input.getText();
  }

  public final void setText(String text) {
    input.setText(text);
  }

  public final void setOnCloseBubbleListener(BubbleCloseCallback listener) {
    closeListener = listener;
  }

  public final void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    input.setOnEditorActionListener(listener);
  }

  @Override
  public final void setOnKeyListener(OnKeyListener listener) {
    input.setOnKeyListener(listener);
  }

  public final void addTextWatcher(TextWatcher watcher) {
    input.addTextChangedListener(watcher);
  }

  public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    input.setOnItemClickListener(listener);
  }
}
