/*
 * Button handler that ends the promo web flow with a Retry status. It stores PromoStatus.Retry's
 * ordinal under URL_RESPONSE, sets RESULT_OK on the promo activity's activity field and finishes
 * it.
 */
package com.evernote.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evernote.util.PromoStatus;

final class PromoDialogRetryListener
  implements DialogInterface.OnClickListener
{
  final PromoWebActivity promoActivity;

  PromoDialogRetryListener(PromoWebActivity paramPromoWebActivity)
  {
    this.promoActivity = paramPromoWebActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent();
    // The receiver has to map the number back through the ordinal, so reordering PromoStatus
    // changes what results mean.
    localIntent.putExtra("URL_RESPONSE", PromoStatus.Retry.ordinal());
    this.promoActivity.activity.setResult(Activity.RESULT_OK, localIntent);
    this.promoActivity.activity.finish();
  }
}
