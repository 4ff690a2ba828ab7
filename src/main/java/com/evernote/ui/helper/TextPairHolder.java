/*
 * Holds a primary and a secondary text view; the byte constructor ignores its argument.
 */
package com.evernote.ui.helper;

import android.widget.TextView;

class TextPairHolder
{
  TextView primaryText;
  TextView secondaryText;

  TextPairHolder()
  {
  }

  TextPairHolder(byte ignored)
  {
    this();
  }
}
