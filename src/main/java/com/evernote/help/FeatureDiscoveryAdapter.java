/*
 * Builds the list behind the feature-discovery screen from three source lists: core tips, extra
 * tips that need an account, and verified promos. These are merged into visibleItems, which every
 * BaseAdapter method reads. An item counts as done when a long is stored in shared preferences
 * under its key. refreshIfChanged re-reads those values and, on any change, notifyDataSetChanged
 * rebuilds every list from scratch. Open items come first and completed ones trail, sorted by
 * completion time. getView draws promos from their payload and other items from resource arrays
 * indexed by item type.
 */
package com.evernote.help;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.TranscriptionUtil;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.Promo;
import com.evernote.util.PromoRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeatureDiscoveryAdapter extends BaseAdapter
{
  private static final org.a.a.m logger = LoggerFactory.getLogger(FeatureDiscoveryAdapter.class);
  List<FeatureDiscoveryItem> coreItems;
  List<FeatureDiscoveryItem> extraItems;
  List<FeatureDiscoveryItem> promoItems;
  /**
   * Completed items from all three source lists, kept in ascending timestamp order because every
   * insert goes through insertHidden.
   */
  List<FeatureDiscoveryItem> hiddenItems;
  /**
   * Holds each item of the three source lists exactly once: open items first, then the completed
   * ones from hiddenItems.
   */
  List<FeatureDiscoveryItem> visibleItems;
  /**
   * Built with the field initializer, so it already exists when the constructor body reaches
   * insertHidden.
   */
  Comparator<FeatureDiscoveryItem> comparator = new ItemOrderComparator(this);
  Context context;
  /**
   * Parallel resource arrays indexed by an item's type, so each FD_* value must match its position
   * in all three arrays.
   */
  TypedArray icons;
  String[] titles;
  String[] summaries;
  private AccountInfo account = null;

  /**
   * Order matters: context must be set before any item is created, because each item constructor
   * reads its timestamp through adapter.context. buildVisibleItems also needs all three source
   * lists to exist first.
   */
  public FeatureDiscoveryAdapter(Context context, AccountInfo account)
  {
    this.context = context;
    this.account = account;

    // inflate resources
    Resources resources = context.getResources();
    icons = resources.obtainTypedArray(R.array.fd_icons);
    titles = resources.getStringArray(R.array.fd_titles);
    summaries = resources.getStringArray(R.array.fd_summaries);

    // configure items
    addCoreItems(context);
    addExtraItems(context);
    buildPromoItems();
    buildVisibleItems();
  }


  /**
   * Replaces coreItems with fresh items. The photo tip appears only when the multishot camera tip
   * is left out; addExtraItems tests the opposite condition, so with an account exactly one of the
   * two is listed.
   */
  private void addCoreItems(Context context)
  {
    FeatureDiscoveryItem item;
    coreItems = new ArrayList<FeatureDiscoveryItem>();

    if(!FeatureAvailability.isFeatureAvailable(context, FeatureType.MULTISHOT_CAMERA, null)
        || !FeatureAvailability.isMultishotCameraEnabled(Evernote.getAppContext()))
    {
      item = new FeatureDiscoveryItem(this, "fd_new_photo", FeatureDiscoveryItem.FD_NEW_PHOTO);
      coreItems.add(item);
    }

    item = new FeatureDiscoveryItem(this, "fd_new_audio", FeatureDiscoveryItem.FD_NEW_AUDIO);
    coreItems.add(item);

    item = new FeatureDiscoveryItem(this, "fd_markup_list", FeatureDiscoveryItem.FD_MARKUP_LIST);
    coreItems.add(item);
  }


  private void addExtraItems(Context context)
  {
    FeatureDiscoveryItem item;
    extraItems = new ArrayList<FeatureDiscoveryItem>();

    // Without an account the extra list stays empty, and the account-flag checks below are never
    // reached.
    if(account == null)
    {
      return;
    }

    if(FeatureAvailability.isFeatureAvailable(context, FeatureType.MULTISHOT_CAMERA, null)
        && FeatureAvailability.isMultishotCameraEnabled(Evernote.getAppContext()))
    {
      item = new FeatureDiscoveryItem(this, "fd_multishot_camera", FeatureDiscoveryItem.FD_MULTISHOT_CAMERA);
      extraItems.add(item);
    }

    // Page camera support adds two tips, page camera and smart notebook.
    if(FeatureAvailability.isFeatureAvailable(context, FeatureType.PAGE_CAMERA, null))
    {
      item = new FeatureDiscoveryItem(this, "fd_page_camera", FeatureDiscoveryItem.FD_PAGE_CAMERA);
      extraItems.add(item);

      item = new FeatureDiscoveryItem(this, "fd_smart_notebook", FeatureDiscoveryItem.FD_SMART_NOTEBOOK);
      extraItems.add(item);
    }


    if(FeatureAvailability.isFeatureAvailable(this.context, FeatureType.VIDEO_CAPTURE, account))
    {
      item = new FeatureDiscoveryItem(this, "fd_video_capture", FeatureDiscoveryItem.FD_VIDEO_CAPTURE);
      extraItems.add(item);
    }

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && TranscriptionUtil.getInstance().isRecognitionAvailable(this.context))
    {
      item = new FeatureDiscoveryItem(this, "fd_new_transcription", FeatureDiscoveryItem.FD_NEW_TRANSCRIPTION);
      extraItems.add(item);
    }
    // Where the app store is supported, exactly one widget tip is added: an install promo if the
    // widget app is missing, otherwise its configuration tip.
    if(MarketUtils.isStoreSupported())
    {

      WidgetFeaturePromo feature;
      if(!MarketUtils.isAppInstalled(this.context, MarketApp.EVERNOTE_WIDGET))
      {
        feature = new WidgetFeaturePromo(this, "fd_widget_app");
        extraItems.add(feature);
      }
      else
      {
        item = new FeatureDiscoveryItem(this, "fd_widget_app_config", FeatureDiscoveryItem.FD_WIDGET_APP_CONFIG);      
        extraItems.add(item);
      }
    }

    item = new FeatureDiscoveryItem(this, "fd_save", FeatureDiscoveryItem.FD_SAVE);
    extraItems.add(item);

    item = new FeatureDiscoveryItem(this, "fd_new_skitch", FeatureDiscoveryItem.FD_NEW_SKITCH);
    extraItems.add(item);

    if(account.isBootstrapNotebookSharingEnabled())
    {
      item = new FeatureDiscoveryItem(this, "fd_share_notebook", FeatureDiscoveryItem.FD_SHARE_NOTEBOOK);
      extraItems.add(item);
    }
    if(account.isBootstrapNoteSharingEnabled())
    {
      item = new FeatureDiscoveryItem(this, "fd_share_note", FeatureDiscoveryItem.FD_SHARE_NOTE);
      extraItems.add(item);
    }
    item = new FeatureDiscoveryItem(this, "fd_sublists", FeatureDiscoveryItem.FD_SUBLISTS);
    extraItems.add(item);
  }


  /**
   * Each verified promo becomes an item keyed by PromoPrefs.promoPrefKey of the promo prefix plus
   * the device key. Its premium months and point values are copied onto the Promo from
   * preferences, and each defaults to -1 when unset.
   */
  private void buildPromoItems()
  {
    FeatureDiscoveryItem item;
    promoItems = new ArrayList<FeatureDiscoveryItem>();

    // immediately bail on business user
    if(account != null && account.isUserBusiness2())
    {
      logger.a((Object)"initPromoItems()::business user returning");
      return;
    }

    PromoRegistry promoReg = PromoRegistry.getInstance(context);
    List<Promo> promos = promoReg.getVerifiedPromos();
    for(Promo promo : promos)
    {
      item = new FeatureDiscoveryItem(this, PromoPrefs.promoPrefKey(promo.prefix + promoReg.getDeviceKey()), FeatureDiscoveryItem.FD_PROMO_TYPE);
      promo.premiumMonths = PrefUtils.getPrefs(context).getInt(PrefUtils.promoMonthsKey(promo.prefix + promoReg.getDeviceKey()), -1);
      promo.pointValue = PrefUtils.getPrefs(context).getInt(PrefUtils.promoPointsKey(promo.prefix + promoReg.getDeviceKey()), -1);
      item.payload = promo;
      promoItems.add(item);
    }
  }


  /**
   * Every item is refreshed, because the ternary only ever raises the flag and never skips a call,
   * so all cached timestamps stay current. A single change triggers a full rebuild through the
   * overridden notifyDataSetChanged.
   */
  public final void refreshIfChanged()
  {
    boolean changed = false;

    for(FeatureDiscoveryItem item : coreItems)
    {
      changed = item.refreshTimestamp() ? true : changed;
    }
    for(FeatureDiscoveryItem item : extraItems)
    {
      changed = item.refreshTimestamp() ? true : changed;
    }
    for(FeatureDiscoveryItem item : promoItems)
    {
      changed = item.refreshTimestamp() ? true : changed;
    }
    if(changed)
    {
      notifyDataSetChanged();
    }
  }


  /**
   * Example: promo P open, core A open, extra B open, core C done at 500, extra D done at 200. A
   * new user sees [P, A, B, D, C] and an old user sees [P, B, A, D, C].
   */
  private void buildVisibleItems()
  {
    visibleItems = new ArrayList<FeatureDiscoveryItem>();
    // Must run first, because its sorted list is appended after the open items.
    buildHiddenItems();
    
    // promos always go first
    for(FeatureDiscoveryItem item : promoItems)
    {
      if(!item.isCompleted())
      {
        visibleItems.add(item);
      }
    }
    
    if (isNewUser())
    {
      for(FeatureDiscoveryItem item : coreItems)
      {
        if(!item.isCompleted())
        {
          visibleItems.add(item);
        }
      }
      for(FeatureDiscoveryItem item : extraItems)
      {
        if(!item.isCompleted())
        {
          visibleItems.add(item);
        }
      }
      
      visibleItems.addAll(hiddenItems);
    }
    else // old user
    {
      for(FeatureDiscoveryItem item : extraItems)
      {
        if(!item.isCompleted())
        {
          visibleItems.add(item);
        }
      } 
      for(FeatureDiscoveryItem item : coreItems)
      {
        if(!item.isCompleted())
        {
          visibleItems.add(item);
        }
      }
      
      visibleItems.addAll(hiddenItems);
     
    }
  }


  private void buildHiddenItems()
  {
    hiddenItems = new ArrayList<FeatureDiscoveryItem>();
    for(FeatureDiscoveryItem item : promoItems)
    {
      if(item.isCompleted())
      {
        insertHidden(item);
      }
    }
    for(FeatureDiscoveryItem item : extraItems)
    {
      if(item.isCompleted())
      {
        insertHidden(item);
      }
    }
    for(FeatureDiscoveryItem item : coreItems)
    {
      if(item.isCompleted())
      {
        insertHidden(item);
      }
    }
  }


  private void insertHidden(FeatureDiscoveryItem item)
  {
    // binarySearch only works because hiddenItems stays sorted by the comparator. A negative
    // result encodes the insertion point as -(point) - 1, so -3 means index 2.
    int index = Collections.binarySearch(hiddenItems, item, comparator);
    if(index < 0)
    {
      hiddenItems.add(-(index + 1), item);
    }
    else
    {
      // On a tie, the new item goes right after the equal element that binarySearch found.
      hiddenItems.add(index + 1, item);
    }
  }


  /**
   * Positions shift on every rebuild, so ids are not stable, and every item reports id 0.
   */
  @Override
  public boolean hasStableIds()
  {
    return false;
  }


  @Override
  public int getCount()
  {
    return visibleItems.size();
  }


  @Override
  public Object getItem(int position)
  {
    return visibleItems.get(position);
  }


  @Override
  public long getItemId(int position)
  {
    return 0;
  }


  /**
   * A layout is inflated only when no recycled view is passed in; a recycled view is reused, and
   * the icon and title below are set again for every row.
   */
  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
    View item;
    FeatureDiscoveryItem data = (FeatureDiscoveryItem)getItem(position);
    final int type = getItemViewType(position);

    if(view == null)
    {
      switch(type)
      {
        case FeatureDiscoveryItem.TYPE_ACTIVE:
          item = View.inflate(context, R.layout.feature_discovery_list_item, null);
          break;
        case FeatureDiscoveryItem.TYPE_EXTRA:
          item = View.inflate(context, R.layout.feature_discovery_list_item, null);
          break;
        case FeatureDiscoveryItem.TYPE_COMPLETED:
          item = View.inflate(context, R.layout.feature_discovery_completed_list_item, null);
          break;
        default:
          item = null;
      }
    }
    else
    {
      item = view;
    }

    // stash the item name for later
    item.setTag(data.key);

    // install view data
    ImageView icon = (ImageView)item.findViewById(R.id.icon);

    final TextView title = (TextView)item.findViewById(R.id.title);

    if(data.type == FeatureDiscoveryItem.FD_PROMO_TYPE && data.payload != null && data.payload instanceof Promo)
    {
      // setup promo
      Promo promo = (Promo)data.payload;
      // The Promo is also stored on the row under a second tag key, so code holding the row view
      // can retrieve it.
      item.setTag(R.integer.tag_promo, promo);

      TextView text = (TextView)item.findViewById(R.id.text);
      try
      {
        Resources res = context.getResources();
        String detailCaps;
        try
        {
          // Looks up a string resource named after the detail text, e.g. "Premium Upgrade" becomes
          // premium_upgrade. If no such resource exists, getIdentifier returns 0, getString
          // throws, and the raw detail is used instead.
          detailCaps = res.getString(res.getIdentifier(promo.detail.toLowerCase().replace(" ", "_"), "string", "com.evernote"));
        }
        catch(Exception e)
        {
          detailCaps = promo.detail;
        }
        final String titleText = res.getString(R.string.promo_title, detailCaps);
        // A positive point value selects the points subtitle. Otherwise the months subtitle is
        // used, and it shows -1 when no months preference was stored.
        final String summary =
            promo.pointValue > 0 ? res.getString(R.string.promo_subtitle_points, String.valueOf(promo.pointValue)) : res.getString(R.string.promo_subtitle, String.valueOf(promo.premiumMonths));
        icon.setImageResource(R.drawable.promo_fd);
        title.setText(titleText);
        // Completed promo rows show only the icon and title.
        if(type != FeatureDiscoveryItem.TYPE_COMPLETED)
        {
          text.setText(summary);
        }
      }
      catch(Exception e)
      {
        // Any other failure is logged, and the fields not yet set on this row keep their previous
        // content.
        logger.b("getView(), couldn't find a resource, ", e);
      }
    }
    else
    {
      // setup normal items
      if(type == FeatureDiscoveryItem.TYPE_COMPLETED)
      {
        // data.type indexes the resource arrays, and -1 is passed as the icon id when the array
        // entry has no resource.
        icon.setImageResource(icons.getResourceId(data.type, -1));
        title.setText(titles[data.type]);
      }
      else
      {
        final TextView summary = (TextView)item.findViewById(R.id.text);
        icon.setImageResource(icons.getResourceId(data.type, -1));
        title.setText(titles[data.type]);
        summary.setText(summaries[data.type]);
      }
    }
    return item;
  }


  @Override
  public int getItemViewType(int position)
  {
    FeatureDiscoveryItem item = (FeatureDiscoveryItem)getItem(position);
   
    // Completed state takes priority over list membership: open extra items get TYPE_EXTRA, and
    // open core and promo items get TYPE_ACTIVE. contains compares by identity, since
    // FeatureDiscoveryItem does not override equals.
    return item.isCompleted() ? FeatureDiscoveryItem.TYPE_COMPLETED : extraItems.contains(item) 
        ? FeatureDiscoveryItem.TYPE_EXTRA : FeatureDiscoveryItem.TYPE_ACTIVE;
  }


  /**
   * @return the number of types of Views that will be created by getView()
   */
  @Override
  public int getViewTypeCount()
  {
    // Must equal the count of TYPE_* values, 0 to 2, that getItemViewType returns.
    return 3;
  }
  
  private boolean isNewUser()
  {
    // A user counts as new until the existing_user preference key exists, whatever its value.
    return !PrefUtils.getPrefs(context).contains("existing_user");
  }


  /**
   * Rebuilds every list before notifying observers, so each refresh re-runs all feature checks and
   * re-reads the promo registry.
   */
  @Override
  public void notifyDataSetChanged()
  {
    addCoreItems(context);
    addExtraItems(context);
    buildPromoItems();
    buildVisibleItems();
    super.notifyDataSetChanged();
  }
}
