/*
 * Displays the market's product catalogue in a grid. onCreateView either shows a network error
 * dialog and returns no view, or inflates the layout, sets progress to 50 and starts a
 * GET_MARKET_VIEW task whose callback fills the grid. onDestroyView releases the market view
 * through RELEASE_MARKET_VIEW when one was stored. showDialog keeps at most one error dialog open
 * at a time, and images load through the market cache.
 */
package com.evernote.market.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.download.DownloadManager;
import com.evernote.carousel.Image;
import com.evernote.carousel.MarketView;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartActionBarView;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.market.task.MarketTaskManager;
import com.evernote.market.task.TaskType;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProductsFragment extends EvernoteFragment
{
  static final org.a.a.m LOG = LoggerFactory.getLogger(ProductsFragment.class.getSimpleName());
  private CartActionBarView cartView;
  /**
   * Application context, used for string lookups such as the title.
   */
  final Context context = Evernote.getAppContext();
  /**
   * Set by ProductsMarketViewCallback when a result arrives, whether or not that result is then
   * shown.
   */
  boolean dataLoaded;
  private Dialog dialog;
  ProductsAdapter adapter;
  GridView gridView;
  private final DownloadManager imageLoader = MarketHelper.getMarketCache();
  HashMap<Integer, Image> itemsById = new HashMap<>();
  /**
   * Set on the UI thread by ShowProductsRunnable; a non-null value means there is a market view to
   * release when the view is destroyed.
   */
  MarketView productsResponse;
  private View.OnClickListener onClickListener = new ProductsActivityClickListener(this);
  ProgressBar progressBar;
  final ShopWindowManager shopWindow = ShopWindowManager.getInstance();

  /**
   * Starts an asynchronous bitmap download for an image URL. The URL, the int argument, the
   * nanoTime start and the target view are passed to ImageDownloadCallback.
   */
  void loadImage(String paramString, ImageView paramImageView, int paramInt)
  {
    try
    {
      long l = System.nanoTime();
      // The view is held weakly, so a pending download does not keep a destroyed view alive.
      WeakReference localWeakReference = new WeakReference(paramImageView);
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      // Full 32-bit ARGB decoding is requested.
      localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
      com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "ProductsFragment", "downloadImage", 0);
      this.imageLoader.downloadBitmap(Uri.parse(paramString), localOptions, new ImageDownloadCallback(this, paramString, paramInt, l, localWeakReference), null);
      return;
    }
    catch (Exception localException)
    {
      LOG.b("downloadImage", localException);
    }
  }

  public static ProductsFragment newInstance()
  {
    return new ProductsFragment();
  }

  @Override
  public final View getContentView()
  {
    return this.cartView;
  }

  @Override
  public final int getLayoutId()
  {
    return 1110;
  }

  @Override
  public final String getName()
  {
    return "ProductsFragment";
  }

  @Override
  public final String getTitle()
  {
    return context.getString(R.string.all_products);
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    LOG.a((Object) "onCreateView:");
    View localView;
    // With no network, no view is built and null is returned, so only the error dialog appears.
    if (UiHelper.isNetworkUnreachable(Evernote.getAppContext()))
    {
      LOG.d("ENAndroidBilling:network is unreachable");
      showDialog(ProductErrorCode.NETWORK_UNREACHABLE, null);
      localView = null;
    }
    else
    {
      try
      {
        Context localContext = this.context;
        // The shared snippet thumbnail cache is cleared before product images start loading; a
        // failure here does not stop the view from being built.
        SnippetThumbnailCache.getInstance().evictAll();
      }
      catch (Exception localException)
      {
        LOG.b("", localException);
      }
      localView = paramLayoutInflater.inflate(R.layout.market_products_layout, null);
      this.gridView = ((GridView)localView.findViewById(R.id.all_products_gridview));
      this.progressBar = ((ProgressBar)localView.findViewById(R.id.load_progress));
      setProgress(50);
      this.cartView = new CartActionBarView(this.activity);
      this.cartView.setOnClickListener(this.onClickListener);
      // The callback runs when the task ends and hands its UI work to the activity's UI thread.
      MarketTaskManager.getInstance().execute(TaskType.GET_MARKET_VIEW, null, new ProductsMarketViewCallback(this));
    }
    return localView;
  }

  @Override
  public final void onDestroyView()
  {
    // A dialog that is still showing is dismissed here, so it does not outlive the view.
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
    // Only a market view that was received and stored is released; productsResponse stays null
    // until ShowProductsRunnable runs.
    if (this.productsResponse != null)
      MarketTaskManager.getInstance().execute(TaskType.RELEASE_MARKET_VIEW, null, new ProductsReleaseCallback(this));
    super.onDestroyView();
  }

  /**
   * Values of 100 or more hide the bar: for example, 50 shows it half full and 100 hides it.
   */
  void setProgress(int paramInt)
  {
    if (paramInt >= 100)
    {
      this.progressBar.setVisibility(View.GONE);
      return;
    }
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressBar.setProgress(paramInt);
  }

  final void showDialog(ProductErrorCode paramProductErrorCode, String paramString)
  {
    try
    {
      // Any earlier dialog is dismissed first, so only one is tracked; if dismissing fails, the
      // new dialog is still built.
      if (this.dialog != null)
      {
        this.dialog.dismiss();
        this.dialog = null;
      }
    }
    catch (Exception localException)
    {
      LOG.b("", localException);
    }
    String localTitle;
    String localMessage;
    if (paramProductErrorCode == ProductErrorCode.NETWORK_UNREACHABLE)
    {
      localTitle = getString(R.string.error);
      localMessage = getString(R.string.network_is_unreachable);
    }
    else
    {
      // Only NETWORK_UNREACHABLE and OPERATION_FAILED are accepted; any other code throws.
      if (paramProductErrorCode != ProductErrorCode.OPERATION_FAILED)
        throw new RuntimeException("invalid dialog id:" + paramProductErrorCode);
      localTitle = getString(R.string.error);
      // An empty detail gives the stock operation-failed text. A non-empty detail becomes the
      // whole message and is then cleared so it is not appended again; for example, "timeout"
      // yields the message "timeout".
      if (TextUtils.isEmpty(paramString))
      {
        localMessage = getString(R.string.operation_failed);
      }
      else
      {
        localMessage = paramString;
        paramString = null;
      }
    }
    // Any remaining detail text is appended to the message
    if (!TextUtils.isEmpty(paramString))
    {
      // Only the network case can reach this with a detail; it then becomes the network text, a
      // comma, and the detail.
      if (!TextUtils.isEmpty(localMessage))
        localMessage = localMessage + ",";
      localMessage = localMessage + paramString;
    }
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
    localBuilder.setIcon(android.R.drawable.stat_sys_warning);
    localBuilder.setTitle(localTitle).setMessage(localMessage).setCancelable(true);
    localBuilder.setOnCancelListener(new ProductsCancelListener(this));
    localBuilder.setPositiveButton(R.string.ok, new ProductsDialogClickListener(this));
    // show() both displays the dialog and returns it, so onDestroyView and the next showDialog can
    // dismiss it.
    this.dialog = localBuilder.show();
  }
}
