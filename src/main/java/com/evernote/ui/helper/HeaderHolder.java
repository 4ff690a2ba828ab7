/*
 * Caches a group header's title, count and spacer views, plus the spacer height last applied.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.widget.TextView;

class HeaderHolder
{
  int padding;
  View bottomSpacer;
  TextView count;
  TextView title;

  private HeaderHolder()
  {
  }

  HeaderHolder(byte ignored)
  {
    this();
  }
}
