/*
 * Button handler that cancels the dialog it belongs to, which also triggers that dialog's cancel
 * listener if one is set.
 */
package com.evernote.help;

import android.content.DialogInterface;

final class PromoDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final PromoWebActivity promoActivity;

  PromoDialogCancelListener(PromoWebActivity paramPromoWebActivity)
  {
    this.promoActivity = paramPromoWebActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
