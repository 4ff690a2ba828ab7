/*
 * Drives the promo web flow inside a WebView and turns the pages it reaches into a PromoStatus
 * result for the hosting activity. Navigation passes through shouldOverrideUrlLoading, which
 * routes the landing page through a sign-in redirect and maps success or ineligible pages to a
 * status. onPageStarted repeats that mapping for pages the view loads itself. Every outcome stores
 * the status ordinal under URL_RESPONSE, removes dialog 333, sets result -1 (the value of
 * Activity.RESULT_OK) and finishes. Any load error reports Retry.
 */
package com.evernote.help;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.util.PromoStatus;

final class PromoWebViewClient extends WebViewClient
{
  final PromoWebActivity promoActivity;

  PromoWebViewClient(PromoWebActivity paramPromoWebActivity)
  {
    this.promoActivity = paramPromoWebActivity;
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    // Acts only while the activity exists and is not finishing. Dialog 333 is shown for every page
    // start, and onPageFinished or an outcome removes it.
    if ((this.promoActivity.activity != null) && (!this.promoActivity.activity.isFinishing()))
    {
      this.promoActivity.activity.showDialog(333);
      Uri localUri = Uri.parse(paramString);
      // The last path segment decides the outcome, and the error query parameter refines failures.
      // A URL with no path gives null, which is treated as empty so that every contains check
      // fails.
      String str1 = localUri.getLastPathSegment();
      String str2 = localUri.getQueryParameter("error");
      if (str1 == null)
        str1 = "";
      Intent localIntent = new Intent();
      // For example, a page ending in Ineligible.action with error=otherused finishes with InUse.
      // Landing pages and all other pages pass through and keep loading.
      if ((!str1.contains("Success.action")) && (!str1.contains("Congrats.action")))
      {
        if (str1.contains("Ineligible.action"))
        {
          PromoWebActivity.logger.debug("shouldOverrideUrlLoading() :: Failure, error: " + (str2 == null ? "unknown" : str2));
          // Error mapping: no value gives Retry, badurl and badhash give Invalid, otherused and
          // alreadyhas give InUse, and groupleader gives Ineligible. Any other value adds no
          // extra, so the result intent then has no URL_RESPONSE.
          if (str2 == null)
          {
            localIntent.putExtra("URL_RESPONSE", PromoStatus.Retry.ordinal());
          }
          else if (str2.equals("badurl"))
          {
            localIntent.putExtra("URL_RESPONSE", PromoStatus.Invalid.ordinal());
          }
          else if (str2.equals("otherused"))
          {
            localIntent.putExtra("URL_RESPONSE", PromoStatus.InUse.ordinal());
          }
          else if (str2.equals("alreadyhas"))
          {
            localIntent.putExtra("URL_RESPONSE", PromoStatus.InUse.ordinal());
          }
          else if (str2.equals("badhash"))
          {
            localIntent.putExtra("URL_RESPONSE", PromoStatus.Invalid.ordinal());
          }
          else if (str2.equals("groupleader"))
          {
            localIntent.putExtra("URL_RESPONSE", PromoStatus.Ineligible.ordinal());
          }
          this.promoActivity.activity.removeDialog(333);
          this.promoActivity.activity.setResult(-1, localIntent);
          this.promoActivity.activity.finish();
        }
      }
      else
      {
        PromoWebActivity.logger.debug("shouldOverrideUrlLoading() :: success");
        localIntent.putExtra("URL_RESPONSE", PromoStatus.Activated.ordinal());
        this.promoActivity.activity.removeDialog(333);
        this.promoActivity.activity.setResult(-1, localIntent);
        this.promoActivity.activity.finish();
      }
      // super runs for every page start handled here, including ones that have just finished the
      // activity.
      super.onPageStarted(paramWebView, paramString, paramBitmap);
    }
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    // Removes dialog 333 whenever any page finishes, matching the showDialog call in
    // onPageStarted.
    this.promoActivity.activity.removeDialog(333);
    super.onPageFinished(paramWebView, paramString);
  }

  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    PromoWebActivity.logger.debug("onReceivedError() :: Failure");
    this.promoActivity.activity.removeDialog(333);
    Intent localIntent = new Intent();
    localIntent.putExtra("URL_RESPONSE", PromoStatus.Retry.ordinal());
    // Unlike the other outcome paths, setResult and finish are called on promoActivity itself, not
    // on its activity field.
    this.promoActivity.setResult(-1, localIntent);
    this.promoActivity.finish();
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
  }

  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // Uses the base WebViewClient handling, which cancels the load on a certificate error.
    super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
  }

  /**
   * Every URL is handled here and the method returns true, so the WebView never navigates by
   * itself. Each page is loaded explicitly through loadUrl.
   */
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    Uri localUri = Uri.parse(paramString);
    String str1 = localUri.getLastPathSegment();
    String str2 = localUri.getQueryParameter("error");
    if (str1 == null)
      str1 = "";
    Intent localIntent = new Intent();
    // appredirect=true is added to the redirect below, so when the landing page comes back it is
    // not wrapped a second time.
    if ((str1.contains("Landing.action")) && (!paramString.contains("appredirect=true")))
    {
      // Load the landing page through setAuthToken so the web view gets the user's session
      try
      {
        String str3 = EvernoteService.getSession2(this.promoActivity, this.promoActivity.mAccountInfo).getAuthToken();
        // For example, path /p/Landing.action with query code=1 becomes
        // /p/Landing.action?code=1&app=android&appredirect=true. That string is encoded as the
        // redirect parameter, next to the encoded auth token, on the active account's service URL.
        String str4 = localUri.getPath() + "?" + localUri.getQuery() + "&app=android&appredirect=true";
        String str5 = AccountManager2.getInstance().getActiveAccount().getServiceUrl() + "/setAuthToken?auth=" + Uri.encode(str3) + "&redirect=" + Uri.encode(str4);
        this.promoActivity.webView.loadUrl(str5);
        return true;
      }
      catch (Exception localException)
      {
        // If the session or the account cannot be obtained, the flow finishes with Retry. Control
        // then falls through to the loadUrl at the end of the method.
        PromoWebActivity.logger.error("shouldOverrideUrlLoading() :: Cannot get auth session, e: ", localException);
        localIntent.putExtra("URL_RESPONSE", PromoStatus.Retry.ordinal());
        this.promoActivity.activity.setResult(-1, localIntent);
        this.promoActivity.activity.removeDialog(333);
        this.promoActivity.activity.finish();
      }
    }
    else
    {
      if ((str1.contains("Success.action")) || (str1.contains("Congrats.action")))
      {
        PromoWebActivity.logger.debug("shouldOverrideUrlLoading() :: success");
        localIntent.putExtra("URL_RESPONSE", PromoStatus.Activated.ordinal());
        this.promoActivity.activity.removeDialog(333);
        this.promoActivity.activity.setResult(-1, localIntent);
        this.promoActivity.activity.finish();
        return true;
      }
      if (str1.contains("Ineligible.action"))
      {
        PromoWebActivity.logger.debug("shouldOverrideUrlLoading() :: Failure, error: " + (str2 == null ? "unknown" : str2));
        // Uses the same error-to-status mapping as onPageStarted.
        if (str2 == null)
        {
          localIntent.putExtra("URL_RESPONSE", PromoStatus.Retry.ordinal());
        }
        else if (str2.equals("badurl"))
        {
          localIntent.putExtra("URL_RESPONSE", PromoStatus.Invalid.ordinal());
        }
        else if (str2.equals("otherused"))
        {
          localIntent.putExtra("URL_RESPONSE", PromoStatus.InUse.ordinal());
        }
        else if (str2.equals("alreadyhas"))
        {
          localIntent.putExtra("URL_RESPONSE", PromoStatus.InUse.ordinal());
        }
        else if (str2.equals("badhash"))
        {
          localIntent.putExtra("URL_RESPONSE", PromoStatus.Invalid.ordinal());
        }
        else if (str2.equals("groupleader"))
        {
          localIntent.putExtra("URL_RESPONSE", PromoStatus.Ineligible.ordinal());
        }
        this.promoActivity.activity.removeDialog(333);
        this.promoActivity.activity.setResult(-1, localIntent);
        this.promoActivity.activity.finish();
        return true;
      }
    }
    // Pages that are not outcomes, including landing pages that have already been wrapped, load in
    // this WebView.
    this.promoActivity.webView.loadUrl(paramString);
    return true;
  }
}
