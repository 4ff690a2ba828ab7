/*
 * Builds numbered bullet blocks, either fresh from text or restored from a saved instance with its
 * indent and number.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;

public final class NumBulletViewFactory extends BulletViewGroupFactory
{
  @Override
  public final RichViewGroup createFromText(Context paramContext, CharSequence paramCharSequence)
  {
    NumBulletViewGroup localNumBulletViewGroup = new NumBulletViewGroup(paramContext);
    bindView(localNumBulletViewGroup, paramCharSequence);
    return localNumBulletViewGroup;
  }

  @Override
  public final RichViewGroup createFromInstance(Context paramContext, RichViewGroupInstance paramRichViewGroupInstance)
  {
    // The indent is set before the number is parsed, so a bad number still keeps the indent. An
    // extra of "3." is cut to "3" and shown as 3. A null or non-numeric extra throws, the
    // exception is swallowed, and the default label stays.
    NumBulletViewGroup localNumBulletViewGroup = (NumBulletViewGroup)createFromText(paramContext, paramRichViewGroupInstance.content);
    try
    {
      localNumBulletViewGroup.setIndent(paramRichViewGroupInstance.indentLevel);
      String localExtra = paramRichViewGroupInstance.extra;
      if (localExtra != null && localExtra.endsWith("."))
        localExtra = localExtra.substring(0, localExtra.length() - 1);
      localNumBulletViewGroup.setNumber(Integer.parseInt(localExtra));
    }
    catch (Exception localException)
    {
    }
    localNumBulletViewGroup.getEditText().setSelection(paramRichViewGroupInstance.selectionEnd);
    // Here the factory is attached after the caret is restored from selectionEnd.
    localNumBulletViewGroup.setViewFactory(this);
    return localNumBulletViewGroup;
  }
}
